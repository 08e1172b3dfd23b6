/*
 * A Runnable that passes one LEM instance to one DataDisplay's updateLem, queued on the Swing
 * event thread.
 */
package edu.stanford.slac.lem.display;

import edu.stanford.lcls.xal.tools.lem.LEM;

 public class UpdateDisplay implements Runnable
 {
 	DataDisplay dd = null;
 	LEM lem = null;
 	
 	public UpdateDisplay(DataDisplay dd, LEM lem)
 	{
 		this.dd = dd;
 		this.lem = lem;
 	}
 	
 	public void run()
 	{
         dd.updateLem(lem);
 	}
 }
