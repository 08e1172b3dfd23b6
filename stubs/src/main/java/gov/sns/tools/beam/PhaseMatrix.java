/*
 * Stand-in for the accelerator toolkit's phase-space matrix (the toolkit is not served): a
 * 6x6 linear map in the coordinates (x, x', y, y', z, dp/p), z counted positive ahead of the
 * reference particle.
 */
package gov.sns.tools.beam;

import Jama.Matrix;

public class PhaseMatrix {
	private final Matrix m;

	public PhaseMatrix(Matrix m) {
		this.m = m;
	}

	/** Element at 0-based row and column. */
	public double getElem(int row, int col) {
		return m.get(row, col);
	}

	public Matrix getMatrix() {
		return m;
	}
}
