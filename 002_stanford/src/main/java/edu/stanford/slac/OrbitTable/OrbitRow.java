/*
 * Holds one beam position table row as preformatted strings plus integer colour codes for the XSL
 * style sheet. The constructor formats each reading to three decimals and maps each Color through
 * toXSLColor, so a row is ready to serialize as it stands.
 */
package edu.stanford.slac.OrbitTable;

import edu.stanford.slac.BSADataRecordColorAPI;

import java.awt.Color;

public class OrbitRow {
    public String bpm_physics_name;
    public String bpm_pv_name;
    public String bpm_x;
    /**
     * Holds the code from toXSLColor, not the Color itself; the y, i and state colour fields work
     * the same way.
     */
    private int bpm_x_color;
    public String bpm_y;
    private int bpm_y_color;
    public String bpm_i;
    private int bpm_i_color;
    public String state;
    private int state_color;

    // Translate standard colors to integers used in the XSL style sheets
    // to pick up colors as they are defined in the textdisplay library.
    private static int toXSLColor(Color color) {
    	if(color.equals(Color.RED)) 	  return 0;
    	if(color.equals(Color.CYAN)) 	  return 1;
    	if(color.equals(Color.YELLOW)) 	  return 2;
    	if(color.equals(Color.BLACK)) 	  return 3;
    	if(color.equals(Color.WHITE)) 	  return 4;
    	if(color.equals(Color.MAGENTA))   return 5;
    	if(color.equals(Color.GRAY)) 	  return 6;
    	if(color.equals(Color.GREEN)) 	  return 7;
    	if(color.equals(Color.BLUE)) 	  return 8;
    	if(color.equals(Color.ORANGE)) 	  return 9;
    	// The feedback colour is tested only after the ten standard ones, so if it equals one of
    	// them, that earlier code is returned instead of 10.
    	if(color.equals(BSADataRecordColorAPI.getFeedbackColor())) return 10;
        // Any colour not matched above, such as Color.PINK, falls back to the black code.
        return 3; //BLACK
    }

    public OrbitRow(
            String physics_name,
            String pv_name,
            double x,
            Color  x_color,
            double y,
            Color  y_color,
            double i,
            Color  i_color,
            String state,
            Color  state_color) {
        bpm_physics_name = physics_name;
        bpm_pv_name = pv_name;
        // Rounds to three decimals in the default locale, so 0.12345 becomes "0.123" (with a comma
        // as separator in some locales).
        bpm_x           = String.format("%.3f",x);
        bpm_x_color     = toXSLColor(x_color);
        bpm_y           = String.format("%.3f",y);
        bpm_y_color     = toXSLColor(y_color);
        bpm_i           = String.format("%.3f",i);
        bpm_i_color     = toXSLColor(i_color);
        this.state          = state;
        this.state_color    = toXSLColor(state_color);
    }
}
