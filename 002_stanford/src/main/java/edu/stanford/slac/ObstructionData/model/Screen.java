/*
 * Profile-monitor screen obstruction that reads the screen status channel. It counts the screen as
 * obstructing, and colours it orange, whenever the status is not reported OUT. It also builds an
 * HTML label from the physics name and provider.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Subject;

import java.awt.Color;

public class Screen extends Obstruction {
	private int sevr = 0;
	private String message = "";
	public static final String ATTRIBUTE = ":TGT_STS";
	public static final String SLC_ATTRIBUTE = ":TARGET_X";
	public Screen(String physicsName, double zPosition,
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
	/**
	 * Chooses the SLC attribute when the provider name contains SLC, the same test the setup uses
	 * when it builds the channel.
	 */
	@Override
	public String getAttribute() {
		if (super.getProvider().contains("SLC")) {
			return SLC_ATTRIBUTE;
		} else {
			return ATTRIBUTE;
		}
	}
	@Override
	public Color getColor() {
		if (obstructing) {
			return Color.ORANGE;
		} else {
			return Color.BLACK;
		}
	}
	@Override
	public void update(Subject s) {
		int val = chanMon.getIntValue();
		// Reset first so that only a value other than 1 sets it below; value 3 and any unlisted
		// value also count as obstructing. Values outside 0 to 3 leave the previous message in
		// place.
		obstructing = false;
		String mess;
		// status values:
		// OUT    value = 1;
		// IN     value = 2;
		// MOVING value = 0;
		switch (val) {
		case 0:
			mess = chanMon.getChannel().channelName() + " is MOVING";
			setMessage(mess);
			break;
		case 1:
			mess = chanMon.getChannel().channelName() + " is OUT";
			setMessage(mess);
			break;
		case 2:
			mess =  chanMon.getChannel().channelName() + " is IN";
			setMessage(mess);
			break;
		case 3:
			mess = chanMon.getChannel().channelName() + " is INCONSISTENT";
			System.out.println(mess);
			setMessage(mess);
			break;
		}
		if (super.getProvider().contains("SLC")) {
		}
		if (val != 1) { // not OUT
			obstructing = true;
		}
		// The monitor's severity is mapped to an EPICS alarm severity, which the plot uses to pick
		// the widget variant.
		sevr = chanMon.getSeverity();
		EpicsAlarmSeverity epicsAS = 
			EpicsAlarmSeverity.getEpicsAlarmSeverity(sevr);
		setAlarmSevr(epicsAS);

	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><p>");
		sb.append(String.format("%s (%s)", 
				super.getPhysicsName(), super.getProvider()));
		sb.append("</p>");
		sb.append("</html>");
		return sb.toString();
	}

}
