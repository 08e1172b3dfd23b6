/*
 * Tests TwissInit on the default lattice, with one soft IOC serving the stub PVs for the whole
 * class. The first test captures what main prints. It parses the numbers from those lines and
 * compares them with the design Twiss. The second test runs the envelope model forward and writes
 * the result at OTR2 into the emittance PVs. It then checks that TwissInit recovers the start
 * Twiss, and it also exercises the init-marker and chicane paths. Helpers build the nine-sequence
 * line and the probe, write PVs and pull numbers out of text.
 */
package edu.stanford.lcls.xal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.sns.ca.ChannelFactory;
import gov.sns.tools.beam.RelativisticParameterConverter;
import gov.sns.tools.beam.Twiss;
import gov.sns.xal.model.alg.EnvTrackerAdapt;
import gov.sns.xal.model.probe.EnvelopeProbe;
import gov.sns.xal.model.probe.ProbeFactory;
import gov.sns.xal.model.probe.traj.EnvelopeProbeState;
import gov.sns.xal.model.scenario.Scenario;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.AcceleratorSeqCombo;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Bend;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * TwissInit on the default lattice, with its live values served from stubs/pvs/xal.pvs. The
 * back-propagation scales transverse alpha and beta by the total-energy ratio where the model's
 * damping is the momentum ratio, which puts them off by beta1/beta0 (0.3 % from the 6 MeV start).
 */
class TwissInitTest {
	/**
	 * A relative tolerance of 0.4 %, just above the 0.3 % alpha and beta offset described above.
	 */
	private static final double N1 = 0.004;

	/**
	 * The IOC is started once before all tests and stopped after them, so a PV written by one test
	 * stays set for any later test.
	 */
	@BeforeAll
	static void serve() throws Exception {
		SoftIoc.start("../stubs/pvs/xal.pvs");
	}

	@AfterAll
	static void stop() throws Exception {
		SoftIoc.stop();
	}

	@Test
	void mainFindsTheStartTwissAndTheForwardRunGivesTheWireTwissBack() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush sends each printed line to the buffer, and the finally block restores stdout
		// even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			TwissInit.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// \R matches any line break, so the split works for both \n and \r\n output.
		String[] lines = out.toString().split("\\R");
		double[] before = null, x0 = null;
		for (String line : lines) {
			if (line.startsWith("before -- ")) {
				before = numbers(line);
			} else if (line.startsWith("0: alpha = ")) {
				x0 = numbers(line);
			}
		}
		// The last printed line is taken as the forward run's result; its first three numbers must
		// match the "before" line within 0.4 %.
		double[] after = numbers(lines[lines.length - 1]);
		for (int i = 0; i < 3; i++) {
			assertEquals(before[i], after[i], N1*Math.abs(before[i]));
		}
		// The start Twiss found by main is compared with the design Twiss of plane 0 at the line's
		// entrance.
		Twiss design = newProbe(line(XMLDataManager.loadDefaultAccelerator())).getTwiss()[0];
		assertEquals(design.getAlpha(), x0[1], N1*Math.abs(design.getAlpha()));
		assertEquals(design.getBeta(), x0[2], N1*design.getBeta());
		// Emittance is held to 1e-6 relative, because only alpha and beta carry the energy-ratio
		// offset.
		assertEquals(design.getEmittance(), x0[3], 1.e-6*design.getEmittance());
	}

	@Test
	void emittancePvsInitMarkerAndChicane() throws Exception {
		AcceleratorSeqCombo combo = line(XMLDataManager.loadDefaultAccelerator());
		Scenario scenario = Scenario.newAndImprovedScenarioFor(combo);
		EnvelopeProbe probe = newProbe(combo);
		// Arbitrary start values for x and y; the third plane keeps the probe's own design Twiss.
		Twiss[] start = {new Twiss(-3., 20., 5.e-8), new Twiss(4., 40., 6.e-8), probe.getTwiss()[2]};
		probe.initFromTwiss(start);
		scenario.setProbe(probe);
		scenario.setSynchronizationMode("RF_DESIGN");
		scenario.run();
		EnvelopeProbeState otr = (EnvelopeProbeState) scenario.getTrajectory().stateForElement("OTR2");
		// Gamma comes from the kinetic and rest energies, then bg = beta * gamma. The PV gets the
		// geometric emittance times bg times 1e6, which TwissInit must undo to give back the start
		// emittance.
		double g = RelativisticParameterConverter.computeGammaFromEnergies(otr.getKineticEnergy(), otr.getSpeciesRestEnergy());
		double bg = g*RelativisticParameterConverter.computeBetaFromGamma(g);
		String[] planes = {"X", "Y"};
		for (int i = 0; i < 2; i++) {
			Twiss t = otr.getTwiss()[i];
			put("OTRS:IN20:571:ALPHA_" + planes[i], t.getAlpha());
			put("OTRS:IN20:571:BETA_" + planes[i], t.getBeta());
			put("OTRS:IN20:571:EMITN_" + planes[i], t.getEmittance()*bg*1.e6);
		}
		TwissInit measured = new TwissInit();
		Twiss[] found = measured.updateTwissFromEmitPVs(scenario, probe);
		for (int i = 0; i < 2; i++) {
			assertEquals(start[i].getAlpha(), found[i].getAlpha(), N1*Math.abs(start[i].getAlpha()));
			assertEquals(start[i].getBeta(), found[i].getBeta(), N1*start[i].getBeta());
			assertEquals(start[i].getEmittance(), found[i].getEmittance(), 1.e-6*start[i].getEmittance());
		}
		// a reading that fails keeps the last one, whose emittance is not divided a second time
		measured.setEmitRefPoint("OTR2", "OTRS:IN20:999");
		assertEquals(start[0].getEmittance(), measured.updateTwissFromEmitPVs(scenario, probe)[0].getEmittance(), 1.e-6*start[0].getEmittance());

		// The property is set before updateTwissFromInitMarker runs. The probe is changed in
		// place, so its kinetic energy must now be 6e6 within 2.
		System.setProperty("aida.data", "../stubs/aida/optics.data");
		Twiss[] marker = new TwissInit().updateTwissFromInitMarker(probe);
		assertEquals(6.e6, probe.getKineticEnergy(), 2.);
		assertEquals(22.3308685, marker[0].getAlpha(), 1.e-5);
		assertEquals(75.5242838, marker[1].getBeta(), 1.e-4);

		Bend bxh1 = (Bend) combo.getNodeWithId("BXH1");
		// Raises BXH1's readback to 1.1 times its design field. The finally block writes the
		// design value back even if setChicane throws, so the shared IOC is left unchanged.
		put("BEND:IN20:461:BACT", 1.1*bxh1.getDesignField());
		try {
			new TwissInit().setChicane(scenario, new String[] {"BXH1"});
		} finally {
			put("BEND:IN20:461:BACT", bxh1.getDesignField());
		}
		// Both rotation angles are expected to scale by the same factor of 1.1 from 1.5.
		assertEquals(1.1*1.5, bxh1.getEntrRotAngle(), 1.e-9);
		assertEquals(1.1*1.5, bxh1.getExitRotAngle(), 1.e-9);
	}

	/**
	 * Joins nine sequences, from the cathode to the undulator start, in this order into one combo.
	 */
	private static AcceleratorSeqCombo line(Accelerator acc) {
		String[] ids = {"CATHODE TO BXG", "BXG TO BX01", "BX01 TO BX02", "BX02 TO QM15", "QM15 TO FV2", "FV2 TO 50B1",
				"50B1 TO BX31", "BX31 TO WS31", "WS31 TO UNDSTART"};
		List<AcceleratorSeq> seqs = new ArrayList<AcceleratorSeq>();
		for (String id : ids) {
			seqs.add(acc.findSequence(id));
		}
		return new AcceleratorSeqCombo("newLine", seqs);
	}

	/**
	 * An envelope probe for the sequence with an adaptive envelope tracker; its getTwiss() gives
	 * the design Twiss that the tests compare against.
	 */
	private static EnvelopeProbe newProbe(AcceleratorSeq seq) {
		return ProbeFactory.getEnvelopeProbe(seq, new EnvTrackerAdapt(seq));
	}

	private static void put(String pv, double value) throws Exception {
		ChannelFactory.defaultFactory().getChannel(pv).putVal(value);
	}

	/**
	 * Matches an optional minus sign, digits, an optional fraction and an optional exponent.
	 * Digits inside words are picked up as well, and "+" exponents or numbers starting with "."
	 * are split or missed. For example, "alpha = -1.25e-3" yields -0.00125.
	 */
	private static double[] numbers(String line) {
		List<Double> found = new ArrayList<Double>();
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE]-?\\d+)?").matcher(line);
		while (m.find()) {
			found.add(Double.valueOf(m.group()));
		}
		double[] d = new double[found.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = found.get(i);
		}
		return d;
	}
}
