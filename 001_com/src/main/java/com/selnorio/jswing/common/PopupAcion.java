package com.selnorio.jswing.common;

import java.awt.event.MouseEvent;

/**
 * Opens a popup for the mouse event that PopupAdapter found to be a popup trigger.
 */
public interface PopupAcion {
  public void popup(MouseEvent e);
}
