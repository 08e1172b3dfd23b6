/*
 * Checks that Message.error reaches the console, the message log and a Swing text pane according
 * to the ticks set through a JTable over the package settings. A loopback server on the port named
 * by EPICS_IOC_LOG_PORT receives the message log's lines. console() captures System.out while a
 * call runs. The ticks are changed through table.setValueAt, and each change takes effect on the
 * next message.
 */
package edu.stanford.slac.Message;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Message routing; the cmLog destination logs to a listener on the surefire log port. */
class MessageTest {

    private static ServerSocket logServer;
    private static BufferedReader log;

    @BeforeAll
    static void openLogServer() throws Exception {
        // parseInt throws if EPICS_IOC_LOG_PORT is unset. Binding to loopback keeps the listener
        // local.
        logServer = new ServerSocket(Integer.parseInt(System.getenv("EPICS_IOC_LOG_PORT")), 1,
                InetAddress.getLoopbackAddress());
        // The 20 s timeouts make a missing connection or line fail the test instead of hanging it.
        logServer.setSoTimeout(20000);
    }

    @AfterAll
    static void closeLogServer() throws Exception {
        logServer.close();
    }

    /** The next line the message log received (the first call accepts MessageLogAPI's connection). */
    private static String nextLogLine() throws Exception {
        // The connection is accepted on the first read and kept in log, so later calls read
        // further lines from the same stream.
        if (log == null) {
            Socket socket = logServer.accept();
            socket.setSoTimeout(20000);
            log = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }
        return log.readLine();
    }

    private static String console(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // With autoflush on, printed lines land in bytes at once. finally puts the real stream
        // back even when r throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    void errorsGoWhereTheTicksInTheTableSay() throws Exception {
        JTextPane pane = new JTextPane();
        Message.setSwingWidget(pane);
        JTable table = new JTable(new MyTableModel(Message.getPackage()));
        int error = PackageSettings.ERROR;
        // Destination columns sit one to the right of the TO_ constants, and the row is the ERROR
        // level.
        table.setValueAt(true, error, 1 + PackageSettings.TO_CMLOG);

        assertTrue(console(() -> Message.error("first")).contains("ERROR: first"));
        assertTrue(nextLogLine().endsWith(" ERROR: first"));
        assertTrue(pane.getText().contains("ERROR: first"));
        // The first character of the pane carries the bold attribute, so the error is written in
        // bold.
        assertTrue(StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(0).getAttributes()));
        // Debug output is off, so nothing reaches the console.
        assertEquals("", console(() -> Message.debug("hidden")), "debug is off by default");

        // With console and Swing unticked, the next error goes only to the log.
        table.setValueAt(false, error, 1 + PackageSettings.TO_CONSOLE);
        table.setValueAt(false, error, 1 + PackageSettings.TO_SWING);
        assertEquals("", console(() -> Message.error("second")));
        assertTrue(nextLogLine().endsWith(" ERROR: second"));
        assertFalse(pane.getText().contains("second"));

        // Puts the ticks back and detaches the pane, so later code does not keep writing to this
        // test's widget or log.
        table.setValueAt(true, error, 1 + PackageSettings.TO_CONSOLE);
        table.setValueAt(true, error, 1 + PackageSettings.TO_SWING);
        table.setValueAt(false, error, 1 + PackageSettings.TO_CMLOG);
        Message.setSwingWidget(null);
    }
}
