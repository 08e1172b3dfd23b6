package com.selnorio.jswing.common;

import java.util.EventListener;

/**
 * Told by an AtIPAddressModel that one of its segments changed.
 */
public interface IPChangeListener extends EventListener {
  public void contentChanged(IPChangeEvent event);
}
