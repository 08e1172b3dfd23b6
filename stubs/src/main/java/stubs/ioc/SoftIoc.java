/*
 * Stand-in for the control system's IOCs (the devices behind the process variables), which are
 * not rebuilt: a Channel Access server from org.epics:jca (CAJ server, memory process
 * variables) that serves the PVs listed in PV files, plus the event-definition (EDEF) behaviour
 * the BSA code needs.
 */
package stubs.ioc;

import com.cosylab.epics.caj.cas.util.DefaultServerImpl;
import com.cosylab.epics.caj.cas.util.MemoryProcessVariable;

import gov.aps.jca.CAException;
import gov.aps.jca.CAStatus;
import gov.aps.jca.JCALibrary;
import gov.aps.jca.cas.ProcessVariableWriteCallback;
import gov.aps.jca.cas.ServerContext;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.DBRType;
import gov.aps.jca.dbr.DBR_Double;
import gov.aps.jca.dbr.DBR_String;
import gov.aps.jca.dbr.STS;
import gov.aps.jca.dbr.Severity;
import gov.aps.jca.dbr.Status;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the PVs of PV files over Channel Access. A PV file has one PV a line, fields split by
 * blanks; blank lines and lines starting with # are skipped:
 * <pre>
 * name type [count [values [severity [status]]]]
 * </pre>
 * type is double, int, string or char (a char waveform); count defaults to 1; values are
 * separated by commas (for char, the text itself) and missing ones are 0 or empty; severity
 * (NO, MINOR, MAJOR, INVALID) and status (NO, HIHI, LOLO, HIGH, LOW, UDF, ...) default to NO.
 * <p>
 * EDEF behaviour: a put of a name to IOC:IN20:EV01:EDEFNAME writes it into the first empty
 * EDEF:SYS0:n:NAME (n = 1..15); a put of 1 to EDEF:SYS0:n:FREE.PROC empties NAME n; a put of 1
 * to EDEF:SYS0:n:CTRL sets EDEF:SYS0:n:CNT to EDEF:SYS0:n:MEASCNT and CTRL back to 0.
 */
public class SoftIoc {

    private static final Pattern EDEF = Pattern.compile("EDEF:SYS0:(\\d+):(FREE\\.PROC|CTRL)");

    private static final Map<String, Pv> pvs = new HashMap<String, Pv>();
    private static ServerContext context = null;

    /**
     * A memory process variable with an alarm state; its writes run the EDEF behaviour.
     */
    private static class Pv extends MemoryProcessVariable {
        private final Severity severity;
        private final Status status;

        Pv(String name, DBRType type, Object value, Severity severity, Status status) {
            super(name, null, type, value);
            this.severity = severity;
            this.status = status;
        }

        @Override
        public void fillInDBR(DBR dbr) {
            super.fillInDBR(dbr);
            if (dbr.isSTS()) {
                ((STS) dbr).setSeverity(severity);
                ((STS) dbr).setStatus(status);
            }
        }

        @Override
        public synchronized CAStatus write(DBR dbr, ProcessVariableWriteCallback callback) throws CAException {
            CAStatus result = super.write(dbr, callback);
            edef(getName(), text());
            return result;
        }

        /**
         * @return the first element as text
         */
        String text() {
            return Array.get(value, 0).toString();
        }
    }

    /**
     * Starts serving the PVs of the given files. Settings come from the environment:
     * EPICS_CA_ADDR_LIST and EPICS_CA_AUTO_ADDR_LIST (where beacons go),
     * EPICS_CA_MAX_ARRAY_BYTES.
     */
    public static synchronized void start(String... pvFiles) throws IOException, CAException {
        setFromEnv("beacon_addr_list", "EPICS_CA_ADDR_LIST");
        setFromEnv("auto_beacon_addr_list", "EPICS_CA_AUTO_ADDR_LIST");
        setFromEnv("max_array_bytes", "EPICS_CA_MAX_ARRAY_BYTES");
        DefaultServerImpl server = new DefaultServerImpl();
        pvs.clear();
        for (String file : pvFiles) {
            for (String line : Files.readAllLines(Paths.get(file))) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    Pv pv = parse(line.split("\\s+"));
                    pvs.put(pv.getName(), pv);
                    server.registerProcessVariable(pv);
                }
            }
        }
        final ServerContext serverContext = JCALibrary.getInstance().createServerContext(JCALibrary.CHANNEL_ACCESS_SERVER_JAVA, server);
        context = serverContext;
        Thread thread = new Thread(() -> {
            try {
                serverContext.run(0);
            } catch (CAException | IllegalStateException e) {
                System.err.println("SoftIoc stopped: " + e.getMessage());
            }
        }, "SoftIoc");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops serving; clients see their channels drop.
     */
    public static synchronized void stop() throws CAException {
        if (context != null) {
            context.destroy();
            context = null;
        }
    }

    private static void setFromEnv(String property, String variable) {
        String value = System.getenv(variable);
        if (value != null) {
            if (property.startsWith("auto")) {
                value = String.valueOf(!value.trim().equalsIgnoreCase("NO"));
            }
            System.setProperty("com.cosylab.epics.caj.cas.CAJServerContext." + property, value.trim());
        }
    }

    private static Pv parse(String[] field) {
        String type = field[1];
        int count = field.length > 2 ? Integer.parseInt(field[2]) : 1;
        String values = field.length > 3 ? field[3] : "";
        Severity severity = Severity.forName((field.length > 4 ? field[4] : "NO") + "_ALARM");
        Status status = Status.forName((field.length > 5 ? field[5] : "NO") + "_ALARM");
        Object value;
        DBRType dbrType;
        if (type.equals("char")) {
            dbrType = DBRType.BYTE;
            value = new byte[count];
            byte[] text = values.getBytes();
            System.arraycopy(text, 0, value, 0, Math.min(count, text.length));
        } else {
            String[] items = values.split(",");
            if (type.equals("string")) {
                dbrType = DBRType.STRING;
                value = new String[count];
            } else {
                dbrType = type.equals("int") ? DBRType.INT : DBRType.DOUBLE;
                value = type.equals("int") ? new int[count] : new double[count];
            }
            for (int i = 0; i < count; i++) {
                String item = i < items.length ? items[i] : "";
                if (dbrType == DBRType.STRING) {
                    Array.set(value, i, item);
                } else if (item.length() > 0) {
                    Array.set(value, i, dbrType == DBRType.INT ? (Object) Integer.valueOf(item) : (Object) Double.valueOf(item));
                }
            }
        }
        return new Pv(field[0], dbrType, value, severity, status);
    }

    /**
     * The EDEF behaviour after a write of value to the PV name.
     */
    private static void edef(String name, String value) throws CAException {
        if (name.equals("IOC:IN20:EV01:EDEFNAME")) {
            for (int n = 1; n <= 15; n++) {
                Pv edefName = pvs.get("EDEF:SYS0:" + n + ":NAME");
                if (edefName != null && edefName.text().isEmpty()) {
                    set(edefName, new DBR_String(new String[] {value}));
                    break;
                }
            }
            return;
        }
        Matcher m = EDEF.matcher(name);
        if (!m.matches() || Double.parseDouble(value) != 1) {
            return;
        }
        String prefix = "EDEF:SYS0:" + m.group(1) + ":";
        if (m.group(2).equals("CTRL")) {
            Pv measCnt = pvs.get(prefix + "MEASCNT");
            set(pvs.get(prefix + "CNT"), new DBR_Double(new double[] {Double.parseDouble(measCnt.text())}));
            set(pvs.get(name), new DBR_Double(new double[] {0}));
        } else {
            set(pvs.get(prefix + "NAME"), new DBR_String(new String[] {""}));
        }
    }

    /**
     * Writes a value of any type into the PV, in the PV's type; monitors hear of it.
     */
    private static void set(Pv pv, DBR dbr) throws CAException {
        pv.write(dbr.convert(pv.getType()), null);
    }

    public static void main(String[] pvFiles) throws Exception {
        start(pvFiles);
        System.out.println("SoftIoc serving " + pvs.size() + " PVs");
        Thread.currentThread().join();
    }
}
