package edu.stanford.slac.aida.lib.util.common;

import java.util.Vector;

/**
 * Stand-in for the AIDA client's DaValue (the AIDA data service is not served).
 * A value answered by {@link edu.stanford.slac.aida.lib.da.DaObject}: for a scalar or an array
 * the elements are the values (Double, or String where not all are numbers); for a table the
 * elements are the column vectors.
 */
public class DaValue extends Vector<Object> {

	/**
	 * @return the elements as doubles
	 */
	public double[] getAsDoubles() {
		double[] d = new double[size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = ((Number) get(i)).doubleValue();
		}
		return d;
	}

	/**
	 * @return the first element as a float
	 */
	public float getFloat() {
		return ((Number) get(0)).floatValue();
	}
}
