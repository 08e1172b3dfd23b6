package edu.stanford.slac;

import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.logapi.MessageLogAPI;
import edu.stanford.slac.except.AidaInitException;

/**
 * the class is a DaObject extension for HLA applications.
 * If the user want to use his /her own log facility must pass its name to the 
 * appropriate constructor
 * 
 */
public class HLADaObject extends DaObject {
	/**
	 * error implementation
	 */
	static private MessageLogAPI m_err=MessageLogAPI.getInstance("HLA");
	/**
	 * Creates a new instance of HLADaObject using the given log facility
	 * @param fac the log facility
	 * @throw AidaInitException in case of init error
	 */
	public HLADaObject(String fac)throws AidaInitException{
		// init error
		m_err=MessageLogAPI.getInstance(fac);
		// call the init
		init();	
	}
	/**
	 * Creates a new instance of HLADaObject using the default log facility (HLA).
	 * @throw AidaInitException in case of init error
	 */
	public HLADaObject()throws AidaInitException{
	}

	@Override
	/**
	 * called at the costruction to initialize the object
	 * @throw AidaInitException in case of init error
	 */
	protected void init() throws AidaInitException {
		// call the parent
		super.init();
	}
}
