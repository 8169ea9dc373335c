package com.garrarix.tech.logutil;

/**
 * A log that a component writes its trace, warnings and exceptions to.
 */
public interface ILog {
    /**
     * Logs a trace message.
     */
    void message(String message);

    /**
     * Logs an exception that the caller handles as a failure.
     */
    void exception(Throwable t, String message);

    /**
     * Logs an exception that the caller lets pass as a warning.
     */
    void warning(Throwable t, String message);
}
