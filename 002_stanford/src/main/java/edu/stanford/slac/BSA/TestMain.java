/*
 * Test driver that fetches a system edef three times from the EdefManager singleton and logs each
 * scalar record's access name and value. Before that, main sets up the message log for package key
 * "BSA" and echoes messages to the console. Each fetch waits about ten seconds, starts the scalar
 * monitors and reads the scalar data at once.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;
import edu.stanford.slac.logapi.MessageLogAPI;

import gov.sns.ca.Timestamp;

import java.util.ArrayList;

public class TestMain implements Observer {
	private Edef edefClient; 
	
	public TestMain( ) {
	}
	
	public void testCreateCAControl( ) {
	}
	
	public static void main(String[] args) throws InterruptedException {
		String package_key = "BSA";
		MessageLogAPI msgLog = MessageLogAPI.getInstance(package_key);
		Message.getPackage().setDebug2Console(true);
		Message.info("hello world");

		String author = System.getenv("HOSTNAME");
		Message.info("ToLogBook Author:"+author);
		
		TestMain test = new TestMain();
		Edef edef = test.getSystemEdef();
		
		Message.info("round 2: getSystemEdef..............");
		edef = test.getSystemEdef( );
		Message.info("round 3: getSystemEdef..............");
		edef = test.getSystemEdef( );
	}

	
	private Edef getSystemEdef( ) {
		
		EdefManager edefMgr = EdefManager.getInstance();
		Edef edef1H = edefMgr.getSystemEdef(Edef.OH);

		// Wait a while, then read the scalar data.
		Timestamp timerec=null;
		int count = 10;
		// Ten one-second sleeps, with interruptions swallowed, so the wait always runs to its end
		// before monitors start.
		for( int i=0; i<count; i++ ) {
			try {
		        Thread.sleep( 1000 );
			} catch ( Exception except ) { } 
		}
		Message.info("get Scalar Data ... ");
		edef1H.startScalarMonitors( ); 

		
		// Read straight after starting the monitors, so records may not yet hold monitored values.
		ArrayList<BSADataRecord> bsaDataAll = edef1H.getScalarData();
		for ( BSADataRecord element : bsaDataAll ) {
			Message.info( element.getAccessName() + " mon val = " + element.getAccessVal() );
		}
		return edef1H;
	}

	/**
	 * @see edu.stanford.slac.javainterfaces.Observer#update(edu.stanford.slac.javainterfaces.Subject)
	 */
	@Override
	public void update(Subject subject) {
		Message.info( "Received update for CTRL PV" );
		Message.info("done world");
	}

	
	private Edef getAnotherEdef( int edefType, String clientEdefName, boolean useMonitors, Edef oldEdef ) {
		//Try to get user EDEF 35
		
		Edef edef = null;
		
		// The previous edef is released before a new one is reserved or fetched.
		if ( oldEdef != null ) {
			// Released system edef for the next round.
			Message.info("Releasing system edef " + oldEdef );
			EdefManager.getInstance().releaseEdef( oldEdef, null );
		}
		 
		if ( edefType == Edef.CUSTOM ) {
			// Passes this object, an Observer, as the third argument so its update method can be
			// notified.
			edef = EdefManager.getInstance().reserveEdef( clientEdefName, true, this );
			if ( null == edef ) {
				Message.fatal( "Sorry, eDef reservation failed." );
			}
			else {
				edef.startHistoryMonitors();
				int edefNum = edef.getEdefNum();
				// The edef number fills both macros, so edef 35 gives MD=35,MDID=35. A failed
				// launch only prints a stack trace, and the edef is still returned.
				String edefEDMScreen="edm -x -m MD=" + edefNum + ",MDID=" + edefNum + ",LOCA=SYS0,IOCUNIT=EV01,IOCLOCA=IN20 bsaEdef";
				try {
					Runtime rtime = Runtime.getRuntime();
					rtime.exec( edefEDMScreen );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			edef = EdefManager.getInstance().getSystemEdef( edefType );
		}

		return edef;
	}


}
