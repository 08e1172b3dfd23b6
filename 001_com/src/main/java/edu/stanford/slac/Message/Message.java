package edu.stanford.slac.Message;

import edu.stanford.slac.logapi.MessageLogAPI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Messages at five levels (info, warning, error, fatal, debug). Each goes to the destinations
 * that the current package's {@link PackageSettings} switch on: the console, the IOC message
 * log (cmLog, through {@link MessageLogAPI}) and the Swing text pane set by
 * {@link #setSwingWidget(JTextPane)}. The current package is the facility given to
 * MessageLogAPI.getInstance ("Default" before any).
 */
public class Message {

	private static final String[] levelNames = { "INFO", "WARNING", "ERROR", "FATAL", "DEBUG" };

	private static Map<String, PackageSettings> packages = new ConcurrentHashMap<String, PackageSettings>();

	private static volatile JTextPane swingWidget = null;

	public static void info(String message) {
		send(PackageSettings.INFO, message);
	}

	/**
	 * An information message with its console and cmLog destinations chosen by the caller; the
	 * Swing destination follows the package settings.
	 * 
	 * @param message
	 *            the text
	 * @param toCmLog
	 *            whether it goes to the IOC message log
	 * @param toConsole
	 *            whether it goes to the console
	 */
	public static void info(String message, boolean toCmLog, boolean toConsole) {
		PackageSettings settings = getPackage();
		write(format(PackageSettings.INFO, message, settings), toConsole, toCmLog,
				settings.get(PackageSettings.INFO, PackageSettings.TO_SWING),
				settings.get(PackageSettings.INFO, PackageSettings.BOLD));
	}

	public static void warning(String message) {
		send(PackageSettings.WARNING, message);
	}

	public static void error(String message) {
		send(PackageSettings.ERROR, message);
	}

	/**
	 * Logs the message; the caller carries on.
	 */
	public static void fatal(String message) {
		send(PackageSettings.FATAL, message);
	}

	public static void debug(String message) {
		send(PackageSettings.DEBUG, message);
	}

	/**
	 * Sends the plain message to one destination.
	 * 
	 * @param message
	 *            the text
	 * @param location
	 *            PackageSettings.TO_CONSOLE (0), TO_CMLOG (1) or TO_SWING (2)
	 */
	public static void log(String message, int location) {
		write(message, location == PackageSettings.TO_CONSOLE, location == PackageSettings.TO_CMLOG,
				location == PackageSettings.TO_SWING, false);
	}

	/**
	 * @return the settings of the current package, made with the defaults on first use
	 */
	public static PackageSettings getPackage() {
		return packages.computeIfAbsent(MessageLogAPI.getFacility(), PackageSettings::new);
	}

	/**
	 * @return the settings of every package used so far
	 */
	public static Iterable<PackageSettings> getPackageSettings() {
		return packages.values();
	}

	/**
	 * @param textPane
	 *            the pane that the Swing destination appends to
	 */
	public static void setSwingWidget(JTextPane textPane) {
		swingWidget = textPane;
	}

	private static void send(int level, String message) {
		PackageSettings settings = getPackage();
		write(format(level, message, settings), settings.get(level, PackageSettings.TO_CONSOLE),
				settings.get(level, PackageSettings.TO_CMLOG),
				settings.get(level, PackageSettings.TO_SWING),
				settings.get(level, PackageSettings.BOLD));
	}

	/**
	 * Prefixes the severity and the caller's location, as the settings say.
	 */
	private static String format(int level, String message, PackageSettings settings) {
		String text = message;
		if (settings.get(level, PackageSettings.TRACE)) {
			text = StackWalker.getInstance()
					.walk(frames -> frames.filter(f -> !f.getClassName().equals(Message.class.getName()))
							.findFirst())
					.map(f -> f.toStackTraceElement().toString()).orElse("") + " " + text;
		}
		if (settings.get(level, PackageSettings.SEVERITY)) {
			text = levelNames[level] + ": " + text;
		}
		return text;
	}

	private static void write(String text, boolean toConsole, boolean toCmLog, boolean toSwing,
			boolean bold) {
		if (toConsole) {
			System.out.println(text);
		}
		if (toCmLog) {
			MessageLogAPI.getInstance(MessageLogAPI.getFacility()).log(text);
		}
		JTextPane pane = swingWidget;
		if (toSwing && pane != null) {
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			StyleConstants.setBold(attributes, bold);
			Document document = pane.getDocument();
			try {
				document.insertString(document.getLength(), text + "\n", attributes);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
}
