/*
 * Stand-in for the accelerator toolkit's transfer-map trajectory (the toolkit is not served):
 * a trajectory of envelope states, whose response matrices give the map between elements.
 */
package gov.sns.xal.model.probe.traj;

import gov.sns.tools.beam.PhaseMatrix;

import Jama.Matrix;

public class TransferMapTrajectory extends Trajectory {

	/** The map from the exit of element from to the exit of element to: R(to) R(from)^-1. */
	public PhaseMatrix getTransferMatrix(String from, String to) {
		return new PhaseMatrix(matrix(to).times(matrix(from).inverse()));
	}

	private Matrix matrix(String id) {
		return ((EnvelopeProbeState) stateForElement(id)).getResponseMatrix().getMatrix();
	}
}
