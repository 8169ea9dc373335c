/*
 * Writes timestamped log lines and exception stack traces to an appending log file, or to standard
 * error when no file is set or the file cannot be opened. When the class loads, it reads the file
 * name and the message mask from BusProperties. Callers test MASK against the bit flags before
 * they log. Each public logging method passes its text to one of the toFile overloads, which open
 * the shared writer lazily and keep it until setLogFileName clears it. The stopwatch methods share
 * timeTable, so startStopWatch must run for a tag before splitTime or resetStopWatch can report
 * anything for it.
 */
package com.valmeren.services.log;

import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.util.DOMWriter;
import com.valmeren.xml.util.DebugDOMWriter;
import com.valmeren.xml.util.NiceDOMWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Logging class for logging messages to a log file, or to the standard error
 * PrintWriter if no log file is configured.
 */

public class Log {

    public static final String LOG_FILE = "bus.log.file";
    public static final String LOG_MASK = "bus.log.mask";
    /**
     * Path of the log file, or null to write to standard error; setLogFileName never stores an
     * empty string here.
     */
    static String logFile;

    /**
     * Shared writer that toFile opens on the first write; null means it must be opened before the
     * next line is written.
     */
    static PrintWriter file = null;
    /**
     * When false, both toFile overloads return without writing anything.
     */
    static boolean logEnabled = true;

    /**
     *  The current log message mask.
     */
    public static int MASK = 0;

    /**
     * Each flag is a separate bit, so several can be combined in MASK and each is tested with
     * (MASK & flag) == flag.
     */
    public static final int MESSAGES = 0x1;
    public static final int WARNINGS = 0x2;
    public static final int EXCEPTIONS = 0x4;
    public static final int FATAL_ERRORS = 0x8;
    public static final int PROFILING = 0x10;
    public static final int FULL = 0x20;
    public static final int INTERMEDIATE = 0x40;
    public static final int NONE = 0x80;
    public static final int BAAN4GL = 0x100;
    public static final int CORBA = 0x200;
    public static final int BDF = 0x400;
    public static final int CO = 0x800;
    public static final int CONNECTION = 0x1000;
    public static final int EXCEPTION = 0x2000;
    public static final int OSAL = 0x4000;
    public static final int PARSE = 0x8000;
    public static final int XML_RECEIVE = 0x10000;
    public static final int XML_SENT = 0x20000;
    public static final int REGISTRY = 0x40000;
    public static final int DIRECTORY = 0x80000;
    public static final int GUID = 0x100000;
    public static final int PROPERTIES = 0x200000;
    public static final int PARSE_WINDOW = 0x400000;
    public static final int PARSE_FAIL = 0x800000;
    public static final int REPOSITORY = 0x1000000;
    public static final int REMOTE = 0x2000000;
    public static final int SERVER = 0x04000000;
    public static final int DEBUGGING = 0x08000000;

    /**
     * Equals the highest bit defined above, DEBUGGING.
     */
    public static final int MAX_FLAG_VAL = 0x08000000;

    public static final boolean PRINT_DEBUG_INFO = false;
    public static final boolean PROFILE = false;
    public static final boolean DEBUG = false;
    public static final boolean CONNECTIONCACHE = false;

    public static final boolean DISPATCHMETHOD = false;

    /**
     * Start times in milliseconds, stored as Long and keyed by stopwatch tag; starting a tag again
     * overwrites the earlier start.
     */
    static Hashtable timeTable;

    static {
        // The field initializers above have already run, so MASK is still 0 while the properties
        // are read here, and BusProperties lookups made during this call log nothing. timeTable is
        // created afterwards, but readProperties does not use it.
        Log.readProperties();
        timeTable = new Hashtable();
    }

    /**
     * Derives the parent directory from the logFile field and creates it with mkdirs when it is
     * absent; the file itself is created later by the FileWriter in toFile.
     */
    public static void createNewLogFile(File iFile) throws java.io.IOException {
        String fileSeperator =
                new String(System.getProperty("file.separator"));
        int posOfLastParanthesis = 0;
        int end = 0;
        String absolutePath = null;

        String configFilePath = "";

        // Find the directory in which the log file is to be created.
        if (fileSeperator.equals("/")) {
            // On systems that use '/' as separator, an absolute name keeps everything before its
            // last slash, e.g. /x/y/bus.log gives /x/y; a relative name falls back to user.home,
            // or to '.' when that property is unset.
            if (logFile.startsWith("/")) {
                end = logFile.lastIndexOf('/');
                absolutePath = logFile.substring(0, end);
            } else {
                // Use the home directory
                absolutePath = System.getProperty("user.home", ".");
            }
        } else {
            // Elsewhere either separator counts, e.g. logs\bus.log gives logs; a bare file name
            // gives the current directory.
            end = Math.max(logFile.lastIndexOf('\\'), logFile.lastIndexOf('/'));
            absolutePath = (end < 0) ? "." : logFile.substring(0, end);
        }

        File dirFile = new File(absolutePath);
        // The result of mkdirs is not checked; if the directory still cannot be made, the
        // FileWriter opened afterwards fails and toFile falls back to standard error.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Re-reads both settings; changing the file name closes the current writer only when a new
     * file name is configured.
     */
    public static synchronized void readProperties() {
        setLogFileName(BusProperties.getProperty(LOG_FILE));
        setMask(BusProperties.getProperty(LOG_MASK));
    }

    /**
     * Log an XML message, should be called thread safe.
     * No check if logging is on for performance reason
     */
    public static synchronized void nicexmlmessage(Node aXMLDoc) {
        // Serializes the node through NiceDOMWriter's toString and logs the result as one message.
        Log.message((new NiceDOMWriter(aXMLDoc)).toString());
    }

    /**
     * Log a text message, should be called thread safe.
     * No check if logging is on for performance reason
     */
    public static synchronized void message(String aMessage) {
        // toFile is not synchronized itself, so writers reach it through synchronized methods like
        // this one, which lock on the Log class and keep lines from different threads apart.
        Log.toFile(aMessage);
    }

    public static synchronized void startStopWatch(String aTag) {
        long theStartTime = System.currentTimeMillis();

        // Records the start in milliseconds; calling this again for the same tag restarts that
        // stopwatch.
        timeTable.put(aTag, new Long(theStartTime));
    }

    public static synchronized void resetStopWatch(String aTag, String message) {
        Long theStartTime = (Long)timeTable.get(aTag);

        // A tag that was never started logs nothing. Example: started at 1000 ms and called at
        // 1250 ms, the logged line is "tag, message : 250".
        if (theStartTime != null) {
            message(
                    aTag + ", " + message + " : " +
                    (System.currentTimeMillis() - theStartTime.longValue()));
        }
    }

    /**
     * Enables logging.
     */
    public static void logEnable() {
        logEnabled = true;
    }

    /**
      * Log an XML String or complete document using the DebugDOMWriter.
      */
    public static synchronized void debugxmlmessage(Node aXMLDoc) {
        Log.message((new DebugDOMWriter(aXMLDoc)).toString());
    }

    /**
        * Log an XML String or complete document using the DOMWriter.
     */
    public static synchronized void xmlmessage(Node aXMLDoc) {
        Log.message((new DOMWriter(aXMLDoc)).toString());
    }

    static void toFile(String aMessage) {

        if (logEnabled == true) {
            try {
                // The writer is opened once and then reused; after a failure it stays on standard
                // error until setLogFileName clears file.
                if (file == null) {
                    if (logFile == null) {
                        file = new PrintWriter(System.err);
                    } else {

                        // Create the file if it does not exist
                        File theLogFile = new File(logFile);

                        if (theLogFile.exists()) {
                            file = new PrintWriter(new FileWriter(logFile,
                                    true));

                        } else {
                            // Create the parent directory
                            createNewLogFile(theLogFile);
                        }
                        // Reached after either branch, so the appending writer opened here is the
                        // one kept; when the file did not exist, FileWriter creates it in the
                        // directory just made.
                        file = new PrintWriter(new FileWriter(logFile, true));
                    }
                }

            } catch (IOException e) {
                // Any failure to open, including one in createNewLogFile, falls back to standard
                // error so the message is not lost.
                file = new PrintWriter(System.err);
            }
            // Characters 4 to 19 of Date.toString keep the month, the day and the time of day, and
            // drop the weekday, the time zone and the year.
            String lFullMessage = new Date().toString().substring(4,
                    19) + " (" + Thread.currentThread().getName() + "): " +
                    aMessage;

            file.println(lFullMessage);
            // Flushing after each line keeps the log complete if the process stops without closing
            // the writer.
            file.flush();
        }
    }


    /**
     * Logs a Throwable together with its stack trace.
     */
    static void toFile(Throwable t) {
        // Opens the writer exactly as toFile(String) does, then writes a header line followed by
        // the full stack trace.
        if (logEnabled == true) {

            try {
                if (file == null) {
                    if (logFile == null) {
                        file = new PrintWriter(System.err);
                    } else {

                        // Create the file if it does not exist
                        File theLogFile = new File(logFile);

                        if (theLogFile.exists()) {
                            System.out.println("File exists");
                            file = new PrintWriter(new FileWriter(logFile,
                                    true));

                        } else {
                            // Create the parent directory
                            System.out.println("File does not exists");
                            createNewLogFile(theLogFile);
                        }
                        file = new PrintWriter(new FileWriter(logFile, true));
                    }
                }

            } catch (IOException e) {
                file = new PrintWriter(System.err);
            }

            String message = new Date().toString().substring(4,
                    19) + " (" + Thread.currentThread().getName() +
                    ") - Logging an exception (of " + t.getClass() +
                    ":\n";

            file.println(message);
            t.printStackTrace(file);
            file.flush();

        }
    }

    /**
      * Sets a flag making the log function do nothing instead of writing to the file.
      */
    public static void logDisable() {
        // Disabling leaves the current writer open; logEnable resumes writing to it.
        logEnabled = false;
    }

    public static synchronized void splitTime(String aTag,
                                              String aMilestone) {

        Long theStartTime = (Long)timeTable.get(aTag);

        // Logs the same elapsed-time message as resetStopWatch, labelled with the milestone; an
        // unknown tag logs nothing.
        if (theStartTime != null) {
            long theTimeMillis = System.currentTimeMillis();

            message(aTag + ", " + aMilestone + " : " +
                    (theTimeMillis - theStartTime.longValue()));
        }
    }

    /**
     * Sets the log file name; an empty name means logging to standard error.
     */
    public static synchronized void setLogFileName(String newLogFile) {
        // An empty name is treated like null, which means standard error.
        if ((newLogFile != null) && (newLogFile.length() == 0)) {
            newLogFile = null;
        }
        // The old writer is closed only when switching to a named file; clearing file in every
        // case makes the next write reopen with the new setting.
        if ((file != null) && (newLogFile != null)){
            file.close();
        }
        file = null;
        logFile = newLogFile;
    }
    /**
     * Sets the log message mask.
     */
    public static synchronized void setMask(int aMask) {
        // Replaces every flag at once; callers combine flags with |, e.g. WARNINGS | EXCEPTIONS
        // gives 0x6.
        MASK = aMask;
    }

    public static void setMask(String aMask) {
        // A null value leaves MASK unchanged. A "0x" prefix selects hexadecimal, and anything else
        // is read as octal: "0x40000" gives REGISTRY, "10" gives 8 (FATAL_ERRORS), and "9" or an
        // uppercase "0X" prefix fails to parse and resets MASK to 0.
        if (aMask != null) {
            try {
                if (aMask.startsWith("0x")) {
                    MASK = Integer.parseInt(aMask.substring(2), 16);
                } else {
                    MASK = Integer.parseInt(aMask, 8);
                }
            } catch (NumberFormatException e) {
                MASK = 0;
            }
        }
    }


    public static synchronized void exception(Throwable t) {
        // Goes through the Throwable overload of toFile while holding the same class lock as
        // message.
        Log.toFile(t);
    }
}
