/*
 * Stand-in for the accelerator toolkit's envelope probe (the toolkit is not served): the
 * beam's start values (kinetic energy in eV, Twiss parameters of the x, y and z planes) and
 * the trajectory of the last run.
 */
package gov.sns.xal.model.probe;

import gov.sns.tools.beam.Twiss;
import gov.sns.xal.model.probe.traj.TransferMapTrajectory;

public class EnvelopeProbe {
	private final double restEnergy;
	private double kineticEnergy;
	private final Twiss[] twiss = new Twiss[3];
	private String stopElement;
	private TransferMapTrajectory trajectory = new TransferMapTrajectory();

	public EnvelopeProbe(double restEnergy) {
		this.restEnergy = restEnergy;
	}

	public double getSpeciesRestEnergy() {
		return restEnergy;
	}

	public double getKineticEnergy() {
		return kineticEnergy;
	}

	public void setKineticEnergy(double kineticEnergy) {
		this.kineticEnergy = kineticEnergy;
	}

	/** Copies of the start Twiss parameters (x, y, z). */
	public Twiss[] getTwiss() {
		Twiss[] copy = new Twiss[3];
		for (int i = 0; i < 3; i++) {
			copy[i] = new Twiss(twiss[i].getAlpha(), twiss[i].getBeta(), twiss[i].getEmittance());
		}
		return copy;
	}

	public void initFromTwiss(Twiss[] start) {
		for (int i = 0; i < 3; i++) {
			twiss[i] = new Twiss(start[i].getAlpha(), start[i].getBeta(), start[i].getEmittance());
		}
	}

	/** The element after which a run stops, unless the scenario names one. */
	public void setStopElement(String id) {
		stopElement = id;
	}

	public String getStopElement() {
		return stopElement;
	}

	public TransferMapTrajectory getTrajectory() {
		return trajectory;
	}

	/** Drops the trajectory of the last run. */
	public void reset() {
		trajectory = new TransferMapTrajectory();
	}
}
