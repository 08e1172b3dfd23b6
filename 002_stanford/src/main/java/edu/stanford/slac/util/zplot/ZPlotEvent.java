package edu.stanford.slac.util.zplot;

import java.util.EventObject;

/**
 * A tooltip shown or a zoom done on a ZPlotPanel.
 */
public class ZPlotEvent extends EventObject {
	private static final long serialVersionUID = 2748306011931462715L;

	public ZPlotEvent(ZPlotPanel source) {
		super(source);
	}

	@Override
	public ZPlotPanel getSource() {
		return (ZPlotPanel) super.getSource();
	}
}
