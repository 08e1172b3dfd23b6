/*
 * Runs a manual check of ScoreAPI against one region: main creates the shared API object, opens a
 * small frame, and then stores and reads test data. storeTestData adds RB and SP values for a
 * sample of the region's records. testScoreAPI reads data back for a timestamp and then reads the
 * gold data. The frame's button reads data through the snapshot chooser, and all results are
 * printed to standard output.
 */
package edu.stanford.slac.score.api;

import edu.stanford.slac.score.model.ScoreDataModel;
import edu.stanford.slac.score.model.ScoreRecord;
import edu.stanford.slac.score.model.ScoreSnapshot;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

public class TestAPI {
		
    //for test
    private static ScoreAPI scoreAPI;
    private static String region = "BPM-DEV";
    private static String title = "TestAPI";

    public static void main(String[] args) {
	// scoreAPI is created first because the frame's button and both test methods use this static
	// field.
	scoreAPI = new ScoreAPI(title, region);
       	makeFrame();
	testScoreAPI();
    }

    public static void testScoreAPI() {
	//this is the test for add RB and SP into snapshot
	Timestamp time = storeTestData();
	scoreAPI.readData(time);

	ArrayList<ScoreAPIRecord> savedData =  scoreAPI.getData();    
	if(savedData != null) {
	    for( ScoreAPIRecord rec : savedData)  
		System.out.println(rec.toString());
	}else {
	    System.out.println("No data found!");
	}

	System.out.println("gold: ");      
	scoreAPI.readGoldData();
	
	savedData =  scoreAPI.getData();    
	if(savedData!= null) {
	    for( ScoreAPIRecord rec : savedData)  
		System.out.println(rec.toString());
	}else {
	    System.out.println("NO golden snapshot found! ");
	}	    
    }

    public static Timestamp storeTestData() {
	ScoreDataModel _model = new ScoreDataModel();	
	_model.connect();
	_model.setType(region );
	_model.fetchScoreGroup(region);				
	ScoreSnapshot theSnapshot =  new ScoreSnapshot(_model.getFetchedScoreGroup());
		
	Collection records = theSnapshot.getData().getDataTable().records();
	Random rand = new Random();

	// Only records at positions 0, 4, 8 and so on get values, each equal to the position plus a
	// random fraction in [0, 1). For example, position 8 gets values between 8 and 9.
	Iterator itr2 = records.iterator();
	int index = 0;
	while ( itr2.hasNext() ) {	
	    ScoreRecord record = (ScoreRecord) itr2.next();
	    		
	    String spName = (String)record.valueForKey("spName");
	    String rbName = (String)record.valueForKey("rbName");
	    //add new RB and SP to snapshot
	    if(index % 4 == 0) {		
		scoreAPI.addRBandSP(rbName, index + rand.nextDouble(), spName, index + rand.nextDouble());		
	    }		
	    index ++;
	}	
	// Returns a timestamp of zero milliseconds, which testScoreAPI then passes to readData.
	Timestamp time = new Timestamp(0);   	
	System.out.println("!!!! Saved snap_id=" + scoreAPI.getSnap_id() + "; golden=" + scoreAPI.getGolden() + "; timestamp="+scoreAPI.getTimestamp() +"; comment="+scoreAPI.getComment());	

	return time;
    }

    public static void makeFrame() {
	String title = "Test Score API";
	JFrame frame =  new JFrame(title);
	
	//Loading snapshotChooser as a dialog
	Action action = new AbstractAction("SnapshotChooser...") {
		public void actionPerformed(ActionEvent evt) {

		    System.out.println("button pressed");    

		    // readDataFromChooser takes the frame as its parent. A null list afterwards is printed
		    // as either no data or a Cancel.
		    scoreAPI.readDataFromChooser(frame);	

		    ArrayList<ScoreAPIRecord> savedData =  scoreAPI.getData();    
		    if(savedData != null) {
			for( ScoreAPIRecord rec : savedData)  
			    System.out.println(rec.toString());
		    }else {
			System.out.println("No data found, or Cancel!");
		    }
		}
	    };

	JButton chooseButton = new JButton(action);
	frame.getContentPane().add(chooseButton, BorderLayout.CENTER);

	// This action only prints a message.
	Action imageCaptureAction = new AbstractAction("Screen Capture...") {
		public void actionPerformed(ActionEvent evt) {
		    System.out.println("Screen capture button pressed");
		}		
	    };

	JButton imageCaptureButton = new JButton(imageCaptureAction);
	frame.getContentPane().add(imageCaptureButton, BorderLayout.SOUTH);

	
	int width=300, height=300; 
	frame.setSize(width, height);
	// Closing the frame ends the JVM.
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setVisible(true);    	
    }
}
