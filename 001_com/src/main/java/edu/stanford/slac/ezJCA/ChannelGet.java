/*
 * Reads process-variable values over Channel Access through ChannelMonitorWrapper objects that are
 * built without a monitor, so each read fetches a fresh time record instead of using a cached one.
 * The class has two modes: the single-pv constructors fill chanMon and are read with
 * getStringValue() or getDoubleValue(), and the array constructor fills chanMons and is read with
 * getStringValue(int). Each successful read also stores the record's timestamp, alarm status and
 * severity in fields, so those getters return null until a read succeeds. When a JcaThreadQueue is
 * given, single-pv creation and reads are passed to the queue rather than made on the calling
 * thread. dispose releases the wrappers of either mode.
 */
package edu.stanford.slac.ezJCA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.ezJCA.threadQueue.model.ChannelMonitorWrapperRequest;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.EpicsAlarmStatus;

import gov.sns.ca.ChannelTimeRecord;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.ca.Timestamp;

/**
 * This class is used to get data from the XAL Channel Access library.
 */
public class ChannelGet {

    /**
     * Only one of chanMon or chanMons is set, depending on the constructor; the other stays null.
     */
    private ChannelMonitorWrapper chanMon = null;
    private ChannelMonitorWrapper chanMons[] = null;
    /**
     * Each try sleeps 100 ms, so a single pv waits at most about 0.5 s to connect. The array
     * constructor sleeps once per unconnected channel on each pass: 3 unconnected channels cost
     * about 0.3 s a pass and at most about 1.5 s over 5 passes.
     */
    private int maxTries = 5;
    /**
     * Stays 0 for the single-pv constructors, so the loop in dispose never touches the null
     * chanMons.
     */
    private int length = 0;
    private String pv = null;
    private String pvs[] = null;

    private Timestamp timestamps[] = null;
    private Timestamp timestamp = null;
    private EpicsAlarmSeverity severitys[] = null;
    private EpicsAlarmSeverity severity = null;
    private EpicsAlarmStatus statuses[] = null;
    private EpicsAlarmStatus status = null;

    /**
     * When this is non-null, the single-pv reads go through the queue and skip the isConnected
     * check.
     */
    private JcaThreadQueue jcaQueue = null;

    /**
     * Constructor that requires a single pv string name.
     * @param pv a single pv string name.
     */
    public ChannelGet(String pv) {
        this.pv = pv;
        this.chanMon = new ChannelMonitorWrapper(pv, false, null);
        // If the channel is still unconnected after the last try, the object is still built, and
        // reads return their defaults ("" or NaN) because they check isConnected.
        for (int i = 0;
                i < this.maxTries && this.chanMon != null && !this.chanMon.isConnected();
                i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is logged, ends the wait and stays set for the caller.
                Message.error(e.getMessage());
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Constructor that requires a single pv name string and the Jca
     * thread queue to access.
     * @param pv
     * @param jcaQueue
     */
    public ChannelGet(String pv, JcaThreadQueue jcaQueue) {
        this.pv = pv;
        this.jcaQueue = jcaQueue;
        if (jcaQueue != null) {
            // No connection wait is made on this path, and the queue's result is cast, so a result
            // of another type throws ClassCastException out of the constructor.
            ChannelMonitorWrapperRequest chMonReq = new ChannelMonitorWrapperRequest(pv, false, null);
            // request 8: create the channel monitor on the queue thread
            this.chanMon = (ChannelMonitorWrapper) jcaQueue.setRequest(8, chMonReq);
        } else {
            this.chanMon = new ChannelMonitorWrapper(pv, false, null);
            for (int i = 0;
                    i < this.maxTries && this.chanMon != null && !this.chanMon.isConnected();
                    i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Message.error(e.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public String getStringValue() {
    	// Returned unchanged when the read fails or the channel is unconnected; timestamp, status
    	// and severity then keep the values from the last successful read.
    	String result = "";
        ChannelTimeRecord timerec = null;
        if (this.jcaQueue != null) {
            // A null time record from the queue throws NullPointerException here; the catch below
            // logs it and result stays "".
            try {
                // request 11: read the time record on the queue thread
                timerec = (ChannelTimeRecord) jcaQueue.setRequest(11, chanMon);
                result = timerec.stringValue();
                // if byte array with mulitple bytes 
                if (timerec.getType().toString().equals("byte") && (timerec.getCount()) > 1) {
        			// A byte array with more than one element is decoded as characters in the
        			// platform default charset, and trim removes characters up to the space
        			// character, including NUL. For example, the bytes of "ABC" followed by zero
        			// bytes give "ABC".
        			result = new String(timerec.byteArray());
        			result = result.trim();
        		}	
                // These fields are set only after the value was read, so a failed read leaves the
                // earlier values in place.
                this.timestamp = timerec.getTimestamp();
                int tempval = timerec.status();
                this.status = EpicsAlarmStatus.getEpicsAlarmStatus(tempval);
                tempval = timerec.severity();
                this.severity = EpicsAlarmSeverity.getEpicsAlarmSeverity(tempval);
            } catch (Exception exception) {
                Message.error(exception.getMessage());
                Message.error("JcaThreadQueue failed to return getStringValue");
            }
        } else if (this.chanMon != null && this.chanMon.isConnected()) {
            try {
                timerec = this.chanMon.getChannel().getTimeRecord();
                result = timerec.stringValue();
                // if byte array with mulitple bytes 
                if (timerec.getType().toString().equals("byte") && (timerec.getCount()) > 1) {
                    result = new String(timerec.byteArray());
                    result = result.trim();
                }
                this.timestamp = timerec.getTimestamp();
                int tempval = timerec.status();
                this.status = EpicsAlarmStatus.getEpicsAlarmStatus(tempval);
                tempval = timerec.severity();
                this.severity = EpicsAlarmSeverity.getEpicsAlarmSeverity(tempval);
            } catch (ConnectionException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet ConnectionException error for " + this.pv);
            } catch (GetException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet() GetException error for " + this.pv);
            } catch (Throwable t) {
                Message.error(t.getMessage());
                t.printStackTrace();
            }
        }
        return result;
    }

    public double getDoubleValue() {
        // NaN is the failure result on both paths, so callers should test it with Double.isNaN.
        double value = Double.NaN;
        ChannelTimeRecord timerec = null;
        if (this.jcaQueue != null) {
            try {
                // request 11: read the time record on the queue thread
                timerec = (ChannelTimeRecord) jcaQueue.setRequest(11, chanMon);
                value = timerec.doubleValue();
                this.timestamp = timerec.getTimestamp();
                int tempval = timerec.status();
                this.status = EpicsAlarmStatus.getEpicsAlarmStatus(tempval);
                tempval = timerec.severity();
                this.severity = EpicsAlarmSeverity.getEpicsAlarmSeverity(tempval);
            } catch (Exception exception) {
                Message.error(exception.getMessage());
                Message.error("JcaThreadQueue failed to return getDoubleValue");
            }
        } else if (this.chanMon != null && this.chanMon.isConnected()) {
            try {
                timerec = this.chanMon.getChannel().getTimeRecord();
                value = timerec.doubleValue();
                this.timestamp = timerec.getTimestamp();
                int tempval = timerec.status();
                this.status = EpicsAlarmStatus.getEpicsAlarmStatus(tempval);
                tempval = timerec.severity();
                this.severity = EpicsAlarmSeverity.getEpicsAlarmSeverity(tempval);
            } catch (ConnectionException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet ConnectionException error for " + this.chanMon.getChannel().channelName());
            } catch (GetException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet() GetException error for " + this.chanMon.getChannel().channelName());
            } catch (Throwable t) {
                Message.error(t.getMessage());
                t.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Constructor that requires an array of pv string names.
     * @param pvs an array of pv string names.
     */
    public ChannelGet(String pvs[]) {
        // The names are copied element by element, so later changes to the caller's array don't
        // change the names used in error messages. An empty array gives length 0, and every loop
        // is skipped.
        this.length = pvs.length;
        this.chanMons = new ChannelMonitorWrapper[this.length];
        this.pvs = new String[this.length];
        for (int i = 0; i < this.length; i++) {
            this.chanMons[i] = new ChannelMonitorWrapper(pvs[i], false, null);
            this.pvs[i] = pvs[i];
        }

        // Each pass counts the channels still unconnected; the loop ends early on the first pass
        // where every channel is connected.
        for (int i = 0; i < this.maxTries; i++) {
            int notConnectedCount = 0;
            for (int j = 0; j < this.length; j++) {
                if (this.chanMons[j] != null && !this.chanMons[j].isConnected()) {
                    try {
                        notConnectedCount++;
                        // Reads the protected channel field directly, which works because both
                        // classes are in the same package.
                        Message.debug("ChannelGet for " + chanMons[j].channel.channelName() + " waiting to make connection...");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Message.error(e.getMessage());
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        // Returns early with every wrapper already created, so the object can
                        // still be used; unconnected entries just return "".
                        return;
                    }
                }
            }
            if (notConnectedCount == 0) {
                break;
            }
        }
    }

    public String getStringValue(int index) {
    	String result = "";
        // The three arrays are made on the first call and keep the entries of earlier reads. This
        // needs the array constructor, and index must be within 0..length-1.
        if (timestamps == null) timestamps = new Timestamp[this.length];
        if (statuses == null) statuses = new EpicsAlarmStatus[this.length];
        if (severitys == null) severitys = new EpicsAlarmSeverity[this.length];

        if (chanMons[index] != null && chanMons[index].isConnected()) {
            try {
                ChannelTimeRecord timerec = chanMons[index].getChannel().getTimeRecord();
                // Unlike the single-pv getStringValue, byte arrays are not decoded as characters
                // here; stringValue is returned as it is.
                result = timerec.stringValue();
                Message.debug("ChannelGet string value = " + result);

                // Only this index is updated, so entries for indexes never read, or whose reads
                // failed, stay null.
                this.timestamps[index] = timerec.getTimestamp();
                int temp = timerec.status();
                statuses[index] = EpicsAlarmStatus.getEpicsAlarmStatus(temp);
                temp = timerec.severity();
                severitys[index] = EpicsAlarmSeverity.getEpicsAlarmSeverity(temp);
            } catch (ConnectionException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet ConnectionException error for " + this.pvs[index]);
            } catch (GetException exp) {
                Message.error(exp.getMessage());
                Message.error(" ChannelGet() GetException error for " + this.pvs[index]);
            } catch (Throwable t) {
                Message.error(t.getMessage());
                t.printStackTrace();
            }
        }
        return result;
    }

    public Timestamp[] getTimestamps() {
        // Returns the internal array, not a copy, and it is null until getStringValue(int) has
        // been called once.
        return this.timestamps;
    }

    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public EpicsAlarmSeverity[] getSeveritys() {
        return this.severitys;
    }

    public void setSeveritys(EpicsAlarmSeverity[] severitys) {
        // Replaces the array that getStringValue(int) writes into, so an array shorter than the
        // number of pvs makes later reads at the higher indexes throw.
        this.severitys = severitys;
    }

    public EpicsAlarmSeverity getSeverity() {
        return this.severity;
    }

    public void setSeverity(EpicsAlarmSeverity severity) {
        this.severity = severity;
    }

    public EpicsAlarmStatus[] getStatuses() {
        return this.statuses;
    }

    public void setStatuses(EpicsAlarmStatus[] statuses) {
        this.statuses = statuses;
    }

    public EpicsAlarmStatus getStatus() {
        return this.status;
    }

    public void setStatus(EpicsAlarmStatus status) {
        this.status = status;
    }

    public void setTimestamps(Timestamp[] timestamps) {
        this.timestamps = timestamps;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Disposes the channel monitors held by this object.
     */
    public void dispose() {
        // Only the array constructor sets length above 0, so this loop runs only in array mode,
        // and the check below handles single-pv mode.
        for (int j = 0; j < this.length; j++) {
            if (chanMons[j] != null) {
                chanMons[j].dispose();
            }
        }
        if (this.chanMon != null) {
            this.chanMon.dispose();
        }
    }
}
