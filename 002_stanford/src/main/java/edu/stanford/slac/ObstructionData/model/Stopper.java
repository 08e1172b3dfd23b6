/*
 * Beam stopper obstruction whose channel attribute is given per device. Value 1 (IN) makes it
 * obstructing and red, and 0 clears it. Its tooltip names the physics name and the attribute.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Subject;

import java.awt.Color;

public class Stopper extends Obstruction {
	private int sevr = 0;
	private String message = "";
	/**
	 * Kept apart from the channel name and filled only by setAttribute, so getAttribute and
	 * toString give null until the creator calls it.
	 */
	private String attribute;
	private String formedDeviceName;	
	public static final String ATTRIBUTE[]  = {":STOPPER60", ":STOPPER61", ":STOPPERD2"};
	public Stopper(String physicsName, double zPosition,
			String deviceName, String provider, 
			boolean initMonitoring, String attribute) {
		super(physicsName, zPosition, deviceName, provider, initMonitoring, attribute);
	}
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public Color getColor() {
		if (obstructing) {
			return Color.RED;
		} else {
			return Color.BLACK;
		}
	}
	public String toString() {
		String tooltip  = "Stopper " +
			super.getPhysicsName() + " " + 
			attribute + " is obstructing.";

		return tooltip;
	}
	@Override
	public void update(Subject s) {
		int val = chanMon.getIntValue();
		// Cleared first so that only value 1 marks the stopper as obstructing; any value other
		// than 0 or 1 also leaves the message unchanged.
		obstructing = false;
		String mess;
		// NOT_IN = 0
		// IN = 1
		switch (val) {
		case 0:
			mess = chanMon.getChannel().channelName() + " has value NOT_IN (or OUT)";
			System.out.println(mess);
			setMessage(mess);
			break;
		case 1:
			mess = chanMon.getChannel().channelName() + " has value IN";
			System.out.println(mess);
			setMessage(mess);
			obstructing = true;
			break;
		}
		// Severity is refreshed on every update, whatever the value was.
		sevr = chanMon.getSeverity();
		EpicsAlarmSeverity epicsAS = 
			EpicsAlarmSeverity.getEpicsAlarmSeverity(sevr);
		setAlarmSevr(epicsAS);
	}
	@Override
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String a) {
		attribute = a;
	}
}
