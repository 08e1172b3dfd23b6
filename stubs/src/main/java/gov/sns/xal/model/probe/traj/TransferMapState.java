/*
 * Stand-in for the accelerator toolkit's transfer-map state (the toolkit is not served). The
 * runs here track envelopes only and make no states of this kind.
 */
package gov.sns.xal.model.probe.traj;

import gov.sns.tools.beam.PhaseMatrix;
import gov.sns.tools.beam.Twiss;
import gov.sns.tools.math.r3.R3;

public class TransferMapState extends EnvelopeProbeState {

	public TransferMapState(String elementId, double position, double kineticEnergy, double restEnergy, Twiss[] twiss,
			PhaseMatrix response, R3 phase, double[] dispersion) {
		super(elementId, position, kineticEnergy, restEnergy, twiss, response, phase, dispersion);
	}
}
