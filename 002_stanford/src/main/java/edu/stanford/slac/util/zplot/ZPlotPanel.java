package edu.stanford.slac.util.zplot;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.TitleEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * The panel of a ZPlot: zoom by dragging, tooltips of the devices, the chart's title (which the
 * user may change by a double click on it when allowed). It adds itself to its parent.
 */
public class ZPlotPanel extends ChartPanel {
	private static final long serialVersionUID = -6253915843516440101L;
	private final ZPlot zPlot;
	private final List<ZPlotListener> listeners = new ArrayList<ZPlotListener>();
	private String lastToolTip = null;
	private boolean canUserChangeTitle = false;
	/** Depth of the user's range changes under way, and the axes' ranges before them. */
	private int userChanges = 0;
	private Range[] rangesBefore;

	public ZPlotPanel(Container parent, ZPlot plot) {
		super(new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false));
		zPlot = plot;
		parent.add(this);
	}

	/**
	 * Called for each axis (the z axis or a subplot's vertical axis) whose range the user has
	 * changed, after the change; the axis's range may be set here. Does nothing.
	 */
	protected void axisRangeModified(ValueAxis axis) {
	}

	public void addZPlotListener(ZPlotListener listener) {
		listeners.add(listener);
	}

	/** null shows no title. */
	public void setTitle(String title) {
		getChart().setTitle(title);
	}

	public void setCanUserChangeTitle(boolean canUserChangeTitle) {
		this.canUserChangeTitle = canUserChangeTitle;
	}

	/** @return the last device tooltip shown, <code>&lt;html&gt;&lt;p&gt;NAME (</code>..., or null */
	public String getLastToolTip() {
		return lastToolTip;
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		String toolTip = super.getToolTipText(e);
		if (toolTip != null) {
			lastToolTip = toolTip;
			zPlot.selectedSubplotIndex = getChartRenderingInfo().getPlotInfo().getSubplotIndex(translateScreenToJava2D(e.getPoint()));
			for (ZPlotListener listener : listeners) {
				listener.tooltipShown(new ZPlotEvent(this));
			}
		}
		return toolTip;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if (canUserChangeTitle && e.getClickCount() == 2 && getEntityForPoint(e.getX(), e.getY()) instanceof TitleEntity) {
			String title = JOptionPane.showInputDialog(this, "Title", getChart().getTitle().getText());
			if (title != null) {
				setTitle(title);
			}
		}
	}

	@Override
	public void zoom(Rectangle2D selection) {
		startUserChange();
		super.zoom(selection);
		endUserChange();
	}

	@Override
	public void restoreAutoBounds() {
		startUserChange();
		super.restoreAutoBounds();
		endUserChange();
	}

	/** The popup menu's commands (zoom among them). */
	@Override
	public void actionPerformed(ActionEvent event) {
		startUserChange();
		super.actionPerformed(event);
		endUserChange();
	}

	private ValueAxis[] axes() {
		List<?> subplots = zPlot.getSubplots();
		ValueAxis[] axes = new ValueAxis[subplots.size() + 1];
		axes[0] = zPlot.getDomainAxis();
		for (int i = 0; i < subplots.size(); i++) {
			axes[i + 1] = ((XYPlot) subplots.get(i)).getRangeAxis();
		}
		return axes;
	}

	private void startUserChange() {
		if (userChanges++ == 0) {
			ValueAxis[] axes = axes();
			rangesBefore = new Range[axes.length];
			for (int i = 0; i < axes.length; i++) {
				rangesBefore[i] = axes[i].getRange();
			}
		}
	}

	/** Calls axisRangeModified for the axes changed and tells the listeners, once a change is done. */
	private void endUserChange() {
		if (--userChanges > 0) {
			return;
		}
		ValueAxis[] axes = axes();
		boolean changed = false;
		for (int i = 0; i < axes.length; i++) {
			if (!axes[i].getRange().equals(rangesBefore[i])) {
				axisRangeModified(axes[i]);
				changed = true;
			}
		}
		for (int i = 0; changed && i < listeners.size(); i++) {
			listeners.get(i).zoomCompleted(new ZPlotEvent(this));
		}
	}
}
