/*
 * Wire scanner obstruction that treats a moving motor as blocking. Any nonzero value of the
 * motor-moving channel makes it obstructing and yellow, and zero clears it. Each update also logs
 * a message and refreshes the alarm severity.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Subject;

import java.awt.Color;

public class Wire extends Obstruction {
	private int sevr = 0;
	private String message = "";
	public static final String ATTRIBUTE = ":MOTR.MOVN";
	public Wire(String physicsName, double zPosition,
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
			return Color.YELLOW;
		} else {
			return Color.BLACK;
		}
	}
	@Override
	public void update(Subject s) {
		// nonzero while the motor is moving
		int val = chanMon.getIntValue();
		// Both branches write the message field and the flag directly, so every value, including a
		// code such as 2, refreshes both; 2 counts as moving.
		if (val != 0) {
			message = chanMon.getChannel().channelName() + " is moving";
			System.out.println(message);
			obstructing = true;
		} else {
			message = chanMon.getChannel().channelName() + " is NOT moving";
			System.out.println(message);
			obstructing = false;
		}
		sevr = chanMon.getSeverity();
		EpicsAlarmSeverity epicsAS = 
			EpicsAlarmSeverity.getEpicsAlarmSeverity(sevr);
		setAlarmSevr(epicsAS);
	}
}
