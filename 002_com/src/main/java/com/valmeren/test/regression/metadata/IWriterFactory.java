package com.valmeren.test.regression.metadata;

import java.io.PrintWriter;

/**
 * Classes implementing this interface can be used by the Write class for informing
 * the factory whether or not to output metadata information. The Write class
 * uses getPrintWriter() to get a PrintWriter for a particular type and then prints
 * the string representation of the metadata to the PrintWriter. The implementor
 * of IWriterFactory can implement the methods in such a way that it produces a 
 * file for each type, or that it produces all output to one location or that
 * it ignores the output completely.
 */

interface IWriterFactory {
     
	/**
	 * Copyright notice.
	 */
	final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";



	/**
	 * Each time this method is called, the caller expects to receive a (different) PrintWriter
	 * that it will use for the recording of the metadata of the type specified by the
	 * given typeName. The caller will print the string representation of the metadata
	 * to the PrintWriter. Implementors are free to implement a different mapping from
	 * type to PrintWriter objects.
	 * Each time a caller calls getPrintWriter(), the previous PrintWriter must be 
	 * closed. Normally, if there is a previous PrintWriter, that is the writer last requested.
	 * However, since the factory controls when the PrintWriter must be closed, this is
	 * not necessarily so. It is also possible to keep the writers open until a call to
	 * closeWriters() is made. The closeWriters() method should take care of all dangling
	 * PrintWriter objects.
	 * @param p_typeName A valid metadata type name.
	 * @return An open PrintWriter that can be written to.
	 */
	PrintWriter getPrintWriter(String p_typeName);



	/**
	 * This method should be called at the end of a client program using this factory.
	 * If a program keeps a PrintWriter returned by a call to getPrintWriter() open
	 * until the next call to getPrintWriter(), the previous PrintWriter would have
	 * to be closed in the implementation of getPrintWriter(). However, since it is possible
	 * that someone will use a null-writer or standard out as a PrintWriter object, the
	 * Write class should not close a PrintWriter returned by a call to getPrintWriter().
	 * Closing this class is therefore beyond the scope of the Write class. The client
	 * must make sure that a call to closeWriters() takes care of closing any open
	 * PrintWriter objects at the end of a program run that has used this factory.
	 * While it is not fatal when closeWriters() is called more than once, it is not
	 * recommended since caller programs should only close any PrintWriter objects returned
	 * by getPrintWriter() once.
	 */
	void closeWriters();
}
