package edu.stanford.slac.gfw.ui;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of the status panel's PID label.
 */
public class BasicPopupMenu extends JPopupMenu {

	private final JMenuItem jConsoleMenuItem = new JMenuItem("JConsole");

	public BasicPopupMenu() {
		add(jConsoleMenuItem);
	}

	public JMenuItem getJConsoleMenuItem() {
		return jConsoleMenuItem;
	}
}
