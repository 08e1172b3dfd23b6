package edu.stanford.slac.Message;

/**
 * Where the messages of one package go and how they look, per level. The levels are the rows of
 * {@link MyTableModel}, the settings its columns 1 to 6.
 */
public class PackageSettings {

	/** Levels */
	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int FATAL = 3;
	public static final int DEBUG = 4;

	/** Settings: destinations, then presentation */
	public static final int TO_CONSOLE = 0;
	public static final int TO_CMLOG = 1;
	public static final int TO_SWING = 2;
	public static final int SEVERITY = 3;
	public static final int TRACE = 4;
	public static final int BOLD = 5;

	private String name;

	private boolean[][] switches = {
			// 2Console, 2cmLog, 2Swing, Severity, Trace, Bold
			{ true, false, true, false, false, false }, // Information
			{ true, false, true, true, false, false }, // Warning
			{ true, false, true, true, false, true }, // Error
			{ true, false, true, true, true, true }, // Fatal
			{ false, false, false, true, true, false } }; // Debug

	/**
	 * @param name
	 *            the package name (the message log facility)
	 */
	public PackageSettings(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param level
	 *            INFO, WARNING, ERROR, FATAL or DEBUG
	 * @param setting
	 *            TO_CONSOLE, TO_CMLOG, TO_SWING, SEVERITY, TRACE or BOLD
	 * @return whether the setting is on for that level
	 */
	public boolean get(int level, int setting) {
		return switches[level][setting];
	}

	public void setInfo2Console(boolean on) { switches[INFO][TO_CONSOLE] = on; }
	public void setInfo2cmLog(boolean on) { switches[INFO][TO_CMLOG] = on; }
	public void setInfo2Swing(boolean on) { switches[INFO][TO_SWING] = on; }
	public void setInfoSeverity(boolean on) { switches[INFO][SEVERITY] = on; }
	public void setInfoTrace(boolean on) { switches[INFO][TRACE] = on; }
	public void setInfoBold(boolean on) { switches[INFO][BOLD] = on; }

	public void setWarning2Console(boolean on) { switches[WARNING][TO_CONSOLE] = on; }
	public void setWarning2cmLog(boolean on) { switches[WARNING][TO_CMLOG] = on; }
	public void setWarning2Swing(boolean on) { switches[WARNING][TO_SWING] = on; }
	public void setWarningSeverity(boolean on) { switches[WARNING][SEVERITY] = on; }
	public void setWarningTrace(boolean on) { switches[WARNING][TRACE] = on; }
	public void setWarningBold(boolean on) { switches[WARNING][BOLD] = on; }

	public void setError2Console(boolean on) { switches[ERROR][TO_CONSOLE] = on; }
	public void setError2cmLog(boolean on) { switches[ERROR][TO_CMLOG] = on; }
	public void setError2Swing(boolean on) { switches[ERROR][TO_SWING] = on; }
	public void setErrorSeverity(boolean on) { switches[ERROR][SEVERITY] = on; }
	public void setErrorTrace(boolean on) { switches[ERROR][TRACE] = on; }
	public void setErrorBold(boolean on) { switches[ERROR][BOLD] = on; }

	public void setFatal2Console(boolean on) { switches[FATAL][TO_CONSOLE] = on; }
	public void setFatal2cmLog(boolean on) { switches[FATAL][TO_CMLOG] = on; }
	public void setFatal2Swing(boolean on) { switches[FATAL][TO_SWING] = on; }
	public void setFatalSeverity(boolean on) { switches[FATAL][SEVERITY] = on; }
	public void setFatalTrace(boolean on) { switches[FATAL][TRACE] = on; }
	public void setFatalBold(boolean on) { switches[FATAL][BOLD] = on; }

	public void setDebug2Console(boolean on) { switches[DEBUG][TO_CONSOLE] = on; }
	public void setDebug2cmLog(boolean on) { switches[DEBUG][TO_CMLOG] = on; }
	public void setDebug2Swing(boolean on) { switches[DEBUG][TO_SWING] = on; }
	public void setDebugSeverity(boolean on) { switches[DEBUG][SEVERITY] = on; }
	public void setDebugTrace(boolean on) { switches[DEBUG][TRACE] = on; }
	public void setDebugBold(boolean on) { switches[DEBUG][BOLD] = on; }
}
