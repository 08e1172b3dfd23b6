/*
 * Runs one fixed sequence of channel-access and BSA edef calls on its own thread and prints each
 * result to stdout. It reads one channel directly and then through BSAParams. It gets a system
 * edef, starts its scalar monitors and prints records, then reserves a client edef with itself as
 * observer and releases the system edef. It then starts history monitors on the client edef, reads
 * a second channel through the queue, and releases and destroys the client edef. One-second sleeps
 * separate some of the steps, and update only logs the client edef number saved during the run.
 */
package edu.stanford.slac.OrbitData.JcaThreadQueue;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.BSA.BSAParams;
import edu.stanford.slac.BSA.Edef;
import edu.stanford.slac.BSA.EdefManager;
import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.ezJCA.threadQueue.model.ChannelMonitorWrapperRequest;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

import java.util.ArrayList;

/**
 * Used both as the thread body and as the observer passed when reserving the client edef, so
 * update is the callback for that edef.
 */
public class OrbitDataJcaTestProducer implements Runnable, Observer {

	/**
	 * Queue set once in the constructor; it is handed to ChannelGet and used directly for the
	 * command-9 read later in run.
	 */
	private JcaThreadQueue jcaQueue = null;
	public OrbitDataJcaTestProducer(JcaThreadQueue bsaQueue) {
		System.out.println("JCATestProducer constructor reached ... ");
		this.jcaQueue = bsaQueue;
	}

	/**
	 * Number of the reserved client edef, kept only for the log line in update; it stays 0 until a
	 * reservation succeeds.
	 */
	private int clientEdefNum = 0;
	
	public void run() {
		System.out.println("JCATestProducer run() reached ... ");
		
		String chanName = new String("IOC:IN20:BP01:QANN"); 
		System.out.println("JCATestProducer First Test: Get value for "+chanName);
		// The first read goes through ChannelGet with the queue passed in, and the next value
		// comes from BSAParams but is printed under the same channel name, so the two lines can be
		// compared.
		ChannelGet g = new ChannelGet(chanName, this.jcaQueue);
		double val = g.getDoubleValue();
		System.out.println(chanName+" value = "+val);
	
		val = BSAParams.getRefNC();
		System.out.println(chanName + " value = " + val + " using BSAParams");
	
		System.out.println("JCATestProducer thread about to request a system edef ... ");
		// Without a system edef the sequence ends here, as every later step uses it.
		Edef sysEdef = EdefManager.getInstance().getSystemEdef(Edef.OH);
		if (sysEdef != null){
				System.out.println("JCATestProducer thread received edef "+sysEdef);
		}else{
				System.out.println("JCATestProducer thread received null edef! ");
				return;
		}
		try{
				System.out.println("JCATestProducer thread sleeping for 1 seconds....");
				// One-second pause between receiving the system edef and starting its scalar
				// monitors.
				Thread.sleep(1000L);     //1.0e3
		}catch(Exception exc){exc.printStackTrace();}
		EdefManager.getInstance().startEdefScalarMonitors(sysEdef);	
		
		System.out.println("JCATestProducer thread about to sysEdef.getScalarData()");
		// Each record prints only index 0 of its arrays, and only if it has a history channel
		// monitor and at least one history value.
		ArrayList<BSADataRecord> bsaDataSys = sysEdef.getScalarData();
		for (BSADataRecord element : bsaDataSys){
					for (int i=0; i<1;i++){
						if ((element.getHstChanMon() != null) && (element.hstValues.length > 0)){
							System.out.println(element.getOneShotName()+" = "+element.hstValues[i]+
									"hist name = "+element.getHstName()+
									" CNT = "+element.cntValues[i]+
									" RMS = "+element.rmsValues[i]+
									" stat = "+element.getHstStatus()+
									" sevr = "+element.getHstSeverity()+
									" timestamp = "+element.hstTimestamp);
						}
					}
		}
		bsaDataSys.clear();
		
		System.out.println("JCATestProducer thread about to request a client edef ... ");
		Edef clientEdef = EdefManager.getInstance().reserveEdef("JCATestProducer thread", true, this);
		if (clientEdef != null){
				System.out.println("JCATestProducer thread received client edef "+clientEdef);
				clientEdefNum = clientEdef.getEdefNum();
		}else{
				System.out.println("JCATestProducer thread received null client edef! ");
				// nothing more to do without it: release the system edef and stop
				EdefManager.getInstance().releaseEdef(sysEdef, null);
				return;
		}
		try{
				System.out.println("JCATestProducer thread sleeping for 1 seconds....");
				Thread.sleep(1000L);     //1.0e3
		}catch(Exception exc){exc.printStackTrace();}
		// Reads the control value for the new client edef number through BSAParams; the log text
		// says string, but the result is a double.
		double result = BSAParams.getEdefCtrl(clientEdef.getEdefNum());
		System.out.println("TESTING getEdefCtrl string val = "+result);
		
		System.out.println("JCATestProducer thread about to sysEdef.getScalarData() "+
				"right after client edef received; sysEdef = "+sysEdef);
		// Same scan as the first one, narrowed to records whose root name contains
		// PATT:SYS0:1:PULSEID.
		bsaDataSys = sysEdef.getScalarData();
		for (BSADataRecord element : bsaDataSys){
					for (int i=0; i<1;i++){
						if ((element.getHstChanMon() != null) && (element.hstValues.length > 0)
								&& (element.getRootName().contains("PATT:SYS0:1:PULSEID"))){
							System.out.println(element.getOneShotName()+" = "+element.hstValues[i]+
									"hist name = "+element.getHstName()+
									" CNT = "+element.cntValues[i]+
									" RMS = "+element.rmsValues[i]+
									" stat = "+element.getHstStatus()+
									" sevr = "+element.getHstSeverity()+
									" timestamp = "+element.hstTimestamp);
						}
					}
		}
		bsaDataSys.clear();

		System.out.println("JCATestProducer thread about to stop System edef monitors");
		// Now complete the system edef work
		// Release the system edef to free its connections
		EdefManager.getInstance().releaseEdef(sysEdef, null);

		
		System.out.println("JCATestProducer thread about to start Client edef monitors");
		// History monitors are started only on the client edef; the system edef had only scalar
		// monitors started here.
		EdefManager.getInstance().startEdefHistoryMonitors(clientEdef);

		System.out.println("JCATestProducer thread about to clientEdef.getHistoryData()"+clientEdef);
		ArrayList<BSADataRecord> bsaDataAll = clientEdef.getHistoryData();
		for (BSADataRecord element : bsaDataAll){
					for (int i=0; i<1;i++){
						if ((element.getHstChanMon() != null) && (element.hstValues.length > 0) 
								&& (element.getRootName().contains("PATT:SYS0:1:PULSEID"))){
							System.out.println(element.getHstName()+" = "+element.hstValues[i]+
									" CNT = "+element.cntValues[i]+
									" RMS = "+element.rmsValues[i]+
									" stat = "+element.getHstStatus()+
									" sevr = "+element.getHstSeverity()+
									" timestamp = "+element.hstTimestamp);
						}
					}
		}
		bsaDataAll.clear();

//		Now request for another channel
		chanName = "BEND:LI21:231:BACT";
		System.out.println("JCATestProducer thread about to request reading from channel = "+chanName);
		// Command 9 matches the get-double case of OrbitDataJcaThreadQueue.consume, which reads
		// the channel with ChannelGet and returns NaN if anything throws.
		Double dvalue = (Double) jcaQueue.setRequest(9, new ChannelMonitorWrapperRequest(chanName, false, null));
		System.out.println("JCATestProducer thread received value = "+dvalue);

		try{
				System.out.println("JCATestProducer thread sleeping for 1 seconds....");
				Thread.sleep(1000L);     //1.0e3
		}catch(Exception exc){exc.printStackTrace();}

		System.out.println("JCATestProducer thread about to release clientEdef "+clientEdef);
		// The client edef is released with this, the observer used to reserve it, while the system
		// edef was released with null.
		EdefManager.getInstance().releaseEdef(clientEdef, this);

		try{
				System.out.println("JCATestProducer thread sleeping for 1 seconds....");
				Thread.sleep(1000L);     //1.0e3
		}catch(Exception exc){exc.printStackTrace();}
		
		System.out.println("JCATestProducer thread about to clientEdef.getHistoryData()"+clientEdef);
		// History data is read again after the release, this time with no PULSEID filter, so every
		// record with a monitor and a value is printed.
		bsaDataAll = clientEdef.getHistoryData();
		for (BSADataRecord element : bsaDataAll){
					for (int i=0; i<1;i++){
						if ((element.getHstChanMon() != null) && (element.hstValues.length > 0)){
							System.out.println(element.getHstName()+" = "+element.hstValues[i]+
									" CNT = "+element.cntValues[i]+
									" RMS = "+element.rmsValues[i]+
									" stat = "+element.getHstStatus()+
									" sevr = "+element.getHstSeverity()+
									" timestamp = "+element.hstTimestamp);
						}
					}
		}
		bsaDataAll.clear();
		
		
		System.out.println("JCATestProducer thread about to sysEdef.getScalarData()");
		// The system edef is scanned once more, after it was released earlier in the run.
		bsaDataSys = sysEdef.getScalarData();
		for (BSADataRecord element : bsaDataSys){
					for (int i=0; i<1;i++){
						if ((element.getHstChanMon() != null) && (element.hstValues.length > 0)
								&& (element.getRootName().contains("PATT:SYS0:1:PULSEID"))){
							System.out.println(element.getOneShotName()+" = "+element.hstValues[i]+
									"hist name = "+element.getHstName()+
									" CNT = "+element.cntValues[i]+
									" RMS = "+element.rmsValues[i]+
									" stat = "+element.getHstStatus()+
									" sevr = "+element.getHstSeverity()+
									" timestamp = "+element.hstTimestamp);
						}
					}
		}
		bsaDataSys.clear();

		System.out.println("JCATestProducer thread about to destroyClientEdef "+clientEdef);
		// Takes no edef argument, so the client edef it acts on is chosen by EdefManager.
		EdefManager.getInstance().destroyClientEdef();

		System.out.println("JCATestProducer run() COMPLETE ");
	}

	@Override
	public void update(Subject subject) {
		System.out.println("Received update for edef "+clientEdefNum);
		
	}
}
