/*
 * Vacuum valve obstruction that watches the interlock-summary channel. The valve is obstructing
 * and red only while the value is 0 (FAULT). Each update also records a message and the alarm
 * severity.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Subject;

import java.awt.Color;

public class Vacuum extends Obstruction {
	private int sevr = 0;
	private String message = "";
	public static final String ATTRIBUTE = ":INTLKSUM";
	public Vacuum(String physicsName, double zPosition,
			String deviceName, String provider, boolean initMonitoring, 
			String attribute) {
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
	public String getAttribute() {
		return ATTRIBUTE;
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
		String tooltip  = "Vacuum " +
			super.getPhysicsName() + " " + 
			ATTRIBUTE + " is obstructing.";

		return tooltip;
	}
	@Override
	public void update(Subject s) {
		int val = chanMon.getIntValue();
		// Reset before the switch, so value 1 and any value other than 0 leave it false; values
		// other than 0 and 1 keep the old message.
		obstructing = false;
		String mess;
		//  FAULT = 0
		// OK = 1
		switch (val) {
		case 0:
			mess = chanMon.getChannel().channelName() + " has a FAULT";
			System.out.println(mess);
			setMessage(mess);
			obstructing = true;
			break;
		case 1:
			mess = chanMon.getChannel().channelName() + " has value OK";
			System.out.println(mess);
			setMessage(mess);
			break;
		}
		// Severity is read from the monitor after the value, whatever that value was.
		sevr = chanMon.getSeverity();
		EpicsAlarmSeverity epicsAS = 
			EpicsAlarmSeverity.getEpicsAlarmSeverity(sevr);
		setAlarmSevr(epicsAS);
	}
}
