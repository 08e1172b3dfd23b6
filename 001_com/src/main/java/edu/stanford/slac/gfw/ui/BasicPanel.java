package edu.stanford.slac.gfw.ui;

import edu.stanford.slac.gfw.GfwProperties;
import edu.stanford.slac.gfw.ui.util.StatusPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The content of a {@link BasicFrame}: the title bar on top, below it the application's top
 * tabs over the bottom scroll pane, and at the foot the message pane beside the status panel.
 * The tabs and the bottom scroll pane take the frame's extra room.
 */
public class BasicPanel extends JPanel {

	private final TitleBarPanel titleBarPanel;
	private final JTabbedPane topTabbedPane = new JTabbedPane();
	private final JScrollPane bottomScrollPane = new JScrollPane();
	private final MessageScrollPane messageScrollPane = new MessageScrollPane();
	private final StatusPanel statusPanel = new StatusPanel();

	public BasicPanel(String title) {
		super(new BorderLayout());
		titleBarPanel = new TitleBarPanel(title);

		JSplitPane applicationPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topTabbedPane, bottomScrollPane);
		applicationPane.setResizeWeight(1.0);
		JSplitPane footPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, messageScrollPane, statusPanel);
		footPane.setDividerSize(GfwProperties.StatusPanel.DIVIDER_SIZE);
		footPane.setResizeWeight(1.0);
		JSplitPane mainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, applicationPane, footPane);
		mainPane.setResizeWeight(1.0);

		add(titleBarPanel, BorderLayout.NORTH);
		add(mainPane, BorderLayout.CENTER);
	}

	public TitleBarPanel getTitleBarPanel() {
		return titleBarPanel;
	}

	public JTabbedPane getTopTabbedPane() {
		return topTabbedPane;
	}

	public JScrollPane getBottomScrollPane() {
		return bottomScrollPane;
	}

	public MessageScrollPane getMessageScrollPane() {
		return messageScrollPane;
	}

	public StatusPanel getStatusPanel() {
		return statusPanel;
	}
}
