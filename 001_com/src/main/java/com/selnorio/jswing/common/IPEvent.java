package com.selnorio.jswing.common;

import java.util.EventObject;

/**
 * Carries a cursor move to the previous or next sub component, or a value change; eventType holds
 * one of the constants below.
 */
public class IPEvent extends EventObject {
  /**
   * Events that will occur when the cursor moves in the sub components they should be interpreted as explained
   */
  /**
   * If the cursor moves to a sub component that is to the left of the current sub component it is controlling
   */
  public static final int CURSOR_MOVE_PREVIOUS = 1;
  /**
   * If the cursor moves to a sub component that is to the right of the current sub component it is controlling
   */  
  public static final int CURSOR_MOVE_NEXT = 2;
  /**
   * The value of the sub component it is controlling has changed
   */
  public static final int VALUE_CHANGED = 3;

  private int eventType;
  private String text;
  /**
   * Stays -1 when the event is built with the constructor that takes no key code.
   */
  private int keyCode = -1;

  public IPEvent(Object source, int eventType, int keyCode, String text) {
    super(source);
    this.eventType = eventType;
    this.keyCode = keyCode;
    this.text = text;
  }
  public IPEvent(Object source, int eventType, String text) {
    super(source);
    this.eventType = eventType;
    this.text = text;
  }
  public int getEventType() {
    return this.eventType;
  }
  public void setKeyCode(int keyCode) {
    this.keyCode = keyCode;
  }
  public int getKeyCode() {
    return this.keyCode;
  }
  public void setEventType(int eventType) {
    this.eventType = eventType;
  }
  public void setText(String text) {
    this.text = text;
  }
  public String getText() {
    return text;
  }
}
