/*
 * Drives ScoreAPI and its Swing chooser against the SCORE database and a SoftIoc serving the
 * machine PVs. The database state is captured first and restored at the end. Snapshot times are
 * whole seconds back from T0, obtained through time, so each save in a run lands on its own
 * timestamp. The Swing tests find components by polling on the event thread through await and
 * find, and choose selects a row and presses a button as a user would. The chooser itself runs on
 * another thread, because getTime blocks until the chooser closes.
 */
package edu.stanford.slac.score.api;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.score.model.LCLSRegionsComparator;
import edu.stanford.slac.score.model.ScoreDatabaseState;
import edu.stanford.slac.score.model.ScoreSnapshot;
import edu.stanford.slac.swing.util.Swinger;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * The SCORE jobs against the database named by score.db.url (set up by .ci/run), with a SoftIoc
 * in this JVM serving ../stubs/pvs/score.pvs; the Swing ones need a display (xvfb-run -a).
 */
class ScoreAPITest {

    private static final String REGION = "BPM-DEV";
    /** Whole seconds before the start, so every run saves its own snapshot times. */
    private static final long T0 = System.currentTimeMillis() / 1000 * 1000;

    /** the snapshots as this class found them, given back when it ends */
    private static ScoreDatabaseState database;

    @BeforeAll
    static void start() throws Exception {
        database = new ScoreDatabaseState();
        SoftIoc.start("../stubs/pvs/score.pvs");
        // An empty AIDA data file, so no AIDA device data is served.
        System.setProperty("aida.data", "/dev/null");
    }

    @AfterAll
    static void stop() throws Exception {
        SoftIoc.stop();
        database.restore();
    }

    private static Timestamp time(int secondsBack) {
        // A secondsBack of 2 gives T0 minus 2000 ms; larger arguments give earlier times.
        return new Timestamp(T0 - secondsBack * 1000L);
    }

    private static List<String> records(ScoreAPI api) {
        return api.getData().stream().map(Object::toString).collect(Collectors.toList());
    }

    /**
     * Polls every 100 ms for up to ten seconds, then asserts, so a condition that never holds
     * fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The showing component of the type that the test accepts, found on the event thread. */
    private static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        List<T> found = new ArrayList<T>();
        await(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        // Only showing windows are searched, and only the first match across all
                        // windows is kept.
                        Component c = w.isShowing() ? Swinger.findComponent(w, x -> type.isInstance(x) && test.test(type.cast(x))) : null;
                        if (c != null && found.isEmpty()) found.add(type.cast(c));
                    }
                });
            } catch (Exception e) {
                // invokeAndWait's checked exceptions are rethrown unchecked, because a
                // BooleanSupplier cannot throw them.
                throw new RuntimeException(e);
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Selects the chooser's first (latest) row whose comment holds the text, then presses the button. */
    private static void choose(String comment, String button) throws Exception {
        JTable table = find(JTable.class, t -> t.getRowCount() > 0);
        AbstractButton b = find(AbstractButton.class, x -> button.equals(x.getText()));
        SwingUtilities.invokeAndWait(() -> {
            // Scans from the last row up, so the final selection made is the lowest-index match,
            // the latest snapshot.
            for (int r = table.getRowCount() - 1; r >= 0; r--) {
                if (String.valueOf(table.getValueAt(r, 2)).contains(comment)) table.setRowSelectionInterval(r, r);
            }
            // Clicked in the same event-thread task as the selection, so the button sees the
            // chosen row.
            b.doClick();
        });
    }

    @Test
    void savedSnapshotReadsBackByTimeAndInputsNotInTheGroupAreNotFound() {
        ScoreAPI api = new ScoreAPI("test", REGION);
        // A BACT readback and its BDES setpoint go into one row. The LI99 setpoint is outside the
        // region's group.
        api.addRBandSP("XCOR:LI21:101:BACT", 1.5, "XCOR:LI21:101:BDES", 1.4);
        api.addReadback("BPMS:LI21:201:X", 0.3);
        api.addSetpoint("XCOR:LI99:101:BDES", 2.0);
        // saveData returns the time it stored the snapshot under.
        assertEquals(time(1), api.saveData("save test", time(1)));
        assertFalse(api.getAllFound());
        assertEquals(1, api.getNotFoundRecords().size());
        assertTrue(api.getNotFoundRecords().get(0).contains("XCOR:LI99:101:BDES"));

        ScoreAPI reader = new ScoreAPI("test", REGION);
        reader.readData(time(1));
        assertEquals("save test", reader.getComment());
        List<String> rows = records(reader);
        // Seven rows: the group's members come back even when unsaved, with NaN values, like the
        // QUAD row below.
        assertEquals(7, rows.size());
        assertTrue(rows.contains("ScoreAPIRecord: Region = BPM-DEV SPName=XCOR:LI21:101:BDES; value = 1.4; RBName=XCOR:LI21:101:BACT; value = 1.5"), rows.toString());
        assertTrue(rows.contains("ScoreAPIRecord: Region = BPM-DEV SPName=null; value = NaN; RBName=BPMS:LI21:201:X; value = 0.3"), rows.toString());
        assertTrue(rows.contains("ScoreAPIRecord: Region = BPM-DEV SPName=QUAD:LI21:201:BDES; value = NaN; RBName=QUAD:LI21:201:BACT; value = NaN"), rows.toString());
    }

    @Test
    void onlyTheLastSnapshotMadeGoldenIsGoldenAndATimeIsSavedOnce() {
        ScoreAPI api = new ScoreAPI("test", REGION);
        api.addRBandSP("XCOR:LI21:101:BACT", 2.5, "XCOR:LI21:101:BDES", 2.4);
        assertEquals(time(2), api.saveData("gold 1", true, time(2)));
        api.readGoldData();
        assertEquals(time(2), api.getTimestamp());
        // A second save at a time already used returns null instead of a time.
        assertNull(api.saveData("same time", time(2)));

        api.saveData("gold 2", time(3));
        // Without an argument, the snapshot just saved, gold 2, is made golden.
        api.setSnapshotGold();
        api.readGoldData();
        assertEquals("gold 2", api.getComment());
        ScoreSnapshot[] both = api.readSnapshots(time(3), time(2));
        // Only gold 2 stays golden, so the N entry is gold 1 at time(2). The later time therefore
        // comes first in the array.
        assertEquals("N", both[0].getGolden());
        assertEquals("Y", both[1].getGolden());
    }

    @Test
    void chooserListsTheSnapshotsGoldenColouredAndOpenGivesTheChosenTime() throws Exception {
        ScoreAPI api = new ScoreAPI("test", REGION);
        api.saveData("chooser test", true, time(4));
        // Runs off the test thread, because getTime blocks until the chooser closes.
        CompletableFuture<Timestamp> chosen = CompletableFuture.supplyAsync(() -> new SnapshotChooser(null, true, REGION).getTime());
        JTable table = find(JTable.class, t -> t.getRowCount() > 0);
        List<Object> gold = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(() -> {
            // Column 3 holds the golden flag.
            for (int r = 0; r < table.getRowCount(); r++) gold.add(table.getValueAt(r, 3));
        });
        assertTrue(gold.contains("N"), gold.toString());
        // A golden Y is rendered as coloured HTML, while a plain N is not.
        assertTrue(gold.contains("<html><body><font color=\"#C76114\">Y</font></body></html>"), gold.toString());
        choose("chooser test", "Open");
        // Open yields the chosen snapshot's time. The 10 s limit fails the test instead of letting
        // it hang.
        assertEquals(time(4), chosen.get(10, TimeUnit.SECONDS));

        chosen = CompletableFuture.supplyAsync(() -> new SnapshotChooser(null, true, REGION).getTime());
        choose("chooser test", "Cancel");
        // Cancel yields null.
        assertNull(chosen.get(10, TimeUnit.SECONDS));
    }

    @Test
    void testApiShowsTheGoldenSnapshotAndPrintsTheOneChosen() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestAPI.main(new String[0]);
            // Everything after the first "gold: " marker is the golden snapshot's printout.
            String gold = printed.toString().split("gold: ")[1];
            assertTrue(gold.contains("ScoreAPIRecord: Region = BPM-DEV SPName=XCOR:LI21:101:BDES"), gold);
            // Cleared so that the await below matches only what the chosen snapshot prints.
            printed.reset();
            AbstractButton b = find(AbstractButton.class, x -> "SnapshotChooser...".equals(x.getText()));
            // Uses invokeLater, so the test thread is free to pick a row while the click's handler
            // runs.
            SwingUtilities.invokeLater(b::doClick);
            choose("seed", "Open");
            await(() -> printed.toString().contains("SPName=XCOR:LI21:101:BDES; value = 1.5; RBName=XCOR:LI21:101:BACT; value = 1.25"));
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(b).dispose());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void testApiWhoseLogServerSetupFailsStillReportsAnEmptySnapshotAndShowsTheGoldenOne() throws Exception {
        // A child JVM with this classpath and the same database properties runs TestAPI on its
        // own.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dscore.db.url=" + System.getProperty("score.db.url"), "-Dscore.db.user=" + System.getProperty("score.db.user"),
                "-Dscore.db.password=" + System.getProperty("score.db.password"), TestAPI.class.getName());
        // A port value of none makes the log server setup fail in the child.
        pb.environment().put("EPICS_IOC_LOG_PORT", "none");
        Process p = pb.redirectErrorStream(true).start();
        // A StringBuffer, because the reader thread appends while await reads.
        StringBuffer printed = new StringBuffer();
        // Drains the merged output so the child does not block on a full pipe.
        new Thread(() -> new BufferedReader(new InputStreamReader(p.getInputStream())).lines().forEach(l -> printed.append(l).append('\n'))).start();
        try {
            // Stops waiting at the first sign of an uncaught exception or of the golden row.
            await(() -> printed.indexOf("Exception in thread") >= 0 || printed.indexOf("RBName=BPMS:LI24:201:X") >= 0);
            // The no-data message must sit on the line just before gold:, followed by the golden
            // printout.
            assertTrue(printed.toString().matches("(?s).*No data is in the selected snapshot\ngold: .*RBName=BPMS:LI24:201:X.*"), printed.toString());
        } finally {
            p.destroy();
        }
    }

    @Test
    void regionsComeInTheLclsOrderAndASnapshotFiltersByAreaAndSubsystem() throws Exception {
        ScoreAPI api = new ScoreAPI("test", REGION);
        List<String> regions = Arrays.asList(api.getScoreRegions());
        assertTrue(regions.indexOf("BSA") >= 0 && regions.indexOf("BSA") < regions.indexOf("BPM-DEV"), regions.toString());

        // A fixed snapshot time that is not one of this run's saves.
        api.readData(Timestamp.valueOf("2024-01-15 08:00:00"));
        api.addArea("LI21");
        api.addSubsystem("XCOR");
        api.addSubsystem("BPMS");
        // The filters take effect here: only LI21 rows of the XCOR and BPMS subsystems remain.
        api.sortDataByAreasAndSubsystems();
        assertEquals(List.of("ScoreAPIRecord: Region = BPM-DEV SPName=XCOR:LI21:101:BDES; value = 1.5; RBName=XCOR:LI21:101:BACT; value = 1.25",
                "ScoreAPIRecord: Region = BPM-DEV SPName=null; value = NaN; RBName=BPMS:LI21:201:X; value = 4.25",
                "ScoreAPIRecord: Region = BPM-DEV SPName=null; value = NaN; RBName=BPMS:LI21:201:Y; value = 5.25"), records(api));

        // a waveform row keeps its text setpoint and type
        api.saveData("waveform test", time(6));
        // Rewrites the saved setpoint as the text 1,2,3 directly in the database, after the save.
        ScoreDatabaseState.makeWaveformRow(REGION, time(6), "XCOR:LI21:101:BDES", "1,2,3");
        api.readData(time(6));
        api.sortDataByAreasAndSubsystems();
        assertEquals("ScoreAPIRecord: Region = BPM-DEV SPName=XCOR:LI21:101:BDES; value = 1,2,3; RBName=XCOR:LI21:101:BACT; value = 1.25", records(api).get(0));
        assertEquals("CHAR", api.getData().get(0).getWaveformType());
    }

    @Test
    void anAidaValueStaysNaNWhileReadsArePausedAfterAFailedOne() throws Exception {
        // Sets up data access before the AIDA channel starts monitoring.
        ScoreAPI.getDAInstance();
        ChannelWrapper chan = new ChannelWrapper("NO:SUCH:DEVICE//VAL");
        chan.setDataProvider("AIDA");
        chan.startMonitoring();
        // Waits one poll period plus two seconds, so at least one failed read has happened.
        Thread.sleep(AIDADataThread.POLL_TIME + 2000);
        assertTrue(Double.isNaN(chan.getValDbl()), "" + chan.getValDbl());
    }

    @Test
    void regionsComparatorPutsTheListedRegionsFirstAndKeepsTheOthersInTheirOrder() {
        List<String> regions = new ArrayList<String>(List.of("Zeta", "Vacuum", "Alpha", "BSA", "Gun to TD11-LEM"));
        regions.sort(new LCLSRegionsComparator());
        // The listed regions come first, in the comparator's own order. The unlisted Zeta and
        // Alpha keep their input order rather than sorting alphabetically.
        assertEquals(List.of("Gun to TD11-LEM", "BSA", "Vacuum", "Zeta", "Alpha"), regions);
        assertEquals(0, new LCLSRegionsComparator().compare("Zeta", "Zeta"));
    }

    @Test
    void snapshotConfigTitleComesFromTheMachinePvs() throws Exception {
        // The title that the served machine PVs are expected to produce.
        String title = "13.64 GeV + 12.3 MeV, 3000 A, 1.23 mJ, 8300 eV, 250 pC";
        ScoreAPI api = new ScoreAPI("test", REGION);
        // The title manager fills the title in asynchronously, so this polls, and a failing read
        // counts as not yet ready.
        await(() -> {
            try {
                return title.equals(SnapshotConfigTitleManager.getInstance().getSnapshotConfigTitle());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(time(5), api.saveData("title test", time(5)));
        // The saved snapshot carries that title.
        assertEquals(title, api.getConfigTitle());
    }
}
