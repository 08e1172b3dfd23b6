/*
 * Binds a BasicFrame to application callbacks: the constructor fills the status panel and routes
 * messages through GfwUtil, then each addBasicFrameListener call hooks Swing listeners onto the
 * title-bar buttons, top tabbed pane, bottom scroll pane, PID label and window closing, and each
 * one forwards its event to the given BasicFrameListener.
 */
package edu.stanford.slac.gfw;

import edu.stanford.slac.gfw.ui.BasicFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BasicFrameController {

	private final BasicFrame basicFrame;
	
	protected void initGUI() {

		GfwUtil.setApplicationProperties(basicFrame);
		GfwUtil.addMessageSupport(basicFrame);
	}
	
	protected void registerAsDelegateForSwingListeners(final BasicFrameListener basicFrameListener) {
		
		// A null listener returns before anything is registered, so the frame's controls keep no
		// forwarding listeners.
		if (basicFrameListener == null) return;  // nothing to do
		
		basicFrame.getBasicPanel().getTitleBarPanel().getToLogBookButton().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						basicFrameListener.toLogBookButtonPressed(e);
					}
				});
		
		basicFrame.getBasicPanel().getTitleBarPanel().getHelpButton().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						basicFrameListener.helpButtonPressed(e);
					}
				});
		
		basicFrame.getBasicPanel().getTitleBarPanel().getExitButton().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						basicFrameListener.exitButtonPressed(e);
					}
				});
		
		basicFrame.getBasicPanel().getTopTabbedPane().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						basicFrameListener.topTabChanged(e);
					}
				});
		
		// Mouse Listeners
		
		basicFrame.getBasicPanel().getBottomScrollPane().addMouseListener(
				new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						// Press and release are both tested, since platforms differ in which one
						// is the popup trigger.
						if (e.isPopupTrigger())
							basicFrameListener.bottomScrollPanePopupRequested(e); 
					}
					// Sends the release through the same popup-trigger test, so a menu opens on
					// whichever event the platform treats as the trigger.
					public void mouseReleased(MouseEvent e) {
						mousePressed(e);
					}
				});
		
		// This popup is the one that BasicFrameListener.basicPopupRequested answers with the
		// JConsole menu.
		basicFrame.getBasicPanel().getStatusPanel().getPidLabel().addMouseListener(
				new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						if (e.isPopupTrigger())
							basicFrameListener.basicPopupRequested(e); 
					}
					public void mouseReleased(MouseEvent e) {
						mousePressed(e);
					}
				});
		
		basicFrame.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						basicFrameListener.basicFrameClosing(e);
					}
				});
	}
	
	public BasicFrameController( BasicFrame basicFrame	) {

		this.basicFrame = basicFrame;
		// The final field must be assigned before initGUI runs, because initGUI reads basicFrame.
		initGUI();
	}
	
	public BasicFrame getBasicFrame() {
		return basicFrame;
	}
	
	/**
	 * Listeners are added, not replaced: two calls register two full sets, and every event then
	 * reaches both listeners.
	 */
	public void addBasicFrameListener(BasicFrameListener basicFrameListener) {
		registerAsDelegateForSwingListeners(basicFrameListener);
	}
}
