package edu.stanford.slac.javainterfaces;

/**
 * The EPICS alarm status codes, in code order (NO_ALARM = 0 ... WRITE_ACCESS = 21).
 */
public enum EpicsAlarmStatus {
	NO_ALARM, READ, WRITE, HIHI, HIGH, LOLO, LOW, STATE, COS, COMM, TIMEOUT, HWLIMIT, CALC,
	SCAN, LINK, SOFT, BAD_SUB, UDF, DISABLE, SIMM, READ_ACCESS, WRITE_ACCESS;

	/**
	 * @param intVal
	 *            a channel access status code
	 * @return the status with that code, or null for an unknown code
	 */
	public static EpicsAlarmStatus getEpicsAlarmStatus(int intVal) {
		EpicsAlarmStatus[] all = values();
		return (intVal >= 0 && intVal < all.length) ? all[intVal] : null;
	}
}
