/*
 * Stand-in for the accelerator toolkit's horizontal sector bend (the toolkit is not served).
 * Attributes e1, e2: entrance and exit pole-face rotation angles in degrees, positive for a
 * rectangular magnet bending by a positive angle (positive field).
 */
package gov.sns.xal.smf.impl;

import java.util.Map;

public class Bend extends Electromagnet {
	private double entrRotAngle, exitRotAngle;

	public Bend(Map<String, String> attributes) {
		super(attributes);
		entrRotAngle = getAttribute("e1", 0.);
		exitRotAngle = getAttribute("e2", 0.);
	}

	public double getEntrRotAngle() {
		return entrRotAngle;
	}

	public void setEntrRotAngle(double angle) {
		entrRotAngle = angle;
	}

	public double getExitRotAngle() {
		return exitRotAngle;
	}

	public void setExitRotAngle(double angle) {
		exitRotAngle = angle;
	}
}
