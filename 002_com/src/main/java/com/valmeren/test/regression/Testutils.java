package com.valmeren.test.regression;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Helper class with util functions. 
 */
public class Testutils {

    public static final String LOG_FILE = "b3ClientTest.log";
    /**
     * Stays null until log_createFile succeeds; until then, or if opening fails, output goes to
     * the console only.
     */
    static PrintWriter file = null;
    static String m_runningTest = "";

    /**
     * Prints a running counter in the console
     * @param counter Counter to be printed
     */
    public static void log_PrintCounter(long counter) {
        // The leading carriage return moves back to the start of the line, so each counter
        // overwrites the last one; no newline is written and nothing goes to the log file.
        printToScreen("  \r" + counter);
    }

    /**
     * Prints a line in the console and the log file
     * @param str String to be written
     */
    public static void log_PrintLn(String str) {
        // Every logged line is indented by two spaces.
        str = "  " + str + "\n";
        printToScreen(str);
        printToFile(str);
    }

    /**
     * Reads a line from the system console
     * @return The read string, or an empty string on a read error
     */
    public static String ReadLine() {
        // open up standard input
        BufferedReader br =
        new BufferedReader(
                new InputStreamReader(System.in));

        // Stays "" only on an IOException; at end of input readLine() returns null, which is then
        // returned.
        String input = "";

        try {
            input = br.readLine();
        } catch (IOException ioe) {
        }

        return input;
    }

    /**
     * Prints a string in the console and the log file
     * @param str String to be written
     */
    public static void log_Print(String str) {
        str = "  " + str;
        printToScreen(str);
        printToFile(str);

    }

    /**
     * Sets a new test (only used for log output).
     * @param description test description
     */
    public static void startTest(String description)
    {
        m_runningTest = description;
        log_PrintLn("");
        log_PrintLn("----- " + description + " -----");
        log_PrintLn("");
    }

    /**
     * This method notifies about the end of the current test and indicates if it
     * passed or not.
     * @param successful True, if the test passed successfully. False otherwise.
     */
    public static void endTest(boolean successful)
    {
        // Record a failure if the current test is not successful.
        if (successful == false)
        {
            B3test.failure();
        }
        log_PrintLn(successful ? "OK" : "ERROR !!!");
    }

    /**
     * Prints a string in the console
     * @param str
     */
    static void printToScreen(String str) {
        System.out.print(str);
    }

    public static void log_closeFile() {
        if (file != null) {
            file.close();
        }
    }

    /**
     * Prints a string in the log file, if it is open
     * @param str
     */
    static void printToFile(String str) {

        if (file != null) {
            file.print(str);
            // Flushing after every write keeps the log complete even if log_closeFile is never
            // called.
            file.flush();
        }
    }

    public static void log_createFile(Throwable _e) {
        try {
            // false truncates, so each run replaces the previous log.
            file = new PrintWriter(new FileOutputStream(LOG_FILE, false));
        } catch (IOException ioe) {
        }
    }
}
