/*
 * Stand-in for the accelerator toolkit's polynomial (the toolkit is not served).
 */
package gov.sns.tools.math.poly;

public class UnivariateRealPolynomial {
	private final double[] coef;

	/** Coefficients in ascending powers: c0 + c1 x + c2 x^2 + ... */
	public UnivariateRealPolynomial(double[] coef) {
		this.coef = coef.clone();
	}

	public double evaluateAt(double x) {
		double y = 0.;
		for (int i = coef.length - 1; i >= 0; i--) {
			y = y*x + coef[i];
		}
		return y;
	}
}
