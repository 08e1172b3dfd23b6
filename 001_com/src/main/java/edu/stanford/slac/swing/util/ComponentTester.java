package edu.stanford.slac.swing.util;

import java.awt.Component;

/**
 * Tells whether a component is the one searched for by {@link Swinger#findComponent}.
 */
public interface ComponentTester {

	public boolean isMyComponent(Component component);
}
