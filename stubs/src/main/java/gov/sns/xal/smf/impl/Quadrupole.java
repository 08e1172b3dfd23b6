/*
 * Stand-in for the accelerator toolkit's quadrupole (the toolkit is not served). A positive
 * field (T/m) focuses horizontally. Attribute pol: the sign between the device's field and
 * the model's (1 if absent).
 */
package gov.sns.xal.smf.impl;

import java.util.Map;

public class Quadrupole extends Electromagnet {

	public Quadrupole(Map<String, String> attributes) {
		super(attributes);
	}

	public double getPolarity() {
		return getAttribute("pol", 1.);
	}
}
