package edu.stanford.slac.javainterfaces;

/**
 * The EPICS alarm severities with their channel access codes.
 */
public enum EpicsAlarmSeverity {
	EPICS_ALARM_SEVR_NO_ALARM(0),
	EPICS_ALARM_SEVR_MINOR(1),
	EPICS_ALARM_SEVR_MAJOR(2),
	EPICS_ALARM_SEVR_INVALID(3);

	private int intVal;

	private EpicsAlarmSeverity(int intVal) {
		this.intVal = intVal;
	}

	/**
	 * @return the channel access code of this severity
	 */
	public int getIntVal() {
		return intVal;
	}

	/**
	 * @return true for every severity but NO_ALARM
	 */
	public boolean isOutOfTol() {
		return this != EPICS_ALARM_SEVR_NO_ALARM;
	}

	/**
	 * @param intVal
	 *            a channel access severity code
	 * @return the severity with that code, or null for an unknown code (e.g. -1 before any
	 *         value arrived)
	 */
	public static EpicsAlarmSeverity getEpicsAlarmSeverity(int intVal) {
		for (EpicsAlarmSeverity each : values()) {
			if (each.intVal == intVal) {
				return each;
			}
		}
		return null;
	}
}
