/*
 * Represents one accelerator magnet as a JcaDevice that also holds a status-message record, a
 * field-readback record, the last readback value, a text status and a focusing flag. Both records
 * are built in the constructor with this magnet passed in as their owner. AlarmedMagnetSetup
 * creates these objects, starts and stops the status-message monitor through addStatMsgMonitor and
 * clearStatMsgMonitor, and reads the value, message and flag back to draw alarm widgets and
 * tooltips.
 */
package edu.stanford.slac.AlarmedMagnet.model;

import edu.stanford.slac.ezJCA.JcaDevice;

public class AlarmedMagnet extends JcaDevice {
	private MagnetStatMsgRecord statMsgRec = null;
	private MagnetBactRecord bactRec = null;
	private String statMessage = "Unknown";
	private double bactValue = Double.NaN;
	private boolean isFocusing = false;

	/**
	 * Copy constructor: the new object receives the same record references the source returns, so
	 * both objects share one status record and one readback record. The text, value and flag are
	 * copied as they are, and the position comes from the source's z position through getPosition.
	 */
	public AlarmedMagnet( AlarmedMagnet mag) {
		super(mag.getPhysicsName(), mag.getPosition(), mag.getDeviceName(), mag.getProvider());
		this.statMsgRec = mag.getStatMsgRec();
		this.bactRec = mag.getBactRec();
		this.statMessage = mag.getStatMessage();
		this.bactValue = mag.getBactValue();
		this.isFocusing = mag.isFocusing();
	}

	public AlarmedMagnet(String physicsName, double position, String deviceName, String provider, boolean initMonitoring, boolean isFocusing) {
		super(physicsName, position, deviceName, provider);

		// Both branches build the readback record the same way; only the status record differs,
		// taking the extra true argument when initMonitoring is set.
		if ( initMonitoring) {
			statMsgRec = new MagnetStatMsgRecord(deviceName, provider, this, true );
			bactRec = new MagnetBactRecord(deviceName, provider, this);
		} else {
			statMsgRec = new MagnetStatMsgRecord(deviceName, provider, this);
			bactRec = new MagnetBactRecord(deviceName, provider, this);
		}
		this.isFocusing  = isFocusing ;
	}

	public double getBactValue() {
		return bactValue;
	}

	public String getStatMessage() {
		return statMessage;
	}

	public void setStatMessage(String statMessage) {
		this.statMessage = statMessage;
	}
	
	/**
	 * Maps a numeric code to its description through MagnetStatMsgEnum, and a code with no entry
	 * gives "Unknown". For a provider whose name lacks "EPICS" the call does nothing and the
	 * previous message stays.
	 */
	public void setStatMessage(int msgcode) {

		// only EPICS providers deliver a numeric message code
		if (super.getProvider().contains("EPICS") ) {
			MagnetStatMsgEnum msgEnum = MagnetStatMsgEnum.getMagnetStatMsg(msgcode);
			statMessage = (msgEnum == null) ? "Unknown" : msgEnum.getDescription();
		}
	}

	public MagnetStatMsgRecord getStatMsgRec() {
		return statMsgRec;
	}

	public void setStatMsgRec(MagnetStatMsgRecord statMsgRec) {
		this.statMsgRec = statMsgRec;
	}

	public MagnetBactRecord getBactRec() {
		return bactRec;
	}

	public void setBactRec(MagnetBactRecord bactRec) {
		this.bactRec = bactRec;
	}


	@Override
	public String toString() {
		return super.toString()
				+ "\t statMessage = " + statMessage;
	}

	/**
	 * Both monitor methods do nothing when the status record or its channel is null; clearing also
	 * requires the channel to be monitored already.
	 */
	public void addStatMsgMonitor() {
		if ( this.statMsgRec != null && this.statMsgRec.getStatCh() != null)
			this.statMsgRec.getStatCh().addMonitor();
	}

	public void clearStatMsgMonitor() {
		if ( this.statMsgRec != null && this.statMsgRec.getStatCh() != null && this.statMsgRec.getStatCh().isMonitored() )
			this.statMsgRec.getStatCh().clearMonitor();

	}

	@Override
	public String getPhysicsName() {
		return super.getPhysicsName();
	}

	public double getPosition() {
		return super.getZPos();
	}

	@Override
	public String getProvider() {
		return super.getProvider();
	}

	@Override
	public int compareTo(JcaDevice o) {
		return 0;
	}

	/**
	 * Builds a one-paragraph HTML tooltip; a device with readback 1.5, message "OK" and provider
	 * "EPICS" gives <html><p>NAME (1.5) OK (EPICS)</p></html>.
	 */
	public String getTooltip() {
		StringBuilder sb = new StringBuilder();

		sb.append("<html><p>");
		sb.append( String.format("%s (%s) %s (%s)", super.getDeviceName(), this.bactValue, this.statMessage, super.getProvider()));
		sb.append("</p>");
		sb.append("</html>");
		return sb.toString();
	}

	public boolean isFocusing() {
		return isFocusing;
	}

	public void setBactValue(double bactValue) {
		this.bactValue = bactValue;
		
	}

}
