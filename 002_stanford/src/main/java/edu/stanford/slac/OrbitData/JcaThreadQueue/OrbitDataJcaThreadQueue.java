/*
 * Dispatches channel-access work by command number: consume casts the request object to the type
 * each command expects, does one action, and returns a result or null. Commands 1-7 build,
 * reserve, release, fill and start monitors on BSA edefs. Commands 8-13 create channel monitors,
 * read doubles, strings and time records, and write values. Commands 14-22 forward to the
 * alarmed-magnet, EdefManager and obstruction setup code. The constructor registers the instance
 * with BSAParams and EdefManager. Many failures are printed and turned into a null or default
 * return, but some cases let exceptions reach the caller.
 */
package edu.stanford.slac.OrbitData.JcaThreadQueue;

import edu.stanford.slac.AlarmedMagnet.model.AlarmedMagnetSetup;
import edu.stanford.slac.BSA.BSAParams;
import edu.stanford.slac.BSA.Edef;
import edu.stanford.slac.BSA.EdefManager;
import edu.stanford.slac.BSA.EdefReserve;
import edu.stanford.slac.ObstructionData.model.ObstructionSetup;
import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.ezJCA.ChannelPut;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.ezJCA.threadQueue.model.ChannelMonitorWrapperRequest;
import edu.stanford.slac.ezJCA.threadQueue.model.ChannelPutRequest;
import edu.stanford.slac.ezJCA.threadQueue.model.ClientEdefRequest;
import edu.stanford.slac.ezJCA.threadQueue.model.EdefRequest;

import gov.sns.ca.ChannelTimeRecord;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;

public class OrbitDataJcaThreadQueue extends JcaThreadQueue {

	public OrbitDataJcaThreadQueue() {
		// Gives this instance to BSAParams and the EdefManager singleton at construction, so both
		// hold it before any request is handled.
		BSAParams.setJcaQueue(this);
		EdefManager.getInstance().setJcaQueue(this);
	}

	/**Perform the requested work using the request object and return request result object.*/
	public Object consume(int command, Object request){
		// Request variables are declared once before the switch and reused by several cases.
		ClientEdefRequest clEdef = null;
		EdefRequest edefReq = null;
		Edef edef;
		EdefReserve edefReserve = null;
		ChannelPutRequest chanPutReq = null;
		
		switch (command) {
      case 0: // null request
        return null;
      case 1: // system edef request
          Integer edefType = (Integer) request;
          // Any edef type other than CUSTOM builds a new system Edef; CUSTOM, or a constructor
          // exception, falls through to the log line and a null return.
          if (edefType != Edef.CUSTOM){
          	try {
    					return new Edef(edefType);
    				} catch (Exception ex) {
    					System.out.println("JcaThreadQueue exception encounterd for JCA_SYSTEM_EDEF_REQ, edefNum ="+edefType);
    				}	
          }
          System.out.println("JcaThreadQueue received invalid JCA_SYSTEM_EDEF_REQ,"
          		+ " , edefNum ="+edefType);
          return null;
      case 2: // client edef request
          clEdef = (ClientEdefRequest) request;
    		  if (clEdef != null) {
  					try {
  							// Builds a client Edef from the request's name, number, monitor flag
  							// and observer; a null request or constructor failure yields null.
  							return new Edef(clEdef.getName(), clEdef.getEdefNum(), clEdef.isUseMonitors(), 
  									clEdef.getObserver());
  					} catch (Exception ex) {
  					  System.out.println("JcaThreadQueue exception encounterd for JCA_CLIENT_EDEF_REQ,  ="
											+ clEdef.getName());
  					}
  				}
          System.out.println("JcaThreadQueue received null JCA_CLIENT_EDEF_REQ");
          return null;
      case 3: // client edef reserve request
          clEdef = (ClientEdefRequest) request;
    		  if (clEdef != null) {
  					try {
  					  // Creates an EdefReserve under the client name and returns only its edef
  					  // number, not the reserve object.
  					  edefReserve = new EdefReserve(clEdef.getName());
  						return edefReserve.getEdefNum();
  					} catch (Exception ex) {
  					  System.out.println("JcaThreadQueue exception encounterd for JCA_CLIENT_EDEF_RESERVE_REQ,  ="
											+ clEdef.getName());
  					}
  				}
          System.out.println("JcaThreadQueue received null JCA_CLIENT_EDEF_REQ");
          return null;
      case 4: // edef release request
        EdefRequest relEdef = (EdefRequest) request;
        if (relEdef != null) {
        	try {
        		edef = (Edef) relEdef.getEdef();
        		// Only an edef whose number equals Edef.CUSTOM has its monitors stopped; any other
        		// edef is left as it is, and this command always returns null.
        		if (edef.getEdefNum() == Edef.CUSTOM){
        			// Regardless of what they wanted we only want to release if continuous acquisition
        			
        			if (edef.isScalarAcq()){
        				edef.stopScalarMonitors();
        			}
        			if (edef.isHistoryAcq()){
        				edef.stopHistoryMonitors();
        			}
        		}
        	} catch (Exception ex) {
  					  System.out.println("JcaThreadQueue exception encounterd for JCA_EDEF_RELEASE_REQ, pv ="
											+ relEdef.getEdef());
  				}
        }
        return null;
      case 5: // get data request
      	edef = null;
        try {
          edefReq = (EdefRequest) request;
          edef = (Edef) edefReq.getEdef();
          // The edef's bsaLatest list is emptied and refilled in place, so callers read the data
          // from edef.bsaLatest, not from the null return; any failure, including a null request,
          // is caught and printed.
          edef.bsaLatest.clear();
          edef.getExtantData(edef.bsaLatest);
        } catch (Exception e) {
          System.out.println("JcaThreadQueue failed on JCA_GET_DATA_REQ, edef= " + edef);
          e.printStackTrace();
        }
        return null;
       
      case 6: // edef scalar monitors request
        edefReq = (EdefRequest) request;
        // Checks the request for null before calling getEdef, then starts scalar monitors only if
        // an edef is present.
        edef = (edefReq != null) ? (Edef) edefReq.getEdef() : null;
        if ((edefReq != null) && (edef != null)){
					try {
						edef.startScalarMonitors();
					} catch (Exception ex) {
					  System.out.println("JcaThreadQueue exception encounterd for JCA_EDEF_SCALAR_MONITORS_REQ, pv ="
										+ edefReq.getEdef());
					}
				}else{
        	System.out.println("JcaThreadQueue received null JCA_EDEF_SCALAR_MONITORS_REQ");
        }
        return null;
      case 7: // edef history monitors request
      	edefReq = null;
      	edef = null;
        // The cast and getEdef are wrapped, so a wrong-type or null request leaves edefReq or edef
        // null and goes to the else branch.
        try {
          edefReq = (EdefRequest) request;
          edef = (Edef) edefReq.getEdef();
        } catch (Exception exception) {
          System.out.println("JcaThreadQueue request exception encounterd for JCA_EDEF_HISTORY_MONITORS_REQ");
        }
        if ((edefReq != null) && (edef != null)){
					try {
						edef.startHistoryMonitors();
					} catch (Exception ex) {
					  System.out.println("JcaThreadQueue exception encounterd for JCA_EDEF_HISTORY_MONITORS_REQ, pv ="
										+ edefReq.getEdef());
					}
				}else{
        	System.out.println("JcaThreadQueue received null JCA_EDEF_HISTORY_MONITORS_REQ");
        }
        return null;
      
		case 8: // channel monitor request
				ChannelMonitorWrapperRequest chanMonReq = 					
				(ChannelMonitorWrapperRequest) request;
				// There is no try block here, so an exception from the cast or the constructor
				// reaches the caller; on success the new wrapper is returned.
				ChannelMonitorWrapper chanMon = new ChannelMonitorWrapper(chanMonReq.getName(), chanMonReq
					.isCreateMonitor(), chanMonReq.getObserver());
      	return chanMon;
      	     	
			case 9: // get double
				// Starts as NaN and keeps that value if the cast or read throws, because the catch
				// is empty.
				Double val = Double.NaN;
				try {
					chanMonReq =(ChannelMonitorWrapperRequest) request;
					String chanName = chanMonReq.getName();
					ChannelGet chanGet = new ChannelGet(chanName);
	            	val = chanGet.getDoubleValue();
				} catch (Exception e) {}
				return val;
		
			case 10: // get string
				// Stays "Unknown" if the cast or read throws.
				String result = "Unknown";
				try {
					chanMonReq =(ChannelMonitorWrapperRequest) request;
					String chanName = chanMonReq.getName();
					ChannelGet chanGet = new ChannelGet(chanName);
	            	result = chanGet.getStringValue();
				} catch (Exception exception) {
					System.out.println("JcaWorker Thread JCA_GET_DOUBLE exception for request object="+request);
				}
				return result;		
				
			case 11: // get time record
				// Unlike commands 9 and 10, the request here is an existing ChannelMonitorWrapper;
				// a connection or get failure returns null, and other exceptions are not caught.
				chanMon = (ChannelMonitorWrapper) request;
				ChannelTimeRecord timerec = null;
				try {
					timerec = chanMon.getChannel().getTimeRecord();
				} catch (ConnectionException e) {
					System.out.println("JcaThreadQueue failed on ConnectionExcpetion, JCA_GET_REQ");
				} catch (GetException e) {
					System.out.println("JcaThreadQueue failed on GetExcpetion, JCA_GET_REQ");
				}
				return timerec;
			
			case 12: // put double
				chanPutReq =(ChannelPutRequest) request;
				// A null request is logged instead of used; the Double value is unboxed before the
				// put.
				if (chanPutReq != null) {
					try {
						new ChannelPut(chanPutReq
								.getName(), chanPutReq.getDoubleValue()
								.doubleValue());
					} catch (Exception ex) {
					  System.out.println("JcaThreadQueue exception encounterd for JCA_PUT_DOUBLE_REQ, pv ="
										+ chanPutReq.getName());
					}
				} else {
					System.out.println("JcaThreadQueue received null JCA_PUT_DOUBLE_REQ");
				}
				return null;
		
			case 13: // put string
				chanPutReq =(ChannelPutRequest) request;
				// No null check or catch here, so a null request or a failed put throws to the
				// caller.
				new ChannelPut(chanPutReq.getName(),	chanPutReq
						.getStringValue());
				return null;

/*Alarmed magnets*/			
      case 14:
  			// Commands 14-17 call the AlarmedMagnetSetup singleton and always return null.
  			AlarmedMagnetSetup.getInstance().setAlarmedMagnets();
        return null;
      case 15:
    		AlarmedMagnetSetup.getInstance().getOutOfTolMagnets();
        return null;
			case 16:
				AlarmedMagnetSetup.getInstance().addStatMsgMonitors();
				return null;
			case 17:
				AlarmedMagnetSetup.getInstance().clearStatMsgMonitors();
				return null;
			case 18:
				// A static call on EdefManager, not a call on its singleton.
				EdefManager.createBSAAccessChannels();
				return null;
/*OBSTRUCTIONS MONITORS*/	
			case 19:
				// Commands 19-22 call the ObstructionSetup singleton and always return null.
				ObstructionSetup.getInstance().getObstructingDevices();
				return null;
			case 20:
				ObstructionSetup.getInstance().setupObstructions();
				return null;
			case 21:
				ObstructionSetup.getInstance().addObstructionMonitors();
				return null;
			case 22:
				ObstructionSetup.getInstance().clearObstructionMonitors();
				return null;

		default:
			// Any command number without a case, such as a negative one or one above 22, is logged
			// and returns null.
			System.out.println("OrbitDataJcaThreadQ: No case statement for JcaCommandRepository static!");
			// Dont know what to return !
			return null;
		}
		
	}
	
}
