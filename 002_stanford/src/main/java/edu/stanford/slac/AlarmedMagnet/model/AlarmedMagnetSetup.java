/*
 * Builds the list of alarmed magnets for a beamline and turns the out-of-tolerance ones into plot
 * widgets. The model nodes, the magnet list, the last widget list and the optional JcaThreadQueue
 * are static, so every caller of the single instance from getInstance sees the same state. When a
 * queue is set, the build, monitor and widget entry points post a numeric request code to it
 * instead of doing the work on the calling thread. setAlarmedMagnets relies on magnetsInModel
 * having been set by setAlarmedMagnetList, and the monitor and widget methods have nothing to act
 * on until magnetList exists.
 */
package edu.stanford.slac.AlarmedMagnet.model;

import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.util.zplot.model.Device;
import edu.stanford.slac.util.zplot.model.WidgetsRepository;

import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.AcceleratorSeqCombo;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Magnet;
import gov.sns.xal.smf.impl.qualify.OrTypeQualifier;

import java.util.ArrayList;

public class AlarmedMagnetSetup   {


	private static AlarmedMagnetSetup instance = null;
	private static JcaThreadQueue jcaQueue = null;
	private static AcceleratorNode[]  magnetsInModel;
	private static ArrayList<AlarmedMagnet>  magnetList = null;
	/**
	 * Last list built by getOutOfTolMagnets; getOutOfTolMagnetsToPlot returns it unchanged when a
	 * queue is set, so it can be null or left from an earlier pass.
	 */
	private static ArrayList<Device> outOfTolMagnets= null;
	/**
	 * Per-instance choice of widget label: physics name when true, device name when false.
	 */
	private boolean showMadNames = true;

	public boolean isShowMadNames() {
		return showMadNames;
	}

	public void setShowMadNames(boolean showMadNames) {
		this.showMadNames = showMadNames;
	}

	private AlarmedMagnetSetup( ) {

	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers cannot each create
	 * one.
	 */
	synchronized public static AlarmedMagnetSetup getInstance()   {

		if ( instance == null) {
			instance = new AlarmedMagnetSetup( );
		}
		return instance;
	}

	/**
	 * Cuts the readback channel name at the first colon found at or after index 10. For
	 * "ABCD:EFGH:123:BACT" the colon at index 13 gives "ABCD:EFGH:123". A name with no such colon
	 * gives null, and the caller then skips that node.
	 */
	private  String determineDeviceName( String rbName) {
		int index = rbName.indexOf(":", 10);
		if ( index > 0) {
			return rbName.substring(0, index);
		}
		return null;
	}

	/**
	 * Names starting with "LI" or "CA" map to "SLC", so "LI21:..." gives "SLC"; every other name
	 * maps to "EPICS".
	 */
	private  String determineProvider(String bactName) {
		if ( (!bactName.startsWith("LI")) && (!bactName.startsWith("CA")) )
			return "EPICS";
		else
			return "SLC";

	}

	/**
	 * Copies each magnet with the copy constructor, so the returned list is new but its magnets
	 * still share their record objects with the originals.
	 */
	public ArrayList<AlarmedMagnet> copy( ArrayList<AlarmedMagnet> magnets) {
		ArrayList<AlarmedMagnet> newList = new ArrayList<AlarmedMagnet>();
		for ( AlarmedMagnet element : magnets) {
			newList.add(new AlarmedMagnet(element));
		}
		return newList;
	}
	/**
	 * Stores the nodes as the array setAlarmedMagnets reads; with a queue it posts request 14,
	 * otherwise it builds the magnets right away.
	 */
	synchronized public void setAlarmedMagnetList( ArrayList<AcceleratorNode> magnetsInModelList) {
		magnetsInModel = magnetsInModelList.toArray(new AcceleratorNode[magnetsInModelList.size()]);
		if (jcaQueue != null) {
			jcaQueue.setRequest(14,null);
		} else {
			setAlarmedMagnets();
		}
	}

	/**
	 * Replaces magnetList with a fresh list built from magnetsInModel, which must already be set
	 * or the loop fails on null.
	 */
	public void setAlarmedMagnets() {
		magnetList = new ArrayList<AlarmedMagnet>(1000);
		AlarmedMagnet magnet = null;
		for ( AcceleratorNode element : magnetsInModel) {
			final String bactName = element.findChannel("fieldRB").channelName();
			String deviceName = determineDeviceName( bactName);
			if ( deviceName != null ) {
				// Every node is cast to Magnet. A default field of zero or more makes the magnet
				// both focusing and created with initMonitoring true; a negative one sets both to
				// false, so a field of -0.3 gives a non-focusing magnet whose status record is
				// built without the extra flag.
				if ( ((Magnet) element).getDfltField() >= 0.0) {
					magnet = new AlarmedMagnet(element.getId(),
							element.getZOffset(), deviceName, determineProvider(bactName), true, true);
				}
				else
					magnet = new AlarmedMagnet(element.getId(),
							element.getZOffset(), deviceName, determineProvider(bactName), false, false);

				magnetList.add(magnet);
			}
		}
		System.out.println("There are " + magnetsInModel.length + " magnets to connect...");
		checkConnections();
	}

	/**
	 * With nTrys at 1 the check runs once. It counts magnets whose readback channel is null or not
	 * connected and returns at once when there are none. Otherwise it logs the count and sleeps
	 * one second, then returns without checking again. An interrupt during the sleep is swallowed.
	 */
	private void checkConnections() {
		int nTrys = 1;
		ArrayList<String> badPVs = new ArrayList<String>(1000);
		for ( int i=0; i< nTrys; i++) {
			for ( AlarmedMagnet element : magnetList) {
				if (element.getBactRec().getBactCh() == null ||
						(element.getBactRec().getBactCh() != null && !element.getBactRec().getBactCh().isConnected()))
					badPVs.add(element.getBactRec().getBactName() );
			}
			if ( badPVs.size() == 0) {
				return;
			}
			System.out.println("AlarmedMagnetSetup has " + badPVs.size() + "unconnected PVs");
			badPVs.clear();

			System.out.println("AlarmedMagnetSetup is waiting another second for all magnets to connect...");
			try {
				Thread.sleep(1000L);
			} catch ( InterruptedException e) {
				// nothing
			}
		}
	}
	/**
	 * With a queue this posts request 17; otherwise it clears each status monitor directly.
	 */
	public void clearMonitors() {
		System.out.println("AlarmedMagnetSetup about to call JcaCommandRepository.JCA_STOP_MAG_MONITORS_REQ ");
		if (jcaQueue != null) {
			jcaQueue.setRequest(17,null);
		} else {
			clearStatMsgMonitors();
		}
	}

	public void clearStatMsgMonitors() {
		if ( magnetList != null) {
			for ( AlarmedMagnet element : magnetList) {
				element.clearStatMsgMonitor();
			}
		}
	}

	/**
	 * Mirrors clearMonitors: with a queue it posts request 16, otherwise it adds each status
	 * monitor directly.
	 */
	public void addMonitors() {
		if (jcaQueue != null) {
			System.out.println("AlarmedMagnetSetup about to call JcaCommandRepository.JCA_START_MAG_MONITORS_REQ ");
			jcaQueue.setRequest(16, null);
		} else {
			addStatMsgMonitors();
		}
	}

	public void addStatMsgMonitors() {
		if ( magnetList != null) {
			for ( AlarmedMagnet element : magnetList) {
				element.addStatMsgMonitor();
			}
		}
	}

	/**
	 * With a queue this posts request 15 and returns the list from the previous build, which is
	 * null if none has run yet. Without a queue it rebuilds the list and returns the new one.
	 */
	synchronized public ArrayList<Device> getOutOfTolMagnetsToPlot() {
		if (jcaQueue != null) {
			jcaQueue.setRequest(15,	null);
			return outOfTolMagnets;
		} else {
			return getOutOfTolMagnets();
	}
	}
	/**
	 * Rebuilds outOfTolMagnets from scratch on each call and returns it; an absent magnetList
	 * gives an empty list.
	 */
	public ArrayList<Device> getOutOfTolMagnets() {
		outOfTolMagnets = new ArrayList<Device>(1000);
		AlarmMagnetZPlotWidget device = null;
		if ( magnetList != null) {
			for ( AlarmedMagnet element : magnetList) {
				EpicsAlarmSeverity epicsAS = element.getAlarmSevr();
				// Magnets with no severity, or whose severity is not out of tolerance, get no
				// widget.
				if ( epicsAS != null ) {
					if ( !element.getAlarmSevr().isOutOfTol() )
						continue;
					
					MagnetBactRecord bact = element.getBactRec();
					String deviceName = "Unknown";
					if ( showMadNames)
						deviceName = element.getPhysicsName();
					else
						deviceName = element.getDeviceName();
					// The device name picks the widget kind by the first substring that matches,
					// in the order XCOR, YCOR, SOL, QUAD, BEND, and a name matching none is left
					// out. A name containing both XCOR and QUAD gets the XCOR widget. Each widget
					// receives the severity's integer value, the readback record and the status
					// message.
					if ( element.getDeviceName().contains("XCOR"))   {
						device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
								WidgetsRepository.getAlarmedXCORWidget(epicsAS.getIntVal() ), bact, element.getStatMessage());
						outOfTolMagnets.add(device);
					}
					else if ( element.getDeviceName().contains("YCOR"))   {
						device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
								WidgetsRepository.getAlarmedYCORWidget(epicsAS.getIntVal() ), bact, element.getStatMessage());
						outOfTolMagnets.add(device);
					}
					else if ( element.getDeviceName().contains("SOL"))  { 
						device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
								WidgetsRepository.getAlarmedSolnWidget(epicsAS.getIntVal()), bact, element.getStatMessage());
						outOfTolMagnets.add(device);
					}
					else if ( element.getDeviceName().contains("QUAD")) {
						// Quadrupoles split on the focusing flag, which setAlarmedMagnets set from
						// the sign of the default field.
						if ( element.isFocusing() ){
						device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
								WidgetsRepository.getAlarmedFQuadWidget(epicsAS.getIntVal()), bact, element.getStatMessage());
						outOfTolMagnets.add(device);
						}
						else {
							device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
									WidgetsRepository.getAlarmedDQuadWidget(epicsAS.getIntVal()), bact, element.getStatMessage());
								outOfTolMagnets.add(device);
							}

					}
					else if ( element.getDeviceName().contains("BEND"))
					{						
						device = new AlarmMagnetZPlotWidget(deviceName, element.getZPos(),
								WidgetsRepository.getAlarmedDipoleWidget(epicsAS.getIntVal()), bact, element.getStatMessage());
						outOfTolMagnets.add(device);

					}

				}

			}
		}


		return outOfTolMagnets;
	}

	public ArrayList<AlarmedMagnet> getMagnetData() {
		return magnetList;
	}
	public JcaThreadQueue getJcaQueue() {
		return jcaQueue;
	}

	public void setJcaQueue(JcaThreadQueue jcaQueue) {
		AlarmedMagnetSetup.jcaQueue = jcaQueue;
	}

	/**
	 * Loads the default accelerator and looks up each argument's toString as a sequence name. It
	 * joins the sequences into one combo sequence and keeps all nodes that qualify as "magnet"
	 * before handing them to setAlarmedMagnetList. The local magnetsInModel list is separate from
	 * the static array of the same name.
	 */
	public void setAlarmedMagnetListFromModel(ArrayList seqListArg) {
        System.out.println(" About to load default accelerator");
		Accelerator accelerator = XMLDataManager.loadDefaultAccelerator();

        System.out.println("About to create s6/30 14:03:33 INFO:equence list");
        ArrayList<AcceleratorSeq> seqList = new ArrayList<AcceleratorSeq>();
        System.out.println(" About to get individual sequences");
		for (int each =0; each < seqListArg.size(); each++) { 
			System.out.println(seqListArg.get(each));
			String seqString = seqListArg.get(each).toString();
			AcceleratorSeq seq = accelerator.getSequence(seqString);
			seqList.add(seq);
		}
        System.out.println(" About to create combo sequence");
        
		AcceleratorSeqCombo comboSeq = new AcceleratorSeqCombo("newLine", seqList);
        OrTypeQualifier deviceTypes = new OrTypeQualifier();
		deviceTypes = new OrTypeQualifier();
		deviceTypes.or("magnet");

         @SuppressWarnings("unchecked")
		ArrayList<AcceleratorNode> magnetsInModel = (ArrayList<AcceleratorNode>) comboSeq.getAllNodesWithQualifier(deviceTypes);
         setAlarmedMagnetList(magnetsInModel);
         }
}
