/*
 * Checks that OrbitTable turns one OrbitRow into styled HTML whose cells carry colour-index
 * classes, then draws that HTML into an HTMLScrollPane.
 */
package edu.stanford.slac.OrbitTable;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.BSADataRecordColorAPI;
import edu.stanford.slac.util.textdisp.TextDispModel;
import edu.stanford.slac.util.textdisp.ui.HTMLScrollPane;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class OrbitTableTest {

    @Test
    void rowsAreDrawnWithTheColourIndicesOfTheTextDisplay() {
        OrbitTable data = new OrbitTable("Orbit", 1, "nC");
        // Values are shown to three places, so 0.12345 becomes 0.123 and 2 becomes 2.000. Each
        // value's colour decides its cell class, such as c9 for the first value and c10 for the
        // second.
        data.OrbitData[0] = new OrbitRow("BPM1", "BPMS:IN20:221", 0.12345, Color.ORANGE,
                -1.5, BSADataRecordColorAPI.getFeedbackColor(), 2, new Color(1, 2, 3), "OK", Color.GREEN);
        TextDispModel model = OrbitTable.createTable(data);
        String html = model.getStyledData();
        assertTrue(html.contains("<th>TMIT (nC)</th>"));
        assertTrue(html.contains("<td class=\"c9\">0.123</td>"));
        assertTrue(html.contains("<td class=\"c10\">-1.500</td>"));
        assertTrue(html.contains("<td class=\"c3\">2.000</td>"));
        assertTrue(html.contains("<td class=\"c7\">OK</td>"));

        HTMLScrollPane pane = new HTMLScrollPane();
        OrbitTable.drawTable(model, pane);
        assertTrue(pane.getDocumentContent().contains("BPMS:IN20:221"));
    }
}
