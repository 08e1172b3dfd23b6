package com.selnorio.jswing.common;

import java.util.EventObject;

/**
 * Sent by AtProgressDialog: status 1 when the task reached 100%, 2 when the user cancelled or
 * closed the dialog.
 */
public class ProgressStatusEvent extends EventObject {
  private int status;

  public ProgressStatusEvent(Object source, int status) {
    super(source);
    this.status = status;
  }
  public int getStatus() {
    return status;
  }
}
