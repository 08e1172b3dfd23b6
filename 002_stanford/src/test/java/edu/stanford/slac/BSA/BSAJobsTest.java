/*
 * Exercises the BSA device catalogue, EDEF reservation and data reading against a SoftIoc started
 * once for the class. The IOC serves a filtered copy of bsa.pvs and a file of unreadable PVs, and
 * devices come from the file named by the aida.data property. createBSAAccessChannels fills static
 * access and feedback maps in EdefManager, which the system-EDEF test reads. await polls because
 * channel values arrive on other threads. The client test reserves, measures and frees EDEF 1. The
 * busy test names every client EDEF, then clears them again because the IOC is shared by all
 * tests. The comparator test needs no IOC.
 */
package edu.stanford.slac.BSA;

import static org.junit.jupiter.api.Assertions.*;

import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.ChannelPut;
import edu.stanford.slac.javainterfaces.EpicsAccess;
import edu.stanford.slac.javainterfaces.Subject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ioc.SoftIoc;

/**
 * The BSA jobs against a SoftIoc in this JVM serving ../stubs/pvs/bsa.pvs, with the devices of
 * ../stubs/aida/bsa.data from the AIDA stand-in.
 */
class BSAJobsTest {

    @BeforeAll
    static void start() throws Exception {
        // The property is set before anything asks for the catalogue, which reads its devices from
        // this file.
        System.setProperty("aida.data", "../stubs/aida/bsa.data");
        // all of bsa.pvs but EDEF 17's NAME, whose channel so stays unconnected
        Path pvs = Files.createTempFile("bsa", ".pvs");
        pvs.toFile().deleteOnExit();
        Files.write(pvs, Files.readAllLines(Paths.get("../stubs/pvs/bsa.pvs")).stream()
                .filter(line -> !line.startsWith("EDEF:SYS0:17:NAME")).toList());
        SoftIoc.start(pvs.toString(), "src/test/resources/bsa-unreadable.pvs");
    }

    @AfterAll
    static void stop() throws Exception {
        SoftIoc.stop();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, then asserts once more so a timeout fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BSADataRecord find(List<BSADataRecord> records, String rootName) {
        // get() throws NoSuchElementException when no record has the root, which fails the test.
        return records.stream().filter(r -> r.getRootName().equals(rootName)).findFirst().get();
    }

    @Test
    void catalogueGivesNamesAndSourcesAndAccessAndFeedbackChannels() {
        ArrayList<BSADataRecord> devices = BSADevices.getInstance().getBsaDeviceList();
        // The catalogue file yields 14 records in total.
        assertEquals(14, devices.size());
        BSADataRecord x = find(devices, "BPMS:LI21:201:X");
        assertEquals("X 201 EPICS BPM21201 LI21", x.getAttribute() + " " + x.getUnit() + " " + x.getSource() + " " + x.getPhysicsName() + " " + x.getArea());
        // no element name: one made from the root; QANN is read as an SLC device
        assertEquals("BPMSUND1790", find(devices, "BPMS:UND1:790:X").getPhysicsName());
        BSADataRecord qann = find(devices, "IOC:IN20:BP01:QANN");
        assertEquals("SLC Announced_Beam_Charge", qann.getSource() + " " + qann.getPhysicsName());

        // Builds one ACCESS channel per BPM and one each for PATT and TORO, plus a klystron STAT.
        // Feedback channels are built only for the three BPMs.
        EdefManager.createBSAAccessChannels();
        assertEquals(Set.of("PATT:SYS0:1:ACCESS", "TORO:IN20:215:ACCESS", "LI21:KLYS:11:STAT", "BPMS:LI21:201:ACCESS", "BPMS:LI21:301:ACCESS", "BPMS:UND1:790:ACCESS"),
                EdefManager.bsaAccessMap.keySet());
        assertEquals(Set.of("BPMS:LI21:201:FBCK", "BPMS:LI21:301:FBCK", "BPMS:UND1:790:FBCK"), EdefManager.bsaFbckMap.keySet());
    }

    @Test
    void systemEdefReadsHistoryAndScalarDataWithAccessAndFeedback() throws Exception {
        Edef edef = EdefManager.getInstance().getSystemEdef(16);
        // toString shows that no scalar or history acquisition has started yet.
        assertEquals("Edef 16 isScalarAcq =false isHistoryAcq =false isClient =false", edef.toString());
        assertEquals("ONEHERTZ", edef.getName());
        // System EDEF 16 names its history PVs root + HST1H and its count PVs root + CNTHST1H.
        assertTrue(edef.getHstNameList().contains("BPMS:LI21:201:XHST1H"));
        assertTrue(edef.getCntNameList().contains("BPMS:LI21:201:XCNTHST1H"));
        // PATT roots have no RMS; an SLC device is read from its root alone
        assertFalse(edef.getRmsNameList().contains("PATT:SYS0:1:SECRMSHST1H"));
        assertTrue(edef.getOneShotNameList().contains("IOC:IN20:BP01:QANN"));
        assertFalse(edef.getHstNameList().contains("IOC:IN20:BP01:QANNHST1H"));

        // feedback on (BPM 301) wins over its ACCESS; TORO is in maintenance
        await(() -> EdefManager.bsaFbckMap.get("BPMS:LI21:301:FBCK").getIntValue() == 1
                && EdefManager.bsaAccessMap.get("TORO:IN20:215:ACCESS").getIntValue() == 3);
        ArrayList<BSADataRecord> history = new ArrayList<BSADataRecord>(edef.getHistoryData());
        BSADataRecord x = find(history, "BPMS:LI21:201:X");
        // with the unit and z of the catalogue
        assertEquals("201 2100.5", x.getUnit() + " " + x.getSCoord());
        // The records hold ten samples; index 9 is the last.
        assertEquals(10, x.getNuse());
        assertEquals(10, x.hstValues.length);
        assertEquals(0.1, x.hstValues[0]);
        assertEquals(0.01, x.rmsValues[9]);
        assertEquals(1, x.cntValues[9]);
        // Each record's access comes from its device: online for BPM 201, maintenance for TORO,
        // feedback for BPM 301.
        assertEquals(EpicsAccess.EPICS_ACCESS_ONLINE.getIntVal(), x.getAccessVal());
        assertEquals(EpicsAccess.EPICS_ACCESS_MAINT.getIntVal(), find(history, "TORO:IN20:215:TMIT").getAccessVal());
        assertEquals(EpicsAccess.EPICS_ACCESS_FEEDBACK.getIntVal(), find(history, "BPMS:LI21:301:X").getAccessVal());
        assertEquals(1, find(history, "BPMS:LI21:301:Y").hstSeverity);
        assertEquals(0.25, find(history, "IOC:IN20:BP01:QANN").hstValues[0]);
        // an unreadable RMS waveform leaves its device's RMS unset, not a copy of its HST
        BSADataRecord tmit = find(history, "BPMS:LI21:201:TMIT");
        assertEquals(1.5e9, tmit.hstValues[0]);
        assertEquals(0.0, tmit.rmsValues[0]);

        // copies keep their own arrays
        BSADataList copies = new BSADataList(edef);
        copies.setBsaDataList(history);
        BSADataRecord copy = find(copies.getBsaDataList(), "BPMS:LI21:201:X");
        assertNotSame(x.hstValues, copy.hstValues);
        assertArrayEquals(x.hstValues, copy.hstValues);

        // The history monitor must push the new last sample (2.0) into the cached history. It is
        // stopped before scalar monitoring starts.
        edef.startHistoryMonitors();
        await(() -> find(edef.getHistoryData(), "BPMS:LI21:301:X").hstValues[9] == 2.0);
        edef.stopHistoryMonitors();
        edef.startScalarMonitors();
        await(() -> find(edef.getScalarData(), "BPMS:LI21:201:Y").hstValues[0] == -0.05);
        // Scalar data holds a single sample per record.
        assertEquals(1, find(edef.getScalarData(), "BPMS:LI21:201:Y").hstValues.length);
        edef.stopScalarMonitors();
    }

    @Test
    void clientEdefIsReservedByNameMeasuredAndFreed() throws Exception {
        // A CopyOnWriteArrayList is used because notices are added from channel callback threads
        // while the test thread reads them.
        List<Subject> notices = new CopyOnWriteArrayList<Subject>();
        // The first reservation takes the first free client EDEF, here 1; true asks for its
        // channels to be monitored.
        Edef edef = EdefManager.getInstance().reserveEdef("orbit", true, notices::add);
        assertEquals(1, edef.getEdefNum());
        String name = new ChannelGet("EDEF:SYS0:1:NAME").getStringValue();
        // The IOC name is "orbit-" followed by digits, not the bare requested name.
        assertTrue(name.matches("orbit-\\d+"), name);
        assertEquals(name, edef.getName());
        // Reserving the same name again returns the cached Edef, even with a null listener.
        assertSame(edef, EdefManager.getInstance().reserveEdef("orbit", true, null));
        // Client EDEFs use root + HST plus the EDEF number (here HST1), unlike the HST1H of system
        // EDEF 16.
        assertTrue(edef.getHstNameList().contains("BPMS:LI21:201:XHST1"));
        // monitored, as asked
        await(() -> find(edef.getBSADataList(), "BPMS:LI21:201:X").getHstChanMon().isMonitored());

        EdefAppNamesManager names = EdefAppNamesManager.getInstance();
        assertEquals(1, names.getEdefNumber(name));
        // Lookup needs the full IOC name; the bare "orbit" gives -1.
        assertEquals(-1, names.getEdefNumber("orbit"));
        assertEquals("ONEHERTZ", names.getEdefName(16));
        // EDEF 17's NAME can't be read: the later EDEFs keep their numbers
        assertEquals("BEAMRATE", names.getEdefName(18));
        assertEquals(List.of(name, "ONEHERTZ", "BEAMRATE", "FEEDBACK1", "FEEDBACK2"), List.of(names.getEdefAppNames()));

        BSAParams.setEdefMeasCnt(1, 5);
        assertEquals(5.0, BSAParams.getEdefMeasCnt(1));
        // the IOC counts to MEASCNT and sets CTRL back to 0; asked again if the CTRL monitor came late
        for (int i = 0; i < 50 && notices.isEmpty(); i++) {
            if (i % 10 == 0) {
                BSAParams.setEdefCtrlOn(1);
            }
            Thread.sleep(100);
        }
        assertEquals(1, notices.size());
        assertEquals(0.0, BSAParams.getEdefCtrl(1));
        BSADataRecord x = find(edef.getHistoryData(), "BPMS:LI21:201:X");
        // MEASCNT 5 gives exactly five history samples.
        assertArrayEquals(new double[] {0.1, 0.2, 0.3, 0.4, 0.5}, x.hstValues, 1e-12);

        EdefManager.getInstance().destroyClientEdef();
        // Freeing empties the NAME PV.
        await(() -> new ChannelGet("EDEF:SYS0:1:NAME").getStringValue().isEmpty());
        // freed, it is no longer cached: the same name reserves anew
        Edef again = EdefManager.getInstance().reserveEdef("orbit", false, null);
        assertNotSame(edef, again);
        // The new reservation's NAME PV holds its generated name.
        assertEquals(again.getName(), new ChannelGet("EDEF:SYS0:" + again.getEdefNum() + ":NAME").getStringValue());
        EdefManager.getInstance().destroyClientEdef();
    }

    @Test
    void dataAvailabilityIsToldWhenCtrlDropsToZeroAfterStartingNonzero() throws Exception {
        // CTRL is set to 2.0 first, so EdefDataAvail starts from a nonzero value.
        new ChannelPut("EDEF:SYS0:14:CTRL", 2.0);
        await(() -> BSAParams.getEdefCtrl(14) == 2.0);
        List<Subject> notices = new CopyOnWriteArrayList<Subject>();
        EdefDataAvail avail = new EdefDataAvail(14, notices::add);
        // The listener must have seen 2.0 before the drop; the drop to zero after that produces
        // exactly one notice.
        await(() -> avail.getCtrlVal() == 2.0);
        new ChannelPut("EDEF:SYS0:14:CTRL", 0.0);
        await(() -> notices.size() == 1);
    }

    @Test
    void reservationFailsWhenNoClientEdefIsFree() throws Exception {
        // With every client NAME set to "busy", reservation returns null. Names are cleared
        // afterwards so other tests can reserve.
        for (int n = 1; n <= Edef.MAX_CLIENT_EDEF_NUM; n++) {
            new ChannelPut("EDEF:SYS0:" + n + ":NAME", "busy");
        }
        assertNull(EdefManager.getInstance().reserveEdef("wire", false, null));
        for (int n = 1; n <= Edef.MAX_CLIENT_EDEF_NUM; n++) {
            new ChannelPut("EDEF:SYS0:" + n + ":NAME", "");
        }
    }

    @Test
    void recordsAreOrderedByZThenNameAndAttribute() {
        List<BSADataRecord> records = new ArrayList<BSADataRecord>();
        // Each string holds z, physics name and attribute, split on spaces.
        for (String s : new String[] {"2150.3 BPM21301 X", "2100.5 BPM21201 Y", "2100.5 BPM21201 X"}) {
            String[] f = s.split(" ");
            BSADataRecord r = new BSADataRecord();
            r.setSCoord(Double.parseDouble(f[0]));
            r.setPhysicsName(f[1]);
            r.setAttribute(f[2]);
            records.add(r);
        }
        records.sort(new BSADataRecordComparator());
        // Sorting by z puts both 2100.5 records first, with X before Y, and BPM21301 last.
        assertEquals("BPM21201 X", records.get(0).getPhysicsName() + " " + records.get(0).getAttribute());
        assertEquals("BPM21201 Y", records.get(1).getPhysicsName() + " " + records.get(1).getAttribute());
        assertEquals("BPM21301", records.get(2).getPhysicsName());
    }
}
