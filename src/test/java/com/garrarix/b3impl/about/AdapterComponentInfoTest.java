package com.garrarix.b3impl.about;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AdapterComponentInfoTest {

    /**
     * Runs main with stdout captured. The finally restores System.out even when main throws, so
     * later tests still print normally. Output is trimmed so one-item options compare as bare
     * values.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            AdapterComponentInfo.main(args);
        } finally {
            System.setOut(out);
        }
        return bytes.toString().trim();
    }

    @Test
    void printsEachItemForItsOption() {
        String all = run();
        assertTrue(all.startsWith("Example OpenWorld Adapter"), all);
        assertTrue(all.contains("Version          : 2.3"), all);
        assertTrue(all.contains("Build date       : 16:03:44 07-01-2003 UTC"), all);
        assertEquals("2.3", run("V"));
        assertEquals("1", run("P"));
        assertEquals("3_5.84", run("B"));
        assertEquals("20030107160322049011129957977121", run("g"));
        assertEquals("16:03:44 07-01-2003 UTC", run("d"));
        assertTrue(run("c").startsWith("#Source Code Label: MIDDLEWARE_3_5_OW2.3_1"));
        assertTrue(run("A").contains("Config spec      : #Source Code Label"));
        assertTrue(run("h").startsWith("Syntax: com.garrarix.b3impl.about.AdapterComponentInfo [A|B|c|d|g|h|P|V]"));
        // An unknown option prints the same help text as "h".
        assertEquals(run("h"), run("x"));
    }
}
