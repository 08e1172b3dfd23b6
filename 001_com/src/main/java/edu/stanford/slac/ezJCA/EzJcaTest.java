package edu.stanford.slac.ezJCA;

import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;

/**
 * Reads channel names from a file, one per line, opens a monitor on each, and waits. It then
 * reports the channels that did not connect and those slowest to connect.
 */
public class EzJcaTest implements Observer {
    
    ChannelMonitorWrapper chanMon = null;
    /**
     * Time the monitor was opened; msdiff holds the time to the first update, in ms.
     */
    private long msstart;
	private long msdiff;
    private boolean connected = false;
    private String channelName;
    /**
     * Static, so it counts updates from every instance together.
     */
    private static long updateCount = 0;
    private static boolean printLines = false;
    
    public void EzJcaTest() {
       
    }
    
    public double ezJcaTestGetChannel( String pv) {
        // This local hides the field, so the field is left unchanged.
        long msstart = System.currentTimeMillis();
        ChannelGet chanGet = new ChannelGet(pv);
        double testval = chanGet.getDoubleValue();
        long mstop = System.currentTimeMillis();
        long msdiff = (mstop - msstart);
        System.out.println();
        System.out.println("Took " + msdiff + " ms to ChannelGet value =" + testval);
        System.out.println(pv + " returned double value = " + testval);
        System.out.println("\t status = " + chanGet.getStatus() );
        System.out.println("\t severity = " + chanGet.getSeverity() );
        System.out.println("\t timestamp = " + chanGet.getTimestamp() );
        return testval;
    }
    
    public void ezJcaTestPutChannel(String pv) {
        long msstart = System.currentTimeMillis();
        ChannelGet chanGet = new ChannelGet(pv);
        double testval = chanGet.getDoubleValue();
        // Taken after the get, so the second figure covers only the put, including its connection
        // wait of up to about 1 s.
        long msstart2 = System.currentTimeMillis();
        new ChannelPut(pv, testval);
        long mstop = System.currentTimeMillis();
        long msdiff = (mstop - msstart);
        System.out.println();
        System.out.println("Exercising sequential ChannelGet and ChannelPut for same channel...");
        System.out.println("\t get status = " + chanGet.getStatus() );
        System.out.println("\t get severity = " + chanGet.getSeverity() );
        System.out.println("Took " + msdiff + " ms to ChannelGet and put same channel =" + pv + " with value =" + testval);
        System.out.println("Took " + (mstop - msstart2) + " ms to ChannelPut Channel =" + pv + " with value =" + testval);
    }
    
    public void ezJcaTestChannelMonitor(String pv) {
        msstart = System.currentTimeMillis();
        chanMon = new ChannelMonitorWrapper(pv, true, this);
    }

    @Override
    public void update(Subject subject) {
    	// Only the first update marks the channel connected and records its latency; later updates
    	// are only counted.
    	if (connected != true) {
    		msdiff = System.currentTimeMillis()-msstart;
    		connected = true;
    	}
    	updateCount++;
    }
    
    /**
     * Sorts in place by msdiff, ascending, and returns the same array. Every element must be
     * non-null. Ties keep input order because <= takes from the left half first. Example: length 5
     * splits into 2 and 3.
     */
    public static EzJcaTest[] mergeSort(EzJcaTest[] array) {
    	if(array.length > 1){ 
    	    int elementsInA1 = array.length/2; 
    	    int elementsInA2 = array.length - elementsInA1; 

    	    EzJcaTest arr1[] = new EzJcaTest[elementsInA1];
    	    EzJcaTest arr2[] = new EzJcaTest[elementsInA2];

    	    for(int i = 0; i < elementsInA1;i++){
    	      arr1[i] = array[i]; 
    	    }
    	    for(int i = elementsInA1;i < elementsInA1+elementsInA2;i++){
    	      arr2[i-elementsInA1] = array[i];
    	    }

    	    arr1 = mergeSort(arr1); 
    	    arr2 = mergeSort(arr2);

    	    int i = 0, j = 0, k = 0;

    	    while(arr1.length != j && arr2.length != k){
    	      if(arr1[j].msdiff <= arr2[k].msdiff){ 
    	        array[i] = arr1[j];
    	        i++; j++; 
    	      }
    	      else{ 
    	        array[i] = arr2[k]; 
    	        i++; k++; 
    	      } 
    	    }
    	    while(arr1.length != j){ 
    	      array[i] = arr1[j];
    	      i++; j++;
    	    }
    	    while(arr2.length != k){ 
    	      array[i] = arr2[k];
    	      i++; k++;
    	    } 
    	  } 
    	  return array; 
    	}
    
    public static void main(String args[]) {
        
        if (args.length == 0) {
        	// If the dialog is cancelled, args[0] stays null.
        	args = new String[1];
	    	final JFileChooser chooser = new JFileChooser(".");
	    	int returnVal = chooser.showOpenDialog(null);
	    	if(returnVal == JFileChooser.APPROVE_OPTION) {
	    		args[0] = chooser.getSelectedFile().getParent() + "/" + chooser.getSelectedFile().getName();
	    	}
	    	System.out.println("You chose to open this file:\n" + args[0] + "\n");
        }
        else System.out.println(args[0] + "\n");
    	
    	ArrayList<EzJcaTest> testList = new ArrayList<EzJcaTest>();

        boolean allChecked = false;
        long mainmsstart = System.currentTimeMillis();
    			
    	try {
    		
    		BufferedReader reader = new BufferedReader(new FileReader(args[0]));
    		EzJcaTest test;
    		String line = null;
    		
    		while (reader.ready()) {
    			line = reader.readLine();
    	         line = line.trim();
    	         // Lines are trimmed and blank lines are skipped, so each remaining line is one
    	         // channel name.
    	         if (line.length() == 0) continue;
    	         test = new EzJcaTest();
    	         testList.add(test);
    	         test.channelName = line;
    		}
    		reader.close();
    		
    		mainmsstart = System.currentTimeMillis();
    		for (EzJcaTest each : testList) {
                each.ezJcaTestChannelMonitor(each.channelName);
    		}
    		
    		while (allChecked == false) {
    			long uncheckedChannels = 0;
    			for (EzJcaTest each : testList) {
    				if (each.connected == false) uncheckedChannels++; 
    			}
    			if (uncheckedChannels == 0) allChecked = true; 
    			long mainmsdiff = System.currentTimeMillis() - mainmsstart;
    			// Waiting goes on while either bound holds, so the limit is the larger of size x
    			// 20 ms and 10000 ms. Example: 100 channels wait up to 10000 ms, 1000 channels up
    			// to 20000 ms. Polls every 50 ms.
    			if (allChecked==false && (mainmsdiff <= testList.size() * 20 || mainmsdiff <= 10000L)) {
        			try {
        		        Thread.sleep(50);
        		    } catch (Exception except) {
        		    }
    			}
    			else allChecked = true; 

    		}
    		
    		if (printLines == true) {
    			System.out.println("MilliSeconds allowed to complete connections: " + testList.size() * 20);
    			for (EzJcaTest each : testList) {
    				System.out.println("Channel Name: " + each.channelName);
    				System.out.println("Channel Connect: " + each.connected);
    				System.out.println("Time to Connect: " + each.msdiff + " ms");
    			}
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	long mainmsdiff = System.currentTimeMillis() - mainmsstart;
		System.out.println("Number of Channels: " + testList.size()); 
    	System.out.println("Total time waited for responses: " + mainmsdiff + " ms");
        int nonConnections = 0;
        
        System.out.println("Channels not connected: ");
        for (EzJcaTest each : testList) {
        	if (each.connected == false) {
            	System.out.println("\t" + each.channelName + " : " + each.connected);
            	nonConnections++;

        	}
        }
        System.out.println("\tNonConnections = " + nonConnections); 
        int slowDisplay = 10;
        
        // slowDisplay = min(10, connected count). With none connected the array is empty, and the
        // loops below never index it.
        if (testList.size() - nonConnections < slowDisplay) {
        	slowDisplay = testList.size() - nonConnections; 
     
        }
        EzJcaTest[] slow = new EzJcaTest[slowDisplay];

    	Iterator<EzJcaTest> i2 = testList.iterator();
        while (i2.hasNext()) {
        	EzJcaTest each = i2.next(); 
        	long smallmsdiff = 0L; 
        	int smallLoc = 0;
            boolean smallFound = false;  

        	if (each.connected == false) {
        		continue;
        	}
        	else if (slow[slowDisplay-1] == null) {
        		for (int j = 0; j < slowDisplay; j++) {
        			if (slow[j] == null) {
        				slow[j] = each;
        				break;
        			}
        		}
        	}
        	else {
        		// replace the fastest kept channel that is faster than this one
        		for (int j = 0; j < slowDisplay; j++) {
        			// Starting from this channel's own time means only kept channels faster than
        			// it can be replaced.
        			if (smallmsdiff == 0) smallmsdiff = each.msdiff;
        			if (each.msdiff > slow[j].msdiff) {
        				if (smallmsdiff > slow[j].msdiff) {
        					smallLoc = j;
        					smallmsdiff = slow[j].msdiff;
        					smallFound = true; 
        				}
        			}
        		}
        		if (smallFound) slow[smallLoc] = each;
        	}
        }
        // Ascending order, so the loop below walks backwards to print the slowest first.
        mergeSort(slow);
        
        System.out.println("The " + slowDisplay + " slowest channels:");

        for (int n = slowDisplay-1; n >= 0; n--) {
        	System.out.println("\t" + slow[n].channelName + " : " + slow[n].msdiff + " ms");
        }
        System.out.println("Total channel access updates received: " + updateCount); 
	}
}
