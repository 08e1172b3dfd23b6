/*
 * Checks getSLAColor and getDeviceState on raw inputs through the assertState helper, one case per
 * deciding rule, then checks the overloads that take a BSADataRecord. Each case keeps the later
 * inputs in alarm or old state, so only the rule being tested can produce the expected result.
 */
package edu.stanford.slac;

import static edu.stanford.slac.BSADataRecordColorAPI.getDeviceState;
import static edu.stanford.slac.BSADataRecordColorAPI.getSLAColor;
import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.javainterfaces.EpicsAccess;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;

import gov.sns.ca.Timestamp;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The colour and state of a BSA device: access first, then age, connection, count, severity.
 */
class BSADataRecordColorAPITest {

    private static final int ONLINE = EpicsAccess.EPICS_ACCESS_ONLINE.getIntVal();
    private static final int MAJOR = EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR.getIntVal();

    /**
     * Builds a channel-access Timestamp the given number of milliseconds before now.
     */
    private static Timestamp msAgo(long ms) {
        return new Timestamp(new java.sql.Timestamp(System.currentTimeMillis() - ms));
    }

    /**
     * Both functions get the same inputs; the trailing 10 is compared with count.
     */
    private static void assertState(Color color, String state, int access, Timestamp ts, int sevr, int count) {
        assertEquals(color, getSLAColor(access, ts, sevr, count, 10));
        assertEquals(state, getDeviceState(access, ts, sevr, count, 10));
    }

    @Test
    void accessThenAgeThenConnectionThenCountThenSeverityDecide() {
        // feedback and maintenance win over an old time and an alarm
        assertState(new Color(212, 160, 23), "FEEDBACK", EpicsAccess.EPICS_ACCESS_FEEDBACK.getIntVal(), null, MAJOR, 1);
        assertState(Color.YELLOW, "MAINTENANCE", EpicsAccess.EPICS_ACCESS_MAINT.getIntVal(), msAgo(9000), MAJOR, 1);
        // With the same unconnected access, 7 s old gives OLD and 0 ms gives NOT CONNECTED, so age
        // is checked before connection.
        assertState(Color.GRAY, "OLD", EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal(), msAgo(7000), MAJOR, 1);
        assertState(Color.WHITE, "NOT CONNECTED", EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal(), msAgo(0), MAJOR, 1);
        // A count of 9 against 10 gives INVALID even though severity is MAJOR; a count of 10 lets
        // severity decide.
        assertState(Color.MAGENTA, "INVALID", ONLINE, msAgo(0), MAJOR, 9);
        assertState(Color.RED, "MAJOR ALARM", ONLINE, msAgo(0), MAJOR, 10);
        // An out-of-range severity of -1 gives UNKNOWN, coloured like a major alarm.
        assertState(Color.RED, "UNKNOWN", ONLINE, msAgo(0), -1, 10);

        // a record gives its access, Hst time and Hst severity
        BSADataRecord record = new BSADataRecord();
        record.setAccessVal(ONLINE);
        record.setHstTimestamp(msAgo(0));
        record.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_NO_ALARM.getIntVal());
        assertEquals(Color.GREEN, getSLAColor(record));
        assertEquals("NO ALARM", getDeviceState(record));
    }
}
