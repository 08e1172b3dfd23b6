package edu.stanford.slac.ezJCA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;
import gov.sns.ca.ChannelStatusRecord;
import gov.sns.ca.ChannelTimeRecord;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.ConnectionListener;
import gov.sns.ca.GetException;
import gov.sns.ca.IEventSinkValTime;
import gov.sns.ca.Monitor;
import gov.sns.ca.MonitorException;
import gov.sns.ca.PutException;
import gov.sns.ca.Timestamp;

import java.util.ArrayList;

/**
 * Wraps the XAL's ChannelMonitor class.
 */
public class ChannelMonitorWrapper implements IEventSinkValTime, ConnectionListener, Subject {

    // used to save for other methods to pick up the data at their leisure
    protected Channel channel = null;
    /**
     * Set only by addMonitor once the channel is connected with monitoring enabled; null
     * otherwise.
     */
    protected Monitor monitor = null;
    protected ChannelTimeRecord lastRecord = null;
    protected ConnectionListener connectionListener = null;

    // data cache from the monitor
    private double dvalue = Double.NaN;

    private int intValue = 0;

    /**
     * Preallocated at MAX_ARRAY_SIZE, then replaced by each event's array, whose length follows
     * the record.
     */
    private double doubleArray[];
    private int intArray[];
    private String stringValue;
    private Timestamp timestamp;

    /**
     * Both stay -1 until the first monitor event arrives.
     */
    private int status = -1;
    private int severity = -1;
    private boolean useMonitoring = true;
    private ArrayList<Observer> observers = new ArrayList<Observer>();

    /**
     * 2800 doubles is 22,400 bytes per preallocated array, and intArray gets the same length; it
     * grows when a longer array arrives.
     */
    public static final int MAX_ARRAY_SIZE = 2800;

    private static JcaThreadQueue jcaThreadQueue = null;

    public ChannelMonitorWrapper(String name, boolean createMonitor, Observer observer) {
        // The connection is asynchronous: for a channel not yet connected, the constructor returns
        // before it connects, and connectionMade runs later.
        this.channel = ChannelFactory.defaultFactory().getChannel(name);
        this.useMonitoring = createMonitor;

        //create the arrays
        this.doubleArray = new double[MAX_ARRAY_SIZE];
        this.intArray = new int[MAX_ARRAY_SIZE];

        if (observer != null) {
            this.addObserver(observer);
        }
        // set before the listener is added: a connected channel may send its first value at once
        this.connectionListener = this;
        this.channel.addConnectionListener(this);
        this.channel.requestConnection();
    }

    /**
     * @param chan
     * @see gov.sns.ca.ConnectionListener#connectionMade(gov.sns.ca.Channel)
     */
    @Override
    public void connectionMade(Channel chan) {
        // The monitor is added only after a connection, because addMonitor needs a connected
        // channel.
        if (useMonitoring) {
            addMonitor();
        }
    }

    /**
     * @param aChannel
     * @see gov.sns.ca.ConnectionListener#connectionDropped(gov.sns.ca.Channel)
     */
    @Override
    public void connectionDropped(Channel aChannel) {
        System.out.println("Channel dropped " + aChannel.channelName());
        // NaN marks the cached value as stale. The other cached fields keep their last values.
        dvalue = Double.NaN;
    }

    /**
     * @param record
     * @param chan
     * @see gov.sns.ca.IEventSinkValTime#eventValue(gov.sns.ca.ChannelTimeRecord,
     * gov.sns.ca.Channel)
     */
    @Override
    public void eventValue(ChannelTimeRecord record, Channel chan) {
        //all disposed then just return
    	if (record == null || chan == null || channel == null) {
    		return;
    	}
        // All caches are updated before observers are told, so update() sees the new record.
        this.lastRecord = record;
        this.dvalue = record.doubleValue();
        this.stringValue = record.stringValue();
        this.doubleArray = record.doubleArray();
        timestamp = record.getTimestamp();
        this.status = record.status();
        this.severity = record.severity();

        if (observers.size() > 0) {
            notifyObservers();
        }

    }

    public void addMonitor() {
        if (this.channel.isConnected()) {
            // one monitor at a time: a new one replaces the one before, so clearMonitor stops all
            if (this.monitor != null) {
                this.monitor.clear();
            }
            try {
                // 1 = monitor value changes
                this.monitor = channel.addMonitorValTime(this, 1);
            } catch (ConnectionException exc) {
                System.out.println("CE addMonitor exception on " + channel.channelName());
            } catch (MonitorException exc) {
                System.out.println("ME addMonitor exception on " + channel.channelName() + " -check max array bytes");
            } catch (Exception e) {
                System.out.println("general addMonitor exception on " + channel.channelName());
            }
        } else {
            if (monitor != null) {
                System.out.println("addMonitor try for " + channel.channelName() + " but monitor not null");
            }
            if (!channel.isConnected()) {
                System.out.println("addMonitor try for " + channel.channelName() + " but channel not connected");
            }
        }
    }

    @Override
    public void addObserver(Observer observer) {
        // Duplicates are ignored, so an observer is notified once per event.
        if (!this.observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    @Override
    public void notifyObservers() {
        for (Observer element : observers) {
            element.update(this);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        this.observers.remove(observer);
    }

    public String getPV() {
        return this.channel.channelName();
    }

    public Channel getChannel() {
        return this.channel;
    }

    /**
     * Returns false rather than throwing when channel is null.
     */
    public boolean isConnected() {
    	if (this.channel != null) {
    		return this.channel.isConnected();
    	} else {
    		return false;
    	}
    }

    /**
     * Cached value from the last event. It is NaN before the first event and after a drop.
     */
    public double doubleValue() {
        return this.dvalue;
    }

    public void dispose() {
        if (this.connectionListener != null) {
            this.channel.removeConnectionListener(this.connectionListener);
            this.connectionListener = null;
        }

        if (this.monitor != null) {
            this.monitor.clear();
        }
    }

    @Override
    public String toString() {
        return "ChannelMonitorWrapper channel " + this.channel.channelName() + " has monitoring= " + this.useMonitoring + " isconnected =" + this.channel.isConnected();
    }

    /**
     * Reads the channel and returns its double array; returns the cached array when not connected.
     * @return double[]
     */
    public double[] getExtantDoubleArray() {
        ChannelTimeRecord timerec = null;
        // Up to five reads, and a GetException flushes pending IO before the next try. Returns
        // null only when all attempts fail.
        int MAX_ATTEMPTS = 5;

        if (this.channel == null || !(this.channel.isConnected())) {
            // When disconnected, this hands back the cached array: either the last event's array
            // or the initial zeros.
            return this.doubleArray;
        }

        for (int eachAttempt = 0; eachAttempt < MAX_ATTEMPTS; eachAttempt++) {
            try {
                timerec = this.channel.getTimeRecord();
                return timerec.doubleArray();
            } catch (ConnectionException exp) {
                System.out.println("ChannelMonitorWrapper getValue() ConnectionException error, channel = " + channel.channelName());
            } catch (GetException exp) {
                System.out.println("ChannelMonitorWrapper getValue() GetException error, channel = " + channel.channelName());
                Channel.flushIO();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the channel and returns its double value.
     * @return double
     */
    public double getExtantDoubleValue() {
        ChannelTimeRecord timerec = null;
        // Only a single attempt here. Returns NaN on disconnection or failure.
        int MAX_ATTEMPTS = 1;

        if ((this.channel == null) || (!this.channel.isConnected())) {
            return Double.NaN;
        }

        for (int eachAttempt = 0; eachAttempt < MAX_ATTEMPTS; eachAttempt++) {
            try {
                timerec = this.channel.getTimeRecord();
                return timerec.doubleValue();
            } catch (ConnectionException exp) {
                System.out.println("ChannelMonitorWrapper getValue() ConnectionException error, channel = " + channel.channelName());
            } catch (GetException exp) {
                System.out.println("ChannelMonitorWrapper getValue() GetException error, channel = " + channel.channelName());
                Channel.flushIO();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return Double.NaN;
    }

    /**
     * This value does not have to stricktly reflect the PV read ....
     * @return double array of doubles.
     */
    public double[] getDoubleArray() {
        // why use the "get" method instead?
        // because that incurs channel access cost.
        return this.doubleArray;
    }

    public void setWaveform(double[] waveform)
    {
    	// Stores the given array itself, so later changes by the caller show through.
    	this.doubleArray = waveform;
    }
    
    /**
     *
     * @return Timestamp of the last read.
     */
    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp =  timestamp;
    }
    
    /**
     *
     * @return the time record from the channel access library.
     */
    public ChannelTimeRecord getTimeRecord() {
        ChannelTimeRecord timerec = null;

        // Returns null when the channel is not connected or the read fails.
        if ((this.channel == null) || (!this.channel.isConnected())) {
            return timerec;
        }

        try {
            timerec = this.channel.getTimeRecord();
            return timerec;
        } catch (ConnectionException exp) {
            System.out.println("ChannelMonitorWrapper getTimeRecord() ConnectionException error, channel = " + channel.channelName());
        } catch (GetException exp) {
            System.out.println("ChannelMonitorWrapper getTimeRecord() GetException error, channel = " + channel.channelName());
            Channel.flushIO();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return timerec;
    }

    /**
     *
     * @return the status record from the channel access library, or null.
     */
    public ChannelStatusRecord getStatusRecord() {
        ChannelStatusRecord stsrec = null;
        
        if (this.channel == null || !(this.channel.isConnected())) {
        	return stsrec;
        } 

        try {
            stsrec = this.channel.getStatusRecord();
        } catch (ConnectionException exp) {
            System.out.println("ChannelMonitorWrapper getStatusRecord() ConnectionException error, channel = " + channel.channelName());
        } catch (GetException exp) {
            System.out.println("ChannelMonitorWrapper getStatusRecord() GetException error, channel = " + channel.channelName());
            Channel.flushIO();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return stsrec;
    }

    public double getValue() {
        return this.dvalue;
    }

    public void putValue(String value) {
        try {
            Message.debug("About to channel.putVal " + this.channel.getId() + "=" + value);
            this.channel.putVal(value);
        } catch (PutException pe) {
            Message.error(pe.getMessage());
        } catch (ConnectionException ce) {
            Message.error(ce.getMessage());
        }
        Message.debug("Done with channel.putVal " + this.channel.getId() + "=" + value);
    }

    public void putValue(char[] value) {
        try {
            Message.debug("About to channel.putVal " + this.channel.getId() + "=" + new String(value));
            // Each char is narrowed to its low 8 bits: 'é' (0xE9) stays 0xE9, while '€' (0x20AC)
            // becomes 0xAC.
            byte b[] = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                b[i] = (byte) value[i];
            }
            this.channel.putVal(b);
        } catch (PutException pe) {
            Message.error(pe.getMessage());
        } catch (ConnectionException ce) {
            Message.error(ce.getMessage());
        }
        Message.debug("Done with channel.putVal " + this.channel.getId() + "=" + new String(value));
    }

    public void putValue(Double dval) {
        try {
            // dval must not be null, since unboxing it would throw.
            this.channel.putVal(dval.doubleValue());
        } catch (PutException pe) {
            Message.error(pe.getMessage());
        } catch (ConnectionException ce) {
            Message.error(ce.getMessage());
        }
    }

    public int getStatus() {
        return this.status;
    }

    public int getSeverity() {
        return this.severity;
    }

    /**
     * monitor
     *
     * @return true if the monitor is not null
     */
    public boolean isMonitored() {
        if (this.monitor != null) {
            return true;
        }
        return false;
    }

    /**
     * clearMonitor clear the monitor if it exists
     */
    public void clearMonitor() {
        // Clearing leaves the monitor reference set, so isMonitored still returns true afterwards.
        if (this.monitor != null) {
            this.monitor.clear();
        }
    }

    /**
     * Reads the channel and returns its int array; returns the cached array when not connected.
     * @return int[]
     */
    public int[] getExtantIntArray() {
        ChannelTimeRecord timerec = null;

        // When disconnected, this returns the cached intArray, which holds only what the last
        // getIntArray call wrote.
        if ((this.channel == null) || (!this.channel.isConnected())) {
            return this.intArray;
        }

        try {
            timerec = this.channel.getTimeRecord();
            return timerec.intArray();
        } catch (ConnectionException exp) {
            System.out.println("ChannelMonitorWrapper getValue() ConnectionException error, channel = " + channel.channelName());
        } catch (GetException exp) {
            System.out.println("ChannelMonitorWrapper getValue() GetException error, channel = " + channel.channelName());
            Channel.flushIO();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Represents a vector of the intValue values for each member of a vector, such as waveforms, multipoint FFTs, secondary waveforms, etc. 
     * The values are returned as the array of int values.
     * This value does not have to strictly reflect the PV read
     * @return int[]
     */
    public int[] getIntArray() {
        // why use the "get" method instead?
        // because that incurs channel access cost.
        if (this.intArray.length < this.doubleArray.length) {
            this.intArray = new int[this.doubleArray.length];
        }
        for (int i = 0; i < this.doubleArray.length; i++) {
            // The cast truncates toward zero and maps NaN to 0: 3.9 gives 3, -2.7 gives -2.
            this.intArray[i] = (int) this.doubleArray[i];
        }
        return this.intArray;
    }

    /**
     * Represents an int (32 bits precision) value of the field. 
     * This operation may fail if the field cannot be converted to an int. 
     * @return int
     */
    public int getExtantIntValue() {
        ChannelTimeRecord timerec = null;

        if ((this.channel == null) || (!this.channel.isConnected())) {
            // 0 serves as the no-value result, so it cannot be told apart from a real zero.
            return 0;
        }

        try {
            timerec = this.channel.getTimeRecord();
            return timerec.intValue();
        } catch (ConnectionException exp) {
            System.out.println("ChannelMonitorWrapper getValue() ConnectionException error, channel = " + channel.channelName());
        } catch (GetException exp) {
            System.out.println("ChannelMonitorWrapper getValue() GetException error, channel = " + channel.channelName());
            Channel.flushIO();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }

    /**
     * Represents an int (32 bits precision) value of the field. 
     * This operation may fail if the field cannot be converted to an int. 
     * @return int
     */
    public int getIntValue() {
        // why use the "get" method instead?
        // because that incurs channel access cost.
        return (int) this.dvalue;
    }
    
    /**
     * Returns null until the first monitor event arrives.
     */
    public String getStringValue() {
        // why use the "get" method instead?
        // because that incurs channel access cost.
        return this.stringValue;
    }
}
