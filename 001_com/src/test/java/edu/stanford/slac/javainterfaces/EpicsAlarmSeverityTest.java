package edu.stanford.slac.javainterfaces;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EpicsAlarmSeverityTest {

    @Test
    void codesMapToSeveritiesAndAnUnknownCodeToNull() {
        assertSame(EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR, EpicsAlarmSeverity.getEpicsAlarmSeverity(2));
        assertNull(EpicsAlarmSeverity.getEpicsAlarmSeverity(-1));
        assertTrue(EpicsAlarmSeverity.EPICS_ALARM_SEVR_MINOR.isOutOfTol());
        assertFalse(EpicsAlarmSeverity.EPICS_ALARM_SEVR_NO_ALARM.isOutOfTol());
    }
}
