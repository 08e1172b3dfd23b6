/*
 * Runs XYPlotExample.main on its own thread, polls until a frame titled "Test" is showing, and
 * checks the chart's title, its first legend label and the 2800 items of its first series.
 */
package edu.stanford.slac.xyplot.example;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.Test;

class XYPlotExampleTest {

    @Test
    void mainShowsTheTooltipPlot() throws Exception {
        Thread main = new Thread(() -> XYPlotExample.main(new String[0]));
        // A daemon thread cannot keep the test JVM alive if main never returns.
        main.setDaemon(true);
        main.start();
        JFrame frame = null;
        // Polls at most 100 times, 100 ms apart, so the test waits about ten seconds before frame
        // stays null.
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if ("Test".equals(f.getTitle()) && f.isShowing()) frame = (JFrame) f;
            }
        }
        ChartPanel panel = (ChartPanel) frame.getContentPane().getComponent(0);
        assertEquals("Title", panel.getChart().getTitle().getText());
        XYPlot plot = panel.getChart().getXYPlot();
        assertEquals("Orbit One", plot.getLegendItems().get(0).getLabel());
        assertEquals(2800, plot.getDataset().getItemCount(0));
        frame.dispose();
    }
}
