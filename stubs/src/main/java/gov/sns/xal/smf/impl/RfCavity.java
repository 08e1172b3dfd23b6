/*
 * Stand-in for the accelerator toolkit's RF cavity (the toolkit is not served), of type
 * "Bnch". Attributes: amp (design energy gain on crest, MV), phase (design phase from crest,
 * degrees), freq (Hz, 2856 MHz if absent); live amplitude and phase are read from the
 * channels under the handles cavAmpAvg and cavPhaseAvg, in the same units.
 */
package gov.sns.xal.smf.impl;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.xal.smf.AcceleratorNode;

import java.util.Map;

public class RfCavity extends AcceleratorNode {
	private double amp, phase;

	public RfCavity(Map<String, String> attributes) {
		super(attributes);
		amp = getAttribute("amp", 0.);
		phase = getAttribute("phase", 0.);
	}

	public double getDfltCavAmp() {
		return amp;
	}

	public void setDfltCavAmp(double amp) {
		this.amp = amp;
	}

	public double getDfltAvgCavPhase() {
		return phase;
	}

	public void setDfltAvgCavPhase(double phase) {
		this.phase = phase;
	}

	public double getCavAmpAvg() throws ConnectionException, GetException {
		return findChannel("cavAmpAvg").getValDbl();
	}

	public double getCavPhaseAvg() throws ConnectionException, GetException {
		return findChannel("cavPhaseAvg").getValDbl();
	}
}
