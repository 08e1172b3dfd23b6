/*
 * Opens a TextDispViewer, finds its MainPanel inside the frame titled "TextDisp Example" and
 * replaces one model with another. The test then checks three things: the raw text pane shows the
 * new model's raw data, the HTML view carries the new title, and the HTML scroll position set
 * under the first model is still in place.
 */
package edu.stanford.slac.util.textdisp.ui;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.SignalTable.SignalRow;
import edu.stanford.slac.SignalTable.SignalTable;
import edu.stanford.slac.util.textdisp.TextDispModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TextDispViewerTest {

    /**
     * Each of the 200 rows is named t0 to t199 with its index as value; the title is the text the
     * HTML check later looks for.
     */
    private static TextDispModel table(String title) {
        SignalTable data = new SignalTable(title, 200);
        for (int i = 0; i < 200; i++) {
            data.SignalData[i] = new SignalRow("t" + i, i, 3);
        }
        return SignalTable.createTable(data);
    }

    /**
     * Depth-first search in child order; returns the first component of the type, or null if the
     * tree holds none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    void setModelShowsBothTextsAndKeepsTheScrollPosition() throws Exception {
        TextDispViewer viewer = new TextDispViewer();
        // An empty task run with invokeAndWait returns only after the event queue has handled what
        // the constructor queued, so the frame exists before it is looked up.
        SwingUtilities.invokeAndWait(() -> { });
        Frame frame = null;
        for (Frame f : Frame.getFrames()) {
            if ("TextDisp Example".equals(f.getTitle())) frame = f;
        }
        MainPanel panel = find(frame, MainPanel.class);

        viewer.setModel(table("first"));
        // Scrolling is done on the event thread, as Swing requires, and is finished before the
        // second model is set.
        SwingUtilities.invokeAndWait(() -> panel.htmlScrollPane.getViewport().setViewPosition(new Point(0, 400)));
        TextDispModel second = table("second");
        viewer.setModel(second);
        // Drains the event queue so that the updates setModel queued are applied before the
        // asserts read the panes.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(second.getRawData(), panel.rawDataEditorPane.getText());
        assertTrue(panel.htmlScrollPane.getDocumentContent().contains("second"));
        assertEquals(400, panel.htmlScrollPane.getViewport().getViewPosition().y);
        frame.dispose();
    }
}
