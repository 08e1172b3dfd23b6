/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.STS;

/**
 * A channel's value with its alarm status and severity (EPICS codes, 0 = no alarm).
 */
public class ChannelStatusRecord extends ChannelRecord {

    private final int status;
    private final int severity;

    public ChannelStatusRecord(DBR dbr) {
        super(dbr);
        status = ((STS) dbr).getStatus().getValue();
        severity = ((STS) dbr).getSeverity().getValue();
    }

    public int status() {
        return status;
    }

    public int severity() {
        return severity;
    }
}
