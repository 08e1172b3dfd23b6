/*
 * Stand-in for the accelerator toolkit's envelope state (the toolkit is not served): Twiss
 * parameters (x, y, z), the response matrix from the start of the run, the betatron phase
 * advance (rad) and the chromatic dispersion (m, per unit dp/p at this point).
 */
package gov.sns.xal.model.probe.traj;

import gov.sns.tools.beam.PhaseMatrix;
import gov.sns.tools.beam.Twiss;
import gov.sns.tools.math.r3.R3;

public class EnvelopeProbeState extends ProbeState {
	private final Twiss[] twiss;
	private final PhaseMatrix response;
	private final R3 phase;
	private final double[] dispersion;

	/** dispersion: x, x', y, y'. */
	public EnvelopeProbeState(String elementId, double position, double kineticEnergy, double restEnergy, Twiss[] twiss,
			PhaseMatrix response, R3 phase, double[] dispersion) {
		super(elementId, position, kineticEnergy, restEnergy);
		this.twiss = twiss;
		this.response = response;
		this.phase = phase;
		this.dispersion = dispersion;
	}

	public Twiss[] getTwiss() {
		return twiss;
	}

	public PhaseMatrix getResponseMatrix() {
		return response;
	}

	public R3 getBetatronPhase() {
		return phase;
	}

	public double getChromDispersionX() {
		return dispersion[0];
	}

	public double getChromDispersionSlopeX() {
		return dispersion[1];
	}

	public double getChromDispersionY() {
		return dispersion[2];
	}

	public double getChromDispersionSlopeY() {
		return dispersion[3];
	}
}
