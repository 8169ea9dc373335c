package com.valmeren.test.regression.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiffDetectTest {

    @TempDir
    Path dir;

    /**
     * Runs DiffDetect in this JVM and returns what it printed. Stdout is restored even if main
     * throws.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            DiffDetect.main(args);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /**
     * Builds name/sub/a.xml and returns the name directory, so the comparison has to descend into
     * sub.
     */
    private Path tree(String name, String content) throws Exception {
        Path root = Files.createDirectories(dir.resolve(name).resolve("sub"));
        Files.writeString(root.resolve("a.xml"), content);
        return root.getParent();
    }

    @Test
    void reportsEqualAndDifferentTrees() throws Exception {
        Path one = tree("one", "<a>1</a>");
        Path two = tree("two", "<a>1</a>");
        assertEquals("No difference detected", run(one.toString(), two.toString()).trim());

        Path three = tree("three", "<a>2</a>");
        Files.writeString(three.resolve("extra.xml"), "x");
        String report = run(one.toString(), three.toString());
        assertTrue(report.startsWith("Difference detected:"), report);
        // In "<a>1</a>" and "<a>2</a>" bytes 0 to 2 match, so the first differing byte is at
        // offset 3.
        assertTrue(report.contains("a.xml differ at byte offset 3"), report);
        // extra.xml exists only in the second tree. The report names the path it would have in the
        // first.
        assertTrue(report.contains(new File(one.toFile(), "extra.xml").getAbsolutePath() + " does not exist"), report);
    }

    @Test
    void missingArgumentPrintsUsageAndFails() throws Exception {
        // A separate JVM lets the test observe exit status 255 and the usage on stderr without
        // ending the test run.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), DiffDetect.class.getName(), "only-one").start();
        String err = new String(p.getErrorStream().readAllBytes());
        assertEquals(255, p.waitFor());
        assertTrue(err.contains("DiffDetect <path1> <path2>"), err);
    }
}
