/*
 * Builds a bar with a bold title on the left and three buttons on the right. The panel only lays
 * them out and adds no listeners. Callers reach the buttons through the getters to attach their
 * own actions.
 */
package edu.stanford.slac.gfw.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The title bar of a {@link BasicPanel}: the application's title, then the logbook, help and exit
 * buttons.
 */
public class TitleBarPanel extends JPanel {

	/**
	 * The buttons are created once with their captions, so every getter call returns the same
	 * instance that is shown in the bar.
	 */
	private final JButton toLogBookButton = new JButton("Logbook");
	private final JButton helpButton = new JButton("Help");
	private final JButton exitButton = new JButton("Exit");

	public TitleBarPanel(String title) {
		super(new BorderLayout());
		// The leading space keeps the title text off the panel's left edge, because the label has
		// no border of its own.
		JLabel titleLabel = new JLabel(" " + title);
		// deriveFont keeps the label's current font family and only changes it to bold at 16
		// points.
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 16f));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(toLogBookButton);
		buttonPanel.add(helpButton);
		buttonPanel.add(exitButton);
		add(titleLabel, BorderLayout.WEST);
		add(buttonPanel, BorderLayout.EAST);
	}

	public JButton getToLogBookButton() {
		return toLogBookButton;
	}

	public JButton getHelpButton() {
		return helpButton;
	}

	public JButton getExitButton() {
		return exitButton;
	}
}
