/*
 * Shows a text-display model in a window: the constructor schedules frame creation holding one
 * panel, and setModel copies the model's raw text and styled XHTML into that panel's two views.
 */
package edu.stanford.slac.util.textdisp.ui;

import edu.stanford.slac.util.textdisp.TextDispModel;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A simple viewer of textdisp objects.
 */
public class TextDispViewer {
	private final MainPanel mainPanel = new MainPanel();

	public TextDispViewer() {
		// Frame building runs later on the Swing event thread, so the constructor returns before
		// the window appears.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFrame frame = new JFrame("TextDisp Example");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add( mainPanel );
				frame.setSize(640, 480);
				frame.setVisible(true);
			}
		});		
	}

	/**
	 * Changes what is currently displayed.
	 * @param tdModel a new TextDisp
	 */
	public void setModel(final TextDispModel tdModel) {
		// A null model leaves the current display unchanged.
		if (tdModel==null) {
			return;
		}
		mainPanel.rawDataEditorPane.setText(tdModel.getRawData());
		// setStyledData keeps the viewport's scroll position.
		mainPanel.htmlScrollPane.setStyledData(tdModel.getStyledData());
	}
}
