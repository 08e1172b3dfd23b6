/*
 * Feeds BPMZPlots a node list, made of a hand-made MARK at z 0.2 plus the first lattice sequence,
 * and single-sample BSA records, then draws it in a frame. It checks the X orbit subplot (0), the
 * TMIT subplot (2) and the cartoon subplot (3). It also checks tooltip-driven selection in the
 * static device combo box, symmetric and zero-based zooming, and rebuilding after unit and
 * device-list changes. Creation and drawing run on the event thread via invokeAndWait. Rendering
 * info is polled until four subplots are laid out, because the tooltip and zoom steps read data
 * areas from it.
 */
package edu.stanford.slac.BPMZPlots;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.util.zplot.ZPlot;
import edu.stanford.slac.util.zplot.ZPlotPanel;

import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.data.XMLDataManager;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.junit.jupiter.api.Test;

/**
 * BPMZPlots on the first sequence of the default lattice with hand-made BSA records (needs a
 * display: xvfb-run -a).
 */
class BPMZPlotsTest {

	/**
	 * Each record holds one history sample, which setBSAData reads when given sample index 0.
	 */
	private static BSADataRecord record(String name, String attribute, double value) {
		BSADataRecord r = new BSADataRecord();
		r.setPhysicsName(name);
		r.setAttribute(attribute);
		r.setArea("IN20");
		r.hstValues = new double[] {value};
		return r;
	}

	/** Drags a zoom box over fractions (x0, y0)-(x1, y1) of the subplot's data area. */
	private static void zoom(ZPlotPanel panel, int subplot, double x0, double y0, double x1, double y1) throws Exception {
		// Fractions become Java2D pixels using the data area from the last render, so the panel
		// must already have painted.
		SwingUtilities.invokeAndWait(() -> {
			Rectangle2D a = panel.getChartRenderingInfo().getPlotInfo().getSubplotInfo(subplot).getDataArea();
			panel.zoom(new Rectangle2D.Double(a.getX() + x0*a.getWidth(), a.getY() + y0*a.getHeight(), (x1 - x0)*a.getWidth(), (y1 - y0)*a.getHeight()));
		});
	}

	@Test
	void orbitAndTmitFeathersAtTheBpmsWithSymmetricZoomAndTooltipSelection() throws Exception {
		ArrayList<AcceleratorNode> nodes = new ArrayList<AcceleratorNode>();
		// The hand-made MARK appears as dataset 1 of subplot 0 at x 0.2.
		nodes.add(new AcceleratorNode(Map.of("id", "BeginIN20", "type", "MARK", "pos", "0.2")));
		nodes.addAll(XMLDataManager.loadDefaultAccelerator().getSequence("CATHODE TO BXG").getAllNodes());
		ArrayList<BSADataRecord> data = new ArrayList<BSADataRecord>();
		data.add(record("BPM2", "X", 0.3));
		data.add(record("BPM5", "X", -0.5));
		data.add(record("BPM5", "Y", 0.1));
		data.add(record("BPM2", "TMIT", 2e9));
		data.add(record("BPM5", "TMIT", 1.5e9));
		data.add(record("IM01", "TMIT", 1e9));
		JFrame frame = new JFrame();
		BPMZPlots zPlots = BPMZPlots.getInstance(frame.getContentPane());
		// The combo box is a static field, so it is replaced before any data is set, so that
		// tooltip selection lands in this box.
		BPMZPlots.DEVICES_COMBOBOX = new JComboBox<String>(new String[] {"BPM2 X", "BPM5 X", "BPM5 Y"});
		zPlots.setDeviceList(nodes);
		zPlots.setBSAData(data, 0);
		zPlots.setTMITUnits("nC");
		SwingUtilities.invokeAndWait(() -> {
			zPlots.create(true);
			zPlots.draw();
			frame.setSize(1000, 800);
			frame.setVisible(true);
		});
		ZPlotPanel panel = zPlots.getZPlotPanel();
		ZPlot plot = zPlots.getZPlot();
		XYDataset x = plot.getSubplot(0).getDataset(0);
		// Only BPM2 and BPM5 have X records; the second item is BPM5 at z 11.0 with -0.5.
		assertEquals(2, x.getItemCount(0));
		assertEquals(11.0, x.getXValue(0, 1));
		assertEquals(-0.5, x.getYValue(0, 1));
		assertEquals(0.2, plot.getSubplot(0).getDataset(1).getXValue(0, 0));
		XYDataset tmit = plot.getSubplot(2).getDataset(0);
		// Item 1 here is the toroid IM01 at z 10. Its 1e9 particles × 1.602e-19 C = 1.602e-10 C,
		// which is 0.1602 nC.
		assertEquals(10.0, tmit.getXValue(0, 1));
		assertEquals(0.1602, tmit.getYValue(0, 1), 1e-12);
		assertEquals("TMIT (nC)", plot.getSubplot(2).getRangeAxis().getLabel());
		// Waits up to about 5 s for the first render, because data areas are empty before it.
		for (int i = 0; i < 50 && panel.getChartRenderingInfo().getPlotInfo().getSubplotCount() < 4; i++) {
			Thread.sleep(100);
		}

		// hovering BPM5's X bar selects "BPM5 X"
		SwingUtilities.invokeAndWait(() -> {
			XYPlot xPlot = plot.getSubplot(0);
			Rectangle2D a = panel.getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea();
			// z 11.0 and y -0.25 (half of BPM5's -0.5 bar) are turned into pixels, so the point
			// lies inside that bar.
			int px = (int) plot.getDomainAxis().valueToJava2D(11.0, a, RectangleEdge.BOTTOM);
			int py = (int) xPlot.getRangeAxis().valueToJava2D(-0.25, a, RectangleEdge.LEFT);
			// getToolTipText is called directly with a synthetic mouse-move event; no real mouse
			// is needed.
			panel.getToolTipText(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
		});
		assertTrue(panel.getLastToolTip().startsWith("<html><p>BPM5 ("), panel.getLastToolTip());
		assertEquals("BPM5 X", BPMZPlots.DEVICES_COMBOBOX.getSelectedItem());

		// a zoom from 0.6 down to -0.4 mm shows -0.6 to 0.6; one in TMIT starts at 0
		zoom(panel, 0, 0.2, 0.2, 0.6, 0.7);
		Range xRange = plot.getSubplot(0).getRangeAxis().getRange();
		assertEquals(0.6, xRange.getUpperBound(), 0.02);
		// The lower bound mirrors the upper one, keeping zero at the centre of the orbit axis.
		assertEquals(-xRange.getUpperBound(), xRange.getLowerBound(), 1e-12);
		zoom(panel, 2, 0.2, 0.3, 0.6, 0.6);
		ValueAxis tmitAxis = plot.getSubplot(2).getRangeAxis();
		assertEquals(0.0, tmitAxis.getLowerBound());
		assertTrue(tmitAxis.getUpperBound() < 1.2);

		// TMIT/TMITref leaves toroids unscaled as it does BPMs; another beamline gets its own cartoon
		int cartoon = ((XYPlot) plot.getSubplots().get(3)).getDataset().getItemCount(0);
		zPlots.setTMITUnits("TMIT/TMITref");
		SwingUtilities.invokeAndWait(() -> zPlots.create(true));
		// Under TMIT/TMITref, the toroid value stays at its raw 1e9.
		assertEquals(1e9, plot.getSubplot(2).getDataset(0).getYValue(0, 1));
		// A copy of the first two nodes serves as a different beamline, which must produce a
		// different cartoon.
		zPlots.setDeviceList(new ArrayList<AcceleratorNode>(nodes.subList(0, 2)));
		SwingUtilities.invokeAndWait(() -> zPlots.create(true));
		assertNotEquals(cartoon, ((XYPlot) plot.getSubplots().get(3)).getDataset().getItemCount(0));
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
