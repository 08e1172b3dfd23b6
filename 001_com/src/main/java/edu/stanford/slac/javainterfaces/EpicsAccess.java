package edu.stanford.slac.javainterfaces;

/**
 * Access modes of a device. ONLINE to MAINT are the states of a device's :ACCESS PV, in its
 * order; FEEDBACK, UNCONNECTED and UNKNOWN are set by clients (feedback PV on, access PV not
 * connected, no access PV).
 */
public enum EpicsAccess {
	EPICS_ACCESS_ONLINE(0),
	EPICS_ACCESS_OFFLINE(1),
	EPICS_ACCESS_CHECKOUT(2),
	EPICS_ACCESS_MAINT(3),
	EPICS_ACCESS_FEEDBACK(4),
	EPICS_ACCESS_UNCONNECTED(5),
	EPICS_ACCESS_UNKNOWN(6);

	private int intVal;

	private EpicsAccess(int intVal) {
		this.intVal = intVal;
	}

	/**
	 * @return the value compared with the :ACCESS PV
	 */
	public int getIntVal() {
		return intVal;
	}
}
