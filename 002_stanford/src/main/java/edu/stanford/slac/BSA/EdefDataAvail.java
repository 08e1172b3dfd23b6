package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

import gov.sns.ca.ChannelTimeRecord;

import java.util.ArrayList;

/**
 *  This class watches the CTRL PV of an edef and
 *  notifies observers when it goes to zero.
 */
public class EdefDataAvail implements Observer, Subject
{
	private int edefNum;
	private String ctrlName;
	private double ctrlVal = Double.NaN;
	/**
	 * The first monitor fire clears this flag. A zero in that fire, the value at connection, is
	 * skipped; every later zero notifies.
	 */
	private boolean firstMonitorFire = true;
	protected ChannelMonitorWrapper chanMon = null;
	protected ChannelTimeRecord channelRecord = null;

	//  array of observers
	private ArrayList<Observer> observers = new ArrayList<>();
	
	@Override
	public void addObserver(Observer o)
	{
		// Null observers are ignored, so the constructor accepts null.
		if (o != null)
			observers.add(o);
	}

	@Override
	public void notifyObservers()
	{
		// If an observer removes itself from inside update, the next step of this loop throws
		// ConcurrentModificationException.
		for(Observer each: observers)
			each.update(this);
	}

	@Override
	public void removeObserver(Observer o)
	{
		observers.remove(o);
	}

	@Override
	public void update(Subject s)
	{
		// The value is read from chanMon, not from the Subject passed in.
		this.ctrlVal = chanMon.getValue();
		Message.warning("EdefDataAvail for edefNum " + edefNum + " ; value changed to " + ctrlVal);
		// a zero in the monitor's first fire is ignored
		if (chanMon.getValue() == 0.0){
			if (firstMonitorFire){
				firstMonitorFire = false;
			}else{
				notifyObservers();
			}
		} else {
			Message.debug("EdefDataAvail for edefNum " + edefNum + " received eventValue for value = "+ ctrlVal);
			firstMonitorFire = false;
		}
	}	
	
	private boolean debug = false;
	public static final String DEBUG_PV = "XCOR:LI21:101:BDES";
	
	/**
	 *  Constructor
	 */
	public EdefDataAvail(int edefNum, Observer observer)
	{
		this.edefNum = edefNum;
		addObserver(observer);
		
		// debug is fixed to false, so the CTRL PV is always the one watched.
		if (debug){
			this.ctrlName = DEBUG_PV;
			Message.debug("Debug EdefDataAvail pv = "+ctrlName);
		}else{
			this.ctrlName = "EDEF:SYS0:" + edefNum + ":" + BSAParams.EDEF_CTRL;
			Message.debug("EdefDataAvail pv = "+ctrlName);
		}
		
		// This object is passed as the monitor's observer, and update() reads chanMon.
		chanMon = new ChannelMonitorWrapper(ctrlName, true, this);
	}
	
	/**
	 * Get EdefNum associated with EdefDataAvail.
	 * @return The EdefNum associated with this data availability object instance.
	 */
	public int getEdefNum()
	{
		return edefNum;
	}	

	/**
	 * Get the CtlrName for an instance of EdefDataAvail.
	 * @return The String name of the controller used in this data availability object instance.
	 */
	public String getCtrlName()
	{
		return ctrlName;
	}
	
	/**
	 * Get the CtlrVal for an instance of EdefDataAvail.
	 * @return The double value of the controller used in this data availability object instance.
	 */
	public double getCtrlVal()
	{
		return ctrlVal;
	}	
	
	/**
	 * Get the most recent Channel Record for this PV.
	 * @return The process variable's most recent value.
	 */
	public ChannelTimeRecord getChannelRecord()
	{
		return channelRecord;
	}		
}
