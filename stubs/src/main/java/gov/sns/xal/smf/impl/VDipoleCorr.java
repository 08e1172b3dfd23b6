/*
 * Stand-in for the accelerator toolkit's vertical steering corrector (the toolkit is not
 * served). A zero-length kick: it leaves the linear optics unchanged.
 */
package gov.sns.xal.smf.impl;

import java.util.Map;

public class VDipoleCorr extends Electromagnet {

	public VDipoleCorr(Map<String, String> attributes) {
		super(attributes);
	}
}
