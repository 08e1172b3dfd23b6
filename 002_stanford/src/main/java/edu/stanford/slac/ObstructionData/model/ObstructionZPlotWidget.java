package edu.stanford.slac.ObstructionData.model;

import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.util.zplot.cartoon.model.widget.CartoonWidget;
import edu.stanford.slac.util.zplot.model.Device;

/**
 * An obstructing device in a z-plot: its widget on the z axis (value 0), its tooltip the
 * obstruction's message.
 */
public class ObstructionZPlotWidget extends Device {
	private final String message;

	/**
	 * @param chanMon
	 *            the channel watched; its state is in message
	 */
	public ObstructionZPlotWidget(String name, double z, CartoonWidget widget, ChannelMonitorWrapper chanMon, String message) {
		super(name, z, 0, widget);
		this.message = message;
	}

	@Override
	public String getToolTip() {
		return String.format("<html><p>%s (%s)</p></html>", getName(), message);
	}
}
