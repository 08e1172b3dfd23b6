/*
 * Base for beamline devices that can block the beam. Each one builds a single channel monitor on
 * the channel named by device name plus attribute, and registers itself as that monitor's
 * observer. Each subclass's update then turns every new value into the obstructing flag, a message
 * and an alarm severity. Monitoring is started and stopped through the wrapper whenever one
 * exists.
 */
package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.ezJCA.JcaDevice;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

public abstract class Obstruction extends JcaDevice implements Observer {
	public static final Shape DEFAULT_OBSTRUCTION_SHAPE = 
			new Line2D.Double(0, -2000, 0, 2000);
	protected boolean obstructing = false;
	protected ChannelMonitorWrapper chanMon = null;
	protected String attribute;
	protected String message;
	protected Obstruction(String physicsName, double zPosition,
			String deviceName, String provider, boolean initMonitoring, 
			String attribute) {
		super(physicsName, zPosition, deviceName, provider);
		// With a null device name no monitor is made, and addMonitor and clearMonitor then do
		// nothing.
		if (deviceName != null) {
			chanMon = new ChannelMonitorWrapper(deviceName + attribute, 
					initMonitoring, this);
		}
	}	
	@Override
	public abstract void update(Subject s);
	public abstract String getAttribute();
	public abstract Color getColor();
	public abstract void setMessage(String message);
	
	public void addMonitor() {
		if (chanMon != null ) {
			chanMon.addMonitor();
		}
	}
	public void clearMonitor() {
		if (chanMon != null ) {
			chanMon.clearMonitor();
		}
	}
	public ChannelMonitorWrapper getChanMon() {
		return chanMon;
	}
	public void setChanMon(ChannelMonitorWrapper chanMon) {
		this.chanMon = chanMon;
	}
	public boolean isObstructing() {
		return obstructing;
	}
	public void setObstructing(boolean obstructing) {
		this.obstructing = obstructing;
	}
}
