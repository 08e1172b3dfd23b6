package edu.stanford.slac.util.zplot.model;

/**
 * A named stretch of the beamline, from startZ to endZ.
 */
public class Beamline {
	private final String name;
	private final double startZ;
	private final double endZ;

	public Beamline(String name, double startZ, double endZ) {
		this.name = name;
		this.startZ = startZ;
		this.endZ = endZ;
	}

	public String getName() {
		return name;
	}

	public double getStartZ() {
		return startZ;
	}

	public double getEndZ() {
		return endZ;
	}
}
