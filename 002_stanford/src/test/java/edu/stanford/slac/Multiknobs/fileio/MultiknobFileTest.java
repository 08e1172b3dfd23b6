/*
 * Reads a sample knob file from the test resources, replaces its comments, writes it into a new
 * subfolder and reads it back, then checks every field. It also writes a bare file name into the
 * working directory. A file whose sensitivity is not a number must make the constructor throw
 * NumberFormatException.
 */
package edu.stanford.slac.Multiknobs.fileio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultiknobFileTest {

    @TempDir
    Path dir;

    @Test
    void theSampleKnobSurvivesAWriteAndReRead() throws Exception {
        MultiknobFile f = new MultiknobFile(Paths.get(getClass().getResource("SampleKnob.mkb").toURI()).toString());
        assertEquals("K1", f.getLabel());
        assertEquals(1, f.getComments().size());

        PlainDocument doc = new PlainDocument();
        doc.insertString(0, "first\nsecond\n", null);
        f.setComments(doc);
        // The subfolder does not exist beforehand, so write must create it.
        f.write(dir + "/new/knob.mkb");
        f.read();

        assertEquals("K1", f.getLabel());
        assertEquals(0.25, f.getSensitivity());
        assertEquals("Test knob", f.getDescription());
        assertEquals("mm", f.getEngineeringUnits());
        // The two supplied comment lines plus a "Created: " line that write appends make three.
        assertEquals(3, f.getComments().size());
        assertEquals("second", f.getComments().get(1));
        assertTrue(f.getComments().get(2).startsWith("Created: "));
        assertEquals(2, f.getDevices().size());
        assertEquals("YCOR:LI21:102", f.getDevices().get(1).getName());
        assertEquals(-0.5, f.getDevices().get(1).getCoefficient());

        // a name without a folder is written to the current one
        Path here = Paths.get("MultiknobFileTest.mkb");
        // The file lands in the working directory and is removed in finally even when the
        // assertion fails.
        try {
            f.write(here.toString());
            assertTrue(Files.exists(here));
        } finally {
            Files.deleteIfExists(here);
        }
    }

    @Test
    void aBadSensitivityEscapesRead() throws Exception {
        Path bad = dir.resolve("bad.mkb");
        // sens="fast" cannot be parsed as a number.
        Files.writeString(bad, "<mkb>\n<set label=\"K2\" sens=\"fast\" desc=\"d\" egu=\"mm\"/>\n</mkb>\n");
        assertThrows(NumberFormatException.class, () -> new MultiknobFile(bad.toString()));
    }
}
