package edu.stanford.slac.AlarmedMagnet.model;

import edu.stanford.slac.util.zplot.cartoon.model.widget.CartoonWidget;
import edu.stanford.slac.util.zplot.model.Device;

/**
 * An out-of-tolerance magnet in a z-plot: its widget on the z axis (value 0), its tooltip the
 * BACT read when it was made and the status message.
 */
public class AlarmMagnetZPlotWidget extends Device {
	private final double bactValue;
	private final String statMessage;

	/**
	 * @param bact
	 *            the magnet's BACT record; its channel is read once here
	 */
	public AlarmMagnetZPlotWidget(String name, double z, CartoonWidget widget, MagnetBactRecord bact, String statMessage) {
		super(name, z, 0, widget);
		this.bactValue = bact.getBactCh().getExtantDoubleValue();
		this.statMessage = statMessage;
	}

	@Override
	public String getToolTip() {
		return String.format("<html><p>%s (%s) %s</p></html>", getName(), bactValue, statMessage);
	}
}
