/*
 * Reads a JKS keystore and writes the encoded bytes of one key entry to a file or to standard
 * output. main parses flag/value pairs, prompts on standard error for a password and reads it with
 * getCharsFromKeyboard. It then uses that one password both to load the store and to recover the
 * key under the given alias.
 */
package edu.stanford.slac.ssrl.authentication.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyStore;

public class DumpPrivateKey {
    public static void main(String[] args)
            throws Exception{
        // With no arguments only the usage text is printed; otherwise any flag left out keeps its
        // empty-string default.
        if (args.length == 0) {
            System.out.println("Usage: java edu.stanford.slac.ssrl.authentication.utility.DumpPrivateKey -keystore <keystore file> " +
                    "-cert <certificate file> -alias <alias> -file <output file>");
            return;
        }
        String keyStoreFile = "";
        String alias = "";
        String certFile = "";
        String outputFile = "";


        for (int i = 0; i < args.length; i++) {
            String param = args[i];
            // Each flag takes the next argument as its value by pre-incrementing i, so the loop
            // skips that value; unrecognized arguments are ignored.
            if (param.equals("-keystore"))
                keyStoreFile = args[++i];
            else if (param.equals("-alias"))
                alias = args[++i];
            else if (param.equals("-cert"))
                certFile = args[++i];
            else if (param.equals("-file"))
                outputFile = args[++i];

        }


        InputStreamReader keyboard = new InputStreamReader(System.in);
        // The prompt goes to standard error so that standard output carries only key bytes when no
        // -file is given.
        System.err.print("Enter keystore Password: ");
        String password  = DumpPrivateKey.getCharsFromKeyboard(keyboard,false);
        System.err.println("");
        KeyStore keyStore = KeyStore.getInstance("jks");
        keyStore.load(new FileInputStream(keyStoreFile), password.toCharArray());


        Key key = keyStore.getKey(alias, password.toCharArray());
        byte[] encodedKey = key.getEncoded();


        // Raw encoded key bytes go to the -file output, else to standard output, as binary, not text.
        if (outputFile.equals("")) {
            System.out.write(encodedKey);
        } else {
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                out.write(encodedKey);
            }
        }
    }


    /**
     * Collects characters up to, but not including, the first newline, echoing each one only when
     * echo is true; for input "abc\r\n" it returns "abc\r".
     */
    public static String getCharsFromKeyboard(InputStreamReader inputStreamReader, boolean echo)
            throws IOException {
        char inChar;
        StringBuffer inputBuffer = new StringBuffer();
        // read until end of line or end of stream
        int readResult = inputStreamReader.read();
        while (readResult != -1 && readResult != '\n') {
            inChar = (char) readResult;
            inputBuffer.append(inChar);
            if (echo) {
                System.out.print(inChar);
                System.out.flush();
            }
            readResult = inputStreamReader.read();
        }
        return inputBuffer.toString();
    }
}
