/*
 * Switches feedback loops on or off by writing 1 or 0 to a fixed set of Channel Access PVs. Class
 * loading connects each PV and maps the ENABLE ones by their four-character area code in chMap.
 * setAllFBCK(false) records each PV's value in states before writing 0. setAllFBCK(true) writes 1
 * only where the recorded value was 1, so it restores nothing unless an off call came first, since
 * states starts all zero. setFBCkforRegions writes one value to the ENABLE PVs tied to each LEM
 * region in the list, ignoring saved states. Failures are logged and printed, not thrown.
 */
package edu.stanford.slac.lem;

import edu.stanford.lcls.xal.tools.lem.LEM;
import edu.stanford.slac.logapi.MessageLogAPI;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.ca.PutException;

import java.util.HashMap;
import java.util.List;

public class FBCKControl {

	/**
	 * Holds 22 PV names of two kinds, MODE and ENABLE; only the ENABLE ones enter chMap, so
	 * setFBCkforRegions never touches the MODE PVs.
	 */
	final static String fbcks[] = {"FBCK:FB01:TR01:MODE","FBCK:B5L0:1:ENABLE","FBCK:INL0:1:ENABLE","FBCK:INL1:1:ENABLE",		"FBCK:FB01:TR02:MODE",				   "FBCK:B1L0:1:ENABLE",
								   "FBCK:FB01:TR03:MODE","FBCK:L2L0:1:ENABLE","FBCK:FB01:TR04:MODE",     "FBCK:L3L0:1:ENABLE","FBCK:FB02:TR01:MODE",
								   "FBCK:L280:1:ENABLE", "FBCK:FB02:TR02:MODE","FBCK:BSY0:1:ENABLE","FBCK:DL20:1:ENABLE","FBCK:LTU0:1:ENABLE",
		                           //--------barrier--------
								   "FBCK:FB01:TR05:MODE","FBCK:LTL0:1:ENABLE","FBCK:FB03:TR01:MODE",     "FBCK:UND0:1:ENABLE","FBCK:FB02:TR04:MODE",
								   "FBCK:FB04:LG01:MODE"};
    /**
     * Indexed in step with fbcks, as states is.
     */
    static Channel[] chs = new Channel[fbcks.length];	
    static HashMap<String,Channel> chMap = new HashMap<String,Channel>();
    static ChannelFactory cf = ChannelFactory.defaultFactory();
    static boolean debug=false;
	static MessageLogAPI mErr = MessageLogAPI.getInstance("FBCKControl");
	
	static int [] states = new int[fbcks.length];
	static {
		for(int i=0;i < fbcks.length;i++){
			chs[i] = cf.getChannel(fbcks[i]);
			// Blocks class initialization until each PV connects, so the first use of this class
			// waits for all 22.
			chs[i].connectAndWait();
		    // Characters 5 to 8 follow the "FBCK:" prefix, so "FBCK:B5L0:1:ENABLE" is keyed as
		    // "B5L0".
		    if(fbcks[i].endsWith(":1:ENABLE")) chMap.put(fbcks[i].substring(5, 9), chs[i]); // keyed by area code
		}
	}

	public static void setAllFBCK(final boolean onFlag){
		for(int i=0;i < fbcks.length;i++){
			int ind = 0;
			if(onFlag){ ind=1;}else{ind=0;};
			try {
				// In debug mode it only prints current values and writes nothing.
				if(debug){
					System.out.println(chs[i].getId()+" = "+chs[i].getValInt());
				}else{
					// if we're turning off, store the state
					if(onFlag==false){
						// If this read throws GetException, the write is skipped and states[i]
						// keeps its last value.
						states[i]=chs[i].getValInt();
						chs[i].putVal(ind);
					}else{
						// if we're turning on, only turn fbcks on if they were on before
						if(states[i]==1)
						    chs[i].putVal(ind);  			
						}
					}
			} catch (ConnectionException e1) {
			    // Each PV has its own try, so one failure does not stop the loop over the others.
			    mErr.log(" Cannot connect to Feedback Control PV: "+chs[i].getId());
			    e1.printStackTrace();
	        } catch (GetException e2) {
	        	mErr.log(" Cannot get value for Feedback Control PV: "+chs[i].getId());
	        	e2.printStackTrace();
			} catch (PutException e3) {
				if(ind==1){
				    mErr.log(" Cannot turn on Feedback PV: "+chs[i].getId());
				}else{
				    mErr.log(" Cannot turn off Feedback PV: "+chs[i].getId());					
				}
				e3.printStackTrace();
			}
		}
	}
	
	public static void setFBCkforRegions(final boolean onFlag, final List<String> setRegions) {
 		int ind=0;
		if(onFlag){ ind=1;}else{ind=0;};
	    // The regions are checked independently, so several can be handled in one call. Within a
	    // block, a failed write skips the rest, so if B5L0 fails, INL0 and INL1 are not written.
	    if(setRegions.contains(LEM._GUN_TO_BX02)) {
	    	try {
				chMap.get("B5L0").putVal(ind);
				chMap.get("INL0").putVal(ind);                                   
				chMap.get("INL1").putVal(ind);    
			} catch (ConnectionException e) {
				mErr.log(" Cannot connect to Feedback Control PV.");
				e.printStackTrace();
			} catch (PutException e) {
				if(ind==1){
				    mErr.log(" Cannot turn on Feedback PV.");
				}else{
				    mErr.log(" Cannot turn off Feedback PV.");					
				}				
				e.printStackTrace();
			}
	    }
	    if(setRegions.contains(LEM._BX02_TO_QM15)) {
	    	try {
				chMap.get("B1L0").putVal(ind);
			} catch (ConnectionException e) {
				mErr.log(" Cannot connect to Feedback Control PV.");
				e.printStackTrace();
			} catch (PutException e) {
				if(ind==1){
				    mErr.log(" Cannot turn on Feedback PV.");
				}else{
				    mErr.log(" Cannot turn off Feedback PV.");					
				}				
				e.printStackTrace();
			}
	    }
	    if(setRegions.contains(LEM._QM15_TO_BC2)) {
	    	try {
	    		chMap.get("L2L0").putVal(ind);
			} catch (ConnectionException e) {
		          mErr.log(" Cannot connect to Feedback Control PV.");
		          e.printStackTrace();
			} catch (PutException e) {
		          if(ind==1){
		              mErr.log(" Cannot turn on Feedback PV.");
		          }else{
		              mErr.log(" Cannot turn off Feedback PV.");					
		          }				
		          e.printStackTrace();
			}
	    }
	    // This region controls two loops, L3L0 and L280.
	    if(setRegions.contains(LEM._BC2_TO_50B1)) {
	    	try {
	    		chMap.get("L3L0").putVal(ind);
	    		chMap.get("L280").putVal(ind);
			} catch (ConnectionException e) {
		          mErr.log(" Cannot connect to Feedback Control PV.");
		          e.printStackTrace();
			} catch (PutException e) {
		          if(ind==1){
		              mErr.log(" Cannot turn on Feedback PV.");
		          }else{
		              mErr.log(" Cannot turn off Feedback PV.");					
		          }				
		          e.printStackTrace();
			}
	    }
	    // This region writes five ENABLE PVs in order, stopping at the first failure.
	    if(setRegions.contains(LEM._50B1_TO_DUMP)) {
	    	try {
	    		chMap.get("BSY0").putVal(ind);
	    		chMap.get("DL20").putVal(ind);
	    		chMap.get("LTU0").putVal(ind);
	    		chMap.get("LTL0").putVal(ind);
	    		chMap.get("UND0").putVal(ind);
			} catch (ConnectionException e) {
		          mErr.log(" Cannot connect to Feedback Control PV.");
		          e.printStackTrace();
			} catch (PutException e) {
		          if(ind==1){
		              mErr.log(" Cannot turn on Feedback PV.");
		          }else{
		              mErr.log(" Cannot turn off Feedback PV.");					
		          }				
		          e.printStackTrace();
			}
		}
	}
}
