package edu.stanford.slac.SignalTable;

/**
 * One row of the signal table. It is serialized to XML field by field, so the stylesheet reads
 * these field names.
 */
public class SignalRow {
    public String timestamp;
    public String value;
    // The colour index of the textdisplay library's colour table.
    private int value_color;

    public SignalRow(String timestamp, double value, int colorIndex) {
        this.timestamp = timestamp;
        this.value      = String.format("%.3f",value);
        this.value_color = colorIndex;
    }
}
