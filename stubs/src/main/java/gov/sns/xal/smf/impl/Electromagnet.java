/*
 * Stand-in for the accelerator toolkit's electromagnet (the toolkit is not served). Its live
 * field is read over Channel Access from the channels under the handles fieldRB (readback)
 * and fieldSet (setting), in the units of the design field.
 */
package gov.sns.xal.smf.impl;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;

import java.util.Map;

public class Electromagnet extends Magnet {

	public Electromagnet(Map<String, String> attributes) {
		super(attributes);
	}

	public double getDesignField() {
		return getDfltField();
	}

	/** The live field: the readback. */
	public double getField() throws ConnectionException, GetException {
		return getFieldReadback();
	}

	public double getFieldReadback() throws ConnectionException, GetException {
		return findChannel("fieldRB").getValDbl();
	}

	public double getFieldSetting() throws ConnectionException, GetException {
		return findChannel("fieldSet").getValDbl();
	}
}
