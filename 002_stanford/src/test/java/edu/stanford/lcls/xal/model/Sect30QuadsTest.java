/*
 * Checks Sect30Quads against the default lattice. The combined quad-and-trim field of each
 * quadrupole, scaled by polarity, 0.1 and its effective length, must equal the lattice's design
 * field. Seven fields set by device name must also read back unchanged.
 */
package edu.stanford.lcls.xal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Quadrupole;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class Sect30QuadsTest {

	@Test
	void combinesQuadAndTrimAndSplitsAFieldBack() {
		// The optics data path is set before the lattice is loaded and before any Sect30Quads
		// call.
		System.setProperty("aida.data", "../stubs/aida/optics.data");
		AcceleratorSeq seq = XMLDataManager.loadDefaultAccelerator().getSequence("QM15 TO FV2");
		HashMap<String, Double> combined = Sect30Quads.update30QMags();
		for (String name : Sect30Quads.quadNames) {
			Quadrupole quad = (Quadrupole) seq.getNodeWithId(name);
			// the lattice's design field (T/m) is polarity * 0.1 / Leff times the combined field (kG)
			assertEquals(quad.getDfltField(), quad.getPolarity()*0.1/quad.getEffLength()*combined.get(name), 1.e-4);
		}

		double[] wanted = {10., 11., 12., 13., 14., 15., 16.};
		HashMap<String, Double> back = Sect30Quads.get30QMags(Sect30Quads.set30QMagsByDevNames(wanted));
		for (int i = 0; i < wanted.length; i++) {
			// The map's keys are "QUAD:LI30:" plus the quad name without its first three
			// characters; wanted[i] is paired with quadNames[i] by position.
			assertEquals(wanted[i], back.get("QUAD:LI30:" + Sect30Quads.quadNames[i].substring(3)), 1.e-6);
		}
	}
}
