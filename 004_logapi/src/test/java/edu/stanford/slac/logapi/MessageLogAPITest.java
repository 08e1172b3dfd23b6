/*
 * Tests MessageLogAPI against a loopback ServerSocket that takes the log server's place. Two tests
 * start main in a child JVM whose environment points EPICS_IOC_LOG_INET and EPICS_IOC_LOG_PORT at
 * that socket. One reads the single line main sends, and the other checks, with nothing listening,
 * that the error is printed and the exit code is still 0. The third test uses the library in this
 * JVM: it sets severity, status and code before each log call and reads each line from a server
 * bound to the port named by this JVM's own EPICS_IOC_LOG_PORT.
 */
package edu.stanford.slac.logapi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MessageLogAPITest {

    /** Runs MessageLogAPI.main in its own JVM, pointed at the given loopback port. */
    private static Process startMain(int port) throws Exception {
        // The child uses the same java binary and class path as the test, so it loads the same
        // MessageLogAPI.
        ProcessBuilder pb = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), MessageLogAPI.class.getName());
        pb.environment().put("EPICS_IOC_LOG_INET", "127.0.0.1");
        pb.environment().put("EPICS_IOC_LOG_PORT", Integer.toString(port));
        return pb.start();
    }

    @Test
    void mainSendsOneLineToTheLogServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
        // connection expected.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Process p = startMain(server.getLocalPort());
            try (Socket s = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), Charset.defaultCharset()))) {
                String line = in.readLine();
                // Severity, code, status and text are fixed by main; note the two blanks before
                // the text.
                assertTrue(line.matches("time=\\d\\d-\\w+-\\d{4} \\d\\d:\\d\\d:\\d\\d fac=messagelogapi host=\\S+ user=\\S+"
                        + " sevr=MAJOR code=3 stat=LOLO  lclsmessage from MsgLogApi0"), line);
            }
            // Waited for only after the line is read; a main that hangs fails the test after 30 s
            // instead of blocking it.
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        }
    }

    @Test
    void noServerIsReportedAndTheProgramCarriesOn() throws Exception {
        int port;
        // Binding and then closing the socket at once leaves a port with nothing listening, so
        // main's connect is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        Process p = startMain(port);
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        String err = new String(p.getErrorStream().readAllBytes(), Charset.defaultCharset());
        assertTrue(err.contains("Failed to connect to the Log server!"), err);
    }

    @Test
    void libraryLogsTextAndExceptionsWithTheFieldsSet() throws Exception {
        // The port must be set in the test JVM's environment; parseInt throws if the variable is
        // missing.
        int port = Integer.parseInt(System.getenv("EPICS_IOC_LOG_PORT"));
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            MessageLogAPI api = MessageLogAPI.getInstance("unit");
            try (Socket s = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), Charset.defaultCharset()))) {
                api.setSeverity("MINOR");
                api.setStatus("HIHI");
                api.setCode("7");
                api.log("plain text");
                assertTrue(in.readLine().endsWith(" fac=unit host=" + InetAddress.getLocalHost().getHostName()
                        + " user=" + System.getProperty("user.name") + " sevr=MINOR stat=HIHI code=7 plain text"));

                // With null severity and code and an empty status, the sevr field is absent and
                // the line ends with user= followed by two blanks. The IDL:...:1.0 prefix is
                // dropped from the exception message, the extra text is appended and the cause is
                // added.
                api.setSeverity(null);
                api.setStatus("");
                api.setCode(null);
                api.log(new Exception("IDL:some/Id:1.0 bad id", new IllegalStateException("inner")), "extra");
                String line = in.readLine();
                assertTrue(line.endsWith(" user=" + System.getProperty("user.name")
                        + "  bad id extra - caused by java.lang.IllegalStateException: inner"), line);
                assertFalse(line.contains("sevr="));

                // getInstance hands back the same object for a new name, yet the next line carries
                // fac=other, so the name given last sets the facility.
                assertSame(api, MessageLogAPI.getInstance("other"));
                api.log(new RuntimeException("no detail"));
                assertTrue(in.readLine().contains(" fac=other ") );
            }
        }
    }
}
