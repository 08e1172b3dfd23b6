package edu.stanford.slac.tools.mathutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecantRootFinderTest {

	@Test
	void convergesAndEndsAfterEitherFailure() throws Exception {
		// 0.01 B^2 + 2 B + 0.5 = 9, searched from 0 and 40 as Sect30Quads does
		SecantRootFinder finder = new SecantRootFinder(new RootFunction(new double[] {-8.5, 2., 0.01}), 0., 40.);
		int steps = 1;
		while (!finder.step()) {
			steps++;
		}
		assertTrue(steps < 20);
		assertEquals((-2. + Math.sqrt(4.34))/0.02, finder.getXnp1(), 1.e-9);

		SecantRootFinder flat = new SecantRootFinder(new RootFunction(new double[] {1.}), 0., 1.);
		assertThrows(RootFinder.PositionUnchangedException.class, flat::step);
		assertTrue(flat.step());

		// x^20: the secant crawls towards a 20-fold root
		double[] c = new double[21];
		c[20] = 1.;
		SecantRootFinder slow = new SecantRootFinder(new RootFunction(c), 1., 0.9);
		assertThrows(RootFinder.IterationCountExceededException.class, () -> {
			while (!slow.step()) {
			}
		});
		assertTrue(slow.step());
	}
}
