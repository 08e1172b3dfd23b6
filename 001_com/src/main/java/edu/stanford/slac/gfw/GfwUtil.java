package edu.stanford.slac.gfw;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.Save2Logbook.KeywordEnum;
import edu.stanford.slac.Save2Logbook.LocationEnum;
import edu.stanford.slac.Save2Logbook.LogbookEntry;
import edu.stanford.slac.Save2Logbook.SeverityEnum;
import edu.stanford.slac.gfw.ui.BasicFrame;
import edu.stanford.slac.gfw.ui.util.StatusPanel;
import edu.stanford.slac.swing.util.Swinger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * 
 * Collection of handy GFW utilities.
 */

public class GfwUtil {

	//-------------------
	// Setup applications' properties
	//-------------------

	public static void setApplicationProperties( BasicFrame basicFrame ) {

		final StatusPanel statusPanel = basicFrame.getBasicPanel().getStatusPanel();
		String user = null;
		// The "pid" property only triggers the lookup; its value is the grep pattern. User and pid
		// are then replaced by the first two columns of the first matching ps line, e.g. "user1
		// 4242 1 0 ..." gives user "user1" and pid "4242".
		String pid = System.getProperty("pid");
		
		if (pid != null) {	// extract user and pid from the "ps -ef" line of the java process
			// Only one read of at most 2000 bytes is made; any further output is left unread.
			byte buffer[] = new byte[2000];
			
			// pid is passed as a positional parameter so the shell never interprets it
			String[] cmd = {"bash","-c","ps -ef | grep -e \"$1\" | grep java", "bash", pid };
			try {
				Process p = Runtime.getRuntime().exec(cmd);
				p.getInputStream().read(buffer);
				// ends the pipeline and closes its streams
				p.destroy();
			} catch (java.io.IOException e) {}
			
			// tokenize to get the user and pid	
			StringTokenizer javaCommandST = new StringTokenizer(new String(buffer));
			// no ps line read (no match, or ps failed): both labels read "null", as without the property
			if (javaCommandST.countTokens() < 2) {
				pid = null;
			} else {
				user = javaCommandST.nextToken();
				pid = javaCommandST.nextToken();
			}
		}
		
		String host = null;
		try {
			host = InetAddress.getLocalHost().getHostName();
			// Keeps only the short host name: "node7.lab.local" becomes "node7".
			if (host!=null && host.contains(".")) host = host.substring(0, host.indexOf("."));
		} catch (UnknownHostException e) {
			host = "unknown";
		}	
		
		// final versions for use runnable class
		final String fUser = user;
		final String fPid = pid;
		final String fHost = host;
		
		// The labels are Swing components, so they are updated on the event dispatch thread
		// whatever thread called this method.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Without the property, both labels read "null" in red; jConsoleMenuItemPressed
				// later turns that text into an empty PID.
				if(fPid == null) {
					statusPanel.getUserLabel().setText("null");
					statusPanel.getUserLabel().setForeground(Color.RED);
					statusPanel.getPidLabel().setText("null");
					statusPanel.getPidLabel().setForeground(Color.RED);
				}
				else {
					statusPanel.getUserLabel().setText(fUser);
					statusPanel.getUserLabel().setForeground(Color.BLACK);
					statusPanel.getPidLabel().setText(fPid);
					statusPanel.getPidLabel().setForeground(Color.BLACK);
				}
				statusPanel.getHostLabel().setText(fHost);
			}
		});
	}

	//-------------------
	// Save2Logbook support
	//-------------------

	public static void saveBasicFrameToLogBook(ActionEvent e, 
			String author, 
			String title, 
			String comments) {

		// obtain parent top level container and confirm it is
		// of the correct class

		Component component = (Component)e.getSource();
		Window window = Swinger.getParentWindow(component);
		// Does nothing when the button does not sit inside a BasicFrame.
		if (!(window instanceof BasicFrame)) return;

		// attach the tab panel and frame to a new log book entry

		BasicFrame basicFrame = (BasicFrame)window;
		// The new entry's reference is not kept.
		new LogbookEntry(true, 
				basicFrame.getBasicPanel().getTopTabbedPane(), basicFrame,
				null, null,
				author, title, comments,
				SeverityEnum.NONE, LocationEnum.NOTSET, KeywordEnum.NONE);
	}
	
	//-------------------
	// route messages to the 
	// message JTextPane
	//-------------------
	
	public static void addMessageSupport(BasicFrame basicFrame) {
		
		Message.setSwingWidget(basicFrame.getBasicPanel().getMessageScrollPane().getTextPane());
	}

	//-------------------
	// help support
	//-------------------

    public static void launchWebHelp(String helpUrl) {
    	// exec(String) splits on whitespace and applies no shell quoting to helpUrl.
    	String command = String.format(GfwProperties.Help.WEB_COMMAND_FORMAT, helpUrl); 
    	try {
    		Runtime.getRuntime().exec(command);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    public static void launchJConsole(String pid) {
    	// Same whitespace splitting as launchWebHelp; an empty pid gives a single-word command.
    	String command = String.format(GfwProperties.StatusPanel.JCONSOLE_COMMAND_FORMAT, pid); 
    	try {
    		Runtime.getRuntime().exec(command);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
}
