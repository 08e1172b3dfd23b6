/*
 * Exercises the ezJCA get, put and monitor classes against a SoftIoc that is started once before
 * all tests and stopped after them, serving the records in PVS. The records TEST:DBL, TEST:STR,
 * TEST:MSG, TEST:INT, TEST:ALARM and TEST:TEXT are read and written, and TEST:NONE is used as a
 * name the server does not serve. Two tests launch code in a child JVM or thread and poll for the
 * result. The monitor test stops and restarts the shared server itself and leaves it running for
 * later tests.
 */
package edu.stanford.slac.ezJCA;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.EpicsAlarmStatus;
import edu.stanford.slac.javainterfaces.Observer;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * The ezJCA jobs against a SoftIoc in this JVM serving ../stubs/pvs/ezjca.pvs on loopback.
 */
class EzJcaJobsTest {

    /**
     * The path is relative to the test run's working directory, and the child JVM in the first
     * test is given ezjca.names the same way.
     */
    private static final String PVS = "../stubs/pvs/ezjca.pvs";

    @BeforeAll
    static void startIoc() throws Exception {
        SoftIoc.start(PVS);
    }

    @AfterAll
    static void stopIoc() throws Exception {
        SoftIoc.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, so the wait lasts at most about 10 s; the condition
        // is checked once more for the assertion, so one that turns true just after the loop still
        // passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void ezJcaTestReportsTheChannelThatDoesNotConnectAndEnds() throws Exception {
        // its own JVM, with the surefire environment pointing Channel Access at loopback
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                EzJcaTest.class.getName(), "../stubs/pvs/ezjca.names").redirectErrorStream(true).start();
        String report;
        try {
            // If the child has not ended within 30 s the assertion fails, and the finally block
            // still kills it, so no JVM is left running.
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            report = new String(p.getInputStream().readAllBytes());
        } finally {
            p.destroyForcibly();
        }
        assertTrue(report.contains("Number of Channels: 4"), report);
        // The tab and newline layout pins that TEST:NONE is the channel reported unconnected and
        // that the count line follows it.
        assertTrue(report.contains("\tTEST:NONE : false\n\tNonConnections = 1"), report);
        assertTrue(report.contains("The 3 slowest channels:"), report);
        // The (?s) flag lets .* span lines, so the whole report is replaced by the captured
        // digits; if that line is missing the report comes back unchanged and parseLong throws,
        // failing the test.
        String updates = report.replaceAll("(?s).*Total channel access updates received: (\\d+).*", "$1");
        assertTrue(Long.parseLong(updates) >= 3, report);
    }

    @Test
    void channelGetReadsValueAlarmStateAndTimeOrNothingForAnUnknownPv() {
        ChannelGet get = new ChannelGet("TEST:ALARM");
        assertEquals(9.5, get.getDoubleValue());
        assertEquals(EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR, get.getSeverity());
        assertEquals(EpicsAlarmStatus.getEpicsAlarmStatus(3), get.getStatus());
        // the server counts from 1990; a record read now carries a time near now
        assertTrue(Math.abs(get.getTimestamp().getTime() - System.currentTimeMillis()) < 600000, get.getTimestamp().toString());

        assertEquals("SoftIoc", new ChannelGet("TEST:TEXT").getStringValue());
        // In a get of several channels, an unconnected one yields an empty string at its index and
        // leaves the other values intact.
        ChannelGet many = new ChannelGet(new String[] {"TEST:NONE", "TEST:ALARM"});
        assertEquals("", many.getStringValue(0));
        assertEquals("9.5", many.getStringValue(1));
        ChannelGet unknown = new ChannelGet("TEST:NONE");
        // A single unknown channel reads as NaN and as an empty string instead of throwing.
        assertTrue(Double.isNaN(unknown.getDoubleValue()));
        assertEquals("", unknown.getStringValue());
    }

    /** How many connection listeners the channel of this name holds. */
    private static int listeners(String pv) throws Exception {
        // Reads Channel's private listeners list by reflection; the before and after counts can
        // only be compared if the factory hands back the same Channel object for a given name.
        Field field = Channel.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return ((List<?>) field.get(ChannelFactory.defaultFactory().getChannel(pv))).size();
    }

    @Test
    void disposeReleasesConnectedAndUnconnectedChannels() throws Exception {
        // The counts are taken first rather than assumed to be zero, because the factory's
        // channels are shared with the other tests.
        int alarm = listeners("TEST:ALARM");
        int none = listeners("TEST:NONE");
        new ChannelGet(new String[] {"TEST:ALARM", "TEST:NONE"}).dispose();
        assertEquals(alarm, listeners("TEST:ALARM"));
        // A put on an unknown name is disposed too, which covers the unconnected path of
        // ChannelPut.
        new ChannelPut("TEST:NONE", 1.0).dispose();
        assertEquals(none, listeners("TEST:NONE"));
    }

    @Test
    void channelPutWritesDoublesStringsAndCharsAndSurvivesAnUnknownPv() {
        new ChannelPut("TEST:DBL", 42.25);
        assertEquals(42.25, new ChannelGet("TEST:DBL").getDoubleValue());
        new ChannelPut("TEST:STR", "written");
        assertEquals("written", new ChannelGet("TEST:STR").getStringValue());
        new ChannelPut("TEST:MSG", "a message".toCharArray());
        assertEquals("a message", new ChannelGet("TEST:MSG").getStringValue());
        // The put to an unknown name must simply return without throwing; nothing is read back.
        new ChannelPut("TEST:NONE", 1.0);
    }

    @Test
    void monitorWrapperFollowsTheServerAcrossARestart() throws Exception {
        // Each update the observer sees is queued, and poll with a 5 s timeout returns null when
        // none arrives, which fails the assertEquals.
        LinkedBlockingQueue<Double> values = new LinkedBlockingQueue<Double>();
        // an observer may read the channel itself
        Observer observer = subject -> values.add(((ChannelMonitorWrapper) subject).getExtantDoubleValue());
        ChannelMonitorWrapper monitor = new ChannelMonitorWrapper("TEST:INT", true, observer);
        // The first value arrives on connection, before any put, so 7.0 is the record's starting
        // value.
        assertEquals(7.0, values.poll(5, TimeUnit.SECONDS));
        new ChannelPut("TEST:INT", 8.0);
        assertEquals(8.0, values.poll(5, TimeUnit.SECONDS));
        assertEquals(8.0, monitor.getValue());
        monitor.putValue(Double.valueOf(9));
        assertEquals(9.0, values.poll(5, TimeUnit.SECONDS));
        assertEquals(9, monitor.getExtantIntValue());
        assertEquals(9, monitor.getTimeRecord().intValue());

        // After clearMonitor the put must still be readable but must reach no observer; the 500 ms
        // sleep lets any update already in flight land first.
        monitor.clearMonitor();
        Thread.sleep(500);
        new ChannelPut("TEST:INT", 10.0);
        assertEquals(10, monitor.getExtantIntValue());
        assertTrue(values.isEmpty(), values.toString());

        // a new connection brings a new monitor
        SoftIoc.stop();
        // The wait confirms that the wrapper has seen the disconnect before the restart, so the
        // reconnection that follows is a new one.
        await(() -> !monitor.isConnected());
        SoftIoc.start(PVS);
        await(monitor::isConnected);
        // After the restart TEST:INT is back at 7.0, and updates arrive again even though
        // clearMonitor was called earlier.
        assertEquals(7.0, values.poll(5, TimeUnit.SECONDS));
        new ChannelPut("TEST:INT", 11.0);
        assertEquals(11.0, values.poll(5, TimeUnit.SECONDS));
        monitor.dispose();
    }

    @Test
    void jcaDevicesSortByZ() {
        List<JcaDevice> devices = new ArrayList<JcaDevice>();
        for (double z : new double[] {30.5, -2, 12}) {
            // The empty braces make an anonymous subclass of JcaDevice, and the name and PV are
            // built from z, e.g. QUAD30.5 and QUAD:30.5.
            devices.add(new JcaDevice("QUAD" + z, z, "QUAD:" + z, "CA") { });
        }
        // sort(null) uses the natural ordering through compareTo, which must put the devices in
        // ascending z; compareTo(null) must return 1.
        devices.sort(null);
        assertEquals(Arrays.asList(-2.0, 12.0, 30.5), Arrays.asList(devices.get(0).getZPos(), devices.get(1).getZPos(), devices.get(2).getZPos()));
        assertEquals(1, devices.get(0).compareTo(null));
    }

    @Test
    void ezJcaTestThreadRequestsAConnection() throws Exception {
        // run is called directly on the test thread, so its connection request is made before the
        // await polls that channel for up to about 10 s.
        new ezJcaTestThread().run();
        await(ChannelFactory.defaultFactory().getChannel("YCOR:IN20:222:BACT")::isConnected);
    }
}
