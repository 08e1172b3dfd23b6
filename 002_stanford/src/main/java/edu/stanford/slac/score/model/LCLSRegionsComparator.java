/*
 * Orders region name strings by their place in a fixed list, so that sorting a collection of names
 * puts the listed regions first, in list order, and every other name after them. compare casts
 * both arguments to String, ranks each through findRegion and returns -1, 0 or 1. Names missing
 * from the list all share one rank, so they compare equal to each other.
 */
package edu.stanford.slac.score.model;

import java.util.Comparator;

/**
 * Comparator class to sort regions in an order 
 * specified in this class
 */
public class LCLSRegionsComparator implements Comparator {
	private static final String REGION_GUN_TO_TD11 = "Gun to TD11-LEM";
	private static final String REGION_TD11_TO_BSY = "TD11 to BSY-LEM";
	private static final String REGION_LTU_LEM = "LTU-LEM";
	private static final String REGION_UNDULATOR_LEM = "Undulator-LEM";
	private static final String REGION_BSA = "BSA";
	private static final String REGION_CAVITY_BPM = "Cavity BPM Cal";
	private static final String REGION_COLLIMATOR = "Collimator";
	private static final String REGION_FEE = "FEE";
	private static final String REGION_FEEDBACK_ALL = "Feedback-All";
	private static final String REGION_TIMING_ALL = "Timing-All";
	private static final String REGION_UNDULATOR_MOT = "Undulator Motion";
	private static final String REGION_VACUUM = "Vacuum";
	/**
	 * Larger than any list index (0 to 11), so unlisted names rank last; for example "FEE" (7)
	 * against "Other" (10000) gives -1.
	 */
	private static int otherRegions = 10000;
	private static final String[] regions = {
		REGION_GUN_TO_TD11, 
		REGION_TD11_TO_BSY,
		REGION_LTU_LEM,
		REGION_UNDULATOR_LEM,
		REGION_BSA,
		REGION_CAVITY_BPM,
		REGION_COLLIMATOR,
		REGION_FEE,
		REGION_FEEDBACK_ALL,
		REGION_TIMING_ALL,
		REGION_UNDULATOR_MOT,
		REGION_VACUUM
	};
	
	public int compare(Object first, Object second) {
		// An argument that is not a String throws ClassCastException here.
		String region1 = (String)first;
		String region2 = (String)second;
		return compareRegions(region1, region2);
	}

	public boolean equals(Object obj) {
		// Any two instances order names the same way, because the list is static.
		return (obj instanceof LCLSRegionsComparator);
	}

	private int compareRegions(String region1, String region2) {
		int result = 0;
		// Each call can scan the list up to four times; two listed names such as "Vacuum" (11) and
		// "BSA" (4) give 1.
		if (findRegion(region1) < findRegion(region2))
			result = -1;
		else if (findRegion(region1) > findRegion(region2))
			result = 1;
		return result;
	}
	
	/**
	 * Returns the array index for a listed name, or 10000 for any other name. A null name throws
	 * NullPointerException.
	 */
	private int findRegion(String name) {
		for (int i = 0; i < regions.length; i++) {
			if (name.equals(regions[i]))
				return i;
		}
		// unknown regions sort after the known ones
		return otherRegions;
	}
}
