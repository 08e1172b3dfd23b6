/*
 * Stand-in for the accelerator toolkit's probe factory (the toolkit is not served).
 */
package gov.sns.xal.model.probe;

import gov.sns.tools.beam.Twiss;
import gov.sns.xal.model.alg.EnvTrackerAdapt;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorSeq;

public class ProbeFactory {

	/** A probe holding the design beam at the start of the accelerator's first sequence. */
	public static EnvelopeProbe getEnvelopeProbe(AcceleratorSeq sequence, EnvTrackerAdapt algorithm) {
		Accelerator acc = sequence.getAccelerator();
		Twiss[] twiss = new Twiss[3];
		String[] planes = {"X", "Y", "Z"};
		for (int i = 0; i < 3; i++) {
			twiss[i] = new Twiss(acc.getAttribute("alpha" + planes[i], 0.), acc.getAttribute("beta" + planes[i], 1.),
					acc.getAttribute("emit" + planes[i], 0.));
		}
		EnvelopeProbe probe = new EnvelopeProbe(acc.getAttribute("restEnergy", 0.51099895e6));
		probe.setKineticEnergy(acc.getAttribute("W", 0.));
		probe.initFromTwiss(twiss);
		return probe;
	}
}
