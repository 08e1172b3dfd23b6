package edu.stanford.slac.tools.mathutils;

import gov.sns.tools.math.poly.UnivariateRealPolynomial;

/**
 * A polynomial whose root a RootFinder looks for.
 */
public class RootFunction extends UnivariateRealPolynomial {

	/**
	 * @param coeffs coefficients in ascending powers: c0 + c1 x + c2 x^2 + ...
	 */
	public RootFunction(double[] coeffs) {
		super(coeffs);
	}
}
