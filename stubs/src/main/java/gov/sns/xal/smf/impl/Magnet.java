/*
 * Stand-in for the accelerator toolkit's magnet (the toolkit is not served). Attributes:
 * field (design field: T/m for quadrupoles, T for bends and correctors), leff (effective
 * length, m; len if absent).
 */
package gov.sns.xal.smf.impl;

import gov.sns.xal.smf.AcceleratorNode;

import java.util.Map;

public abstract class Magnet extends AcceleratorNode {

	public Magnet(Map<String, String> attributes) {
		super(attributes);
	}

	/** Every magnet here is an electromagnet: kinds "magnet" and "emag". */
	@Override
	public boolean isKindOf(String kind) {
		return kind.equals("magnet") || kind.equals("emag") || super.isKindOf(kind);
	}

	public double getEffLength() {
		return getAttribute("leff", getLength());
	}

	public double getDfltField() {
		return getAttribute("field", 0.);
	}
}
