package edu.stanford.slac.util.zplot;

import edu.stanford.slac.util.zplot.cartoon.model.CartoonDevice;
import edu.stanford.slac.util.zplot.model.Beamline;
import edu.stanford.slac.util.zplot.model.Device;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;
import org.jfree.util.ShapeUtilities;

/**
 * Subplots stacked on one z axis (m), with a strip at the bottom for the beamline cartoon, the
 * device labels and the beamline names. Each subplot shows series of devices: x = z, y = value,
 * colour and shape from the device's widget, tooltip from the device.
 */
public class ZPlot extends CombinedDomainXYPlot {
	private static final long serialVersionUID = 5071604271377853812L;

	public enum RendererType {
		/** Bars from 0 to the value, as in XYPlotExample's feather plot. */
		FEATHER,
		/** Points joined by lines (an XYLineAndShapeRenderer). */
		LINE
	}

	/** Width of a feather bar, in m of z. */
	private static final double FEATHER_WIDTH = 0.4;
	/** Heights in the cartoon strip (range 0 to 1) of the beam axis and of the device labels' tops. */
	private static final double CARTOON_Y = 0.8;
	private static final double LABEL_Y = 0.65;
	private static final Range CARTOON_RANGE = new Range(0, 1);

	private final XYPlot[] subplots;
	private final XYTitleAnnotation[] labels;
	private final XYPlot cartoonPlot;
	/** The subplot where the last tooltip was shown (see ZPlotPanel), or -1. */
	int selectedSubplotIndex = -1;

	/**
	 * A subplot's range axis: on auto range it shows its default range ([-1, 1] at first), grown
	 * to the data if asked.
	 */
	private static class SubplotAxis extends NumberAxis {
		private static final long serialVersionUID = -2250036425720869131L;
		private Range defaultRange = new Range(-1, 1);
		private boolean extendIfNeeded = true;

		@Override
		protected void autoAdjustRange() {
			Range data = getPlot() == null ? null : ((XYPlot) getPlot()).getDataRange(this);
			setRange(extendIfNeeded ? Range.combine(defaultRange, data) : defaultRange, false, false);
		}
	}

	public ZPlot(int subplotCount) {
		super(new NumberAxis("z (m)"));
		subplots = new XYPlot[subplotCount];
		labels = new XYTitleAnnotation[subplotCount];
		for (int i = 0; i < subplotCount; i++) {
			subplots[i] = new XYPlot(null, null, new SubplotAxis(), null);
			subplots[i].setRangeZeroBaselineVisible(true);
			add(subplots[i], 3);
		}
		NumberAxis cartoonAxis = new NumberAxis() {
			private static final long serialVersionUID = -7329531390618433893L;

			@Override
			public void setRange(Range range, boolean turnOffAutoRange, boolean notify) {
				super.setRange(CARTOON_RANGE, turnOffAutoRange, notify);
			}
		};
		cartoonAxis.setVisible(false);
		cartoonPlot = new XYPlot(null, null, cartoonAxis, null);
		cartoonPlot.setDomainGridlinesVisible(false);
		cartoonPlot.setRangeGridlinesVisible(false);
		cartoonPlot.addRangeMarker(new ValueMarker(CARTOON_Y, Color.GRAY, new BasicStroke(1f)));
		add(cartoonPlot, 2);
		setCartoonDevices(new CartoonDevice[0]);
	}

	public XYPlot getSubplot(int index) {
		return subplots[index];
	}

	/**
	 * Sets the range the subplot's vertical axis shows on auto range (at the start, after a data
	 * change and when the user restores it).
	 * @param extendIfNeeded
	 *            grow the range to hold all the data
	 */
	public void setDefaultVerticalRange(int index, Range range, boolean extendIfNeeded) {
		SubplotAxis axis = (SubplotAxis) subplots[index].getRangeAxis();
		axis.defaultRange = range;
		axis.extendIfNeeded = extendIfNeeded;
		axis.setAutoRange(true);
	}

	/**
	 * Sets the range the subplot's vertical axis shows now (auto range off).
	 * @param extendIfNeeded
	 *            grow the range to hold all the data
	 */
	public void setVerticalRange(int index, Range range, boolean extendIfNeeded) {
		ValueAxis axis = subplots[index].getRangeAxis();
		axis.setRange(extendIfNeeded ? Range.combine(range, subplots[index].getDataRange(axis)) : range);
	}

	/**
	 * Writes the label in the subplot's top left corner, in place of the one before.
	 */
	public void setSubplotLabel(int index, String label) {
		if (labels[index] != null) {
			subplots[index].removeAnnotation(labels[index]);
		}
		labels[index] = new XYTitleAnnotation(0.01, 0.98, new TextTitle(label), RectangleAnchor.TOP_LEFT);
		subplots[index].addAnnotation(labels[index]);
	}

	/**
	 * Shows the devices as series seriesIndex of the subplot, in place of the one before; the
	 * renderer at that index is new, even for no devices.
	 */
	public void setDevices(XYPlot subplot, final Device[] devices, int seriesIndex, RendererType type) {
		double[][] zv = new double[2][devices.length];
		for (int i = 0; i < devices.length; i++) {
			zv[0][i] = devices[i].getZ();
			zv[1][i] = devices[i].getValue();
		}
		DefaultXYDataset dataset = new DefaultXYDataset();
		dataset.addSeries("devices", zv);
		XYToolTipGenerator toolTips = new XYToolTipGenerator() {
			@Override
			public String generateToolTip(XYDataset data, int series, int item) {
				return devices[item].getToolTip();
			}
		};
		if (type == RendererType.FEATHER) {
			XYBarRenderer renderer = new XYBarRenderer() {
				private static final long serialVersionUID = 3624711003627335085L;

				@Override
				public Paint getItemPaint(int row, int column) {
					return devices[column].getWidget().getColor();
				}
			};
			renderer.setBarPainter(new StandardXYBarPainter());
			renderer.setShadowVisible(false);
			renderer.setBaseToolTipGenerator(toolTips);
			subplot.setRenderer(seriesIndex, renderer);
			subplot.setDataset(seriesIndex, new XYBarDataset(dataset, FEATHER_WIDTH));
		} else {
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer() {
				private static final long serialVersionUID = -4709526938741683374L;

				@Override
				public Paint getItemPaint(int row, int column) {
					return devices[column].getWidget().getColor();
				}

				@Override
				public Shape getItemShape(int row, int column) {
					return devices[column].getWidget().getShape(0);
				}
			};
			renderer.setBaseToolTipGenerator(toolTips);
			subplot.setRenderer(seriesIndex, renderer);
			subplot.setDataset(seriesIndex, dataset);
		}
	}

	/**
	 * Writes the devices' display labels under the cartoon and the beamlines' names above it,
	 * with a line at each beamline's end across all subplots, in place of those before; null
	 * writes none.
	 */
	public void labelDevices(Device[] devices, Beamline[] beamlines) {
		cartoonPlot.clearAnnotations();
		cartoonPlot.clearDomainMarkers();
		for (XYPlot subplot : subplots) {
			subplot.clearDomainMarkers();
		}
		if (devices != null) {
			for (Device device : devices) {
				XYTextAnnotation label = new XYTextAnnotation(device.getDisplayLabel(), device.getZ(), LABEL_Y);
				label.setFont(new Font("SansSerif", Font.PLAIN, 9));
				label.setRotationAngle(-Math.PI / 2);
				label.setTextAnchor(TextAnchor.CENTER_RIGHT);
				label.setRotationAnchor(TextAnchor.CENTER_RIGHT);
				cartoonPlot.addAnnotation(label);
			}
		}
		if (beamlines != null) {
			for (Beamline beamline : beamlines) {
				XYTextAnnotation name = new XYTextAnnotation(beamline.getName(), (beamline.getStartZ() + beamline.getEndZ()) / 2, 1);
				name.setTextAnchor(TextAnchor.TOP_CENTER);
				cartoonPlot.addAnnotation(name);
				ValueMarker end = new ValueMarker(beamline.getEndZ(), Color.GRAY, new BasicStroke(1f, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_MITER, 1f, new float[] {4f, 4f}, 0f));
				cartoonPlot.addDomainMarker(end);
				for (XYPlot subplot : subplots) {
					subplot.addDomainMarker(end, Layer.BACKGROUND);
				}
			}
		}
	}

	/**
	 * Draws the devices' widgets along the beam axis of the cartoon strip, in place of those
	 * before.
	 */
	public void setCartoonDevices(final CartoonDevice[] devices) {
		double[][] zy = new double[2][devices.length];
		for (int i = 0; i < devices.length; i++) {
			zy[0][i] = devices[i].getZ();
			zy[1][i] = CARTOON_Y;
		}
		DefaultXYDataset dataset = new DefaultXYDataset();
		dataset.addSeries("cartoon", zy);
		cartoonPlot.setRenderer(new AbstractXYItemRenderer() {
			private static final long serialVersionUID = -1903564893245530616L;

			@Override
			public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
					XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset data, int series, int item,
					CrosshairState crosshairState, int pass) {
				CartoonDevice device = devices[item];
				RectangleEdge edge = plot.getDomainAxisEdge();
				double x = domainAxis.valueToJava2D(device.getZ(), dataArea, edge);
				double half = domainAxis.valueToJava2D(device.getZ() + device.getLength() / 2, dataArea, edge) - x;
				double y = rangeAxis.valueToJava2D(CARTOON_Y, dataArea, plot.getRangeAxisEdge());
				Shape shape = ShapeUtilities.createTranslatedShape(device.getWidget().getShape((int) Math.round(2 * half)), x, y);
				g2.setPaint(device.getWidget().getColor());
				g2.fill(shape);
				g2.draw(shape);
			}
		});
		cartoonPlot.setDataset(dataset);
	}
}
