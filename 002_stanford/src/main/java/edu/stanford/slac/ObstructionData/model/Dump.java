package edu.stanford.slac.ObstructionData.model;

/**
 * A beam dump's target, whose status channel reads like a profile screen's: any state but OUT
 * obstructs.
 */
public class Dump extends Screen {
	public Dump(String physicsName, double zPosition,
			String deviceName, String provider, boolean initMonitoring, 
			String attribute) {
		super(physicsName, zPosition, deviceName, provider, initMonitoring, attribute);
	}
}
