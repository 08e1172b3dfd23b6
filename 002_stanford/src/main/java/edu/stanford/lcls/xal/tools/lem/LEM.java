package edu.stanford.lcls.xal.tools.lem;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Electromagnet;
import gov.sns.xal.smf.impl.RfCavity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * LEM (LINAC energy management): the magnets of the selected magnet groups in the selected
 * regions of the default lattice, and the RF cavities from the gun to the end of those regions.
 * collectData reads their live values and gives the beam energy along z, from the cavities'
 * amplitude and phase (as LEMLite reads them), and per magnet its live field and the field that
 * energy calls for: the design field scaled by live over design momentum.
 */
public class LEM {
	public static final String _GUN_TO_BX02 = "GUN_TO_BX02";
	public static final String _BX02_TO_QM15 = "BX02_TO_QM15";
	public static final String _QM15_TO_BC2 = "QM15_TO_BC2";
	public static final String _BC2_TO_50B1 = "BC2_TO_50B1";
	public static final String _50B1_TO_DUMP = "50B1_TO_DUMP";
	/** Quadrupoles and bends. */
	public static final String NON_OPT_MAGS = "NON_OPT_MAGS";
	/** Horizontal and vertical correctors. */
	public static final String XYCORS = "XYCORS";

	/** Each region's lattice sequences; regions in beam order. */
	static final Map<String, String[]> REGIONS = new LinkedHashMap<String, String[]>();
	/** Each magnet group's node types. */
	static final Map<String, String[]> GROUPS = new HashMap<String, String[]>();
	static {
		REGIONS.put(_GUN_TO_BX02, new String[] {"CATHODE TO BXG", "BXG TO BX01", "BX01 TO BX02"});
		REGIONS.put(_BX02_TO_QM15, new String[] {"BX02 TO QM15"});
		REGIONS.put(_QM15_TO_BC2, new String[] {"QM15 TO FV2"});
		REGIONS.put(_BC2_TO_50B1, new String[] {"FV2 TO 50B1"});
		REGIONS.put(_50B1_TO_DUMP, new String[] {"50B1 TO BX31", "BX31 TO WS31", "WS31 TO UNDSTART"});
		GROUPS.put(NON_OPT_MAGS, new String[] {"QUAD", "XBEND"});
		GROUPS.put(XYCORS, new String[] {"XCOR", "YCOR"});
	}

	/** In CUD mode each collectData first waits this long (ms), which paces a display's loop. */
	static final long CUD_PERIOD = 1000;

	/** One device's values from the last collectData; energies are total energies in eV. */
	public static class Device {
		public final AcceleratorNode node;
		/** Position along the beam line, m. */
		public final double z;
		/** Energy after the device, from the live and from the design RF. */
		public final double energy, designEnergy;
		/** Magnets: live field (readback) and the field for the live energy; NaN for cavities. */
		public final double field, lemField;

		Device(AcceleratorNode node, double energy, double designEnergy, double field, double lemField) {
			this.node = node;
			this.z = node.getSDisplay();
			this.energy = energy;
			this.designEnergy = designEnergy;
			this.field = field;
			this.lemField = lemField;
		}
	}

	private static LEM instance;

	private List<String> selectedRegions = new ArrayList<String>();
	private List<String> magnetGroups = new ArrayList<String>();
	private boolean cud = false;
	private Accelerator accelerator;
	/** Cavities and magnets, in order along z. */
	private final List<AcceleratorNode> nodes = new ArrayList<AcceleratorNode>();
	private volatile List<Device> data = new ArrayList<Device>();

	private LEM() {
	}

	public static synchronized LEM getInstance() {
		if (instance == null) {
			instance = new LEM();
		}
		return instance;
	}

	public void setSelectedRegions(ArrayList<String> regions) {
		selectedRegions = regions;
	}

	public void setMagnetGroups(ArrayList<String> groups) {
		magnetGroups = groups;
	}

	public void setCUD(boolean cud) {
		this.cud = cud;
	}

	/** Takes the selected regions' magnets and the cavities up to their end from the default lattice. */
	public void init() {
		accelerator = XMLDataManager.loadDefaultAccelerator();
		List<String> types = new ArrayList<String>();
		for (String group : magnetGroups) {
			types.addAll(Arrays.asList(GROUPS.get(group)));
		}
		nodes.clear();
		List<AcceleratorNode> upstream = new ArrayList<AcceleratorNode>();
		for (String region : REGIONS.keySet()) {
			boolean selected = selectedRegions.contains(region);
			for (String id : REGIONS.get(region)) {
				for (AcceleratorNode node : accelerator.getSequence(id).getAllNodes()) {
					if (node instanceof RfCavity) {
						upstream.add(node);
					} else if (selected && types.contains(node.getType())) {
						nodes.add(node);
					}
				}
			}
			if (selected) {
				nodes.addAll(upstream);
				upstream.clear();
			}
		}
		Collections.sort(nodes, new Comparator<AcceleratorNode>() {
			public int compare(AcceleratorNode a, AcceleratorNode b) {
				return Double.compare(a.getSDisplay(), b.getSDisplay());
			}
		});
		data = new ArrayList<Device>();
	}

	/** Reads the live values of the nodes and computes the data; debug prints each device's. */
	public void collectData(boolean debug) throws ConnectionException, GetException, InterruptedException {
		if (cud) {
			Thread.sleep(CUD_PERIOD);
		}
		double rest = accelerator.getAttribute("restEnergy", 0.51099895e6);
		double w = accelerator.getAttribute("W", 0.), wDesign = w;
		List<Device> read = new ArrayList<Device>();
		for (AcceleratorNode node : nodes) {
			double field = Double.NaN, lemField = Double.NaN;
			if (node instanceof RfCavity) {
				RfCavity cavity = (RfCavity) node;
				w += cavity.getCavAmpAvg()*1.e6*Math.cos(Math.toRadians(cavity.getCavPhaseAvg()));
				wDesign += cavity.getDfltCavAmp()*1.e6*Math.cos(Math.toRadians(cavity.getDfltAvgCavPhase()));
			} else {
				Electromagnet magnet = (Electromagnet) node;
				field = magnet.getFieldReadback();
				lemField = magnet.getDesignField()*Math.sqrt(w*(w + 2*rest)/(wDesign*(wDesign + 2*rest)));
			}
			Device device = new Device(node, w + rest, wDesign + rest, field, lemField);
			if (debug) {
				System.out.println("LEM: " + node.getId() + " z = " + device.z + ", E = " + device.energy
						+ ", design E = " + device.designEnergy + ", field = " + field + ", LEM field = " + lemField);
			}
			read.add(device);
		}
		data = read;
	}

	/** The devices' values from the last collectData, in order along z. */
	public List<Device> getData() {
		return data;
	}
}
