package com.valmeren.test.regression.metadata;

import java.io.PrintWriter;

/**
 * StandardWriterFactory is the IWriterFactory that produces PrintWriter objects that send their
 * output to System.out.
 * In order to reduce the number of PrintWriter objects kept in memory, the factory actually
 * returns the same autoflush PrintWriter on each call to getPrintWriter(). This means that
 * it is erroneous for clients of this class to call close-methods on the PrintWriter.
 * StandardWriterFactory is a singleton: only one instance of the class should ever exist.
 * The getInstance() static method returns this instance.
 */

class StandardWriterFactory implements IWriterFactory {
     
	/**
	 * Copyright notice.
	 */
	private final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";

	/**
	 * The always-returned PrintWriter.
	 */
	private static PrintWriter s_product = new PrintWriter(System.out, true);

	/**
	 * The singleton StandardWriterFactory.
	 */
	private static StandardWriterFactory s_instance = new StandardWriterFactory();
	
	
	
	/**
	 * Creates a new StandardWriterFactory.
	 */
	private StandardWriterFactory() {
	}
	
	
	
	/**
	 * Returns a PrintWriter object that autoflushes to System.out using the default
	 * encoding.
	 * @param p_typeName The name of the type the PrintWriter must write to; may be <code>null</code>.
	 * @return A PrintWriter that sends all its output to System.out.
	 */
	public PrintWriter getPrintWriter(String p_typeName) {
		// p_typeName is ignored: the output of all types lands on the console one after another in
		// the order requested.
		return s_product;
	}
	
	
	
	/**
	 * Does nothing: for the sake of memory resource considerations, the getPrintWriter
	 * method does not create the PrintWriter objects that it returns, and the shared
	 * PrintWriter to System.out must not be closed.
	 */
	public void closeWriters() {
		// Flush instead of close, because closing this writer would also close System.out for the
		// rest of the process.
		s_product.flush();
	}
	
		
	
	/**
	 * Returns the singleton StandardWriterFactory.
	 * @return the singleton StandardWriterFactory; non-null.
	 */
	static StandardWriterFactory getInstance() {
		// Created at class load, so this never returns null.
		return s_instance;
	} 
}
