package com.selnorio.jswing.common;

import java.util.EventListener;

/**
 * Told by an IP segment (its document or its field) that it is done (type 2 next, 1 previous) or
 * that its value changed (type 3); the types are those of IPEvent.
 */
public interface IPListener extends EventListener {
  public void segmentDone(IPEvent event);
  public void segmentChanged(IPEvent event);
}
