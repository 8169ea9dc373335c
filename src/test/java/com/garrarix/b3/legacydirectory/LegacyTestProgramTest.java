package com.garrarix.b3.legacydirectory;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LegacyTestProgramTest {

    /**
     * Standard out, err and in are swapped for the run and restored in finally, even when main
     * throws.
     */
    private static String[] run(String id) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        try {
            // Autoflush, so everything printed is in the buffers before they are read.
            System.setOut(new PrintStream(stdout, true));
            System.setErr(new PrintStream(stderr, true));
            // One empty line on standard input, so a read of it by the program does not block.
            System.setIn(new ByteArrayInputStream("\n".getBytes()));
            com.garrarix.b3.legacydirectory.Test.main(new String[] { id });
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return new String[] { stdout.toString(), stderr.toString() };
    }

    @org.junit.jupiter.api.Test
    void printsAComponentOfTheShippedDirectory() {
        String out = run("cn=server, o=example")[0];
        assertTrue(out.contains("id=cn=server, o=example"), out);
        assertTrue(out.contains("desc=Server component"), out);
        assertTrue(out.contains("compnr=100"), out);
        assertTrue(out.contains("type=asm"), out);
        assertTrue(out.contains("protocol=socket") && out.contains("host=127.0.0.1") && out.contains("port=5100"), out);
    }

    @org.junit.jupiter.api.Test
    void theDefaultToolkitListsTheComponentsOfTheShippedDirectory() throws Exception {
        java.util.List<String> ids = java.util.Arrays.asList(DirectoryToolkit.getDefaultToolkit().listAllBusComponentIds());
        assertTrue(ids.contains("cn=server, o=example") && ids.contains("cn=james, o=example"), ids.toString());
    }

    @org.junit.jupiter.api.Test
    void anUnknownIdOrAComponentWithoutCompanyNumberGivesItsError() {
        String err = run("cn=nobody, o=example")[1];
        assertTrue(err.startsWith("Error: com.garrarix.b3.legacydirectory.DirectoryException"), err);
        // The error names the id without the space after the comma.
        assertTrue(err.contains("\"cn=nobody,o=example\" in the directory"), err);
        // This component exists in the directory but has no company number.
        err = run("cn=client, o=example")[1];
        assertTrue(err.contains("company number"), err);
    }
}
