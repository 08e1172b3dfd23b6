package edu.stanford.slac.score.api;

import edu.stanford.slac.Message.Message;
import gov.sns.ca.Channel;
import gov.sns.ca.ChannelException;
import gov.sns.ca.ChannelFactory;
import gov.sns.ca.ChannelTimeRecord;
import gov.sns.ca.ConnectionListener;
import gov.sns.ca.IEventSinkValTime;

/**
 * One value source of SCORE: a PV monitored over Channel Access (provider "CA"), or an AIDA name
 * polled by an AIDADataThread (provider "AIDA"). The latest value is kept; it is NaN until the
 * first one arrives.
 */
public class ChannelWrapper implements ConnectionListener, IEventSinkValTime {

    private final String id;
    private String dataProvider = "CA";
    private Channel channel;
    private volatile double valDbl = Double.NaN;

    public ChannelWrapper(String id) {
        this.id = id;
    }

    public void setDataProvider(String dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Starts the updates of the value. For CA the monitor is added once the channel connects, so
     * an unserved PV does not hold up the caller.
     */
    public void startMonitoring() {
        if (dataProvider.equals("AIDA")) {
            new AIDADataThread(id, this);
        } else {
            channel = ChannelFactory.defaultFactory().getChannel(id);
            channel.addConnectionListener(this);
            channel.requestConnection();
        }
    }

    public void connectionMade(Channel chan) {
        try {
            chan.addMonitorValTime(this, 1);
        } catch (ChannelException e) {
            Message.error("ChannelWrapper: cannot monitor " + id + ": " + e.getMessage());
        }
    }

    public void connectionDropped(Channel chan) {
        valDbl = Double.NaN;
    }

    public void eventValue(ChannelTimeRecord record, Channel chan) {
        valDbl = record.doubleValue();
    }

    public Channel getChannel() {
        return channel;
    }

    public double getValDbl() {
        return valDbl;
    }

    public void setValDbl(double valDbl) {
        this.valDbl = valDbl;
    }

    public AidaDataType getAidaDataType() {
        return AidaDataType.AIDA_DOUBLE;
    }

    public String getId() {
        return id;
    }
}
