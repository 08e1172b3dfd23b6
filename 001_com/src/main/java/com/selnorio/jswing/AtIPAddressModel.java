package com.selnorio.jswing;

import com.selnorio.jswing.common.Debug;
import com.selnorio.jswing.common.IPChangeEvent;
import com.selnorio.jswing.common.IPChangeListener;
import com.selnorio.jswing.common.JSwingConstants;
import com.selnorio.jswing.resources.JSwingMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Default segment model for IP address fields, does not allow
 * wildcard segments.
 *
 */
 public class AtIPAddressModel
		implements Serializable {
	/** The separator between the address segments */
	public static String fieldSeparator;

	/**
	 * Indices into segments; only 0 to 3 are used.
	 */
	public static final int SEGMENT1 = 0;
	public static final int SEGMENT2 = 1;
	public static final int SEGMENT3 = 2;
	public static final int SEGMENT4 = 3;

    /** To be informed when the address changes */
    protected Vector listeners = new Vector();

	/**
	 * All four entries stay null until a constructor sets them.
	 */
	protected String[] segments = new String[4];

	public AtIPAddressModel(String s1, String s2, String s3, String s4) {
		setSegment(SEGMENT1, s1);
		setSegment(SEGMENT2, s2);
		setSegment(SEGMENT3, s3);
		setSegment(SEGMENT4, s4);
	}


	/** constructs a model with the field segments
	    set to zero */
	public AtIPAddressModel() {
		// Four zero segments joined by the separator, so the default goes through the same parsing
		// as a user string.
		this(zero + fieldSeparator + zero + fieldSeparator +
		     zero + fieldSeparator + zero);
	} // end AtIPAddressModel()


	public AtIPAddressModel(String value) {
		setIPAddress(value);
	}


	/** Sets the field value */
	public void setIPAddress(String value) {

		// separator count, exactly 3 for an IP address
		int numFieldSeps = 0;

		ArrayList al = new ArrayList();
		StringBuffer field = new StringBuffer();
		// Each character is compared with the whole separator, so splitting works only with a
		// one-character separator. A null value skips the loop, finds 0 separators and throws.
		for (int i=0; value != null && i<value.length() ; i++) {
			char c = value.charAt(i);
			if (String.valueOf(c).equals(fieldSeparator)) {
				numFieldSeps++;
				al.add(field.toString());
				field.delete(0, field.length());
			} else {
				field.append(c);
			} // end else
		} // end for

		al.add(field.toString());

		if (numFieldSeps != 3) {
			throw new IllegalArgumentException(
							"Incorrect segments in: " + value);
		}

		String segment1 = (String) al.get(0),
					segment2 = (String) al.get(1),
					segment3 = (String) al.get(2),
					segment4 = (String) al.get(3);

		// set old values to fire
		String oldVal = getSegment(SEGMENT1);
		String oldVal2 = getSegment(SEGMENT2);
		String oldVal3 = getSegment(SEGMENT3);
		String oldVal4 = getSegment(SEGMENT4);

		// All four are stored before any event fires, so listeners see the finished address. An
		// invalid segment throws partway; the earlier segments are then put back as they were.
		try {
			setSegment(SEGMENT1, segment1);
			setSegment(SEGMENT2, segment2);
			setSegment(SEGMENT3, segment3);
			setSegment(SEGMENT4, segment4);
		} catch (RuntimeException e) {
			segments = new String[] { oldVal, oldVal2, oldVal3, oldVal4 };
			throw e;
		}

		fireSegmentChanged(SEGMENT1, oldVal, segment1);
		fireSegmentChanged(SEGMENT2, oldVal2, segment2);
		fireSegmentChanged(SEGMENT3, oldVal3, segment3);
		fireSegmentChanged(SEGMENT4, oldVal4, segment4);
	} // end setIPAddress(String)


	public boolean addIPAddressChangeListener(IPChangeListener icl) {
		if (!listeners.contains(icl)) {
			return listeners.add(icl);
		}

		return false;
	}


	public boolean removeIPAddressChangeListener(IPChangeListener icl) {
		if (listeners.contains(icl)) {
			return listeners.remove(icl);
		}

		return false;
	}


	private void fireSegmentChanged(final int segment,
																	final String oldValue, final String newValue) {

		IPChangeEvent icEvent = new IPChangeEvent(oldValue, newValue, segment);

		for (int i=0; i<listeners.size(); i++) {
			IPChangeListener icListener = (IPChangeListener) listeners.elementAt(i);
			icListener.contentChanged(icEvent);
		} // end for(s)
	} // end fireSegmentChanged(...)


	/**
	 * Returns null instead of throwing for any string the constructor rejects.
	 */
	public static AtIPAddressModel getIPAddressFromString(String value) {
		try {
			return new AtIPAddressModel(value);
		} catch (Exception e) {
			return null;
		}
	} // end getIPAddressFromString(String)


	/** Returns the IP address field separator */
	public String getFieldSeparator() {
		return fieldSeparator;
	}


	/**
	  * Creates a string like 255.255.21.3
	  * @return The IP address value.
	  */
	public String getAtString() {
		StringBuffer ret = new StringBuffer();

		ret.append(getSegment(SEGMENT1));
		ret.append(getFieldSeparator());
		ret.append(getSegment(SEGMENT2));
		ret.append(getFieldSeparator());
		ret.append(getSegment(SEGMENT3));
		ret.append(getFieldSeparator());
		ret.append(getSegment(SEGMENT4));

		return ret.substring(0);
	} // end getAtString()


	/** Updates the model with the new value, validating it */
	public void setSegment(int index, String value) {

		// value must not be null. Blank is allowed, otherwise 0 to 255. This method fires no
		// change events.
		boolean valueIsValid = isSegmentValid(value);
		// check if they are trying to blank it out or put a valid number
		if (!value.equals("") &&
			!valueIsValid) {
			throw new RuntimeException(getClass().getName() +
				" invalid segment: " + value + " at index: " + index);
		}

		segments[index] = value;

		Debug.debug( "model.setSegment()...field Value: " + getAtString() );
	} // end setSegment(...)


	/**
	  * Get a segment
	  * @param index the zero-based segment index
	  * @return the segment
	  */
	public String getSegment(int index) {
		// Only the upper bound is checked; a negative index fails on the array access.
		if (index > SEGMENT4) {
			throw new IllegalArgumentException(
							"IP address has > 4 segments");
		}

		return segments[index];
	}


	/** Changes a segment of the IP address, returns
	    true if it was successful. The change is made
	    and listeners are informed only if the value
	    is valid.
	*/
	public boolean modifySegment(int segment, String value) {
		// Invalid values change nothing and notify no listeners. Blank counts as valid.
		if (!isSegmentValid(value)) {
			return false;
		}

		String orig = segments[segment];
		segments[segment] = value;

		fireSegmentChanged(segment,  orig, value);

		return true;
	} // end modifySegment(...)


	public boolean isSegmentsValid() {
		for (int i=0; i<segments.length; i++) {
			String seg = segments[i];
			// A segment that was never set is null and makes the whole address invalid.
			if (!isSegmentValid(seg)) return false;
		}

		return true;
	}



	/** Returns true if the value is empty or between 0 and 255 */
	public boolean isSegmentValid(String value) {
		// check if they are trying to blank it out or put a valid number
		if (value != null &&
				value.equals("")) return true;

		// parseInt accepts a sign and leading zeros, so "007" and "+5" pass, and "256" and "-1"
		// fail the range check.
		int octet = -1;
		try {
			octet = Integer.parseInt(value);
		} catch (Exception e) {
			return false;
		}

		if (octet > 255 ||
				octet < 0)
		{
			return false;
		}

		return true;
	}


	/** returns the same as getAtString() */
	public String toString() {
		return getAtString();
	}


	static {
		// Shared by every model; reassigning it changes how all models split and join addresses.
		fieldSeparator = JSwingMessages.MESSAGE_RESOURCE.getText("IPSegmentSeparator");
	}

	private static String zero = JSwingConstants.ZERO;
} // end AtIPAddressModel
