/*
 * Runs SwingerExample's main on its own thread, finds a showing dialog with a button labelled
 * Found!!!, clicks that button on the event thread, and checks that main then returns.
 */
package edu.stanford.slac.swing.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import edu.stanford.slac.swing.util.example.SwingerExample;

/** SwingerExample's file chooser, run under a display (xvfb-run -a). */
class SwingerTest {

    @Test
    void exampleShowsTheChooserWithCancelRenamed() throws Exception {
        // main runs on a separate thread because it is expected to block until the dialog closes.
        Thread main = new Thread(() -> SwingerExample.main(new String[0]));
        main.start();
        JButton found = null;
        // Looks for the dialog up to 100 times, 100 ms apart, about 10 s in all.
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    found = (JButton) Swinger.findComponent(w,
                            c -> c instanceof JButton && "Found!!!".equals(((JButton) c).getText()));
                }
            }
        }
        assertNotNull(found);
        assertTrue(Swinger.getParentWindow(found) instanceof JDialog);
        JButton cancel = found;
        SwingUtilities.invokeAndWait(cancel::doClick);
        // join waits at most 10 s, so the isAlive check fails if the dialog did not close.
        main.join(10000);
        assertFalse(main.isAlive(), "the dialog closes on the renamed Cancel button");
    }
}
