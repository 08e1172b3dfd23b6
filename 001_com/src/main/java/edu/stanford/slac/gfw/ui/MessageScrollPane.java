package edu.stanford.slac.gfw.ui;

import edu.stanford.slac.gfw.GfwProperties;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * The message pane of a {@link BasicPanel}: a read-only text pane that Message writes to.
 */
public class MessageScrollPane extends JScrollPane {

	private final JTextPane textPane = new JTextPane();

	public MessageScrollPane() {
		setViewportView(textPane);
		textPane.setEditable(false);
		setMinimumSize(new Dimension(0, GfwProperties.Frame.MESSAGE_PANE_MIN_HEIGHT));
	}

	public JTextPane getTextPane() {
		return textPane;
	}
}
