package edu.stanford.slac.util.zplot;

import java.util.EventListener;

/**
 * Told of the tooltips shown and the zooms done on a ZPlotPanel.
 */
public interface ZPlotListener extends EventListener {
	/** A device's tooltip is shown; ZPlotPanel.getLastToolTip() gives it. */
	void tooltipShown(ZPlotEvent event);

	/** The user changed the axes' ranges. */
	void zoomCompleted(ZPlotEvent event);
}
