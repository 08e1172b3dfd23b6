package edu.stanford.slac.tools.mathutils;

/**
 * An iterative root finder. Callers repeat step() until it returns true, then take
 * getXnp1(). A step that fails throws, and the finder is then done: the next step() returns
 * true and getXnp1() keeps the last estimate.
 */
public abstract class RootFinder {
	/** Most steps before a finder gives up. */
	protected static final int MAX_ITERATIONS = 100;
	/** Converged once a step moves the estimate by less than this times max(1, |x|). */
	protected static final double TOLERANCE = 1.e-10;

	protected final RootFunction function;
	protected boolean done = false;

	protected RootFinder(RootFunction function) {
		this.function = function;
	}

	/**
	 * One iteration.
	 * @return true once converged, or once a failure has been thrown
	 */
	public abstract boolean step() throws IterationCountExceededException, PositionUnchangedException;

	/** The latest estimate of the root. */
	public abstract double getXnp1();

	/** Thrown by the step past MAX_ITERATIONS. */
	public static class IterationCountExceededException extends Exception {
		private static final long serialVersionUID = 1L;

		public IterationCountExceededException(String message) {
			super(message);
		}
	}

	/** Thrown when a step cannot move: the function has the same value at both points. */
	public static class PositionUnchangedException extends Exception {
		private static final long serialVersionUID = 1L;

		public PositionUnchangedException(String message) {
			super(message);
		}
	}
}
