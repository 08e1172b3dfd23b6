/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served: the members this project calls, written over the pure-Java CAJ client of
 * org.epics:jca, which does the protocol work. Values, alarm states and timestamps come from
 * DBR_TIME gets and monitors.
 */
package gov.sns.ca;

import com.cosylab.epics.caj.CAJContext;

import gov.aps.jca.CAException;
import gov.aps.jca.Context;
import gov.aps.jca.TimeoutException;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.DBRType;
import gov.sns.jca.JcaChannelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One process variable. Get one from ChannelFactory, which keeps one Channel per name.
 */
public class Channel {

    /**
     * Seconds to wait for a connection or for the reply to a get.
     */
    public static final double TIMEOUT = 2.0;

    /**
     * Connection listeners and monitor sinks are told on this one thread, in order, so that they
     * may get and put themselves (CAJ's own threads cannot wait for replies).
     */
    private static final Executor events = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Channel Access events");
        thread.setDaemon(true);
        return thread;
    });

    private final String name;
    private final Context context;
    private gov.aps.jca.Channel jcaChannel = null;
    private boolean connected = false;
    private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

    public Channel(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public String channelName() {
        return name;
    }

    public String getId() {
        return name;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Adds the listener; if the channel is connected already, it is told at once.
     */
    public void addConnectionListener(ConnectionListener listener) {
        boolean now;
        synchronized (this) {
            listeners.add(listener);
            now = connected;
        }
        if (now) {
            listener.connectionMade(this);
        }
    }

    public synchronized void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts connecting and returns at once; listeners hear when the connection is made.
     */
    public synchronized void requestConnection() {
        if (jcaChannel != null) {
            return;
        }
        try {
            jcaChannel = context.createChannel(name, event -> {
                // a channel closed with the context at the program's end is not told of
                if (!((CAJContext) context).isDestroyed()) {
                    connectionChanged(event.isConnected());
                }
            });
            context.flushIO();
        } catch (CAException e) {
            System.err.println("Channel " + name + " cannot be created: " + e.getMessage());
        }
    }

    /**
     * Connects and waits up to TIMEOUT seconds.
     * @return whether the channel is connected
     */
    public synchronized boolean connectAndWait() {
        requestConnection();
        long end = System.currentTimeMillis() + (long) (TIMEOUT * 1000);
        while (!connected && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        return connected;
    }

    private void connectionChanged(boolean up) {
        List<ConnectionListener> told;
        synchronized (this) {
            connected = up;
            notifyAll();
            told = new ArrayList<ConnectionListener>(listeners);
        }
        events.execute(() -> {
            for (ConnectionListener listener : told) {
                if (up) {
                    listener.connectionMade(this);
                } else {
                    listener.connectionDropped(this);
                }
            }
        });
    }

    private void connect() throws ConnectionException {
        if (!connectAndWait()) {
            throw new ConnectionException("Channel " + name + " is not connected");
        }
    }

    /**
     * @return the DBR_TIME type of the channel's native type (DBR_TIME_x = DBR_x + 14)
     */
    private DBRType timeType() {
        return DBRType.forValue(jcaChannel.getFieldType().getValue() + 14);
    }

    public ChannelTimeRecord getTimeRecord() throws ConnectionException, GetException {
        connect();
        try {
            DBR dbr = jcaChannel.get(timeType(), jcaChannel.getElementCount());
            context.pendIO(TIMEOUT);
            return new ChannelTimeRecord(dbr);
        } catch (CAException | TimeoutException | IllegalStateException e) {
            throw new GetException("Get of " + name + " failed: " + e.getMessage());
        }
    }

    public ChannelStatusRecord getStatusRecord() throws ConnectionException, GetException {
        return getTimeRecord();
    }

    public double getValDbl() throws ConnectionException, GetException {
        return getTimeRecord().doubleValue();
    }

    public int getValInt() throws ConnectionException, GetException {
        return getTimeRecord().intValue();
    }

    public String getValString() throws ConnectionException, GetException {
        return getTimeRecord().stringValue();
    }

    public void putVal(String value) throws ConnectionException, PutException {
        put(() -> jcaChannel.put(value));
    }

    public void putVal(byte[] value) throws ConnectionException, PutException {
        put(() -> jcaChannel.put(value));
    }

    public void putVal(double value) throws ConnectionException, PutException {
        put(() -> jcaChannel.put(value));
    }

    public void putVal(int value) throws ConnectionException, PutException {
        put(() -> jcaChannel.put(value));
    }

    private interface PutRequest {
        void send() throws CAException;
    }

    /**
     * Connects, sends the put and returns without waiting for the server.
     */
    private void put(PutRequest request) throws ConnectionException, PutException {
        connect();
        try {
            request.send();
            context.flushIO();
        } catch (CAException | IllegalStateException e) {
            throw new PutException("Put to " + name + " failed: " + e.getMessage());
        }
    }

    /**
     * Monitors the channel's value, alarm state and timestamp.
     * @param mask which changes to report (1 = value, 2 = log, 4 = alarm)
     */
    public Monitor addMonitorValTime(IEventSinkValTime sink, int mask) throws ConnectionException, MonitorException {
        connect();
        try {
            gov.aps.jca.Monitor monitor = jcaChannel.addMonitor(timeType(), jcaChannel.getElementCount(), mask, event -> {
                if (event.getStatus().isSuccessful()) {
                    ChannelTimeRecord record = new ChannelTimeRecord(event.getDBR());
                    events.execute(() -> sink.eventValue(record, this));
                }
            });
            context.flushIO();
            return new Monitor(monitor);
        } catch (CAException | IllegalStateException e) {
            throw new MonitorException("Monitor of " + name + " failed: " + e.getMessage());
        }
    }

    /**
     * Sends all requests that are waiting.
     */
    public static void flushIO() {
        try {
            JcaChannelFactory.context().flushIO();
        } catch (CAException e) {
            System.err.println("Channel Access flush failed: " + e.getMessage());
        }
    }
}
