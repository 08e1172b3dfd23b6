/*
 * Builds an orbit table from OrbitRow entries, serializes it to XML, renders it with
 * OrbitTable.xsl and hands the result to a display component. createTable aliases both classes,
 * serializes the whole object, and lets TextDispModel.newDefault apply the style sheet. drawTable
 * then gives that model to a TextDispViewer, or its HTML to an HTMLScrollPane. The constructor
 * only sizes OrbitData, so each slot stays null until a caller sets it. main loops forever,
 * rebuilding a table of 100 random rows every half second.
 */
package edu.stanford.slac.OrbitTable;

import edu.stanford.slac.util.textdisp.ObjectSerializer;
import edu.stanford.slac.util.textdisp.TextDispModel;
import edu.stanford.slac.util.textdisp.ui.HTMLScrollPane;
import edu.stanford.slac.util.textdisp.ui.TextDispViewer;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class OrbitTable {

    static {
        // Turns off console logging for whatever reads this system property; it runs once when the
        // class loads, before any table is built.
        System.setProperty("xr.util-logging.java.util.logging.ConsoleHandler.level", "OFF");
    }

    private static String Version = "OrbitTable-R0-0-4";
    private String title;
    /**
     * The constructor always replaces this default.
     */
    private String TMITLabel=new String("Unknown");
    public OrbitRow[] OrbitData;


    public OrbitTable(String t,int n,String TMITUnits) {
        title = t;
        OrbitData= new OrbitRow[n];
        // A units string of "TMIT/TMITref" is used as the label unchanged; any other value, such
        // as "X", becomes "TMIT (X)". A null units string throws NullPointerException here.
        if (TMITUnits.equals("TMIT/TMITref")){
        	TMITLabel = new String(TMITUnits);
        }else {
            TMITLabel = new String("TMIT ("+TMITUnits+")");
        }
    }

    public String getVersion() {return Version;}
    public void setTitle(String t) {title = t;}
    public String getTitle() {return title;}
    public void setTMITLabel(String t) {TMITLabel = t;}
    /**
     * Returns the composed label, such as "TMIT (X)", not the raw units given to the constructor.
     */
    public String getTMITUnits() {return TMITLabel;}



    public static TextDispModel createTable(OrbitTable data) {
        String xml;
        TextDispModel textDispModel=null;

        ObjectSerializer objSerializer =new ObjectSerializer();
        // Without these aliases XStream would name the elements after the fully qualified class
        // names.
        objSerializer.getXStream().alias("OrbitTable", OrbitTable.class);
        objSerializer.getXStream().alias("OrbitRow", OrbitRow.class);
        xml=objSerializer.toXML(data);
        // Resolved relative to this class's package; getResource returns null if the sheet is
        // absent.
        URL url = OrbitTable.class.getResource("OrbitTable.xsl");
        // On either exception the trace is printed and null is returned, so callers must expect a
        // null model.
        try {
            // Default constructor with styled data (HTML) already shown
            textDispModel = TextDispModel.newDefault(xml,url);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
                e.printStackTrace();
            }
        return textDispModel;
    }


    public static void drawTable (TextDispModel textDispModel,Object o) {
        // Does nothing if either argument is null; an object of any other type is ignored as well.
        if ((null != o) && (null != textDispModel)) {
            if (o instanceof TextDispViewer)
                ((TextDispViewer)o).setModel(textDispModel);
			if (o instanceof HTMLScrollPane) {
                ((HTMLScrollPane)o).setStyledData(textDispModel.getStyledData());
			}
        }
    }

    public static void main(String[] args) {
        // Just add some data to test with
        int n=100;
        OrbitTable myData;
        OrbitRow OneRow;
        TextDispViewer textDispViewer= new TextDispViewer();
        System.out.println(Version);
        while (true){
            // A new table is built on each pass, so no rows carry over from the last one.
            myData = new OrbitTable("OrbitTable test main w/FAKE data",n,"Unknown");
            for (int i=0;i<n;i++) {
                double x = Math.random();
                double y = Math.random();
                double tmit = Math.random();
                OneRow = new OrbitRow(
                        "BPM"+Integer.toString(i),
                        "BPMS:UNKNOWN:"+Integer.toString(i),
                        x,
                        Color.BLUE,
                        y,
                        Color.ORANGE,
                        tmit,
                        Color.MAGENTA,
                        "UNKNOWN",
                        Color.GREEN);
                myData.OrbitData[i]= OneRow;
            }
            TextDispModel textDispModel=createTable(myData);
            drawTable(textDispModel,textDispViewer);
            try {
                // Waits 500 ms between refreshes; an interrupt is only printed, and the loop goes
                // on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
