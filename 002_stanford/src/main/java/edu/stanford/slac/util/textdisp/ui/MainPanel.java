/*
 * Lays out a text display's raw XML text above its styled view in a vertical split; both panes are
 * package-private fields, reachable from the rest of this package.
 */
package edu.stanford.slac.util.textdisp.ui;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The raw data (top) above the styled data (bottom) of a text display.
 */
public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	final JEditorPane rawDataEditorPane = new JEditorPane();
	final HTMLScrollPane htmlScrollPane = new HTMLScrollPane();

	public MainPanel() {
		super(new BorderLayout());
		rawDataEditorPane.setEditable(false);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(rawDataEditorPane), htmlScrollPane);
		// The raw pane gets 30% of any extra height, the styled one 70%.
		split.setResizeWeight(0.3);
		add(split, BorderLayout.CENTER);
	}
}
