/*
 * Default responses to BasicFrame events, meant to be subclassed and passed to
 * BasicFrameController. The log book button saves the frame through GfwUtil, help opens a browser
 * on helpUrl, exit ends the JVM, and a popup on the PID label shows a new BasicPopupMenu whose
 * JConsole item reads the PID back from its owning frame.
 */
package edu.stanford.slac.gfw;

import edu.stanford.slac.gfw.ui.BasicFrame;
import edu.stanford.slac.gfw.ui.BasicPopupMenu;
import edu.stanford.slac.swing.util.Swinger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;

public abstract class BasicFrameListener {

	// -------------------
	// pop up menu
	// -------------------

	protected BasicPopupMenu getBasicPopupMenu() {
		// A fresh menu is built for each popup request, so action listeners never pile up on a
		// shared menu.
		BasicPopupMenu basicPopupMenu = new BasicPopupMenu();
		
		basicPopupMenu.getJConsoleMenuItem().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jConsoleMenuItemPressed(e);
						}
				});
		
		return basicPopupMenu;
	}
	 
	// -------------------
	// help support
	// -------------------

	private String helpUrl = GfwProperties.Help.DEFAULT_URL;
	
    // -------------------
    // callback methods to respond to basic GUI listeners
    // -------------------

	public void toLogBookButtonPressed(ActionEvent e) {
		GfwUtil.saveBasicFrameToLogBook(e, null, null, null);
	}
	
	public void helpButtonPressed(ActionEvent e) {
		GfwUtil.launchWebHelp(helpUrl);
	}
	
	public void exitButtonPressed(ActionEvent e) {
		// Ends the process with status 0 directly; basicFrameClosing is not called on this path.
		System.exit(0);
	}
	
	public void topTabChanged(ChangeEvent e) {
	}
	
	public void bottomScrollPanePopupRequested(MouseEvent e) {
	}
	
	public void basicFrameClosing(WindowEvent e) {
	}
	
	public void basicPopupRequested(MouseEvent e) {
		getBasicPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	}
	
	public void jConsoleMenuItemPressed(ActionEvent e) {

		// find the frame that owns the pop up and read its PID label
		
		JMenuItem menuItem = (JMenuItem)e.getSource();
		// The casts require the item to sit directly in a BasicPopupMenu that was shown over a
		// component inside a BasicFrame; otherwise a ClassCastException is thrown.
		BasicPopupMenu basicPopupMenu = (BasicPopupMenu)menuItem.getParent();
		BasicFrame basicFrame = (BasicFrame)Swinger.getParentWindow(basicPopupMenu.getInvoker());
		String pid = basicFrame.getBasicPanel().getStatusPanel().getPidLabel().getText();
		// Non-numeric label text, such as "null" when the PID could not be read, becomes an empty
		// string, so jconsole is launched with no process argument.
		try { Integer.parseInt(pid); } catch (NumberFormatException ex) { pid = new String(); }
		GfwUtil.launchJConsole(pid);
	}	
	
	// -------------------
	// help support
	// -------------------
	
	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}
}
