package com.selnorio.jswing.common;

import java.util.EventListener;

/**
 * Told by AtProgressDialog of completion or cancellation.
 */
public interface ProgressStatusListener extends EventListener {
  public void progressReported(ProgressStatusEvent e);
}
