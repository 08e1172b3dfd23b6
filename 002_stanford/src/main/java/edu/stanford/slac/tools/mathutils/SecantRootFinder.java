/*
 * Finds a polynomial root by the secant update, keeping only the last two estimates and evaluating
 * f at both on each step.
 */
package edu.stanford.slac.tools.mathutils;

/**
 * Secant method: x(n+1) = x(n) - f(x(n)) (x(n) - x(n-1)) / (f(x(n)) - f(x(n-1))), from two
 * start points that need not bracket the root.
 */
public class SecantRootFinder extends RootFinder {
	private double xn, xnm1;
	private int iterations = 0;

	public SecantRootFinder(RootFunction function, double x0, double x1) {
		super(function);
		xnm1 = x0;
		xn = x1;
	}

	public boolean step() throws IterationCountExceededException, PositionUnchangedException {
		if (done) {
			return true;
		}
		if (++iterations > MAX_ITERATIONS) {
			done = true;
			throw new IterationCountExceededException("No convergence in " + MAX_ITERATIONS + " steps; x = " + xn);
		}
		double fn = function.evaluateAt(xn), fnm1 = function.evaluateAt(xnm1);
		// An exact zero ends the search with xn as the root.
		if (fn == 0.) {
			return done = true;
		}
		if (fn == fnm1) {
			done = true;
			throw new PositionUnchangedException("f(" + xnm1 + ") = f(" + xn + ") = " + fn);
		}
		double xnp1 = xn - fn*(xn - xnm1)/(fn - fnm1);
		// Relative tolerance for large roots, absolute below |x| = 1: at x = 1000 a move under
		// 1e-7 counts as converged.
		done = Math.abs(xnp1 - xn) < TOLERANCE*Math.max(1., Math.abs(xnp1));
		xnm1 = xn;
		xn = xnp1;
		return done;
	}

	public double getXnp1() {
		return xn;
	}
}
