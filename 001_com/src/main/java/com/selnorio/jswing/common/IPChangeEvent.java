package com.selnorio.jswing.common;

import java.io.Serializable;

/**
 * A change of one segment (0 to 3) of an IP address model, with its new text.
 */
public class IPChangeEvent implements Serializable {
  private String newValue;
  private int segmentIndex;

  /**
   * @param oldValue the segment's text before the change; no listener reads it
   */
  public IPChangeEvent(String oldValue, String newValue, int segmentIndex) {
    this.newValue = newValue;
    this.segmentIndex = segmentIndex;
  }
  public String getNewValue() {
    return newValue;
  }
  public int getChangedSegmentIndex() {
    return segmentIndex;
  }
}
