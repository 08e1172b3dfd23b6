/*
 * Stand-in for the accelerator toolkit's online model scenario (the toolkit is not served).
 * The model of a sequence: a begin marker for each sequence, one element for each node, and
 * drifts between them. A run tracks the probe's beam envelope (the 6x6 covariance matrix made
 * from its Twiss parameters) through the elements and records one state after each.
 *
 * Synchronization modes: "DESIGN" takes the design values of magnets and cavities, "LIVE"
 * reads both over Channel Access, "RF_DESIGN" reads magnets live and takes the cavities'
 * design values. Values set with setModelInput win over all of them.
 */
package gov.sns.xal.model.scenario;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.tools.beam.PhaseMatrix;
import gov.sns.tools.beam.Twiss;
import gov.sns.tools.math.r3.R3;
import gov.sns.xal.model.ModelException;
import gov.sns.xal.model.elem.Element;
import gov.sns.xal.model.probe.EnvelopeProbe;
import gov.sns.xal.model.probe.traj.EnvelopeProbeState;
import gov.sns.xal.model.probe.traj.ProbeState;
import gov.sns.xal.model.probe.traj.Trajectory;
import gov.sns.xal.model.sync.SynchronizationException;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.AcceleratorSeqCombo;
import gov.sns.xal.smf.impl.Electromagnet;
import gov.sns.xal.smf.impl.Magnet;
import gov.sns.xal.smf.impl.RfCavity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import Jama.Matrix;

public class Scenario {
	private final AcceleratorSeq sequence;
	private final List<Element> elements;
	private final Map<AcceleratorNode, Map<String, Double>> modelInputs = new HashMap<AcceleratorNode, Map<String, Double>>();
	private Map<AcceleratorNode, Map<String, Double>> inputs;
	private EnvelopeProbe probe;
	private String syncMode = "DESIGN";
	private String stopElementId;

	private Scenario(AcceleratorSeq sequence, List<Element> elements) {
		this.sequence = sequence;
		this.elements = elements;
	}

	/** Builds the model of a sequence or of a combination of sequences. */
	public static Scenario newAndImprovedScenarioFor(AcceleratorSeq sequence) throws ModelException {
		List<AcceleratorSeq> seqs = new ArrayList<AcceleratorSeq>();
		if (sequence instanceof AcceleratorSeqCombo) {
			seqs.addAll(((AcceleratorSeqCombo) sequence).getConstituents());
		} else {
			seqs.add(sequence);
		}
		List<Element> elements = new ArrayList<Element>();
		double s = seqs.get(0).getSDisplay();
		for (AcceleratorSeq seq : seqs) {
			s = addDrift(elements, s, seq.getSDisplay());
			elements.add(new Element("Begin_Of_" + seq.getId(), 0., null));
			List<AcceleratorNode> nodes = seq.getAllNodes();
			Collections.sort(nodes, new Comparator<AcceleratorNode>() {
				public int compare(AcceleratorNode a, AcceleratorNode b) {
					return Double.compare(a.getSDisplay(), b.getSDisplay());
				}
			});
			for (AcceleratorNode node : nodes) {
				double length = node instanceof Magnet ? ((Magnet) node).getEffLength() : node.getLength();
				s = addDrift(elements, s, node.getSDisplay() - length/2.);
				elements.add(new Element(node.getId(), length, node));
				s += length;
			}
		}
		return new Scenario(sequence, elements);
	}

	/** Adds a drift from s to end, and returns end. */
	private static double addDrift(List<Element> elements, double s, double end) throws ModelException {
		if (end < s - 1.e-9) {
			throw new ModelException("Lattice elements overlap at " + end + " m");
		}
		if (end > s + 1.e-9) {
			elements.add(new Element("DR" + elements.size(), end - s, null));
		}
		return end;
	}

	public AcceleratorSeq getSequence() {
		return sequence;
	}

	public void setProbe(EnvelopeProbe probe) {
		this.probe = probe;
	}

	public EnvelopeProbe getProbe() {
		return probe;
	}

	public Trajectory getTrajectory() {
		return probe.getTrajectory();
	}

	public void setSynchronizationMode(String mode) {
		syncMode = mode;
	}

	public String getSynchronizationMode() {
		return syncMode;
	}

	/** Runs stop after this element. */
	public void setStopElementId(String id) {
		stopElementId = id;
	}

	public void unsetStopNode() {
		stopElementId = null;
	}

	public void resetProbe() {
		probe.reset();
	}

	/** Sets a property of a node ("Field", "AMPLITUDE", "PHASE") for the following runs. */
	public void setModelInput(AcceleratorNode node, String property, double value) {
		if (!modelInputs.containsKey(node)) {
			modelInputs.put(node, new HashMap<String, Double>());
		}
		modelInputs.get(node).put(property, value);
		if (inputs != null && inputs.containsKey(node)) {
			inputs.get(node).put(property, value);
		}
	}

	/** The inputs of a node in the current mode: "Field" for magnets, "AMPLITUDE" and "PHASE" for cavities. */
	public Map<String, Double> propertiesForNode(AcceleratorNode node) throws SynchronizationException {
		Map<String, Double> properties = new HashMap<String, Double>();
		try {
			if (node instanceof Electromagnet) {
				Electromagnet magnet = (Electromagnet) node;
				properties.put("Field", syncMode.equals("DESIGN") ? magnet.getDesignField() : magnet.getField());
			} else if (node instanceof RfCavity) {
				RfCavity cavity = (RfCavity) node;
				boolean live = syncMode.equals("LIVE");
				properties.put("AMPLITUDE", live ? cavity.getCavAmpAvg() : cavity.getDfltCavAmp());
				properties.put("PHASE", live ? cavity.getCavPhaseAvg() : cavity.getDfltAvgCavPhase());
			}
		} catch (ConnectionException e) {
			throw new SynchronizationException("Cannot connect to " + node.getId() + ": " + e.getMessage());
		} catch (GetException e) {
			throw new SynchronizationException("Cannot read " + node.getId() + ": " + e.getMessage());
		}
		if (modelInputs.containsKey(node)) {
			properties.putAll(modelInputs.get(node));
		}
		return properties;
	}

	/** Reads the inputs of all nodes for the next run. */
	public void resync() throws SynchronizationException {
		Map<AcceleratorNode, Map<String, Double>> read = new HashMap<AcceleratorNode, Map<String, Double>>();
		for (Element element : elements) {
			if (element.getNode() != null) {
				read.put(element.getNode(), propertiesForNode(element.getNode()));
			}
		}
		inputs = read;
	}

	public List<Element> elementsMappedTo(AcceleratorNode node) {
		List<Element> mapped = new ArrayList<Element>();
		for (Element element : elements) {
			if (element.getNode() == node) {
				mapped.add(element);
			}
		}
		return mapped;
	}

	public ProbeState[] trajectoryStatesForElement(String id) throws ModelException {
		List<ProbeState> found = new ArrayList<ProbeState>();
		for (Iterator<ProbeState> it = getTrajectory().stateIterator(); it.hasNext();) {
			ProbeState state = it.next();
			if (state.getElementId().equals(id)) {
				found.add(state);
			}
		}
		if (found.isEmpty()) {
			throw new ModelException("No state for element " + id);
		}
		return found.toArray(new ProbeState[found.size()]);
	}

	/**
	 * Tracks the probe's start beam to the stop element (the scenario's, else the probe's),
	 * else to the end, with the inputs of the last resync (read now if there was none).
	 */
	public void run() throws ModelException {
		if (inputs == null) {
			resync();
		}
		probe.reset();
		String stop = stopElementId != null ? stopElementId : probe.getStopElement();
		double rest = probe.getSpeciesRestEnergy(), w = probe.getKineticEnergy(), position = 0.;
		Twiss[] twiss = probe.getTwiss();
		Matrix sigma = new Matrix(6, 6);
		for (int i = 0; i < 3; i++) {
			double e = twiss[i].getEmittance();
			sigma.set(2*i, 2*i, e*twiss[i].getBeta());
			sigma.set(2*i, 2*i + 1, -e*twiss[i].getAlpha());
			sigma.set(2*i + 1, 2*i, -e*twiss[i].getAlpha());
			sigma.set(2*i + 1, 2*i + 1, e*twiss[i].getGamma());
		}
		Matrix response = Matrix.identity(6, 6);
		Matrix dispersion = new Matrix(new double[] {0., 0., 0., 0., 0., 1.}, 6);
		double[] phase = new double[2];
		for (Element element : elements) {
			Map<String, Double> in = inputs.get(element.getNode());
			double w1 = w + element.energyGain(in);
			Matrix m = element.transferMatrix(in, w, w1, rest);
			for (int i = 0; i < 2; i++) {
				int j = 2*i;
				phase[i] += Math.atan2(m.get(j, j + 1), twiss[i].getBeta()*m.get(j, j) - twiss[i].getAlpha()*m.get(j, j + 1));
			}
			response = m.times(response);
			sigma = m.times(sigma).times(m.transpose());
			dispersion = m.times(dispersion);
			dispersion = dispersion.times(1./dispersion.get(5, 0));
			dispersion.set(4, 0, 0.);
			w = w1;
			position += element.getLength();
			twiss = new Twiss[3];
			for (int i = 0; i < 3; i++) {
				int j = 2*i;
				double e = Math.sqrt(sigma.get(j, j)*sigma.get(j + 1, j + 1) - sigma.get(j, j + 1)*sigma.get(j + 1, j));
				twiss[i] = new Twiss(-sigma.get(j, j + 1)/e, sigma.get(j, j)/e, e);
			}
			probe.getTrajectory().addState(new EnvelopeProbeState(element.getId(), position, w, rest, twiss,
					new PhaseMatrix(response), new R3(phase[0], phase[1]),
					new double[] {dispersion.get(0, 0), dispersion.get(1, 0), dispersion.get(2, 0), dispersion.get(3, 0)}));
			if (element.getId().equals(stop)) {
				break;
			}
		}
	}
}
