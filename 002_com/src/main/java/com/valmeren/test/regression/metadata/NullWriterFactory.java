package com.valmeren.test.regression.metadata;

import java.io.PrintWriter;

/**
 * NullWriterFactory is the IWriterFactory that produces PrintWriter objects that write
 * to the NullDeviceWriter: all output is discarded.
 * In order to reduce the number of PrintWriter objects kept in memory, the factory actually
 * returns the same (stateless) PrintWriter on each call to getPrintWriter(). This means that
 * it is erroneous for clients of this class to call close-methods on the PrintWriter.
 * NullWriterFactory is a singleton: only one instance of the class should ever exist.
 * The getInstance() static method returns this instance.
 */

class NullWriterFactory implements IWriterFactory {
     
    /**
     * Copyright notice.
     */
    private final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";

	/**
	 * The always-returned PrintWriter.
	 */
	private static PrintWriter s_product = new PrintWriter(NullDeviceWriter.getInstance());

	/**
	 * The singleton instance of this class.
	 */
	private static NullWriterFactory s_instance = new NullWriterFactory();



	/**
	 * Creates a new NullWriterFactory.
	 */
	private NullWriterFactory() {
	}



	/**
	 * Returns a PrintWriter that sends all its output to a NullDeviceWriter.
	 * @param p_typeName The name of the type the PrintWriter must write to; may be <code>null</code>.
	 * @return The singleton PrintWriter that ignores all output.
	 */
	public PrintWriter getPrintWriter(String p_typeName) {
		// The same writer for every type name, including null. Because it is shared, closing it
		// would affect every later caller, so closeWriters leaves it alone.
		return s_product;
	}



	/**
	 * Does nothing: for the sake of memory resource considerations, the getPrintWriter
	 * method does not create the PrintWriter objects that it returns, and the shared
	 * PrintWriter must not be closed.
	 */
	public void closeWriters() {
	}



	/**
	 * Returns the singleton NullWriterFactory.
	 * @return the singleton NullWriterFactory; non-null.
	 */
	static NullWriterFactory getInstance() {
		// Static fields initialize in textual order, so s_product already exists when this
		// instance is created.
		return s_instance;
	}
}
