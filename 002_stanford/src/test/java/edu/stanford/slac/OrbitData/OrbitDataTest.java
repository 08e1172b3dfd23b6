/*
 * Runs OrbitData against a SoftIoc that is started once for the class, and against a SCORE
 * database whose earlier snapshots are given back when the class ends. All tests share one
 * OrbitData instance and its acquired buffers. Most tests first call acquireEdefBuffers to load
 * the served BSA history, then look up absolute, reference or difference orbits by root name
 * through find. The record helper builds one-sample records for the pure-logic cases. The later
 * tests drive the SCORE saves, the MATLAB export, the BPMZPlots window and the JCA worker queue.
 */
package edu.stanford.slac.OrbitData;

import static org.junit.jupiter.api.Assertions.*;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import edu.stanford.slac.AlarmedMagnet.model.AlarmedMagnetSetup;
import edu.stanford.slac.BPMZPlots.BPMZPlots;
import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.BSA.BSAParams;
import edu.stanford.slac.BSA.EdefManager;
import edu.stanford.slac.OrbitData.JcaThreadQueue.OrbitDataJcaTestProducer;
import edu.stanford.slac.OrbitData.JcaThreadQueue.OrbitDataJcaThreadQueue;
import edu.stanford.slac.UniqueFileName.UniqueFileName;
import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.threadQueue.JcaWorker;
import edu.stanford.slac.score.api.ScoreAPI;
import edu.stanford.slac.score.model.ScoreDatabaseState;
import edu.stanford.slac.score.model.ScoreSnapshot;
import edu.stanford.slac.util.zplot.ZPlot;

import gov.sns.ca.Timestamp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * The OrbitData jobs against a SoftIoc in this JVM serving the BSA, SCORE config title, lattice
 * and magnet status PVs (../stubs/pvs), the BSA devices of ../stubs/aida/bsa.data and the SCORE
 * database named by score.db.url (its BSA region lists BPMS:LI21:201); BPMZPlots needs a display
 * (xvfb-run -a).
 */
class OrbitDataTest {

    /**
     * Shared by every test, so each test that reads orbits first acquires or sets what it needs;
     * JUnit gives these tests no fixed order.
     */
    private static OrbitData orbit;

    /** the snapshots as this class found them, given back when it ends */
    private static ScoreDatabaseState database;

    @BeforeAll
    static void start() throws Exception {
        // Taken before anything writes to the database, so that restore at the end can return the
        // database to this state.
        database = new ScoreDatabaseState();
        // Set before SoftIoc and OrbitData start, so that the BSA device data comes from the stub
        // file when OrbitData is built.
        System.setProperty("aida.data", "../stubs/aida/bsa.data");
        SoftIoc.start("../stubs/pvs/bsa.pvs", "../stubs/pvs/score.pvs", "../stubs/pvs/xal.pvs", "../stubs/pvs/magnets.pvs");
        // Built only after the IOC is serving its PVs.
        orbit = new OrbitData();
    }

    @AfterAll
    static void stop() throws Exception {
        SoftIoc.stop();
        database.restore();
    }

    /**
     * Returns the first record whose root name matches exactly. get() throws
     * NoSuchElementException when none matches, which fails the test.
     */
    private static BSADataRecord find(List<BSADataRecord> records, String rootName) {
        return records.stream().filter(r -> r.getRootName().equals(rootName)).findFirst().get();
    }

    /**
     * Builds a record with one history sample. The root name is the physics name, a colon and the
     * attribute, so PATTSYS0 and SEC give PATTSYS0:SEC. Severity 0 means no alarm.
     */
    private static BSADataRecord record(String physicsName, String attribute, double value, int count) {
        BSADataRecord r = new BSADataRecord();
        r.setPhysicsName(physicsName);
        r.setRootName(physicsName + ":" + attribute);
        r.setAttribute(attribute);
        r.hstValues[0] = value;
        r.cntValues[0] = count;
        r.hstSeverity = 0;
        return r;
    }

    /** The BPMS:LI21:201:X readback of the snapshot last read. */
    private static double x(ScoreAPI score) {
        // Scans the rows loaded by the last readData or readGoldData, and throws if the snapshot
        // has no such readback.
        return score.getData().stream().filter(r -> r.getReadbackName().equals("BPMS:LI21:201:X")).findFirst().get().getReadbackVal();
    }

    /**
     * A BigDecimal keeps nanosecond digits such as 631153000.250000001, which a double would
     * round.
     */
    private static Timestamp time(String seconds) {
        return new Timestamp(new BigDecimal(seconds));
    }

    @Test
    void acquiresHistoryWithSampleTimesAndLatestValues() {
        orbit.acquireEdefBuffers();
        // With no count the whole ten-sample history comes back; with 3, only three values come
        // back.
        assertArrayEquals(new double[] {0.3, 0.31, 0.32, 0.33, 0.34, 0.35, 0.36, 0.37, 0.38, 0.39},
                find(orbit.getAbsoluteOrbit(), "BPMS:UND1:790:X").hstValues, 1e-12);
        assertArrayEquals(new double[] {1.6, 1.8, 2.0}, find(orbit.getAbsoluteOrbit(3), "BPMS:LI21:301:X").hstValues, 1e-12);
        // PATT:SYS0:1 SEC 700000001, NSEC 8333333 at sample 1, from the EPICS epoch
        ArrayList<Timestamp> times = orbit.getAbsOrbitTimestamps();
        assertEquals(10, times.size());
        // 631152000 is the number of seconds from the Unix epoch to the EPICS epoch. 8333333 ns
        // truncates to 8 ms, so the millisecond time is (700000001 + 631152000) * 1000 + 8.
        assertEquals((700000001L + 631152000L) * 1000 + 8, times.get(1).getTime());

        // The latest-value acquisition leaves a single sample in each history, here the served
        // TMIT of 1.25e9.
        orbit.acquireLatestEdefValue();
        assertArrayEquals(new double[] {1.25e9}, find(orbit.getAbsoluteOrbit(), "BPMS:UND1:790:TMIT").hstValues);
    }

    @Test
    void timestampsFallBackToOneWhenSecOrNsecIsUnreasonable() {
        ArrayList<BSADataRecord> records = new ArrayList<BSADataRecord>(List.of(
                record("PATTSYS0", "SEC", 1000, 1), record("PATTSYS0", "NSEC", 250000001, 1)));
        // The record's own history time, which is used when SEC or NSEC is not taken.
        records.get(0).setHstTimestamp(time("5"));
        // SEC 1000 plus the epoch offset gives 631153000 s, and NSEC adds the fraction. Comparing
        // the strings checks all nine nanosecond digits.
        assertEquals(List.of("" + time("631153000.250000001")), OrbitData.getOrbitTimestamps(records).stream().map(Object::toString).toList());
        // With SEC at 20000, the expected time is the record's own 5 s instead of a computed one.
        records.get(0).hstValues[0] = 20000;
        assertEquals(List.of("" + time("5")), OrbitData.getOrbitTimestamps(records).stream().map(Object::toString).toList());
    }

    @Test
    void differenceOrbitAgainstReferencesFromTheServedValues() {
        orbit.acquireEdefBuffers();
        // Sample 0 becomes the reference. The expected 0.9 is the served 1.0 minus the 0.1
        // reference, the same pair that the MATLAB test reads back as Value and Reference.
        orbit.setReferenceOrbit(orbit.getAbsoluteOrbit(), 0);
        ArrayList<BSADataRecord> diff = orbit.getDifferenceOrbit(OrbitData.differenceOrbit);
        assertEquals(0.9, find(diff, "BPMS:LI21:201:X").hstValues[0], 1e-12);
        // A TMIT difference is a ratio, not a subtraction: 1.25 over the 1.2 reference.
        assertEquals(1.25 / 1.2, find(orbit.getDifferenceOrbit(OrbitData.diffTMITOrbit), "BPMS:UND1:790:TMIT").hstValues[0], 1e-12);

        // an instant reference (the one-shot values) stays a reference after the next acquisition
        orbit.collectInstantReference();
        orbit.acquireEdefBuffers();
        assertArrayEquals(new double[] {0.1}, find(orbit.getReferenceOrbit(), "BPMS:LI21:201:X").hstValues);
        assertEquals(0.9, find(orbit.getDifferenceOrbit(OrbitData.differenceOrbit), "BPMS:LI21:201:X").hstValues[0], 1e-12);

        orbit.saveInstantReferenceOrbit();
        assertEquals(0.0, find(orbit.getDifferenceOrbit(OrbitData.differenceOrbit), "BPMS:LI21:201:X").hstValues[0]);
    }

    @Test
    void differenceRules() {
        // The single-argument setReferenceOrbit takes the list as the reference as it is.
        orbit.setReferenceOrbit(new ArrayList<BSADataRecord>(List.of(record("BPMS1", "X", 1.2, 1), record("BPMS1", "TMIT", 1e9, 1))));
        ArrayList<BSADataRecord> abs = new ArrayList<BSADataRecord>(List.of(record("BPMS1", "X", 1.5, 1),
                record("BPMS1", "TMIT", 8e8, 1), record("BPMS2", "X", 2.0, 1), record("PATTSYS0", "SEC", 7, 1)));
        // X differences subtract (1.5 - 1.2 = 0.3) while TMIT divides (8e8 / 1e9 = 0.8). The
        // output keeps the input order, which the index lookups below rely on.
        ArrayList<BSADataRecord> diff = orbit.getDifferenceOrbit(abs, OrbitData.diffTMITOrbit);
        assertEquals(0.3, diff.get(0).hstValues[0], 1e-12);
        assertEquals(0.8, diff.get(1).hstValues[0], 1e-12);
        // no reference: INVALID; PATTSYS0 passes through
        assertEquals(3, diff.get(2).hstSeverity);
        assertEquals(0, diff.get(0).hstSeverity);
        assertEquals(7.0, diff.get(3).hstValues[0]);
        // no counts: the larger raw value
        abs.get(0).cntValues[0] = 0;
        diff = orbit.getDifferenceOrbit(abs, OrbitData.differenceOrbit);
        assertEquals(1.5, diff.get(0).hstValues[0]);
    }

    @Test
    void controlsAClientEdef() throws Exception {
        // Asks for a client EDEF with 35 and the name OrbitDataTest. The EDEF number actually
        // obtained is read back below rather than assumed.
        orbit.setOrbitDataEdef(35, "OrbitDataTest", true);
        assertTrue(orbit.isClientEdef());
        int n = orbit.getEdef().getEdefNum();
        orbit.setEdefMeasCnt(3);
        orbit.setEdefAvgCnt(2);
        assertEquals(2.0, BSAParams.getEdefAvgCnt(n));
        // The half-second sleep gives the soft IOC time to run the three measurements before CNT
        // is read.
        orbit.setEdefCtrlOn();
        Thread.sleep(500);
        assertEquals(3.0, new ChannelGet("EDEF:SYS0:" + n + ":CNT").getDoubleValue());
        orbit.setEdefCtrlOff();
        assertEquals(0.0, orbit.getEdefCtrl());
        orbit.acquireEdefBuffers();
        // After three measurements, the buffer holds three samples.
        assertArrayEquals(new double[] {0.1, 0.2, 0.3}, find(orbit.getAbsoluteOrbit(), "BPMS:LI21:201:X").hstValues, 1e-12);
        orbit.setEdefFree();
        // Freeing the EDEF clears its NAME PV once the IOC has processed the request.
        Thread.sleep(500);
        assertEquals("", new ChannelGet("EDEF:SYS0:" + n + ":NAME").getStringValue());

        // A non-client setup uses EDEF 16 directly instead of reserving one.
        orbit.setOrbitDataEdef(16, null, false);
        assertFalse(orbit.isClientEdef());
        assertEquals(16, orbit.getEdef().getEdefNum());
    }

    @Test
    void savesOrbitsToScoreAndLoadsTheGoldenOneAsReference() throws Exception {
        ScoreAPI score = new ScoreAPI("test", OrbitData.scoreRegion);
        // Whole seconds, so that the read window starts at or before both saves.
        Timestamp t0 = time("" + System.currentTimeMillis() / 1000);
        orbit.acquireEdefBuffers();
        orbit.saveAbsoluteOrbit();
        // Keeps the two saves a second apart so that each gets its own snapshot time.
        Thread.sleep(1000);
        orbit.setReferenceOrbit(orbit.getAbsoluteOrbit(), 0);
        orbit.saveReferenceOrbit();
        // The window runs from t0 to a second past now, so older snapshots fall outside it.
        ScoreSnapshot[] saved = score.readSnapshots(new java.sql.Timestamp(t0.getTime()), new java.sql.Timestamp(System.currentTimeMillis() + 1000));
        assertEquals(2, saved.length);
        List<String> values = new ArrayList<String>();
        for (ScoreSnapshot s : saved) {
            score.readData(s.getTimestamp());
            values.add(x(score) + " " + score.getComment());
        }
        // The absolute orbit saved 1.0 and the reference saved 0.1 at this BPM. Both carry the
        // comment OrbitData, and they may come back in either order.
        assertTrue(values.containsAll(List.of("1.0 OrbitData", "0.1 OrbitData")), values.toString());

        // Making one saved snapshot golden lets a fresh OrbitData load it as its reference. Its
        // record must then match the golden X readback.
        score.setSnapshotGold(saved[0].getTimestamp());
        score.readGoldData();
        BSADataRecord x = find(new OrbitData().getReferenceOrbit(), "BPMS:LI21:201:X");
        assertEquals("BPM21201 X " + x(score), x.getPhysicsName() + " " + x.getAttribute() + " " + x.hstValues[0]);
    }

    @Test
    void savesTheOrbitToAMatlabFile() throws Exception {
        orbit.acquireEdefBuffers();
        orbit.setReferenceOrbit(orbit.getAbsoluteOrbit(), 0);
        BSADataRecord x = find(orbit.getAbsoluteOrbit(), "BPMS:LI21:201:X");
        x.setRmsTimestamp(time("1000"));
        // The parent directory of a UniqueFileName is where Save2Matlab writes, and only that
        // directory is kept for the listing.
        File day = new File(new UniqueFileName("OrbitData", "mat").get()).getParentFile();
        orbit.Save2Matlab();
        File[] files = day.listFiles((d, name) -> name.startsWith("OrbitData-"));
        try {
            // MATLAB struct names join the physics name and the attribute with an underscore.
            MLStructure s = (MLStructure) new MatFileReader(files[0]).getMLArray("BPM21201_X");
            // Index 9 is the last of the ten samples.
            assertEquals(1.0, ((MLDouble) s.getField("Value")).get(9));
            assertEquals(0.1, ((MLDouble) s.getField("Reference")).get(0));
            assertEquals(0.9, ((MLDouble) s.getField("Difference")).get(0), 1e-12);
            assertEquals(1.0, ((MLDouble) s.getField("cntValue")).get(9));
            assertEquals(x.getHstTimestamp().toString(), ((MLChar) s.getField("timeValue")).getString(0));
            assertEquals(time("1000").toString(), ((MLChar) s.getField("rmsTimeValue")).getString(0));
            // The pv field is the root name with 1H appended.
            assertEquals("BPMS:LI21:201:X1H", ((MLChar) s.getField("pv")).getString(0));
        } finally {
            for (File f : files) {
                f.delete();
            }
            // Deletes the day directory and then each parent in turn. The loop stops at the first
            // directory that delete refuses, such as a non-empty one.
            for (File d = day; d.delete(); d = d.getParentFile()) {
            }
        }
    }

    @Test
    void bpmZPlotsMainPlotsTheNewestOrbitAtTheLatticeBpms() {
        // main opens the plot window, which is why this test needs a display.
        BPMZPlots.main(new String[0]);
        ZPlot plot = BPMZPlots.getInstance(null).getZPlot();
        XYDataset x = plot.getSubplot(BPMZPlots.X_PLOT_INDEX).getDataset(0);
        // BPM21201 and BPM21301 at z = 65 m and 69 m
        assertEquals("65.0 1.0 69.0 2.0", x.getXValue(0, 0) + " " + x.getYValue(0, 0) + " " + x.getXValue(0, 1) + " " + x.getYValue(0, 1));
        // and the toroid IM01: 1.6e9 electrons in nC
        assertEquals(1.6 * BPMZPlots.Nel2nC, plot.getSubplot(BPMZPlots.I_PLOT_INDEX).getDataset(0).getYValue(0, 0), 1e-12);
    }

    @Test
    void jcaWorkerQueueServesTheTestProducer() throws Exception {
        OrbitDataJcaThreadQueue queue = new OrbitDataJcaThreadQueue();
        // The worker takes requests from the queue; no reference to it is kept.
        new JcaWorker(queue);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what the producer prints. Autoflush makes each println reach the buffer before
        // it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            new OrbitDataJcaTestProducer(queue).run();
        } finally {
            // Restored in finally, so a failing producer does not leave System.out redirected.
            System.setOut(out);
        }
        String text = printed.toString();
        // magnet setups through the queue too: XC04 of "CATHODE TO BXG" is out of tolerance
        AlarmedMagnetSetup magnets = AlarmedMagnetSetup.getInstance();
        magnets.setJcaQueue(queue);
        magnets.setAlarmedMagnetListFromModel(new ArrayList<String>(List.of("CATHODE TO BXG")));
        // Re-checks up to ten times for the out-of-tolerance list to fill.
        for (int i = 0; i < 10 && magnets.getOutOfTolMagnetsToPlot().isEmpty(); i++) {
        }
        assertEquals("XC04", magnets.getOutOfTolMagnetsToPlot().get(0).getName());
        assertTrue(text.contains("IOC:IN20:BP01:QANN value = 0.25 using BSAParams"), text);
        assertTrue(text.contains("JCATestProducer thread received edef Edef 16"), text);
        assertTrue(text.contains("PATT:SYS0:1:PULSEIDHST"), text);
        assertTrue(text.contains("received value = 0.364604957"), text);
        assertTrue(text.contains("run() COMPLETE"), text);
        // Leaves BSAParams and EdefManager with no queue, so later JCA calls in this JVM do not go
        // through this test's queue.
        BSAParams.setJcaQueue(null);
        EdefManager.setJcaQueue(null);
    }
}
