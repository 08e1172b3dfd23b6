/*
 * Starts a SoftIoc with obstruction state PVs and gives ObstructionSetup a model of eight nodes
 * that carry only ids. It then polls getObstructionsToPlot until six devices appear, or about 5 s
 * pass. Finally it checks which obstructions are plotted, with their z, tooltip, widget type and
 * colour. Valve and stopper shapes are compared by bounds against fresh WidgetsRepository widgets.
 */
package edu.stanford.slac.ObstructionData.model;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.util.zplot.cartoon.model.widget.ProfileMonitorWidget;
import edu.stanford.slac.util.zplot.cartoon.model.widget.WireScannerWidget;
import edu.stanford.slac.util.zplot.model.Device;
import edu.stanford.slac.util.zplot.model.WidgetsRepository;

import gov.sns.xal.smf.AcceleratorNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * Obstructions from ../stubs/aida/obstructions.data, their states served from
 * ../stubs/pvs/obstructions.pvs.
 */
class ObstructionSetupTest {

	@BeforeAll
	static void serve() throws Exception {
		SoftIoc.start("../stubs/pvs/obstructions.pvs");
	}

	@AfterAll
	static void stop() throws Exception {
		SoftIoc.stop();
	}

	@Test
	void flaggedElementsOfTheModelThatObstructGetTheWidgetOfTheirType() throws Exception {
		// The property is set before the setup reads its obstruction list from that file.
		System.setProperty("aida.data", "../stubs/aida/obstructions.data");
		ArrayList<AcceleratorNode> nodes = new ArrayList<AcceleratorNode>();
		// WS31 is left out of the model
		for (String id : new String[] {"YAGS2", "VV01", "OTR2", "OTR3", "WS28144", "PPS1", "BTM1", "DUMP1"}) {
			// Nodes carry only ids; z and type come from the data file.
			nodes.add(new AcceleratorNode(Map.of("id", id)));
		}
		ObstructionSetup setup = ObstructionSetup.getInstance();
		setup.setObstructionList(nodes);
		Map<String, Device> found = new HashMap<String, Device>();
		for (int i = 0; i < 50 && found.size() < 6; i++) {
			Thread.sleep(100);
			// The map is rebuilt on each pass, so it reflects only the latest plot list.
			found.clear();
			for (Device d : setup.getObstructionsToPlot()) {
				found.put(d.getName(), d);
			}
		}
		// BTM1 is out, OTR3 is not flagged
		assertEquals(Set.of("YAGS2", "VV01", "OTR2", "WS28144", "PPS1", "DUMP1"), found.keySet());
		assertTrue(found.get("YAGS2").getWidget() instanceof ProfileMonitorWidget);
		Device otr = found.get("OTR2");
		// The z of 14.0 is not in the node, so it comes from the data file.
		assertEquals(14.0, otr.getZ(), 1e-9);
		assertTrue(otr.getWidget() instanceof ProfileMonitorWidget);
		assertEquals("<html><p>OTR2 (OTRS:IN20:571:TGT_STS is IN)</p></html>", otr.getToolTip());
		assertTrue(found.get("WS28144").getWidget() instanceof WireScannerWidget);
		assertEquals(Color.RED, found.get("VV01").getWidget().getColor());
		// Widgets are distinct objects, so the first shape's bounds are compared.
		assertEquals(WidgetsRepository.getVacuumValveWidget(0).getShape(0).getBounds(), found.get("VV01").getWidget().getShape(0).getBounds());
		assertEquals(WidgetsRepository.getStopperWidget(0).getShape(0).getBounds(), found.get("PPS1").getWidget().getShape(0).getBounds());
		assertEquals(WidgetsRepository.getStopperWidget(0).getShape(0).getBounds(), found.get("DUMP1").getWidget().getShape(0).getBounds());
	}
}
