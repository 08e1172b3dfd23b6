package edu.stanford.slac.xyplot.example;

import java.util.Arrays;

/**
 * Example Utilities
 */
public class Util {
	/**
	 * Random Value Series Generator
	 * 
	 * @param nrValues
	 *            number of random values
	 * @param intervalSize
	 *            the upper bound interval
	 * @param sortX
	 *            whether to sort the x values or not
	 * 
	 * @return x-y pair random number arrays
	 */
	public static final double[][] getRandomXYValues(final int nrValues, final double intervalSize, final boolean sortX) {
		// Row 0 is x, row 1 is y; a zero nrValues gives empty rows.
		double[][] values = new double[2][nrValues];

		int i = 0;
		for (i = 0; i < nrValues; i++) {
			values[0][i] = Math.random() * intervalSize;
			// The sign alternates by index: even i gives y >= 0, odd i gives y <= 0.
			values[1][i] = Math.random() * intervalSize * Math.pow(-1, i);
		}

		// sort the x values
		if(sortX){
			Arrays.sort(values[0]);
		}

		return values;
	}
}
