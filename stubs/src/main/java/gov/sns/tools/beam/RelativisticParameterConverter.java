/*
 * Stand-in for the accelerator toolkit's relativistic conversions (the toolkit is not served).
 */
package gov.sns.tools.beam;

public class RelativisticParameterConverter {

	/** gamma = kinetic / rest + 1, both energies in the same unit. */
	public static double computeGammaFromEnergies(double kinetic, double rest) {
		return kinetic/rest + 1.;
	}

	/** beta = v/c = sqrt(1 - 1/gamma^2) */
	public static double computeBetaFromGamma(double gamma) {
		return Math.sqrt(1. - 1./(gamma*gamma));
	}
}
