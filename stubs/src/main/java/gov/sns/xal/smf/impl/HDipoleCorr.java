/*
 * Stand-in for the accelerator toolkit's horizontal steering corrector (the toolkit is not
 * served). A zero-length kick: it leaves the linear optics unchanged.
 */
package gov.sns.xal.smf.impl;

import java.util.Map;

public class HDipoleCorr extends Electromagnet {

	public HDipoleCorr(Map<String, String> attributes) {
		super(attributes);
	}
}
