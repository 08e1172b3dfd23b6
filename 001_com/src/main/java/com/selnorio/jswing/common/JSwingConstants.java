package com.selnorio.jswing.common;

import java.awt.Color;

/**
 * Constants shared by the widgets: the default IP segment and the colours of the cells.
 */
public final class JSwingConstants {
  /** Default value of an IP address segment */
  public static final String ZERO = "0";
  public static final Color GRID_COLOR = Color.lightGray;
  /** Fill and text of a selected cell, such as the chosen day */
  public static final Color SELECTION_BACKGROUND = new Color(51, 102, 204);
  public static final Color SELECTION_FOREGROUND = Color.white;
  /** Fill of a cell under the mouse, fill while it is pressed, and the border of either */
  public static final Color BUTTON_FOCUS_BG = new Color(204, 221, 255);
  public static final Color BUTTON_PRESS_BG = new Color(153, 187, 238);
  public static final Color BUTTON_FOCUS_BORDER = new Color(0, 51, 153);
  /** Fill and text of a plain day cell */
  public static final Color DEFAULT_BACKGROUND = Color.white;
  public static final Color DEFAULT_FOREGROUND = Color.black;
}
