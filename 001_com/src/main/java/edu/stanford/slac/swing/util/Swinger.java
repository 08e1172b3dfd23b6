package edu.stanford.slac.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Helpers to walk the Swing component tree.
 */
public class Swinger {

	/**
	 * @param component
	 *            any component
	 * @return the component itself if it is a Window, else the Window that holds it, or null
	 */
	public static Window getParentWindow(Component component) {
		if (component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * Searches the tree under root depth first, root included.
	 * 
	 * @param root
	 *            where the search starts
	 * @param tester
	 *            tells the wanted component
	 * @return the first component the tester accepts, or null
	 */
	public static Component findComponent(Container root, ComponentTester tester) {
		if (tester.isMyComponent(root)) {
			return root;
		}
		for (Component child : root.getComponents()) {
			Component found = (child instanceof Container)
					? findComponent((Container) child, tester)
					: (tester.isMyComponent(child) ? child : null);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
