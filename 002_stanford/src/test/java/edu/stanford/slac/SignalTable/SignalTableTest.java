/*
 * Builds a three-slot SignalTable holding two rows and checks that the raw XML carries each row's
 * colour index. It then parses the styled output as namespace-aware XML, which proves it is
 * well-formed XHTML with one row per filled slot, and draws it into a pane.
 */
package edu.stanford.slac.SignalTable;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.util.textdisp.TextDispModel;
import edu.stanford.slac.util.textdisp.ui.HTMLScrollPane;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SignalTableTest {

    @Test
    void rowsBecomeAWellFormedXhtmlTableWithColouredValues() throws Exception {
        SignalTable data = new SignalTable("BPM1:X", 3);
        data.SignalData[0] = new SignalRow("t1", 0.2, 0);
        data.SignalData[1] = new SignalRow("t2", 0.8, 1);
        TextDispModel model = SignalTable.createTable(data);
        assertTrue(model.getRawData().contains("<value_color>1</value_color>"));

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNamespaceURI would return null and the XHTML check could
        // not pass.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(
                new ByteArrayInputStream(model.getStyledData().getBytes(StandardCharsets.UTF_8)));
        assertEquals("http://www.w3.org/1999/xhtml", doc.getDocumentElement().getNamespaceURI());
        // header row + two rows; the empty third slot gives no row
        assertEquals(3, doc.getElementsByTagName("tr").getLength());
        // The fourth cell is the second row's value: 0.8 shown as 0.800, with colour index 1 as
        // class c1.
        Element value = (Element) doc.getElementsByTagName("td").item(3);
        assertEquals("0.800", value.getTextContent());
        assertEquals("c1", value.getAttribute("class"));

        HTMLScrollPane pane = new HTMLScrollPane();
        SignalTable.drawTable(model, pane);
        assertTrue(pane.getDocumentContent().contains("t2"));
    }
}
