/*
 * Stand-in for the accelerator toolkit's Twiss parameters of one phase plane (the toolkit
 * is not served). Emittance is geometric, in m rad; beta in m.
 */
package gov.sns.tools.beam;

public class Twiss {
	private double alpha, beta, emittance;

	public Twiss(double alpha, double beta, double emittance) {
		setTwiss(alpha, beta, emittance);
	}

	public void setTwiss(double alpha, double beta, double emittance) {
		this.alpha = alpha;
		this.beta = beta;
		this.emittance = emittance;
	}

	public double getAlpha() {
		return alpha;
	}

	public double getBeta() {
		return beta;
	}

	/** gamma = (1 + alpha^2) / beta */
	public double getGamma() {
		return (1. + alpha*alpha)/beta;
	}

	public double getEmittance() {
		return emittance;
	}
}
