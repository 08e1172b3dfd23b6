package edu.stanford.lcls.xal.tools.lem;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.RfCavity;
import gov.sns.xal.smf.impl.qualify.OrTypeQualifier;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The RF part of LEM: reads each RF cavity's live amplitude and phase, and hands them to a
 * model's accelerator as its design RF, for a run in RF_DESIGN mode (live magnets, this RF).
 */
public class LEMLite {
	/** Cavity id to {amplitude, phase} as read by run(). */
	private final Map<String, double[]> rf = new LinkedHashMap<String, double[]>();

	/** Reads amplitude and phase of every RF cavity of the default accelerator. */
	public void run() throws ConnectionException, GetException {
		Accelerator acc = XMLDataManager.loadDefaultAccelerator();
		for (AcceleratorNode node : acc.getAllNodesWithQualifier(new OrTypeQualifier().or("Bnch"))) {
			RfCavity cavity = (RfCavity) node;
			double[] ap = {cavity.getCavAmpAvg(), cavity.getCavPhaseAvg()};
			rf.put(cavity.getId(), ap);
			System.out.println("LEMLite: " + cavity.getId() + " amplitude = " + ap[0] + ", phase = " + ap[1]);
		}
	}

	/** Sets the design amplitude and phase of acc's cavities to the values read by run(). */
	public void updateRFInfo(Accelerator acc) {
		for (AcceleratorNode node : acc.getAllNodesWithQualifier(new OrTypeQualifier().or("Bnch"))) {
			double[] ap = rf.get(node.getId());
			((RfCavity) node).setDfltCavAmp(ap[0]);
			((RfCavity) node).setDfltAvgCavPhase(ap[1]);
		}
	}
}
