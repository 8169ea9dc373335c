package com.valmeren.test.regression.metadata;

import java.io.IOException;
import java.io.Writer;

/**
 * NullDeviceWriter is the Writer-equivalent to the NullWriterFactory: all
 * output to a NullDeviceWriter is discarded.
 * The NullDeviceWriter should be used when the client does not want to print
 * any meta data information but still needs to use the Write class for meta data
 * extraction.
 * NullDeviceWriter is a singleton class; only one instance of the class should
 * ever exist. The getInstance() static method returns this instance. 
 */

public class NullDeviceWriter extends Writer {
    
    /**
     * Copyright notice.
     */
    private final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";



	/**
	 * The singleton instance of the NullDeviceWriter.
	 */
	private static NullDeviceWriter s_instance = new NullDeviceWriter();



	/**
	 * Creates a new NullDeviceWriter.
	 */
	private NullDeviceWriter() {
	}



	/**
	 * Ignores all closes.
	 */
	public void close() throws IOException {
	}



	/**
	 * Ignores all writes.
	 */
	public void write(char[] cbuf, int off, int len) throws IOException {
	}



	/**
	 * Ignores all flushes.
	 */
	public void flush() throws IOException {
	}



	/**
	 * Returns the singleton NullDeviceWriter.
	 * @return the singleton NullDeviceWriter; non-null.
	 */
	static NullDeviceWriter getInstance() {
		// Created once when the class loads and the constructor is private, so this never returns
		// null. Because close() does nothing, closing one wrapping PrintWriter leaves the instance
		// usable for all others.
		return s_instance;
	}
}
