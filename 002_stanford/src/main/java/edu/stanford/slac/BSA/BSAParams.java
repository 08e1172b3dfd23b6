/*
 * Holds the EDEF PV name pieces and gives retrying get/put helpers for per-edef fields, each built
 * as "EDEF:SYS0:<edefNum>:<field>". Every helper sends its request through the shared jcaQueue set
 * by setJcaQueue, so that call should come before the others. Each helper tries up to MaxAttempts
 * times and logs each failure. A put that keeps failing returns without a signal, and a get that
 * keeps failing returns Double.NaN.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.ChannelPut;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;

/**
 *  This is where all the edef parameters are stored to remove the need for
 *  literals sprinkled all over the code.
 */
public final class BSAParams
{
	public static final String EDEF_LCLS_SYS = "EDEF:SYS0";
	/**
	 * Full PV name that EdefReserve writes a reserve name to before it searches the edef NAME PVs.
	 */
	public static final String EDEF_RESERVE = "IOC:IN20:EV01:EDEFNAME";
	
	/**
	 * The constants from here to EDEF_FREE are field suffixes joined to "EDEF:SYS0:<n>:".
	 * EdefAppNamesManager also joins EDEF_NAME to its own program string.
	 */
	public static final String EDEF_NAME = "NAME";
	public static final String EDEF_USERNAME = "USERNAME";    
	public static final String EDEF_CTRL = "CTRL";    
	public static final String EDEF_CTRLONTOD = "CTRLONTOD";    
	public static final String EDEF_NAMETOD = "NAMETOD";    
	public static final String EDEF_INCMS1 = "INCMS1";    
	public static final String EDEF_INCMS2 = "INCMS2";    
	public static final String EDEF_INCMS3 = "INCMS3";    
	public static final String EDEF_INCMS4 = "INCMS4";    
	public static final String EDEF_EXCMS1 = "EXCMS1";    
	public static final String EDEF_EXCMS2 = "EXCMS2";    
	public static final String EDEF_EXCMS3 = "EXCMS3";    
	public static final String EDEF_EXCMS4 = "EXCMS4";    
	public static final String EDEF_BEAMCODE = "BEAMCODE";    
	public static final String EDEF_AVGCNT = "AVGCNT";        
	public static final String EDEF_MEASCNT = "MEASCNT";        
	public static final String EDEF_MEASSEVR = "MEASSEVR";        
	public static final String EDEF_CNTMAX = "CNTMAX";    
	public static final String EDEF_CNT = "CNT";   
	public static final String EDEF_RESET = "RESET.PROC";
	public static final String EDEF_FREE = "FREE.PROC";
	
	// number of attempts at get or put failures
	private static int MaxAttempts = 5;
	
	/**
	 * Stays null until setJcaQueue is called. It is passed as is to every ChannelGet and
	 * ChannelPut in the methods below.
	 */
	private static JcaThreadQueue jcaQueue = null;

	/**
	 * Sets the application jca threadQueue.
     *
	 * @param appJcaQueue the app-specific jca threadQueue.
	 */	
	public static void setJcaQueue(JcaThreadQueue appJcaQueue)
	{
		jcaQueue = appJcaQueue;
	}

	/**
	* Set the number of measurements for this edef to take.
	*/
	public static void setEdefMeasCnt(int edefNum, double value)
	{
		// For edefNum 3 this gives "EDEF:SYS0:3:MEASCNT".
		String measCntName = "EDEF:SYS0:" + edefNum + ":" + EDEF_MEASCNT;
		Message.debug("SETTING BSAParams.setEdefMeasCnt(" + edefNum + ")=" + value + " pv=" + measCntName);
                
		int eachAttempt = 0;
		// The put happens in the ChannelPut constructor. An exception counts as one failed
		// attempt, and the next attempt starts at once with no delay, for at most 5 tries.
		while (eachAttempt < MaxAttempts){
			try {
				ChannelPut myChannelPut = new ChannelPut(measCntName, value, jcaQueue); 
				// Stops retrying after the first constructor call that does not throw.
				break;
			} catch (Exception e) {
				Message.error("BSAParams.setEdefMeasCnt(" + edefNum + ")=" + value + " FAILED! pv=" + measCntName);
				eachAttempt++;
			}
		}
	}
        
	/**
	* Get the number of measurements for this edef.
	*/
	public static double getEdefMeasCnt(int edefNum)
	{
		String ctrlName = new String("EDEF:SYS0:" + edefNum + ":" + EDEF_MEASCNT);
		Message.debug("GETTING BSAParams.getEdefMeasCnt(" + edefNum + " pv=" + ctrlName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				Message.debug("GETTING BSAParams.getEdefMeasCnt(" + edefNum + " pv=" + ctrlName);
				ChannelGet g = new ChannelGet(ctrlName, jcaQueue); 
				// Returns from inside the loop, so a later failure is never retried once a value
				// is read.
				return g.getDoubleValue();
			} catch (Exception  e) {
				Message.error("BSAParams.getEdefMeasCnt(" + edefNum + ") FAILED! pv=" + ctrlName);
				eachAttempt++;
			}
		}
        
		// Reached only after all attempts throw. Callers must use Double.isNaN, because NaN never
		// equals itself.
		return Double.NaN;
	}
	
	/**
	* Set the number of measurements to average for this edef.
	*/
	public static void setEdefAvgCnt(int edefNum, double value)
	{
		String avgCntName = "EDEF:SYS0:" + edefNum + ":" + EDEF_AVGCNT;
		Message.debug("SETTING BSAParams.setEdefAvgCnt(" + edefNum + ")=" + value + " pv=" + avgCntName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				ChannelPut avgcntput = new ChannelPut(avgCntName, value, jcaQueue); 
				break;
			} catch (Exception e) {
				Message.error("BSAParams.setEdefAvgCnt(" + edefNum + ")=" + value + " FAILED! pv=" + avgCntName);
				eachAttempt++;
			}
		}
	}
        
	/**
	* Get the number of measurements to average for this edef.
	*/
	public static double getEdefAvgCnt(int edefNum)
	{
		String ctrlName = new String("EDEF:SYS0:" + edefNum + ":" + EDEF_AVGCNT);
		Message.debug("GETTING BSAParams.getEdefAvgCnt(" + edefNum + " pv=" + ctrlName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				ChannelGet g = new ChannelGet(ctrlName, jcaQueue); 
				return g.getDoubleValue();
			} catch (Exception  e) {
				Message.error("BSAParams.getEdefAvgCnt(" + edefNum + ") FAILED! pv=" + ctrlName);
				eachAttempt++;
			}
		}
        
		return Double.NaN;
	}
	
	/**
	* Set the control mode for this edef on.
	*/
	public static void setEdefCtrlOn(int edefNum)
	{
		String ctrlName = "EDEF:SYS0:" + edefNum + ":" + EDEF_CTRL;
		Message.debug("SETTING BSAParams.setEdefCtrlOn(" + edefNum + " pv=" + ctrlName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				// Writing 1.0 to CTRL turns the edef on.
				ChannelPut avgcntput = new ChannelPut(ctrlName, 1.0, jcaQueue); 
				break;
			} catch (Exception e) {
				Message.error("BSAParams.setEdefCtrlOn(" + edefNum + ") FAILED! pv=" + ctrlName);
				eachAttempt++;
			}
		}
	}
        
	/**
	* Set the control mode for this edef off.
	*/
	public static void setEdefCtrlOff(int edefNum)
	{
		String ctrlName = "EDEF:SYS0:" + edefNum + ":" + EDEF_CTRL;
		Message.debug("SETTING BSAParams.setEdefCtrlOff(" + edefNum + " pv=" + ctrlName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				// Writing 0.0 to CTRL is the same change that EdefDataAvail reports to its
				// observers as a zero on this edef's CTRL PV.
				ChannelPut myChannelPut = new ChannelPut(ctrlName, 0.0, jcaQueue); 
				break;
			} catch (Exception e) {
				Message.error("BSAParams.setEdefCtrlOff(" + edefNum + ") FAILED! pv=" + ctrlName);
				eachAttempt++;
			}
		}
	}
        
	/**
	* Free this edef.
	*/
	public static void setEdefFree(int edefNum)
	{
		String edefFreeName = "EDEF:SYS0:" + edefNum + ":" + EDEF_FREE;
		Message.debug("SETTING BSAParams.setEdefFree(" + edefNum + " pv=" + edefFreeName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				// Writing 1.0 to FREE.PROC frees the edef. EdefManager.destroyClientEdef calls
				// this for the cached client edef.
				ChannelPut freePut = new ChannelPut(edefFreeName, 1.0, jcaQueue);
				break;
			} catch (Exception e) {
				Message.error("BSAParams.setEdefCtrlfree(" + edefNum + ") FAILED! pv=" + edefFreeName);
				eachAttempt++;
			}
		}
	}
        
	/**
	* get the state of the control PV.
	*/
	public static double getEdefCtrl(int edefNum)
	{
		String ctrlName = new String("EDEF:SYS0:" + edefNum + ":" + EDEF_CTRL);
		Message.debug("GETTING BSAParams.getEdefCtrl(" + edefNum + " pv=" + ctrlName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				ChannelGet g = new ChannelGet(ctrlName, jcaQueue);                   
				return g.getDoubleValue();
			} catch (Exception exc) {
				// Unlike the other getters, this error line leaves out the edef number and PV
				// name.
				Message.error("BSAParams.getEdefCtrl FAILED!");
				eachAttempt++;
			}
		}
               
		return Double.NaN;
	}
	
	/**
	* get normal conducting reference value
	*/
	public static double getRefNC()
	{
		// A fixed channel that does not depend on any edef number.
		String chanName = new String("IOC:IN20:BP01:QANN");
		Message.debug("GETTING BSAParams.getRefNC=" + chanName);
                
		int eachAttempt = 0;
		while (eachAttempt < MaxAttempts){
			try {
				ChannelGet g = new ChannelGet(chanName, jcaQueue);                 
				return g.getDoubleValue();
			} catch (Exception  e) {
				Message.error("BSAParams.getRefNC FAILED!");
				eachAttempt++;
			}
		}
                
		return Double.NaN;
	}
}
