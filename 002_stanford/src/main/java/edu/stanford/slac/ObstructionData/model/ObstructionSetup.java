/*
 * Singleton that builds and serves the set of beam obstructions. A caller first passes the model's
 * accelerator nodes to setObstructionList. That either posts a numbered request to the JCA thread
 * queue or runs setupObstructions here, which reads the element table from AIDA and creates a
 * Dump, Wire, Screen, Vacuum or Stopper for each flagged row whose element name is a model node.
 * Later calls turn the obstructing entries into plot widgets and start or stop all channel
 * monitors, again through the queue when one is set. The queue, the model nodes and the last plot
 * list are static and shared.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.HLADaObject;
import edu.stanford.slac.Message.Message;
import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.aida.lib.da.DaReference;
import edu.stanford.slac.aida.lib.util.common.DaValue;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.util.zplot.model.Device;
import edu.stanford.slac.util.zplot.model.WidgetsRepository;

import gov.sns.xal.smf.AcceleratorNode;

import java.util.ArrayList;
import java.util.Vector;

public class ObstructionSetup {
	private static final String epicsProvider = "EPICS";
	private static final String SLCProvider = "SLC";
	private static ObstructionSetup instance = null;
	// when set, JCA work is handed to this queue
	private static JcaThreadQueue jcaQueue = null;
	// accelerator nodes of the model
	private static AcceleratorNode[] modelDevices;
	// LCLS element info queries in AIDA
	public static final String  LCLS_ELEMENTS_BYZ = "LCLS//elementInfo.byZ";
	public static final String  LCLS_ELEMENTS_BYS = "LCLS//elementInfo.byS";
	// cathode position
	public static final double CATHODE_S_POS = 2014.0;
	// data access object
	protected DaObject theDa;
	private DaReference ref;
	// default query
	private String aidaQuery = LCLS_ELEMENTS_BYS;
	/**
	 * Built by initObstructionList; it stays null until setup has run, which the monitor and plot
	 * methods check.
	 */
	private ArrayList<Obstruction> obstructionList = null;
	// set after readObstructions is called
	protected String[] elementNames = null;
	protected String[] rootNames  = null;
	protected String[] obstructions = null;
	protected Double[] z = null;
	protected int numElements = 0;
	private boolean showMadNames = true;
	public JcaThreadQueue getJcaQueue() {
		return jcaQueue;
	}
	public void setJcaQueue(JcaThreadQueue jcaQueue) {
		ObstructionSetup.jcaQueue = jcaQueue;
	}
	public boolean isShowMadNames() {
		return showMadNames;
	}
	public void setShowMadNames(boolean showMadNames) {
		this.showMadNames = showMadNames;
	}
	/**
	 * Root names beginning LI or CA map to the SLC provider and all others to EPICS.
	 */
	private String determineProvider(String rootName) {
		if (rootName.startsWith("LI") || 
			rootName.startsWith("CA")) {
			return SLCProvider;
		} else {
			return epicsProvider;
		}
	}
	/**
	 * A null list is stored as an empty array, so the node lookups in initObstructionList match
	 * nothing and build no obstructions instead of failing.
	 */
	public synchronized void setObstructionList(ArrayList<AcceleratorNode> devices) {
		if (devices != null) {
			modelDevices = devices.toArray(new AcceleratorNode[devices.size()]);
		} else {
			modelDevices = new AcceleratorNode[0];
		}
		setObstructionList();
	}
	/**
	 * With a queue set, only request 20 is posted and the work is left to the queue's handler;
	 * without one, setup runs on the calling thread inside this lock.
	 */
	private synchronized void setObstructionList() {
		if (jcaQueue != null) {
			jcaQueue.setRequest(20, null);		
		} else {
			setupObstructions();
		}
	}
	private static ArrayList<Device> obstructingDevices = null;
	synchronized public static ObstructionSetup getInstance() {
		if (instance == null) {
			instance = new ObstructionSetup();
		}
		return instance;
	}
	private ObstructionSetup() {	
	}
	/**
	 * If the data-access object cannot be created, the error is printed and reading goes on with
	 * whatever theDa holds. Precondition: modelDevices must already be set by setObstructionList,
	 * since the node lookups iterate it.
	 */
	public void setupObstructions() {
		try {
			theDa = new HLADaObject("Obstruction Data");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		readObstructions();	
		initObstructionList();	
	}	
	/**
	 * Column 0 of the AIDA table holds element names, 2 root names, 3 positions and 4 the
	 * obstruction flags. A failed query is printed and leaves the arrays and numElements
	 * unchanged, so nothing is built.
	 */
	private void readObstructions() {
		DaValue v = null;
		try {
			DaReference r = new DaReference(aidaQuery, theDa);
			r.setType(0);
			v = r.getDaValue();
		} catch (Exception e) {
			System.err.println(e.toString()); 
		}
		if (v != null) {
			int columnsN = v.size();
			if (columnsN >= 1) {
				Vector elementNamesvec      = (Vector)v.get(0);
				numElements              = elementNamesvec.size();
				elementNames 					= new String[numElements];
				// toArray fills the preallocated array in place only when the column is no longer
				// than column 0, so every column is taken to have numElements entries.
				elementNamesvec.toArray(elementNames);

				Vector rootNamesvec = (Vector)v.get(2);
				rootNames = new String[numElements];
				rootNamesvec.toArray(rootNames);
				
				Vector obstructionsvec = (Vector)v.get(4); 
				obstructions = new String[numElements];
				obstructionsvec.toArray(obstructions);
				
				Vector zvec = (Vector)v.get(3); 
				z = new Double[numElements];
				zvec.toArray(z);
				if (columnsN > 1) {
					obstructionList = new ArrayList<Obstruction>(numElements);
				}
			}
		}
	}
	
	private void initObstructionList() {
		String provider = "Unknown";
		obstructionList = new ArrayList<Obstruction>(numElements);
		for (int i = 0; i < numElements; i++) {
			// Only root names beginning LI are treated as SLC here; every other row uses EPICS.
			if (rootNames[i].startsWith("LI")) {
				provider = SLCProvider;	
			} else {
				provider = epicsProvider;	
			}
			// Only rows whose flag contains Y are considered. The root-name prefix then picks the
			// subclass, and each branch adds the device only if some model node's id equals the
			// element name.
			if (obstructions[i].contains("Y")) {
				double dblZ = 0;
				// Positions are made relative to the cathode: an S of 2100.5 becomes 2100.5 minus
				// 2014.0, which is 86.5.
				dblZ = z[i] - CATHODE_S_POS;
				if (rootNames[i].startsWith("DUMP")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						Dump dump;
						// SLC dumps are watched through :TARGET_X and EPICS dumps through
						// :TGT_STS.
						if (provider.contains(SLCProvider)) {
							dump = new Dump(elementNames[i], dblZ, rootNames[i], provider, true, ":TARGET_X");
						} else {
							dump = new Dump(elementNames[i], dblZ, rootNames[i], provider, true, ":TGT_STS");
						}
						obstructionList.add(dump);
					}
				} else if (rootNames[i].startsWith("WIRE")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						Wire wire = new Wire(elementNames[i], dblZ, rootNames[i], provider, true, Wire.ATTRIBUTE);
						obstructionList.add(wire);
					}
				} else if (rootNames[i].startsWith("OTR") || rootNames[i].startsWith("YAG") || rootNames[i].contains("PROF")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						Screen prof;
						if (provider.contains(SLCProvider)) {
							prof = new Screen(elementNames[i], dblZ, rootNames[i], provider, true, Screen.SLC_ATTRIBUTE);
						} else {
							prof = new Screen(elementNames[i], dblZ, rootNames[i], provider, true, Screen.ATTRIBUTE);
						}
						obstructionList.add(prof);
					}
				} else if (rootNames[i].startsWith("VV")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						Vacuum vac = new Vacuum(elementNames[i], dblZ, rootNames[i], provider, true, Vacuum.ATTRIBUTE);
						obstructionList.add(vac);
					}
				} else if (rootNames[i].startsWith("PPS")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						// PPS root names carry the attribute after the first 10 characters, so a
						// 20-character name splits 10 and 10 into device name and attribute. A
						// name shorter than 10 characters throws StringIndexOutOfBoundsException.
						String formDeviceName = rootNames[i].substring(0, 10);
						String attribute = rootNames[i].substring(10);
						Stopper stop = new Stopper(elementNames[i], dblZ, formDeviceName, provider, true, attribute);
						// The constructor uses the attribute only to form the channel name;
						// setAttribute is what makes it available to getAttribute and the tooltip.
						stop.setAttribute(attribute);
						obstructionList.add(stop);
					}
				} else if (rootNames[i].startsWith("BTM")) {
					boolean exists = false;
					for (AcceleratorNode node : modelDevices) {
						if (node.getId().equals(elementNames[i])) {
							exists = true;
							break;
						}
					}
					if (exists) {
						// BTM root names are split the same way, but after 11 characters instead
						// of 10.
						String formDeviceName = rootNames[i].substring(0, 11);
						String attribute = rootNames[i].substring(11);
						Stopper stop = new Stopper(elementNames[i], dblZ, formDeviceName, provider, true, attribute);
						stop.setAttribute(attribute);
						obstructionList.add(stop);
					}
				}
			}		
		}
		System.out.println("There are " + obstructionList.size() + " obstructions to connect...");
		for (Obstruction element : obstructionList) {
			Message.debug("ObstructionSetup: connecting to " + element.getDeviceName());
		}
		checkConnections();
	}
	
	/**
	 * Runs nTrys passes, which with the current value is one. A pass lists entries with no monitor
	 * or with an unconnected channel and returns if there are none; otherwise it prints the count
	 * and waits one second. The outcome is only this printed report.
	 */
	private void checkConnections() {
		// reports obstructions whose PVs are not connected yet
		int nTrys = 1;
		ArrayList<String> badPVs = new ArrayList<String>(1000);
		for (int i = 0; i < nTrys; i++) {
			for (Obstruction element : obstructionList) {
				if (element.getChanMon() == null ||
						! element.getChanMon().isConnected()) {
					badPVs.add(element.getPhysicsName());
				}
			}
			if (badPVs.size() == 0) {
				return;
			} else {
				System.out.println("ObstructionSetup has " + badPVs.size() + " unconnected PVs");
				badPVs.clear();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * With a queue set, request 19 is posted and the list from the previous build is returned at
	 * once; that list is null before any build has run. Without a queue, the list is rebuilt now.
	 */
	public synchronized ArrayList<Device> getObstructionsToPlot() {
		if (jcaQueue != null) {
			jcaQueue.setRequest(19, null);
			return obstructingDevices;		
		} else {
			return getObstructingDevices();
		}
	}
	/**
	 * Each call replaces the shared static list and skips entries that are not obstructing. The
	 * widget is chosen by the first device-name substring that matches, in the order DUMP, VV,
	 * OTR/YAG/PROF, WIRE, PPS/BTM; a name that matches none of these is left out.
	 */
	public ArrayList<Device> getObstructingDevices() {
		obstructingDevices = new ArrayList<Device>(1000);
		ObstructionZPlotWidget device = null;
		if (obstructionList != null) {
			for (Obstruction element : obstructionList) {
				// The integer value of the alarm severity selects the widget variant, so each
				// widget reflects the latest update.
				EpicsAlarmSeverity epicsAS = element.getAlarmSevr();
				if (element.isObstructing()) {
					String deviceName = "Unknown";
					if (showMadNames) {
						deviceName = element.getPhysicsName();
					} else {
						deviceName = element.getDeviceName();
					}
						
					if (element.getDeviceName().contains("DUMP")) {
						device = new ObstructionZPlotWidget(deviceName, 
								element.getZPos(), 
								WidgetsRepository.getStopperWidget(epicsAS.getIntVal()), 
								element.getChanMon(), 
								element.getMessage());
						obstructingDevices.add(device);
					} else if (element.getDeviceName().contains("VV"))  {
						device = new ObstructionZPlotWidget(deviceName, 
								element.getZPos(), 
								WidgetsRepository.getVacuumValveWidget(epicsAS.getIntVal()), 
								element.getChanMon(), 
								element.getMessage());
						obstructingDevices.add(device);
					} else if (element.getDeviceName().contains("OTR") || element.getDeviceName().contains("YAG")
							|| element.getDeviceName().contains("PROF")) {
						device = new ObstructionZPlotWidget(deviceName, 
								element.getZPos(), 
								WidgetsRepository.getProfMonScreenWidget(epicsAS.getIntVal()), 
								element.getChanMon(), 
								element.getMessage());
						obstructingDevices.add(device);
					} else if (element.getDeviceName().contains("WIRE")) {
						device = new ObstructionZPlotWidget(deviceName, 
								element.getZPos(), 
								WidgetsRepository.getWireWidget(epicsAS.getIntVal()), 
								element.getChanMon(), 
								element.getMessage());
						obstructingDevices.add(device);
					} else if (element.getDeviceName().contains("PPS") || 
							element.getDeviceName().contains("BTM")) {
						device = new ObstructionZPlotWidget(deviceName, 
								element.getZPos(), 
								WidgetsRepository.getStopperWidget(epicsAS.getIntVal()), 
								element.getChanMon(), 
								element.getMessage());

						obstructingDevices.add(device);
					} 
				}
			}
		}
		return obstructingDevices;
	}
	/**
	 * Request 22 goes to the queue when one is set; otherwise every monitor is cleared on the
	 * calling thread.
	 */
	public void clearMonitors() {
		System.out.println("ObstructionSetup about to call JcaCommandRepository.JCA_STOP_OBS_MONITORS_REQ ");
		if (jcaQueue != null) {
			jcaQueue.setRequest(22, null);
		} else {
			clearObstructionMonitors();
		}
	}
	public void clearObstructionMonitors() {
		if (obstructionList != null) {
			for (Obstruction element : obstructionList) {
				element.clearMonitor();	
			}
		}
	}
	/**
	 * Request 21 goes to the queue when one is set; otherwise every monitor is started on the
	 * calling thread.
	 */
	public void addMonitors() {
		if (jcaQueue != null) {
			System.out.println("ObstructionSetup about to call JcaCommandRepository.JCA_START_MAG_MONITORS_REQ ");
			jcaQueue.setRequest(21, null);
		} else {
			addObstructionMonitors();
		}
	}
	public void addObstructionMonitors() {
		if (obstructionList != null) {
			for (Obstruction element : obstructionList) {
				element.addMonitor();	
			}
		}
	}

	public ArrayList<Obstruction> getObstructionList() {
		return obstructionList;
	}
}
