/*
 * Builds a three-node lattice in a temporary XML file, loads it through the xal.accelerator
 * property and runs an envelope-probe scenario over it. The results are then written to two files
 * with NewTwissRMatXmlWriter. The test rebuilds the expected 6x6 transfer matrix by multiplying
 * drift and quadrupole matrices by hand. It checks that matrix, the propagated betaX, sumL and pos
 * against the B1 entry of the first file, and the Q1 and C1 settings against the second file.
 */
package edu.stanford.lcls.xal.model.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.sns.xal.model.alg.EnvTrackerAdapt;
import gov.sns.xal.model.probe.ProbeFactory;
import gov.sns.xal.model.scenario.Scenario;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.data.XMLDataManager;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import Jama.Matrix;

class NewTwissRMatXmlWriterTest {

	@Test
	void writesTheProductOfTheElementMatricesAndTheSettings(@TempDir Path dir) throws Exception {
		Path lattice = dir.resolve("lattice.xml");
		Files.writeString(lattice, "<accelerator id='T'><probe W='1e9' restEnergy='0.51099895e6' alphaX='0.5' betaX='10'"
				+ " emitX='1e-9' alphaY='-0.3' betaY='5' emitY='1e-9' alphaZ='0' betaZ='1' emitZ='1e-6'/>"
				+ "<sequence id='S' pos='0'>"
				+ "<node id='Q1' type='QUAD' pos='1.05' len='0.1' field='20' fieldRB='Q1:BACT' fieldSet='Q1:BDES'/>"
				+ "<node id='B1' type='BPM' pos='3.1'/>"
				+ "<node id='C1' type='Bnch' pos='3.2' amp='0' phase='10'/></sequence></accelerator>");
		// The property is cleared in finally, so any later load of the default accelerator does
		// not pick up this temporary lattice, even when loading throws.
		System.setProperty("xal.accelerator", lattice.toString());
		AcceleratorSeq seq;
		try {
			seq = XMLDataManager.loadDefaultAccelerator().getSequence("S");
		} finally {
			System.clearProperty("xal.accelerator");
		}
		Scenario scenario = Scenario.newAndImprovedScenarioFor(seq);
		scenario.setProbe(ProbeFactory.getEnvelopeProbe(seq, new EnvTrackerAdapt(seq)));
		scenario.run();
		Path f1 = dir.resolve("f1.xml"), f2 = dir.resolve("f2.xml");
		NewTwissRMatXmlWriter.writeXml(scenario, f1.toString(), f2.toString());

		// drift 1 m, quadrupole 0.1 m of k = 0.2998 G / p, drift 2 m
		double gamma = 1.e9/0.51099895e6 + 1., p = Math.sqrt(gamma*gamma - 1.)*0.51099895e-3;
		// k = 0.299792458*20/p ≈ 5.99 per m² for p ≈ 1.0005 GeV/c (gamma ≈ 1957.95), so s =
		// sqrt(k) ≈ 2.448 and the phase advance through 0.1 m is phi ≈ 0.245 rad.
		double s = Math.sqrt(0.299792458*20./p), phi = 0.1*s;
		Matrix quad = Matrix.identity(6, 6);
		// The x plane focuses (cos/sin terms) and the y plane defocuses (cosh/sinh terms), so R33
		// > 1 while R11 < 1.
		quad.set(0, 0, Math.cos(phi));
		quad.set(0, 1, Math.sin(phi)/s);
		quad.set(1, 0, -s*Math.sin(phi));
		quad.set(1, 1, Math.cos(phi));
		quad.set(2, 2, Math.cosh(phi));
		quad.set(2, 3, Math.sinh(phi)/s);
		quad.set(3, 2, s*Math.sinh(phi));
		quad.set(3, 3, Math.cosh(phi));
		// The longitudinal R56 term is length/gamma², as in the drift helper.
		quad.set(4, 5, 0.1/(gamma*gamma));
		// The Jama products apply right to left: the 1 m drift from 0 to the quad entrance at 1.0
		// acts first, then the quad from 1.0 to 1.1, then the 2 m drift from 1.1 to B1 at 3.1.
		Matrix r = drift(2., gamma).times(quad).times(drift(1., gamma));
		Element b1 = element(f1, "B1");
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				assertEquals(r.get(i, j), Double.parseDouble(b1.getAttribute("R" + (i + 1) + (j + 1))), 1.e-6);
			}
		}
		// beta = R11²·beta0 − 2·R11·R12·alpha0 + R12²·gamma0, with gamma0 = (1 + alpha0²)/beta0 =
		// (1 + 0.25)/10 from the probe's alphaX 0.5 and betaX 10.
		double beta = r.get(0, 0)*r.get(0, 0)*10. - 2.*r.get(0, 0)*r.get(0, 1)*0.5 + r.get(0, 1)*r.get(0, 1)*1.25/10.;
		assertEquals(beta, Double.parseDouble(b1.getAttribute("betaX")), 1.e-6);
		assertEquals(3.1, Double.parseDouble(b1.getAttribute("sumL")), 1.e-6);
		assertEquals(3.1, Double.parseDouble(b1.getAttribute("pos")), 1.e-6);
		// Settings are compared as written text: field 20 gives "20.0" and phase 10 gives "10.0".
		assertEquals("20.0", element(f2, "Q1").getAttribute("BDES"));
		assertEquals("10.0", element(f2, "C1").getAttribute("PDES"));
	}

	/**
	 * Returns a 6x6 identity with length l in R12 and R34, and l/gamma² in R56.
	 */
	private static Matrix drift(double l, double gamma) {
		Matrix m = Matrix.identity(6, 6);
		m.set(0, 1, l);
		m.set(2, 3, l);
		m.set(4, 5, l/(gamma*gamma));
		return m;
	}

	private static Element element(Path file, String id) throws Exception {
		// Parses the whole file on each call and returns the first <element> whose ID matches; if
		// none matches, it throws AssertionError so the test fails with the file name.
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile()).getElementsByTagName("element");
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute("ID").equals(id)) {
				return (Element) list.item(i);
			}
		}
		throw new AssertionError("no element " + id + " in " + file);
	}
}
