/*
 * Builds a table of SignalRow entries, serializes it to XML with short element aliases, and
 * renders it through SignalTable.xsl into a TextDispModel. drawTable passes that model to a
 * TextDispViewer, or its HTML to an HTMLScrollPane. The rest follows the same steps as the orbit
 * table, without the TMIT label. main refreshes 2800 random rows every half second.
 */
package edu.stanford.slac.SignalTable;

import edu.stanford.slac.util.textdisp.ObjectSerializer;
import edu.stanford.slac.util.textdisp.TextDispModel;
import edu.stanford.slac.util.textdisp.ui.HTMLScrollPane;
import edu.stanford.slac.util.textdisp.ui.TextDispViewer;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class SignalTable {

    static {
        System.setProperty("xr.util-logging.java.util.logging.ConsoleHandler.level", "OFF");
    }

    /**
     * An instance field here, so getVersion needs a table object.
     */
    private String Version = "SignalTable-R0-0-0";
    private String title;
    public SignalRow[] SignalData;


    public SignalTable(String t,int n) {
        title = t;
        SignalData= new SignalRow[n];
    }

    public String getVersion() {return Version;}
    public void setTitle(String t) {title = t;}
    public String getTitle() {return title;}


    public static TextDispModel createTable(SignalTable data) {
        String xml;
        TextDispModel textDispModel=null;

        ObjectSerializer objSerializer =new ObjectSerializer();
        objSerializer.getXStream().alias("SignalTable", SignalTable.class);
        objSerializer.getXStream().alias("SignalRow", SignalRow.class);
        xml=objSerializer.toXML(data);
        // If the sheet is missing, getResource returns null; an IOException or
        // TransformerException is printed, and null is returned.
        URL url = SignalTable.class.getResource("SignalTable.xsl");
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
        // There is no null check: a null model, as createTable can return, throws
        // NullPointerException at getStyledData when o is an HTMLScrollPane.
        if (o instanceof TextDispViewer) ((TextDispViewer)o).setModel(textDispModel);
        if (o instanceof HTMLScrollPane) {
        	String html = textDispModel.getStyledData();
            HTMLScrollPane scrollPane = (HTMLScrollPane)o;
        	scrollPane.setStyledData(html);
        }
    }

    public static void main(String[] args) {
        // Just add some data to test with
        int n=2800;
        SignalTable myData;
        SignalRow OneRow;
        TextDispViewer textDispViewer= new TextDispViewer();
        while (true){
            myData = new SignalTable("BPM123:X (mm) w/FAKE data",n);
            double val;
            for (int i=0;i<n;i++) {
                val = Math.random();
                OneRow = new SignalRow(
                        "time stamp "+Integer.toString(n-i),
                        val,
                        (int)Math.round(val));
                myData.SignalData[i]= OneRow;
            }
            drawTable(createTable(myData),textDispViewer);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
