package com.selnorio.jswing.common;

import java.io.Serializable;

/**
 * A change of one segment (0 to 3) of an IP address model, with its old and new text.
 */
public class IPChangeEvent implements Serializable {
  private String oldValue;
  private String newValue;
  private int segmentIndex;

  public IPChangeEvent(String oldValue, String newValue, int segmentIndex) {
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.segmentIndex = segmentIndex;
  }
  public String getOldValue() {
    return oldValue;
  }
  public String getNewValue() {
    return newValue;
  }
  public int getChangedSegmentIndex() {
    return segmentIndex;
  }
}
