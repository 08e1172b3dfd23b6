/*
 * Builds one Swing window holding three stacked DataDisplay panels, sized and placed from system
 * properties, and may publish this process id to a channel. It then sets up the LEM singleton and
 * loops forever on the main thread: each pass collects data and queues one update per panel on the
 * Swing event thread. setDisplay must run before the panels are built, because the dispWidth and
 * dispHeight values it sets decide the panel sizes.
 */
package edu.stanford.slac.lem.display;

import edu.stanford.lcls.xal.tools.lem.LEM;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.ca.PutException;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CudDisplay {
	
	static JFrame myFrame = new JFrame();

	static int dispWidth = 1200;
	static int dispHeight = 270;
	
	static boolean debug = true;

	
	private static void setDisplay(){
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();  // Find out size of screen

		Toolkit.getDefaultToolkit().getScreenResolution();		

		// With a location given, the width becomes half the screen and each panel gets a third of
		// the screen height less 160, e.g. 1920x1200 gives 960 wide and (1200-160)/3 = 346 high.
		if(System.getProperty("display.location")!=null) {	// if screen location passed in, will be L or R only		           	
			dispWidth = dim.width/2;
			dispHeight = (dim.height-160)/3;
			if(System.getProperty("display.location").equals("L")){myFrame.setLocation(0, 0);} 		
			if(System.getProperty("display.location").equals("R")){myFrame.setLocation(dim.width/2, 0);} 		
		}
		
		// Set size of Frame
		if(System.getProperty("display.size")!=null) {
			// Expects "width,height" with spaces removed, e.g. "1200, 900" gives x=1200, y=900 and
			// a panel height of (900-140)/3 = 253; with no comma, substring(0,-1) throws, and
			// non-digits throw NumberFormatException.
			String s = (System.getProperty("display.size"));			
			s = s.replaceAll(" ", "");
			int x = Integer.parseInt(s.substring(0,s.indexOf(",")));
			int y = Integer.parseInt(s.substring(s.indexOf(",")+1));			
			dispWidth = x;
			dispHeight = (y-140)/3;					
			myFrame.setSize( x, y );
		}
		else {
			// Without display.size the frame is dispWidth wide (1200, or half the screen if a
			// location was given) and full screen height.
			myFrame.setSize( dispWidth, dim.height );
		}
		
	}
	
	private static void setPidPV(){
	
		// Get PID of this process
		String pid_s = ManagementFactory.getRuntimeMXBean().getName();
		// Keeps the text before the first "@" of the runtime name, e.g. "12345@host" gives 12345;
		// a name without "@" makes substring throw.
		pid_s = pid_s.substring(0, pid_s.indexOf("@"));
		int pid = Integer.parseInt(pid_s);
		System.out.println("pid = " +pid);
		  
		
		// Set PID_x PV
		//		CUD:MCC0:<CUD>:DISPLAY.RVAL supplies the slot number; 
		//    then do a channel write to CUD:MCC0:<CUD>:PIDx
		if(System.getProperty("CUD")!=null&&!System.getProperty("CUD").equals("")) {
			
			// The slot number read from DISPLAY.RVAL picks which PID<slot> channel receives the
			// pid.
			String SlotChName = "CUD:MCC0:"+System.getProperty("CUD")+":DISPLAY.RVAL";
			ChannelFactory cf = ChannelFactory.defaultFactory();
			Channel ch1 = cf.getChannel(SlotChName);
			Channel ch2 = null;
			
			try { 
				int slot = ch1.getValInt();
				String pidChName = "CUD:MCC0:"+System.getProperty("CUD")+":PID"+slot;
			 	ch2 = cf.getChannel(pidChName);	
				// The channel is looked up in every case, but the pid is written only when debug
				// is false; with debug true as set above, nothing is written.
				if(!debug) ch2.putVal(pid); 
			} 
			catch (ConnectionException e) { e.printStackTrace(); } 
			catch (GetException e) { e.printStackTrace(); } 
			catch (PutException e) { e.printStackTrace(); }
		}
	}
	
	public static void main(String[] args) {
				
		setDisplay();
		setPidPV(); 
   	

		//Frame
		Date now = new Date();		
		myFrame.setTitle("LEM CUD -- "+now.toString());

		//		create data display
		DataDisplay   dd1 = new DataDisplay(new Dimension(dispWidth-355, dispHeight));
		// Each panel is 355 pixels narrower than dispWidth, e.g. 845 at the default 1200.
		DataDisplay   dd2 = new DataDisplay(new Dimension(dispWidth-355, dispHeight));
		DataDisplay   dd3 = new DataDisplay(new Dimension(dispWidth-355, dispHeight));
		dd1.setDefaultDataPane(0);
		dd2.setDefaultDataPane(1);
		dd3.setDefaultDataPane(3);
		dd1.useDataTable(false);
		dd2.useDataTable(false);
		dd3.useDataTable(false);
		// place the divider at the right-hand edge of the pane
		dd2.getDisplay().setDividerLocation(dispWidth -dd2.getDisplay().getInsets().right - dd2.getDisplay().getDividerSize()); 
		dd3.getDisplay().setDividerLocation(dispWidth -dd3.getDisplay().getInsets().right - dd3.getDisplay().getDividerSize()); 

		// Three rows by one column, so each panel takes one row in the order added.
		myFrame.setLayout(new GridLayout(3,1));  
		myFrame.add( dd1 );   
		myFrame.add( dd2 ); 
		myFrame.add( dd3 );
		// pack sizes the frame to the panels' preferred sizes, so the panel dimensions above
		// decide the final frame size.
		myFrame.pack();
		myFrame.setVisible(true);
		myFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); // exit program when window is closed
			
		////////////////////////////////
		//Set up LEM
		////////////////////////////////  
				
		LEM lem = LEM.getInstance(); 
		ArrayList<String> regions = new ArrayList<String>();
		regions.add(LEM._GUN_TO_BX02);
		regions.add(LEM._BX02_TO_QM15);
		regions.add(LEM._QM15_TO_BC2);
		regions.add(LEM._BC2_TO_50B1);
		regions.add(LEM._50B1_TO_DUMP);
		
		ArrayList<String> mags = new ArrayList<String>();
		mags.add(LEM.NON_OPT_MAGS);
		mags.add(LEM.XYCORS);
		lem.setSelectedRegions(regions);
		lem.setMagnetGroups(mags);
		// Regions, magnet groups and the CUD flag are all set before init so that init sees them.
		lem.setCUD(true);

		try{
			lem.init();
			dd1.setLEM(lem); dd2.setLEM(lem); dd3.setLEM(lem);	
			dd1.getProgressBar().setIndeterminate(true);
			dd1.getProgressBar().setString("Collecting data...");
		} 
		catch(Exception e1){
			dd1.getProgressBar().setIndeterminate(false);
			dd1.getProgressBar().setString("Failed");
			e1.printStackTrace();			
		}


		// The loop never ends and has no sleep, so its pace is set by collectData; a failure is
		// printed, garbage collection is requested and the next pass begins.
		while( true )
		{    
			try{
				dd1.getProgressBar().setIndeterminate(true);
				dd1.getProgressBar().setString("Collecting data...");
				lem.collectData(false); 
				// All three panels get the same LEM instance, and their updates run on the event
				// thread after this collection pass.
				SwingUtilities.invokeLater(new UpdateDisplay(dd1, lem)); SwingUtilities.invokeLater(new UpdateDisplay(dd2, lem)); SwingUtilities.invokeLater(new UpdateDisplay(dd3, lem));
			}
			catch(Exception e){e.printStackTrace(); System.gc();}			
				 
		}

	}

}
