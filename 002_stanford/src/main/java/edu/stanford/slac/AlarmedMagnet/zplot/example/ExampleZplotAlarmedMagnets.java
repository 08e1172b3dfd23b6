/*
 * Shows the magnets reported out of tolerance on a z plot with three subplots: names containing
 * XCOR go to the first, YCOR to the second and all other devices to the third. The sequence names
 * given on the command line load the magnet list through AlarmedMagnetSetup. That list is split by
 * name and sorted, and the window is then built on the Swing event thread. Ten beamlines of random
 * length, laid end to end, give the labels. The static fields carry the full device list from main
 * into that Swing task.
 */
package edu.stanford.slac.AlarmedMagnet.zplot.example;

import edu.stanford.slac.AlarmedMagnet.model.AlarmedMagnetSetup;
import edu.stanford.slac.util.zplot.ZPlot;
import edu.stanford.slac.util.zplot.ZPlotEvent;
import edu.stanford.slac.util.zplot.ZPlotListener;
import edu.stanford.slac.util.zplot.ZPlotPanel;
import edu.stanford.slac.util.zplot.model.Beamline;
import edu.stanford.slac.util.zplot.model.Device;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * ExampleZplotAlarmedMagnets plots out-of-tolerance magnets in 3 subplots:
 * XCORs, YCORs and all other magnets.
 * <br>
 * The beamlines have random lengths.
 * 
 */
public class ExampleZplotAlarmedMagnets {
  private static ArrayList<Device>        magnetList = null;
  private static String title;
  private static Device[] devices;
  
  
//----------------------------------------------------------------------------
 /**
 * 
 * @return random beamline length
 */
  private static double getRandomBeamlineLength() {
      // Math.random returns a value in [0,1), so each length falls in [1,6); for example, 0.5
      // gives 1 + 2.5 = 3.5.
      return 1 + Math.random() * 5; 
  }

  //----------------------------------------------------------------------------
  /**
   * Usage: java ExampleZplotAlarmedMagnets followed by
   * the names of the sequences to load
   */
  public static void main(String[] args) {
   
    // Keeps each command-line argument in order, unchanged, as a sequence name.
    ArrayList mainSeqList = new ArrayList();
    for (String s : args) {
      mainSeqList.add(s);
    }

    AlarmedMagnetSetup data = AlarmedMagnetSetup.getInstance();
    data.setAlarmedMagnetListFromModel(mainSeqList);
    // The split below reads device names (XCOR:...), not the MAD names shown by default.
    data.setShowMadNames(false);
    magnetList = data.getOutOfTolMagnetsToPlot();
    // This array holds all the magnets and is used only to label the plot; each subplot gets its
    // own sorted subset below.
    devices = magnetList.toArray(new Device[magnetList.size()]);
    
    final Beamline[]  beamlines;
    
    // Separate XCOR's from YCOR's.
    ArrayList<Device> xMagnets = new ArrayList<Device>(1000);
    ArrayList<Device> yMagnets = new ArrayList<Device>(1000);
    ArrayList<Device> tMagnets = new ArrayList<Device>(1000);
    for (Device element : magnetList) {
      // The XCOR test runs first, so a name containing both XCOR and YCOR goes only into xMagnets.
      if (element.getName().contains("XCOR")) {
        xMagnets.add(element);
      } else if (element.getName().contains("YCOR")) {
        yMagnets.add(element);
      } else {
        tMagnets.add(element);
      }
    }
    Device[] xMagnetData = xMagnets.toArray(new Device[xMagnets.size()]);
    // Uses the natural ordering of Device, so Device must be Comparable or Arrays.sort throws
    // ClassCastException.
    Arrays.sort(xMagnetData);
    
    Device[] yMagnetData = yMagnets.toArray(new Device[yMagnets.size()]);
    Arrays.sort(yMagnetData);

    Device[] tMagnetData = tMagnets.toArray(new Device[tMagnets.size()]);
    Arrays.sort(tMagnetData);

    
    beamlines   = new Beamline[10];
    double length = 0;
    double startZ      = 0;
    // Initialize beamlines
    for(int i = 0; i < beamlines.length; i++) {
        length = getRandomBeamlineLength();
        // Each beamline starts where the last one ended; lengths 2.0 then 3.5 give bl0 from 0 to
        // 2.0 and bl1 from 2.0 to 5.5.
        beamlines[i] = new Beamline("bl" + i, startZ, startZ + length);
        startZ = startZ + length;
    }
    
    // Empty callbacks: tooltips and zooms trigger no extra work.
    final ZPlotListener zPlotListener = new ZPlotListener() {
        @Override
        public void tooltipShown(final ZPlotEvent event) {
        }
        @Override
        public void zoomCompleted(final ZPlotEvent event) {
        }
    };
    
    // Builds and shows the Swing components on the event dispatch thread; beamlines is final so
    // this anonymous class can read it.
    SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
            final JFrame f     = new JFrame("Test Alarmed Magnets");

            f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            f.setPreferredSize(new Dimension(1024, 768));

            int X_PLOT_INDEX  = 0;
            int Y_PLOT_INDEX  = 1;
            int I_PLOT_INDEX  = 2;

            final XYPlot  xPlot;
            final XYPlot  yPlot;
            final XYPlot  iPlot;

            XYLineAndShapeRenderer rend;

            // The indices 0, 1 and 2 used below must stay below the subplot count of 3 passed
            // here.
            final ZPlot  zPlot   = new ZPlot(3);  
            zPlot.labelDevices(devices, beamlines);
            zPlot.setGap(80d);
          
            xPlot = zPlot.getSubplot(X_PLOT_INDEX);
            yPlot = zPlot.getSubplot(Y_PLOT_INDEX);
            iPlot = zPlot.getSubplot(I_PLOT_INDEX);
            

            zPlot.setDevices(xPlot, xMagnetData, 0, ZPlot.RendererType.LINE);
            zPlot.setDevices(yPlot, yMagnetData, 0, ZPlot.RendererType.LINE);
            zPlot.setDevices(iPlot, tMagnetData, 0, ZPlot.RendererType.LINE);


            // The cast relies on RendererType.LINE putting an XYLineAndShapeRenderer at index 0;
            // turning off its lines stops the plot from joining neighbouring magnets.
            rend = (XYLineAndShapeRenderer)xPlot.getRenderer(0);
            rend.setBaseLinesVisible(false);
            rend = (XYLineAndShapeRenderer)yPlot.getRenderer(0);
            rend.setBaseLinesVisible(false);
            rend = (XYLineAndShapeRenderer)iPlot.getRenderer(0);
            rend.setBaseLinesVisible(false);
            
            ZPlotPanel zPlotPanel = new ZPlotPanel(f.getContentPane(), zPlot);
            
            zPlotPanel.addZPlotListener(zPlotListener);
            zPlotPanel.repaint();
               
            // pack sizes the frame from its preferred size of 1024 by 768 before it is shown.
            f.pack();
            f.setVisible(true);
        }

    });    
  }
}
