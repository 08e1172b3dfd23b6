package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.ezJCA.threadQueue.model.ClientEdefRequest;
import edu.stanford.slac.ezJCA.threadQueue.model.EdefRequest;
import edu.stanford.slac.javainterfaces.Observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Singleton that reserves, sets up and releases edefs,
 *  either directly or through the jca queue.
 */
public class EdefManager
{
	
	private static EdefManager instance = null;
	/**
	 * Of these fields, only releaseEdefOld touches them; it sets them to null for edef numbers 16
	 * to 20.
	 */
	private static Edef edef1H;
	private static Edef edefTH;
	private static Edef edefBR;
	private static Edef edefF1;
	private static Edef edefF2;
        
	// Assume just one client edef is allowed at a time.
	private static Edef clientEdef = null;
	/**
	 * This may hold the timestamped form of the name. reserveEdef matches the name alone or the
	 * name with that suffix.
	 */
	private static String clientEdefName = "";
	private static JcaThreadQueue jcaQueue = null;

	/**
	 * Null means the maps are not built yet. setupBsaAccess and createBSAAccessChannels both use
	 * that test.
	 */
	public static HashMap<String, ChannelMonitorWrapper> bsaAccessMap = null;
	public static HashMap<String, ChannelMonitorWrapper> bsaFbckMap   = null;
	
    // Constructor hidden because this is a singleton
    private EdefManager()
    {	}	
        
	/**
	 * Gets the threadQueue used by this utility.
     * The jca queue is used for all cas connections.
     *
	 * @return the jca threadQueue this utility uses.
	 */		
	public static JcaThreadQueue getJcaQueue()
	{
		return jcaQueue;
	}	
        
	/**
	 * Sets the threadQueue to be used by this utility.
     * The jca queue is used for all cas connections.
     *
	 * @param appJcaQueue the application threadQueue to be used by this utility.
	 */		
	public static void setJcaQueue(JcaThreadQueue appJcaQueue)
	{
		jcaQueue = appJcaQueue;
	}	
	
    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized EdefManager getInstance()
    {
        if (instance == null) {
            instance = new EdefManager();
        }
    
        return instance;
    }	
        
    /**
     * getSystemEdef returns a system edef for the edef number requested.
	 * @param int sysedef  - edef # to retrieve.
	 * @return Edef edef - the requested system edef.
     */	
    public Edef getSystemEdef(int sysedef)
	{
        return setupSysEdef(sysedef);
    }	
        
	/**
	 * Sets up connections to the BSA ACCESS and FBCK channels,
	 * through the jca queue when one is set.
	 */
	public static void setupBsaAccess()
	{
		// Only bsaAccessMap is checked here. createBSAAccessChannels checks each map separately.
		if (bsaAccessMap == null){
			if (jcaQueue != null){
				// With a queue, creation is handed to it as request code 18 with no argument.
				jcaQueue.setRequest(18, null);
			}else{
				createBSAAccessChannels();
			}
		}
	}
	
	/**
	* establish connections to the BSA ACCESS and FBCK channels.
	*/
	public static void createBSAAccessChannels()
	{
		// Set up the BSA list structure with names and value.
		// Start monitoring the field names, so they are always up-to-date.
		if (EdefManager.bsaAccessMap == null){
			BSAAccessDevices.getInstance();
			// The HashSet drops duplicate names, so each PV gets one monitor.
			Set<String> set = new HashSet<String>(BSAAccessDevices.getAccessNames());
			Message.debug("EdefManager attempting to establish connections to " + set.size() + " bsa ACCESS pvs!");
			bsaAccessMap = new HashMap<String, ChannelMonitorWrapper>();
			for (String s : set) {
				// No observer is attached. The monitors serve only to keep the latest value.
				bsaAccessMap.put(s, (new ChannelMonitorWrapper(s, true, null)));
			}
			Message.debug("EdefManager created channel monitors for " + bsaAccessMap.size() + " bsa ACCESS pvs!");
		}

		// Set up the BSA FBCK list structure with names and value.
		// Start monitoring the field names, so they are always up-to-date.
		if (EdefManager.bsaFbckMap == null){
			BSAAccessDevices.getInstance();
			Set<String> set = new HashSet<String>(BSAAccessDevices.getFbckNames());
			Message.debug("EdefManager attempting to establish connections to " + set.size() + " bsa FBCK pvs!");
			bsaFbckMap = new HashMap<String, ChannelMonitorWrapper>();
			for (String s : set) {
				bsaFbckMap.put(s, (new ChannelMonitorWrapper(s, true, null)));
			}
			Message.debug("EdefManager created channel monitors for " + bsaFbckMap.size() + " bsa FBCK pvs!");
		}
	}
	
    /**
     * setupSysEdef returns a system edef for the edef number requested.
	 * @param int sysedef  - edef # to retrieve.
	 * @return Edef edef - the requested system edef.
     */	
    private Edef setupSysEdef(int sysedef)
	{
        Edef edef = null;
        
		if (jcaQueue != null){
			// The queue returns the Edef for request code 1. Any other type throws
			// ClassCastException.
			edef = (Edef) jcaQueue.setRequest(1, sysedef);
		}else{
			edef = new Edef(sysedef);
		}
		
        return edef;
    }  
	
    /**
     * reserveEdef - retrieve an edef for a client to use.
     *   This keeps a private static Edef and only 
	 *     grabs a new edef if the input name changes.
	 * @param String myName - name string for the client trying to reserve an edef.
	 * @param boolean useMonitors - true = set up channel monitors for edef.
	 * @param Observer observer - object to notify at data acquisition finish 
	 *                            (only used by monitoring version of edef).
	 * @return Edef edef - The reserved edef.
     */	
	
	public Edef reserveEdef(String myName, boolean useMonitors, Observer observer)
	{
		Edef edef = null;		
		// The stored name may carry a "-<millis>" suffix. For example, "orbit-123" matches a later
		// call with "orbit", but not one with "orb" or "bit".
		if ((clientEdefName.equals(myName) || clientEdefName.matches(Pattern.quote(myName) + "-\\d+"))
				&& (clientEdef != null)){
			edef = clientEdef;
		}else{
			// make the name unique with a timestamp if it still fits
			String testName = new String(myName + "-" + System.currentTimeMillis());
			// The limit is 40 characters. A 20-character name plus "-" and 13 digits makes 34, so
			// it fits. A longer name is used without the suffix.
			if (testName.length() < 40)
				myName = testName;
			if (myName.length() > 0){
				Message.info("Reserving edef with name = " + myName);
				int edefNum = 0;
				// 0 is only a placeholder. The real number is set once reservation succeeds.
				ClientEdefRequest setupClientEdef = new ClientEdefRequest(myName, edefNum, useMonitors, observer);
				if (jcaQueue != null){
					// Request 3 reserves the edef and returns its number as an Integer. Request 2
					// below builds the Edef.
					edefNum = (Integer) jcaQueue.setRequest(3, setupClientEdef);
				}else{
					EdefReserve edefReserve = new EdefReserve(myName);
					edefNum = edefReserve.getEdefNum();
				}
				Message.debug("EdefReserve returned with edefnum = " + edefNum);
				// 0 means no edef matched the reserve name. In that case null is returned and the
				// cached client edef is unchanged.
				if (edefNum > 0){
					if (jcaQueue != null){
						setupClientEdef.setEdefNum(edefNum);
						edef = (Edef) jcaQueue.setRequest(2, setupClientEdef);
					}else{
						edef = new Edef(myName, edefNum, useMonitors, observer);
					}
					
					// Only a successful reservation replaces the cached client edef. The previous
					// one is not freed here.
					clientEdef = edef;
					clientEdefName = myName;
				}
			}
		}
		if (edef != null)
			Message.debug("EdefMgr returning client edef "+ edef.getEdefNum());
		
		return edef;
	}   
	
    /**
     * releaseEdef - release an edef.
	 * @param Edef edef - edef to release.
	 * @param Observer observer - object to notify on returning from jcaQueue 
	 *                            (only used by monitoring version of edef).
     */	
	
    public void releaseEdef(Edef edef, Observer observer)
	{	
		// Without a queue, this method releases nothing.
		if (jcaQueue != null){
			EdefRequest edefRel = new EdefRequest(edef, observer);
			jcaQueue.setRequest(4, edefRel);
		}else{
			Message.debug("EdefManager has releaseEdef commented out when not using jcaQueue...");
		}
	}
	
    /**
     * startEdefScalarMonitors - starts scalar data monitors on an edef that was setup with use monitors = true.
	 * @param Edef edef - edef to start scalar monitors on.
     */	
    public void startEdefScalarMonitors(Edef edef)
	{	
		if (jcaQueue != null){
			EdefRequest edefReq = new EdefRequest(edef, null);
			jcaQueue.setRequest(6, edefReq);
		}else{
			edef.startScalarMonitors();
		}
	}
	
    /**
     * startEdefHistoryMonitors - starts history data monitors on an edef that was setup with use monitors = true.
	 * @param Edef edef - edef to start history monitors on.
     */	
    public void startEdefHistoryMonitors(Edef edef)
	{	
		if (jcaQueue != null){
			EdefRequest edefReq = new EdefRequest(edef, null);
			jcaQueue.setRequest(7, edefReq);
		}else{
			edef.startHistoryMonitors();
		}
	}
	
    /**
     * destroyClientEdef - frees the client edef, if there is one.
     */	
	public void destroyClientEdef()
	{
		// The edef is freed through FREE.PROC and no longer cached, so the next reserveEdef
		// reserves anew.
		if (clientEdef != null){
			// free the client edef.
			Message.debug("EdefManager.releaseEdef about to BSAParams.setEdefFree(clientEdef.getEdefNum()) for eDef="+clientEdef.getEdefNum());
			
			BSAParams.setEdefFree(clientEdef.getEdefNum());
			Message.debug("EdefManager.releaseEdef done with BSAParams.setEdefFree(clientEdef.getEdefNum())");
			clientEdef = null;
		}
	}
	
    /**
     * releaseEdefOld - release an edef and destroy its channels.
	 * @param Edef edef - edef to release.
     */	
	public void releaseEdefOld(Edef edef, Observer observer)
	{
		
		if (edef.isClient()){
			// free the client edef.
			Message.debug("EdefManager.releaseEdef about to BSAParams.setEdefFree(edef.getEdefNum()) for eDef="+edef.getEdefNum());
			
			BSAParams.setEdefFree(edef.getEdefNum());
			Message.debug("EdefManager.releaseEdef done with BSAParams.setEdefFree(edef.getEdefNum())");
		}
		
		Message.debug("EdefManager.releaseEdef about to edef.disconnectChannels()" );
		
		edef.destroyChannels();
		Message.debug("EdefManager.releaseEdef edef.disconnectChannels() done." );
			
		// Only system edefs 16 to 20 have references to clear. Other numbers fall through.
		if (!edef.isClient()){
			// kill the reference to this system edef
			switch (edef.getEdefNum()){
				case Edef.OH: edef1H = null; break;
				case Edef.TH: edefTH = null; break;
				case Edef.BR: edefBR = null; break;
				case Edef.F1: edefF1 = null; break;
				case Edef.F2: edefF2 = null; break;
				default: break;
			}
		}
		edef = null;
	}     
}
