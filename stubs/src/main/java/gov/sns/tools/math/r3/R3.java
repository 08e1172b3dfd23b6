/*
 * Stand-in for the accelerator toolkit's three-vector; only x and y are used here (the toolkit is not served).
 */
package gov.sns.tools.math.r3;

public class R3 {
	private final double x, y;

	public R3(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getx() {
		return x;
	}

	public double gety() {
		return y;
	}
}
