/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.TIME;
import gov.sns.jca.DbrTimeAdaptor;

/**
 * A channel's value with its alarm state and the server's timestamp.
 */
public class ChannelTimeRecord extends ChannelStatusRecord {

    private final Timestamp timestamp;

    public ChannelTimeRecord(DBR dbr) {
        super(dbr);
        // the server counts from the EPICS epoch (1990)
        timestamp = new Timestamp(((TIME) dbr).getTimeStamp().asBigDecimal().add(DbrTimeAdaptor.EPOCH_SECONDS_OFFSET));
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
