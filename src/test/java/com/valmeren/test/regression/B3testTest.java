package com.valmeren.test.regression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * B3test run as the README starts it, in a working directory of its own: its
 * argument handling and case 12 (metadata) end to end against the shipped
 * reference files.
 */
class B3testTest {

    /**
     * Absolute, because the child process works in the temp directory, where a relative path would
     * point elsewhere.
     */
    private static final String REFERENCE = new File("metadataReference").getAbsolutePath();

    @TempDir
    Path dir;

    private String output;

    /**
     * Starts B3test in a fresh JVM with this test's class path. It works in the temp directory so
     * mdtest and b3ClientTest.log land there. Returns the exit status, and output holds stdout and
     * stderr merged.
     */
    private int run(String reference, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Dcom.valmeren.test.regression.Testcode_Metadata.refDir=" + reference,
                B3test.class.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a child filling the pipe cannot stall both
        // processes.
        output = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    @Test
    void usageForNoOrTooManyArgumentsAndRefusedNumbers() throws Exception {
        // No arguments, four arguments, a non-numeric case and a non-numeric loop count all end
        // with status 255.
        assertEquals(255, run(REFERENCE));
        assertTrue(output.contains("usage:") && output.contains("12 = Metadata information methods"), output);
        assertEquals(255, run(REFERENCE, "socket", "1", "1", "1"));
        assertTrue(output.contains("usage:"), output);
        assertEquals(255, run(REFERENCE, "socket", "twelve"));
        assertTrue(output.contains("Error in parsing arguments"), output);
        assertEquals(255, run(REFERENCE, "socket", "12", "often"));
        assertTrue(output.contains("Error in parsing arguments"), output);
    }

    @Test
    void aliasAndCaseWithoutTestsRunNothing() throws Exception {
        // Case 13 runs no tests yet completes with status 0. "socket" stands for the default
        // backend name shown.
        assertEquals(0, run(REFERENCE, "socket", "13"));
        assertTrue(output.contains("Backend component name = cn=BaanERP-Saturn,o=baan.com"), output);
        assertTrue(output.contains("The test is complete") && output.contains("There were no anomalies."), output);
    }

    @Test
    void metadataCaseMatchesTheShippedReference() throws Exception {
        assertEquals(0, run(REFERENCE, "cn=backend, o=example", "12", "2"), output);
        assertTrue(output.contains("Test loop : 2") && output.contains("Found no anomalies"), output);
        assertTrue(output.contains("The test is complete"), output);
        // One written file is expected per reference file.
        assertEquals(new File(REFERENCE).list().length, dir.resolve("mdtest").toFile().list().length);
        assertTrue(Files.readString(dir.resolve("b3ClientTest.log")).contains("Completed metadata test"));
    }

    @Test
    void metadataCaseReportsDifferencesAndMissingReference() throws Exception {
        Path reference = Files.createDirectories(dir.resolve("ref"));
        for (File f : new File(REFERENCE).listFiles()) {
            Files.copy(f.toPath(), reference.resolve(f.getName()));
        }
        Path streets = reference.resolve("com.valmeren.test.regression.typesafe.Streets.mdo");
        // Renaming one member in the reference makes Streets.mdo differ, so the run ends with
        // status 1.
        Files.writeString(streets, Files.readString(streets).replace("zipcode", "zip"));
        assertEquals(1, run(reference.toString(), "x", "12"));
        assertTrue(output.contains("Found difference(s):") && output.contains("Streets.mdo"), output);
        assertTrue(output.contains("There were ERROR(s) !!"), output);

        // A reference directory that does not exist skips the case and marks the run incomplete,
        // still with status 1.
        assertEquals(1, run(dir.resolve("none").toString(), "x", "12"));
        assertTrue(output.contains("The test is INCOMPLETE") && output.contains("Skipped test: 'metadata information'"), output);
    }
}
