package edu.stanford.slac.gfw.ui;

import edu.stanford.slac.gfw.GfwProperties;

import javax.swing.JFrame;

/**
 * The standard application frame. Its content is a {@link BasicPanel}; a BasicFrameController
 * connects the panel's widgets to a BasicFrameListener. Closing the window disposes of it.
 */
public class BasicFrame extends JFrame {

	private final BasicPanel basicPanel;

	public BasicFrame(String title) {
		super(title);
		basicPanel = new BasicPanel(title);
		setContentPane(basicPanel);
		setSize(GfwProperties.Frame.DEFAULT_SIZE);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public BasicPanel getBasicPanel() {
		return basicPanel;
	}
}
