package edu.stanford.slac.util.zplot;

public class ZPlotUtil {
	/**
	 * @return the index of the subplot where the last tooltip was shown, or -1 (the cartoon strip
	 *         gives the number of subplots)
	 */
	public static int getSelectedSubplotIndex(ZPlot plot) {
		return plot.selectedSubplotIndex;
	}
}
