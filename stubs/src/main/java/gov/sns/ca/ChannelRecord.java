/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import gov.aps.jca.dbr.DBR;

import java.lang.reflect.Array;

/**
 * The value of a channel as one get or monitor event brought it: an array of the channel's
 * native type (double, float, int, short, byte or String), read as any of the others.
 */
public class ChannelRecord {

    private final Object value;

    public ChannelRecord(DBR dbr) {
        value = dbr.getValue();
    }

    /**
     * @return the element type, such as double.class, byte.class or String.class
     */
    public Class<?> getType() {
        return value.getClass().getComponentType();
    }

    public int getCount() {
        return Array.getLength(value);
    }

    public double doubleValue() {
        return doubleAt(0);
    }

    public int intValue() {
        return (int) doubleAt(0);
    }

    public String stringValue() {
        return String.valueOf(Array.get(value, 0));
    }

    public double[] doubleArray() {
        double[] array = new double[getCount()];
        for (int i = 0; i < array.length; i++) {
            array[i] = doubleAt(i);
        }
        return array;
    }

    public int[] intArray() {
        int[] array = new int[getCount()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (int) doubleAt(i);
        }
        return array;
    }

    public byte[] byteArray() {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        byte[] array = new byte[getCount()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) doubleAt(i);
        }
        return array;
    }

    /**
     * A string element that is no number reads as NaN.
     */
    private double doubleAt(int index) {
        Object element = Array.get(value, index);
        if (element instanceof Number) {
            return ((Number) element).doubleValue();
        }
        try {
            return Double.parseDouble(element.toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
