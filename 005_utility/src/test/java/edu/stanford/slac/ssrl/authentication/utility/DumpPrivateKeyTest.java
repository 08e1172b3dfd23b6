/*
 * Before the tests, creates a keystore with the JDK's keytool. DumpPrivateKey.main then runs in
 * this JVM with System.in and System.out swapped. The bytes it dumps must equal the key's encoded
 * form as read through KeyStore, and must parse as an RSA PKCS#8 key. With -file, the bytes go to
 * that file and nothing goes to standard output. No arguments prints usage, and an alias missing
 * from the store ends in a NullPointerException.
 */
package edu.stanford.slac.ssrl.authentication.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.spec.PKCS8EncodedKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpPrivateKeyTest {

    /**
     * Static, so JUnit makes one temporary directory for the whole class and deletes it
     * afterwards.
     */
    @TempDir
    static Path dir;
    static File store;

    @BeforeAll
    static void makeKeystore() throws Exception {
        store = dir.resolve("test.p12").toFile();
        // The store and key passwords are both secret1, the text that run later feeds on standard
        // input; inheritIO puts keytool's messages in the test log.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "secret1", "-keypass", "secret1",
                "-alias", "me", "-dname", "CN=test", "-keyalg", "RSA", "-keysize", "2048")
                .inheritIO().start();
        // A non-zero exit means no keystore, and every test after it would fail.
        assertEquals(0, p.waitFor());
    }

    private static byte[] expectedKey() throws Exception {
        // Reads the key through KeyStore, apart from the tool under test, to get the bytes the
        // dump must match.
        KeyStore ks = KeyStore.getInstance("jks");
        ks.load(new FileInputStream(store), "secret1".toCharArray());
        return ks.getKey("me", "secret1".toCharArray()).getEncoded();
    }

    /** Runs main with the password on standard input; returns what went to standard output. */
    private static byte[] run(String... args) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("secret1\n".getBytes()));
            System.setOut(new PrintStream(captured, true));
            DumpPrivateKey.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return captured.toByteArray();
    }

    @Test
    void dumpsThePkcs8KeyToStandardOutputOrToTheFile() throws Exception {
        byte[] stdout = run("-keystore", store.getPath(), "-alias", "me");
        assertArrayEquals(expectedKey(), stdout);
        assertEquals("RSA", KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(stdout)).getAlgorithm());

        File outFile = dir.resolve("key.der").toFile();
        // With -file, the captured standard output must stay empty.
        assertEquals(0, run("-keystore", store.getPath(), "-alias", "me", "-file", outFile.getPath()).length);
        assertArrayEquals(expectedKey(), Files.readAllBytes(outFile.toPath()));
    }

    @Test
    void usageAndWrongAlias() throws Exception {
        assertTrue(new String(run()).startsWith("Usage: java edu.stanford.slac.ssrl.authentication.utility.DumpPrivateKey -keystore"));
        assertThrows(NullPointerException.class, () -> run("-keystore", store.getPath(), "-alias", "nobody"));
    }
}
