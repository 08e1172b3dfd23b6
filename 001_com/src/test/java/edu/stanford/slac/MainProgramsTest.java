/*
 * Runs each program's main class in a child JVM with the test's classpath and chosen environment
 * variables. For Save2Matlab it checks the log line received on a loopback socket and then the
 * .mat file that line names. For UniqueFileName it checks the four printed names. Paths are
 * matched by regular expressions built from today's date, because both programs put a dated folder
 * and a dated stamp followed by six digits into their names.
 */
package edu.stanford.slac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLCell;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import edu.stanford.slac.Save2Matlab.Save2Matlab;
import edu.stanford.slac.UniqueFileName.UniqueFileName;

/** The programs Save2Matlab and UniqueFileName, each run in its own JVM as the README starts it. */
class MainProgramsTest {

    /**
     * There are three nested folders per day: the year, the year and month, and the full date,
     * each followed by a slash.
     */
    private static final String DATED = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/yyyy-MM/yyyy-MM-dd/"));
    /**
     * The date is written with dots between hyphens, followed by six more digits that the regex
     * matches without fixing them.
     */
    private static final String STAMP = "-" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) + "-\\d{6}";

    private static Process start(Class<?> main, Map<String, String> env) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main.getName());
        pb.environment().putAll(env);
        // stderr is merged into stdout, so reading the one stream sees every line the child
        // prints.
        pb.redirectErrorStream(true);
        return pb.start();
    }

    @Test
    void save2MatlabWritesTheDemoFileAndLogsIt(@TempDir Path dir) throws Exception {
        // Port 0 takes any free port, and a backlog of 1 is enough for the single log connection.
        // The child learns the port through EPICS_IOC_LOG_PORT.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Process p = start(Save2Matlab.class, Map.of("MATLABDATAFILES", dir.toString(),
                    "EPICS_IOC_LOG_INET", "127.0.0.1", "EPICS_IOC_LOG_PORT", "" + server.getLocalPort()));
            String line;
            try (Socket s = server.accept()) {
                // Only the first line is read, and the connection is closed before waiting for the
                // child to exit.
                line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            }
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            Matcher m = Pattern.compile(" fac=Save2Matlab-R0-0-3 .* Save2Matlab Save2Matlab-R0-0-3 Successfully wrote ("
                    + Pattern.quote(dir + "/data/" + DATED) + "Untitled" + STAMP + "\\.mat)$").matcher(line);
            assertTrue(m.find(), line);

            MatFileReader mat = new MatFileReader(new File(m.group(1)));
            MLStructure header = (MLStructure) mat.getMLArray("Save2Matlab");
            assertEquals("Alex Example", ((MLChar) header.getField("Author")).getString(0));
            assertArrayEquals(new double[][] { { 1.1, 1.2, 1.3, 1.4, 1.5, 1.6 } }, ((MLDouble) mat.getMLArray("d")).getArray());
            // f holds a single-precision value, so the double read back is 2.1 widened from float,
            // not 2.1 itself.
            assertEquals(2.0999999046325684, ((MLDouble) mat.getMLArray("f")).get(0));
            // getN counts the cell array's columns.
            assertEquals(16, ((MLCell) mat.getMLArray("mlc")).getN());
            MLStructure nest = (MLStructure) ((MLStructure) mat.getMLArray("mls")).getField("nest");
            assertEquals("Nested String", ((MLChar) nest.getField("s")).getString(0));
        }
    }

    @Test
    void uniqueFileNamePrintsItsFourExamples() throws Exception {
        Process p = start(UniqueFileName.class, Map.of("PHYSICS_DATA", "/p", "MATLABDATAFILES", "/m"));
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        // \R splits on any kind of line break.
        String[] lines = new String(p.getInputStream().readAllBytes()).split("\\R");
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // Dots are escaped because each expected line is a regular expression. The last example is
        // a relative ./ path and uses neither environment variable.
        String[] expected = { "V0.3 Unique file name is /p/" + DATED + "Untitled" + STAMP + "\\.unk",
                "V0.3 Unique Matlab file name is /m/data/" + DATED + "Untitled" + STAMP + "\\.mat",
                "V0.3 Unique Matlab file name is /m/data/" + DATED + "Orbit" + STAMP + "\\.mat",
                "V0.3 Unique file name is \\./SCORE" + STAMP + "\\.scr" };
        assertEquals(expected.length, lines.length);
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i].matches(expected[i]), lines[i]);
        }
    }
}
