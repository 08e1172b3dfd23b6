/*
 * Stand-in for the accelerator toolkit's envelope tracking algorithm (the toolkit is not
 * served). Scenario.run does the tracking; this only names it.
 */
package gov.sns.xal.model.alg;

import gov.sns.xal.smf.AcceleratorSeq;

public class EnvTrackerAdapt {

	public EnvTrackerAdapt(AcceleratorSeq sequence) {
	}
}
