package edu.stanford.slac.score.api;

import edu.stanford.slac.aida.lib.da.DaReference;

/**
 * The use of callbacks is unsupported in AIDA. The value must be gotten using a ref.get(). As this can be a slow
 * process, this class creates a thread for one aida variable, to get that value which is used. After an error,
 * further reads are skipped for THROTTLE_TIME.
 *
 */
/*
 * Supports AIDA doubles and double arrays; double poll time is 5000 msec, double array poll time is
 * longer: 50000 msec
 */


public class  AIDADataThread implements Runnable {

    /**
     * Starting at 0 means the first read is never throttled.
     */
    private long lastErrorMillis = 0;

    public static final int POLL_TIME   = 5000;//In msec
    public static final int POLL_TIME_TOL   = 50000;//In msec
    public static final int THROTTLE_TIME = 1000 * 60 * 5;//In msec

    private Thread thread;
    private String aidaName;
    private DaReference ref;
    ChannelWrapper theChannel;

    /**
     * Volatile so that stop() from another thread is seen by the loop.
     */
    volatile boolean running = true;

    private double aidaVal = 0.0;

    public AIDADataThread(String aidaName, ChannelWrapper chan) {
        theChannel = chan;
        this.aidaName = aidaName;

        // The fields are assigned before start so the new thread sees them.
        thread = new Thread(this, aidaName+" data thread");
        thread.start();
    }

    public void stop() {
        running = false;
    }

    /**
     * If building the ref fails, the loop still runs; each failed read is logged and starts the
     * throttle.
     */
    public void run() {
    	
    	// get the ref; 4 is the AIDA double type, 54 the double array type
    	try {
    		ref = new DaReference(aidaName, ScoreAPI.getDAInstance());
    	    if (theChannel.getAidaDataType() == AidaDataType.AIDA_DOUBLE) ref.setType(4);
    	    else if (theChannel.getAidaDataType() == AidaDataType.AIDA_DOUBLEA) ref.setType(54);
    	    ref.compile(ScoreAPI.getDAInstance());
    	}
    	catch (Exception e) {
    		System.out.println("AIDADataThread: error getting the ref");
    		e.printStackTrace();
    	}

        try {
            while(running) {
                if (theChannel.getAidaDataType() == AidaDataType.AIDA_DOUBLE) {
                    aidaVal = getAIDAValDbl();
                    theChannel.setValDbl(aidaVal);
                    Thread.sleep(POLL_TIME);
                } else if (theChannel.getAidaDataType() == AidaDataType.AIDA_DOUBLEA) {
                    getAIDADblArray();
                    theChannel.setValDbl(aidaVal);
                    Thread.sleep(POLL_TIME_TOL);
                }
            }
        } catch (InterruptedException e) {
            System.out.println("oops - sleeping boo boo");
        }
    }

    protected double getAIDAValDbl() {
        double AIDAVal = Double.NaN;
        // For 300000 ms after an error no read is made, and this returns NaN.
        if ((System.currentTimeMillis()-lastErrorMillis) > THROTTLE_TIME) {
            try{
                AIDAVal = (Double) ref.get();
            }
            catch(Exception e){
                System.out.println("AIDADataThread: error getting data for "+aidaName);
                lastErrorMillis = System.currentTimeMillis();
                AIDAVal = Double.NaN;
            }
        }
        return AIDAVal;
    }

    protected void getAIDADblArray() {
        // While throttled, aidaVal keeps its previous value.
        if ((System.currentTimeMillis()-lastErrorMillis) > THROTTLE_TIME)
        {
            Double AIDAVal[] = new Double[4];
            try{
                AIDAVal = (Double[])ref.geta();
                // Only element 2 is kept; an array with fewer than three elements counts as an
                // error.
                aidaVal = AIDAVal[2];
            }
            catch(Exception e){
                System.out.println("AIDADataThread: error getting data for "+aidaName);
                lastErrorMillis = System.currentTimeMillis();
                aidaVal = Double.NaN;
            }
        }
    }

    public double getAidaVal() {
        return aidaVal;
    }

}
