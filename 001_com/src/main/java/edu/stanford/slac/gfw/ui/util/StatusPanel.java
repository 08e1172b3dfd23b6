/*
 * Lays out three caption labels beside three value labels in a grid. The value labels start blank.
 * The panel never writes them, so they stay empty until other code sets their text through the
 * getters.
 */
package edu.stanford.slac.gfw.ui.util;

import edu.stanford.slac.gfw.GfwProperties;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the user, host and process id of the application, one a row; GfwUtil fills them in.
 */
public class StatusPanel extends JPanel {

	private final JLabel userLabel = new JLabel();
	private final JLabel hostLabel = new JLabel();
	private final JLabel pidLabel = new JLabel();

	public StatusPanel() {
		// The grid has three rows of two columns and is filled cell by cell, row by row. The
		// caption and value adds must therefore stay paired in this order.
		super(new GridLayout(3, 2));
		add(new JLabel("User:"));
		add(userLabel);
		add(new JLabel("Host:"));
		add(hostLabel);
		add(new JLabel("PID:"));
		add(pidLabel);
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		// A minimum width of 0 lets a split pane divider squeeze the panel sideways, while its
		// height never goes below MIN_HEIGHT.
		setMinimumSize(new Dimension(0, GfwProperties.StatusPanel.MIN_HEIGHT));
		setPreferredSize(new Dimension(200, GfwProperties.StatusPanel.MIN_HEIGHT));
	}

	public JLabel getUserLabel() {
		return userLabel;
	}

	public JLabel getHostLabel() {
		return hostLabel;
	}

	public JLabel getPidLabel() {
		return pidLabel;
	}
}
