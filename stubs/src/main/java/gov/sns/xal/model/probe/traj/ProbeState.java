/*
 * Stand-in for the accelerator toolkit's probe state (the toolkit is not served): the beam at
 * the exit of one model element.
 */
package gov.sns.xal.model.probe.traj;

public class ProbeState {
	private final String elementId;
	private final double position, kineticEnergy, restEnergy;

	/** position: path length from the start of the run to the element's exit, m; energies in eV. */
	public ProbeState(String elementId, double position, double kineticEnergy, double restEnergy) {
		this.elementId = elementId;
		this.position = position;
		this.kineticEnergy = kineticEnergy;
		this.restEnergy = restEnergy;
	}

	public String getElementId() {
		return elementId;
	}

	public double getPosition() {
		return position;
	}

	public double getKineticEnergy() {
		return kineticEnergy;
	}

	public double getSpeciesRestEnergy() {
		return restEnergy;
	}
}
