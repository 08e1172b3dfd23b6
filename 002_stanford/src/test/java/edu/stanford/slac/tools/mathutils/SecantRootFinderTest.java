/*
 * Checks that a SecantRootFinder, once a step has thrown either PositionUnchangedException or
 * IterationCountExceededException, answers true on its next step and so reports itself finished.
 */
package edu.stanford.slac.tools.mathutils;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecantRootFinderTest {

	@Test
	void endsAfterEitherFailure() throws Exception {
		SecantRootFinder flat = new SecantRootFinder(new RootFunction(new double[] {1.}), 0., 1.);
		assertThrows(RootFinder.PositionUnchangedException.class, flat::step);
		assertTrue(flat.step());

		// x^20: the secant crawls towards a 20-fold root
		double[] c = new double[21];
		c[20] = 1.;
		SecantRootFinder slow = new SecantRootFinder(new RootFunction(c), 1., 0.9);
		// Steps until one returns true; the test passes only if the iteration limit throws before
		// any step reports success.
		assertThrows(RootFinder.IterationCountExceededException.class, () -> {
			while (!slow.step()) {
			}
		});
		assertTrue(slow.step());
	}
}
