/*
 * Builds several JFreeChart XY plots from random data made by Util, and shows one in a window that
 * keeps swapping in fresh charts. Each builder wraps a DefaultXYDataset in an XYBarDataset of
 * width 1.0. Each builder also pairs it with a renderer that paints even item indices blue and the
 * rest with the series paint, red. The line renderers also swap in an alternate marker on every
 * fifth item. main shows the tooltip plot in a ChartPanel that logs on tooltips and zooms. It then
 * rebuilds the chart every 300 ms on the Swing event thread.
 */
package edu.stanford.slac.xyplot.example;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYBarDataset;

public class XYPlotExample {
	@SuppressWarnings("deprecation")
	public static Plot getFeatherPlot(){
		ValueAxis domainAxis = new NumberAxis("x");
		domainAxis.setTickLabelsVisible(false);
		
		ValueAxis rangeAxis = new NumberAxis("y");
		
		DefaultXYDataset dataset = new DefaultXYDataset();
		// Ten points with sorted x in [0,100); y has sign (-1)^i, so even items are non-negative
		// and odd items non-positive.
		dataset.addSeries("Orbit One", Util.getRandomXYValues(10, 100, true));
		
		XYItemRenderer renderer = new  XYBarRenderer(){
			private static final long serialVersionUID = 1192964654629857452L;

			@Override
			public Paint getItemPaint(final int row, final int column) {
				// Items 0, 2, 4 come out blue, while items 1, 3, 5 fall through to the red series
				// paint set below.
				if (column % 2 == 0) {
					return Color.BLUE;
				} else {
					return super.getItemPaint(row, column);
				}
			}
		};
		renderer.setSeriesItemLabelsVisible(0, true);
		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesItemLabelGenerator(0, new StandardXYItemLabelGenerator());
		// The anonymous position overrides only getAngle, turning series 0's item labels by π/2
		// radians, a quarter turn.
		renderer.setSeriesPositiveItemLabelPosition(0, new ItemLabelPosition(){
			private static final long serialVersionUID = 1L;

			@Override
			public double getAngle() {
				return Math.PI/2;
			}
		});
		// XYBarDataset gives every x value a bar 1.0 unit wide, so the bar renderer has an
		// interval to draw.
		XYPlot plot = new XYPlot(new XYBarDataset(dataset, 1.0), domainAxis, rangeAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	@SuppressWarnings("deprecation")
	public static Plot getScatterPlot(){
		ValueAxis domainAxis = new NumberAxis("x");

		ValueAxis rangeAxis = new NumberAxis("y");
		// Auto-range is switched off so the fixed -30..30 window holds. y values reach about ±100,
		// so many points lie outside the view.
		rangeAxis.setAutoRange(false);
		rangeAxis.setRange(new Range(-30, 30));
		
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
			private static final long serialVersionUID = 1192964654629857452L;

			@Override
			public Paint getItemPaint(final int row, final int column) {
				if (column % 2 == 0) {
					return Color.BLUE;
				} else {
					return super.getItemPaint(row, column);
				}
			}
			@Override
			public Shape getItemShape(final int row, final int column) {
				// Items 0, 5, 10 use the second default shape. Item 10 is also even, so it is both
				// blue and reshaped.
				if (column % 5 == 0) {
					return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[1];
				} else {
					return super.getItemShape(row, column);
				}
			}

		};
		// With lines hidden, only the per-item shapes are drawn, giving a scatter plot.
		renderer.setBaseLinesVisible(false);
		DefaultXYDataset dataset = new DefaultXYDataset();
		dataset.addSeries("Orbit One", Util.getRandomXYValues(100, 100, true));
		
		renderer.setSeriesPaint(0, Color.red);
		XYPlot plot = new XYPlot(new XYBarDataset(dataset, 1.0), domainAxis, rangeAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	
	public static Plot getRegularPlot(){
		DefaultXYDataset dataset = new DefaultXYDataset();
		dataset.addSeries("Orbit One", Util.getRandomXYValues(100, 100, true));
		ValueAxis domainAxis = new NumberAxis("my x axis");
		domainAxis.setLabelPaint(Color.GREEN);
		// The label angle is in radians, so π turns the axis label half a turn.
		domainAxis.setLabelAngle(Math.PI);
		
		ValueAxis rangeAxis = new NumberAxis("y");
		
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
			private static final long serialVersionUID = 1192964654629857452L;

			@Override
			public Paint getItemPaint(final int row, final int column) {
				if (column % 2 == 0) {
					return Color.BLUE;
				} else {
					return super.getItemPaint(row, column);
				}
			}
			@Override
			public Shape getItemShape(final int row, final int column) {
				if (column % 5 == 0) {
					return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[1];
				} else {
					return super.getItemShape(row, column);
				}
			}
		};
		renderer.setSeriesPositiveItemLabelPosition(0, new ItemLabelPosition());
		renderer.setSeriesPaint(0, Color.red);
		XYPlot plot = new XYPlot(new XYBarDataset(dataset, 1.0), domainAxis, rangeAxis, renderer);
		plot.setOrientation(PlotOrientation.VERTICAL);
		// The zero baseline marks where the y values alternate sign.
		plot.setRangeZeroBaselineVisible(true);
		return plot;
	}

	public static Plot getTimePlot() {
		DefaultXYDataset dataset = new DefaultXYDataset();
		dataset.addSeries("Orbit One", Util.getRandomXYValues(100, 100, true));

		// DateAxis reads x as milliseconds since the epoch, so values in [0,100) span only the
		// first tenth of a second.
		ValueAxis domainAxis = new DateAxis("time");
		
		ValueAxis rangeAxis = new NumberAxis("y");
		
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
			private static final long serialVersionUID = 1192964654629857452L;

			@Override
			public Paint getItemPaint(final int row, final int column) {
				if (column % 2 == 0) {
					return Color.BLUE;
				} else {
					return super.getItemPaint(row, column);
				}
			}
			@Override
			public Shape getItemShape(final int row, final int column) {
				if (column % 5 == 0) {
					return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[1];
				} else {
					return super.getItemShape(row, column);
				}
			}

		};
		renderer.setSeriesPaint(0, Color.red);

		// With shapes hidden for series 0, only the connecting line is drawn. The tooltip
		// generator still supplies hover text per item.
		renderer.setSeriesShapesVisible(0, false);
		renderer.setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator());
		XYPlot plot = new XYPlot(new XYBarDataset(dataset, 1.0), domainAxis, rangeAxis, renderer);
		plot.setDomainGridlinesVisible(false);
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	
	public static Plot getTooltipPlot() {
		DefaultXYDataset dataset = new DefaultXYDataset();
		// 2800 points make a dense line that tooltips are looked up against.
		dataset.addSeries("Orbit One", Util.getRandomXYValues(2800, 100, true));
		ValueAxis domainAxis = new NumberAxis("x");
		
		ValueAxis rangeAxis = new NumberAxis("y");
		
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
			private static final long serialVersionUID = 1192964654629857452L;

			@Override
			public Paint getItemPaint(final int row, final int column) {
				if (column % 2 == 0) {
					return Color.BLUE;
				} else {
					return super.getItemPaint(row, column);
				}
			}
			@Override
			public Shape getItemShape(final int row, final int column) {
				if (column % 5 == 0) {
					return DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[1];
				} else {
					return super.getItemShape(row, column);
				}
			}
		};
		renderer.setSeriesPaint(0, Color.red);

		renderer.setSeriesShapesVisible(0, false);
		renderer.setSeriesToolTipGenerator(0, new StandardXYToolTipGenerator());
		XYPlot plot = new XYPlot(new XYBarDataset(dataset, 1.0), domainAxis, rangeAxis, renderer);
		plot.setDomainGridlinesVisible(false);
		plot.setOrientation(PlotOrientation.VERTICAL);
		
		return plot;
	}
	
	/**
	 * The main method.
	 * 
	 * @param args
	 *            ignored.
	 */
	public static void main(final String[] args) {
		Plot plot = getTooltipPlot();
		
		JFreeChart chart = new JFreeChart("Title", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		// The subclass keeps the default tooltip and zoom results and adds console output after
		// each.
		final ChartPanel chartPanel = new ChartPanel(chart, true){
			private static final long serialVersionUID = 4290081623617030450L;

			@Override
			public String getToolTipText(MouseEvent e) {
				String str =  super.getToolTipText(e);
				// A non-null text means the mouse is over an item. Each such query starts its own
				// thread that prints 0 to 999.
				if(str!=null){
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							for(int i=0;i<1000;i++){
								System.out.println(i);
							}
							
						}
					});
					t.start();
				}
				return str;
			}
			
			@Override
			public void zoom(Rectangle2D selection) {
				// The zoom is applied first so the printed ranges are the new ones. getPlot is
				// typed as Plot, hence the instanceof check before reading the axes.
				super.zoom(selection);
				Plot p = getChart().getPlot();
				
				if(p instanceof XYPlot){
					XYPlot xyPlot = (XYPlot)p;
					System.out.println(xyPlot.getDomainAxis().getRange());
					System.out.println(xyPlot.getRangeAxis().getRange());
				}
			}
		};

		chartPanel.setPreferredSize(new java.awt.Dimension(500, 270));
		// Mouse zoom is enabled on both the domain and range axes.
		chartPanel.setMouseZoomable(true, true);
		JFrame f = new JFrame("Test");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.add(chartPanel);
		f.pack();
		f.setVisible(true);

		// Runs 1000 times, about 300 seconds in all. Each plot and chart is built on the main
		// thread, and setChart is handed to the Swing event thread through invokeLater. chart2 is
		// final so the Runnable can capture it. An interrupt only prints its trace, and the loop
		// carries on.
		for (int i = 0; i < 1000; i++) {
					plot = getTooltipPlot();
					final JFreeChart chart2 = new JFreeChart("Title", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							chartPanel.setChart(chart2);
						}
					});
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
		}
	}
}
