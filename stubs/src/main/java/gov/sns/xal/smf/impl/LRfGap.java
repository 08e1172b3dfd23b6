/*
 * Stand-in for the accelerator toolkit's RF gap (the toolkit is not served). The lattice here
 * models whole cavities (RfCavity) and holds no gaps.
 */
package gov.sns.xal.smf.impl;

import gov.sns.xal.smf.AcceleratorNode;

import java.util.Map;

public class LRfGap extends AcceleratorNode {
	public static final String s_strType = "RG";

	public LRfGap(Map<String, String> attributes) {
		super(attributes);
	}

	public double getGapLength() {
		return getLength();
	}
}
