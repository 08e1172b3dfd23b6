/*
 * Exercises feedback switching, the LEM energy and field scaling, and the CUD window against a
 * SoftIoc serving the lattice, CUD and feedback PVs. The tests run in the order their @Order
 * values give, and they share one LEM through LEM.getInstance. Each collect call therefore
 * replaces the regions and magnet groups that the previous test left. The energy test restores the
 * RF it changes, because the CUD test expects the served energy.
 */
package edu.stanford.slac.lem;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.lcls.xal.tools.lem.LEM;
import edu.stanford.slac.lem.display.CudDisplay;
import edu.stanford.slac.lem.display.DataDisplay;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.ioc.SoftIoc;

/**
 * Feedback control, the LEM library and the CUD display against SoftIoc (xvfb-run -a). The CUD
 * runs last: its loop keeps running on the shared LEM, so it ends with no regions selected.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LemJobsTest {
	private static final ChannelFactory cf = ChannelFactory.defaultFactory();
	/**
	 * Electron rest energy in eV. The energies below are totals, kinetic energy plus this.
	 */
	private static final double REST = 510998.95;

	@BeforeAll
	static void serve() throws Exception {
		SoftIoc.start("../stubs/pvs/xal.pvs", "../stubs/pvs/cud.pvs", "../stubs/pvs/fbck.pvs");
	}

	@AfterAll
	static void stop() throws Exception {
		SoftIoc.stop();
	}

	private static int[] feedbacks() throws Exception {
		// One value per entry of FBCKControl.fbcks, in that order, read as integers.
		int[] values = new int[FBCKControl.fbcks.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = cf.getChannel(FBCKControl.fbcks[i]).getValInt();
		}
		return values;
	}

	@Test
	@Order(1)
	void feedbacksOffAndBackOnAllAndByRegion() throws Exception {
		int[] before = feedbacks();
		FBCKControl.setAllFBCK(false);
		// new int[n] is all zeros, so every feedback is expected to be off.
		assertArrayEquals(new int[before.length], feedbacks());
		FBCKControl.setAllFBCK(true);
		assertArrayEquals(before, feedbacks());

		List<String> regions = List.of(LEM._GUN_TO_BX02, LEM._50B1_TO_DUMP);
		List<String> switched = List.of("B5L0", "INL0", "INL1", "BSY0", "DL20", "LTU0", "LTL0", "UND0");
		for (boolean on : new boolean[] {false, true}) {
			FBCKControl.setFBCkforRegions(on, regions);
			int[] now = feedbacks();
			for (int i = 0; i < now.length; i++) {
				String name = FBCKControl.fbcks[i];
				// The four characters after the first five name the feedback's area. Areas in the
				// switched list follow the on flag; the rest keep their starting value.
				int expected = switched.contains(name.substring(5, 9)) ? (on ? 1 : 0) : before[i];
				assertEquals(expected, now[i], name);
			}
		}
	}

	private static List<String> ids(LEM lem) {
		return lem.getData().stream().map(d -> d.node.getId()).collect(Collectors.toList());
	}

	/** LEM with these regions and one magnet group, after init and collectData. */
	private static LEM collect(String group, String... regions) throws Exception {
		// This is the shared instance, so settings from earlier tests are overwritten here.
		LEM lem = LEM.getInstance();
		lem.setSelectedRegions(new ArrayList<String>(List.of(regions)));
		lem.setMagnetGroups(new ArrayList<String>(List.of(group)));
		// init runs after the selections and before collectData, and collectData(false) then reads
		// the served values.
		lem.init();
		lem.collectData(false);
		return lem;
	}

	@Test
	@Order(2)
	void regionsTakeTheirSequencesAndCavitiesUpstreamGroupsTheirTypes() throws Exception {
		// The cavities upstream of the region come first, then the correctors of the group.
		assertEquals(List.of("L0A", "L0B", "L1S", "XC21", "YC21"), ids(collect(LEM.XYCORS, LEM._BX02_TO_QM15)));
		List<String> ids = ids(collect(LEM.NON_OPT_MAGS, LEM._BC2_TO_50B1, LEM._50B1_TO_DUMP));
		// From index 10 on, the list holds only this group's quadrupoles; index 9, just before
		// them, is L3_3.
		assertEquals(List.of("QBSY1", "QBSY2", "QDL1", "QDL2", "QT11", "QT12", "QUM1", "QUM2"), ids.subList(10, ids.size()));
		assertEquals("L3_3", ids.get(9));
	}

	@Test
	@Order(3)
	void energyProfileFollowsTheServedRf() throws Exception {
		LEM lem = collect(LEM.NON_OPT_MAGS, LEM._QM15_TO_BC2);
		LEM.Device q = lem.getData().get(ids(lem).indexOf("Q22901"));
		// At the served RF the quad sees 500 MeV kinetic energy. With actual and design energy
		// equal, lemField equals the field.
		assertEquals(500.e6 + REST, q.energy, 1.);
		assertEquals(q.field, q.lemField, 1.e-9);

		// The LI22 gain falls from 250 at phase 0 to 200 * cos 60° = 100, so the energy drops by
		// 150, to 350 MeV.
		cf.getChannel("ACCL:LI22:1:AACT").putVal(200.);
		cf.getChannel("ACCL:LI22:1:PACT").putVal(60.);
		cf.getChannel("QUAD:LI22:901:BACT").putVal(-4.);
		lem.collectData(false);
		q = lem.getData().get(ids(lem).indexOf("Q22901"));
		assertEquals(350.e6 + REST, q.energy, 1.);
		assertEquals(500.e6 + REST, q.designEnergy, 1.);
		assertEquals(-4., q.field);
		// Momentum scales as sqrt(T(T + 2m)) for kinetic energy T and rest energy m in MeV. The
		// LEM field is therefore -4.75394758 times that ratio for 350 against 500 MeV.
		assertEquals(-4.75394758*Math.sqrt(350.*(350. + 2*REST/1.e6)/(500.*(500. + 2*REST/1.e6))), q.lemField, 1.e-9);
		// Puts the RF back to its served values for the CUD test.
		cf.getChannel("ACCL:LI22:1:AACT").putVal(250.);
		cf.getChannel("ACCL:LI22:1:PACT").putVal(0.);
	}

	/**
	 * Depth-first walk of the component tree that adds every match to found, nested matches
	 * included.
	 */
	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/** The highest live energy (GeV) that a display's energy pane shows. */
	private static double shownEnergy(DataDisplay dd) throws Exception {
		// A one-element array, since the lambda cannot assign a local. NaN stays when the series
		// is empty.
		double[] max = {Double.NaN};
		// Reads the chart on the event thread, where Swing components are updated.
		SwingUtilities.invokeAndWait(() -> {
			ChartPanel energy = find(dd, ChartPanel.class, new ArrayList<ChartPanel>()).get(0);
			XYSeries live = ((XYSeriesCollection) energy.getChart().getXYPlot().getDataset()).getSeries(0);
			max[0] = live.isEmpty() ? Double.NaN : live.getMaxY();
		});
		return max[0];
	}

	@Test
	@Order(4)
	void cudDisplayShowsTheServedValues() throws Exception {
		// Selects the LEM variant of the CUD display.
		System.setProperty("CUD", "LEM");
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// A daemon thread, so the display's main does not keep the JVM alive.
		Thread main = new Thread(() -> CudDisplay.main(new String[0]));
		main.setDaemon(true);
		main.start();
		Frame frame = null;
		try {
			// Polls for up to ten seconds for a showing frame whose title starts with LEM CUD -- .
			for (int i = 0; i < 100 && frame == null; i++) {
				Thread.sleep(100);
				for (Frame f : Frame.getFrames()) {
					if (f.isShowing() && f.getTitle().startsWith("LEM CUD -- ")) {
						frame = f;
					}
				}
			}
		} finally {
			System.setOut(stdout);
		}
		// The captured startup output must include this JVM's process id.
		assertTrue(out.toString().contains("pid = " + ProcessHandle.current().pid()), out.toString());
		List<DataDisplay> dds = find(frame, DataDisplay.class, new ArrayList<DataDisplay>());
		assertEquals(3, dds.size());
		assertEquals(3, find(dds.get(2), JTabbedPane.class, new ArrayList<JTabbedPane>()).get(0).getSelectedIndex());
		double gev = 13.600511;   // 6 MeV + the cavities' 13.594 GeV + rest energy
		// Waits up to ten seconds for the display's update loop to show the served energy.
		for (int i = 0; i < 100 && !(Math.abs(shownEnergy(dds.get(0)) - gev) < 1.e-3); i++) {
			Thread.sleep(100);
		}
		assertEquals(gev, shownEnergy(dds.get(0)), 1.e-3);

		// At a 90° phase the LI27 cavities add nothing, so the shown energy falls by 3.6 GeV.
		cf.getChannel("ACCL:LI27:1:PACT").putVal(90.);
		for (int i = 0; i < 100 && !(Math.abs(shownEnergy(dds.get(0)) - gev + 3.6) < 1.e-3); i++) {
			Thread.sleep(100);
		}
		assertEquals(gev - 3.6, shownEnergy(dds.get(0)), 1.e-3);
		assertTrue(dds.get(0).getProgressBar().getString().startsWith("Updated "));

		LEM.getInstance().setSelectedRegions(new ArrayList<String>());
		LEM.getInstance().init();
		frame.dispose();
	}
}
