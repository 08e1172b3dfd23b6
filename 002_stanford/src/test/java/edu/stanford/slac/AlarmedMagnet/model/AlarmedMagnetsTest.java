/*
 * Starts a SoftIoc once for the class so the magnet BACT and status channels have values. It then
 * drives the alarmed-magnet code two ways: through the example main, which opens a Z-plot frame,
 * and through the AlarmedMagnetSetup singleton directly. Both tests poll with await because
 * channel values arrive asynchronously. The second test relies on a fixed order: set the list,
 * addMonitors, put STATMSG 5, clearMonitors, put STATMSG 12. This shows that status updates stop
 * once monitors are cleared.
 */
package edu.stanford.slac.AlarmedMagnet.model;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.AlarmedMagnet.zplot.example.ExampleZplotAlarmedMagnets;
import edu.stanford.slac.util.zplot.ZPlot;
import edu.stanford.slac.util.zplot.ZPlotPanel;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.DipoleWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.FQuadWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.YCorWidget;
import edu.stanford.slac.util.zplot.model.Device;

import gov.sns.ca.ChannelFactory;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * Alarmed magnets of the default lattice, their BACTs and status codes served from
 * ../stubs/pvs/xal.pvs and magnets.pvs (needs a display: xvfb-run -a).
 */
class AlarmedMagnetsTest {

	@BeforeAll
	static void serve() throws Exception {
		// Paths are relative to the working directory, so the tests must run from the module
		// folder.
		SoftIoc.start("../stubs/pvs/xal.pvs", "../stubs/pvs/magnets.pvs");
	}

	@AfterAll
	static void stop() throws Exception {
		SoftIoc.stop();
	}

	/**
	 * Polls up to 50 times at 100 ms, about 5 s. It then asserts the condition once more, so a
	 * timeout fails the test instead of passing silently.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * When two devices share a name, the later one overwrites the earlier one in the map.
	 */
	private static Map<String, Device> byName(List<Device> devices) {
		Map<String, Device> found = new HashMap<String, Device>();
		for (Device d : devices) {
			found.put(d.getName(), d);
		}
		return found;
	}

	@Test
	void exampleShowsTheOneAlarmedCorrectorInTheXSubplotAtItsZ() throws Exception {
		// main does not return the frame, so the frame is found afterwards by its title among the
		// showing windows.
		ExampleZplotAlarmedMagnets.main(new String[] {"CATHODE TO BXG"});
		// A one-element array lets the lambda store the frame it finds.
		JFrame[] frame = new JFrame[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JFrame && "Test Alarmed Magnets".equals(((JFrame) w).getTitle())) {
					frame[0] = (JFrame) w;
				}
			}
			return frame[0] != null;
		});
		// The ZPlotPanel is the first child of the content pane. Subplot 0 holds x correctors, and
		// the only alarmed one sits at z 9.0, while subplots 1 and 2 stay empty.
		ZPlot plot = (ZPlot) ((ZPlotPanel) frame[0].getContentPane().getComponent(0)).getChart().getPlot();
		XYDataset x = plot.getSubplot(0).getDataset(0);
		assertEquals(1, x.getItemCount(0));
		assertEquals(9.0, x.getXValue(0, 0));
		assertEquals(0, plot.getSubplot(1).getDataset(0).getItemCount(0));
		assertEquals(0, plot.getSubplot(2).getDataset(0).getItemCount(0));
		// Disposal runs on the event thread and waits, so the window is gone before the next test.
		SwingUtilities.invokeAndWait(frame[0]::dispose);
	}

	@Test
	void outOfTolMagnetsGetTheWidgetOfTheirTypeAndSeverityAndMonitorsComeAndGo() throws Exception {
		// The setup is a singleton, so its list and monitors carry over between calls in this
		// test.
		AlarmedMagnetSetup setup = AlarmedMagnetSetup.getInstance();
		setup.setShowMadNames(true);
		setup.setAlarmedMagnetListFromModel(new ArrayList<String>(List.of("BXG TO BX01")));
		// D-quads (QH02) are watched only from addMonitors on
		await(() -> setup.getOutOfTolMagnetsToPlot().size() == 3);
		Map<String, Device> out = byName(setup.getOutOfTolMagnets());
		assertTrue(out.get("QH01").getWidget() instanceof FQuadWidget);
		assertEquals("<html><p>QH01 (1.28710047) Out-of-Tol</p></html>", out.get("QH01").getToolTip());
		assertTrue(out.get("BXH1").getWidget() instanceof DipoleWidget);
		assertEquals(Color.RED, out.get("BXH1").getWidget().getColor());
		assertNotEquals(Color.RED, out.get("QH01").getWidget().getColor());
		// an unknown status code (16) with an INVALID alarm
		assertTrue(out.get("YC08").getWidget() instanceof YCorWidget);
		assertTrue(out.get("YC08").getToolTip().endsWith(" Unknown</p></html>"));

		setup.addMonitors();
		// After addMonitors the D-quad QH02 is also tracked, raising the count from 3 to 4.
		await(() -> setup.getOutOfTolMagnets().size() == 4);
		assertTrue(byName(setup.getOutOfTolMagnets()).get("QH02").getWidget() instanceof DQuadWidget);
		ChannelFactory.defaultFactory().getChannel("QUAD:IN20:511:STATMSG").putVal(5);
		// STATMSG 5 reaches the QH01 tooltip only while monitors are active.
		await(() -> byName(setup.getOutOfTolMagnets()).get("QH01").getToolTip().contains("BDES Change"));
		setup.clearMonitors();
		ChannelFactory.defaultFactory().getChannel("QUAD:IN20:511:STATMSG").putVal(12);
		// The 500 ms wait gives any update from the put of 12 time to arrive; the tooltip must
		// still show the earlier status.
		Thread.sleep(500);
		assertTrue(byName(setup.getOutOfTolMagnets()).get("QH01").getToolTip().contains("BDES Change"));
	}
}
