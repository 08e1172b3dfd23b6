package edu.stanford.slac.gfw.example;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.gfw.BasicFrameController;
import edu.stanford.slac.gfw.BasicFrameListener;
import edu.stanford.slac.gfw.GfwProperties;
import edu.stanford.slac.gfw.ui.BasicFrame;

import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Opens a BasicFrame with a Design and an Extant tab. Its listener reports tab changes and the
 * closing of the window in the message pane; the logbook, help, exit and JConsole actions are the
 * defaults. Start it with -Dpid=BasicFrameExample to show the user and PID of this process.
 */
public class BasicFrameExample {

	static class ExampleListener extends BasicFrameListener {

		public void topTabChanged(ChangeEvent e) {
			JTabbedPane tabs = (JTabbedPane)e.getSource();
			Message.info("Tab " + tabs.getTitleAt(tabs.getSelectedIndex()) + " selected");
		}

		public void basicFrameClosing(WindowEvent e) {
			Message.info("Frame closing");
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				BasicFrame frame = new BasicFrame("Basic Frame Example");
				JTabbedPane tabs = frame.getBasicPanel().getTopTabbedPane();
				tabs.addTab(GfwProperties.Frame.Model.DESIGN_LABEL, new JPanel());
				tabs.addTab(GfwProperties.Frame.Model.EXTANT_LABEL, new JPanel());
				new BasicFrameController(frame).addBasicFrameListener(new ExampleListener());
				frame.setVisible(true);
				Message.info("Basic frame example started");
			}
		});
	}
}
