/*
 * Drives BasicFrameExample's frame on a display: before each test, start calls the example's main
 * and polls the window list until a showing BasicFrame appears, and afterwards the frame is
 * disposed. Tests read the message pane, the status labels and the title-bar buttons, and they set
 * the pid and logbook.dir system properties for the frame to pick up. Actions that launch programs
 * or end the JVM go through drive, which runs Driver in a child JVM with scripts named firefox and
 * jconsole first on PATH. calls then reads back the arguments those scripts append to a file.
 */
package edu.stanford.slac.gfw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.gfw.example.BasicFrameExample;
import edu.stanford.slac.gfw.ui.BasicFrame;
import edu.stanford.slac.gfw.ui.BasicPanel;
import edu.stanford.slac.gfw.ui.BasicPopupMenu;
import edu.stanford.slac.swing.util.Swinger;

/** BasicFrameExample under a display (xvfb-run -a); help, JConsole and exit run it in its own JVM. */
class BasicFrameExampleTest {

    /**
     * Assigned by open and disposed by close; a test that reopens the frame must assign the new
     * one here so that close disposes it.
     */
    private BasicFrame frame;

    /** Starts the example and waits for its frame. */
    static BasicFrame start() throws Exception {
        // The loop below waits up to about 10 s, 100 ms apart, for a showing BasicFrame; if none
        // appears, start returns null.
        BasicFrameExample.main(new String[0]);
        // A one-element array, so the lambda running on the event thread can hand back its result.
        BasicFrame[] found = new BasicFrame[1];
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            // The scan runs on the event thread through invokeAndWait, so it reads isShowing where
            // Swing updates it.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof BasicFrame && w.isShowing()) found[0] = (BasicFrame) w;
            });
        }
        return found[0];
    }

    @BeforeEach
    void open() throws Exception {
        // Set before start so the frame sees it when it opens; here it is this JVM's pid, and one
        // test replaces it with a pattern that matches no process.
        System.setProperty("pid", "" + ProcessHandle.current().pid());
        frame = start();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private String messages() {
        return frame.getBasicPanel().getMessageScrollPane().getTextPane().getText();
    }

    @Test
    void opensTheFrameWithUserHostAndPid() throws Exception {
        BasicPanel panel = frame.getBasicPanel();
        assertTrue(panel.getTitleBarPanel().getToLogBookButton().isShowing());
        assertTrue(panel.getTitleBarPanel().getHelpButton().isShowing());
        assertTrue(panel.getTitleBarPanel().getExitButton().isShowing());
        assertEquals("Extant", panel.getTopTabbedPane().getTitleAt(1));
        assertTrue(panel.getMessageScrollPane().isShowing());
        // the labels are set by an event queued while the frame opened, maybe after start's last look
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("" + ProcessHandle.current().pid(), panel.getStatusPanel().getPidLabel().getText());
        assertEquals(System.getProperty("user.name"), panel.getStatusPanel().getUserLabel().getText());
        // Only the host name up to the first dot is expected on the label, e.g. a.b.c gives a.
        assertEquals(InetAddress.getLocalHost().getHostName().split("\\.")[0], panel.getStatusPanel().getHostLabel().getText());
    }

    @Test
    void aPidPatternMatchingNoProcessOpensTheFrameWithoutUserAndPid() throws Exception {
        // The frame from open is disposed first, so the new frame is the only showing BasicFrame
        // that start can find.
        close();
        System.setProperty("pid", "^no-such-user ");
        frame = start();
        // An empty task drains the events queued while the frame opened, so the labels are set
        // before they are read.
        SwingUtilities.invokeAndWait(() -> { });
        // The label shows the text "null", not an empty string.
        assertEquals("null", frame.getBasicPanel().getStatusPanel().getPidLabel().getText());
        assertEquals("null", frame.getBasicPanel().getStatusPanel().getUserLabel().getText());
    }

    @Test
    void messagesGoToTheMessagePane() {
        // The pane is read right after the call with no wait, so the error line must already be in
        // it.
        Message.error("gfw test message");
        assertTrue(messages().contains("Basic frame example started"), messages());
        assertTrue(messages().contains("ERROR: gfw test message"), messages());
    }

    @Test
    void logbookButtonWritesPngAndEntry(@TempDir Path dir) throws Exception {
        // The property is set after the frame opened, so the test relies on the button reading it
        // at click time.
        System.setProperty("logbook.dir", dir.toString());
        SwingUtilities.invokeAndWait(frame.getBasicPanel().getTitleBarPanel().getToLogBookButton()::doClick);
        // There must be exactly two files sharing one base name; listFiles order is not fixed, so
        // the extension is stripped from whichever file comes first.
        File[] files = dir.toFile().listFiles();
        assertEquals(2, files.length);
        String base = files[0].getPath().replaceAll("\\.(png|txt)$", "");
        // The PNG must have the frame's width, which shows the snapshot covers the whole frame.
        assertEquals(frame.getWidth(), ImageIO.read(new File(base + ".png")).getWidth());
        List<String> entry = Files.readAllLines(Path.of(base + ".txt"));
        // The entry holds default severity, location and keyword, names the PNG by file name only,
        // and ends with an empty Comments section and a blank line.
        assertEquals(List.of("Author: " + System.getProperty("user.name"), "Title: Basic Frame Example", "Severity: NONE",
                "Location: NOTSET", "Keyword: NONE", "Image: " + new File(base).getName() + ".png", "Comments:", ""), entry);
        assertTrue(messages().contains("Logbook entry written to " + base + ".txt"));
    }

    @Test
    void tabChangesAndClosingReachTheListener() throws Exception {
        // Index 1 is the Extant tab, as the first test checks.
        SwingUtilities.invokeAndWait(() -> frame.getBasicPanel().getTopTabbedPane().setSelectedIndex(1));
        assertTrue(messages().contains("Tab Extant selected"), messages());
        // The close goes through a dispatched WINDOW_CLOSING event, not a click, so it reaches the
        // frame's window listeners; the frame must then be disposed.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(messages().contains("Frame closing"), messages());
        assertFalse(frame.isDisplayable());
    }

    @Test
    void nullListenerRegistersNothing() throws Exception {
        // on the event thread, so that no listener Swing adds itself comes in between
        SwingUtilities.invokeAndWait(() -> {
            int buttonListeners = frame.getBasicPanel().getTitleBarPanel().getExitButton().getActionListeners().length;
            int windowListeners = frame.getWindowListeners().length;
            // A null listener must add no action listener to the exit button and no window
            // listener to the frame.
            new BasicFrameController(frame).addBasicFrameListener(null);
            assertEquals(buttonListeners, frame.getBasicPanel().getTitleBarPanel().getExitButton().getActionListeners().length);
            assertEquals(windowListeners, frame.getWindowListeners().length);
        });
    }

    /** Runs the example in its own JVM and presses the control named by args[0]. */
    public static class Driver {
        /**
         * start runs in the child JVM too, where the pid property comes from the -D option set in
         * drive.
         */
        public static void main(String[] args) throws Exception {
            BasicFrame frame = start();
            SwingUtilities.invokeAndWait(() -> {
                // The clicks run inside invokeAndWait, on the event thread; an action name that
                // matches none does nothing, and main returns.
                if (args[0].equals("help")) frame.getBasicPanel().getTitleBarPanel().getHelpButton().doClick();
                if (args[0].equals("exit")) frame.getBasicPanel().getTitleBarPanel().getExitButton().doClick();
                if (args[0].equals("jconsole")) {
                    JLabel pid = frame.getBasicPanel().getStatusPanel().getPidLabel();
                    jconsole(pid);
                    // The second request is made with the label text set to "null", and the test
                    // expects jconsole to get no argument then.
                    pid.setText("null");
                    jconsole(pid);
                }
            });
        }

        /** Right-clicks the PID label and chooses JConsole from its popup. */
        private static void jconsole(JLabel pid) {
            // A right-button press at (5,5) with popupTrigger set to true is sent straight to the
            // label to open its popup menu.
            pid.dispatchEvent(new MouseEvent(pid, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            for (Window w : Window.getWindows()) {
                // The first showing BasicPopupMenu found in any window is used, then hidden so
                // that the next right-click opens a fresh one.
                BasicPopupMenu menu = (BasicPopupMenu) Swinger.findComponent(w, c -> c instanceof BasicPopupMenu && c.isShowing());
                if (menu != null) {
                    menu.getJConsoleMenuItem().doClick();
                    menu.setVisible(false);
                    return;
                }
            }
        }
    }

    /** Runs the Driver with fake firefox and jconsole first on the PATH; they log their arguments. */
    private static Process drive(Path dir, String action) throws Exception {
        for (String program : new String[] { "firefox", "jconsole" }) {
            Path fake = dir.resolve(program);
            // Each script appends one line, such as jconsole[1234], to calls; $* joins all the
            // arguments with spaces, so no argument gives jconsole[].
            Files.writeString(fake, "#!/bin/sh\necho \"" + program + "[$*]\" >> " + dir.resolve("calls") + "\n");
            fake.toFile().setExecutable(true);
        }
        // The child's pid property is built from the temp directory's name, so it is not a number,
        // yet the jconsole test expects the child's numeric pid.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dpid=gfw-driver-" + dir.getFileName(),
                "-cp", System.getProperty("java.class.path"), Driver.class.getName(), action);
        // Putting dir first on PATH makes these scripts shadow any other programs of the same
        // names.
        pb.environment().put("PATH", dir + ":" + System.getenv("PATH"));
        // Output goes to a file in dir rather than a pipe, because nothing reads it while the
        // child runs.
        return pb.redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
    }

    private static List<String> calls(Path dir, int count) throws Exception {
        Path calls = dir.resolve("calls");
        // Waits up to 300 × 100 ms, about 30 s, for calls to exist with at least count lines; it
        // then returns whatever is there, or an empty list, so the test's check reports what was
        // seen.
        for (int i = 0; i < 300 && (!Files.exists(calls) || Files.readAllLines(calls).size() < count); i++) Thread.sleep(100);
        return Files.exists(calls) ? Files.readAllLines(calls) : List.of();
    }

    @Test
    void helpButtonLaunchesTheBrowserOnTheHelpUrl(@TempDir Path dir) throws Exception {
        Process p = drive(dir, "help");
        try {
            assertEquals(List.of("firefox[" + GfwProperties.Help.DEFAULT_URL + "]"), calls(dir, 1));
            // The child must still be running after the browser is launched, so the help button
            // must not close the frame.
            assertTrue(p.isAlive(), "the frame stays");
        } finally {
            p.destroy();
        }
    }

    @Test
    void jconsoleGetsANumericPidOrNone(@TempDir Path dir) throws Exception {
        Process p = drive(dir, "jconsole");
        try {
            // The first call gets the child's process id; the second, made after the label was set
            // to "null", gets no argument.
            assertEquals(List.of("jconsole[" + p.pid() + "]", "jconsole[]"), calls(dir, 2));
        } finally {
            p.destroy();
        }
    }

    @Test
    void exitButtonEndsTheProgram(@TempDir Path dir) throws Exception {
        Process p = drive(dir, "exit");
        // The exit button must end the child within 60 s with exit status 0.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }
}
