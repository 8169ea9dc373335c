package com.valmeren.test.regression.metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

/**
 * FileWriterFactory is an IWriterFactory that produces PrintWriter objects for output to 
 * files. The factory uses the specified directory for the creation of all output files.
 * After the creation of all metadata files, FileWriterFactory.closeWriters() should be 
 * called to close the PrintWriter objects.
 */

class FileWriterFactory implements IWriterFactory {
    
    /**
     * Copyright notice.
     */
    private final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";

	/**
	 * The File object corresponding to the directory in which all files must
	 * be placed.
	 */
	private final File m_directory;


	/**
	 * Vector of PrintWriter objects that must be closed by closeWriters() .
	 */
	private final Vector m_openFiles = new Vector();



	/**
	 * Construct a FileWriterFactory for the given directory name.
	 * @param p_directory the path to the directory that must be used by the
	 *		factory; must be non-null. The directory must exist.
	 * @exception java.lang.IllegalArgumentException if the specified directory doesn't
	 *		exist or is null.
	 */
	FileWriterFactory(String p_directory) throws IllegalArgumentException {
		// Checked first because new File(null) would throw a NullPointerException instead of the
		// documented exception.
		if (p_directory == null) {
			throw new IllegalArgumentException("p_directory must be non-null");
		}
		
		m_directory = new File(p_directory);
		// exists() is also true for a regular file; creating output inside it then fails later in
		// getPrintWriter.
		if (!m_directory.exists()) {
			throw new IllegalArgumentException("Directory \"" + p_directory + "\" does not exist");
		}
	}



	/**
	 * Construct a FileWriterFactory for the given directory.
	 * @param p_directory the directory that must be used by the
	 *		factory; must be non-null. The directory must exist.
	 * @exception java.lang.IllegalArgumentException if the specified directory doesn't
	 *		exist or is null.
	 */
	FileWriterFactory(File p_directory) throws IllegalArgumentException {
		if (p_directory == null) {
			throw new IllegalArgumentException("p_directory must be non-null");
		}
		
		m_directory = p_directory;
		if (!m_directory.exists()) {
			throw new IllegalArgumentException("Directory \"" + p_directory + "\" does not exist");
		}
	}



	/**
	 * Returns a PrintWriter that produces output to a file with the given name.
	 * The file is created in the directory specified in the constructor. The name
	 * of the file is the given typeName concatenated with the suffix ".mdo".
	 * If the creation of the file fails, an error is printed to the <code>System.err</code> stream
	 * and a PrintWriter that writes to the NullDeviceWriter is returned.
	 * @param p_typeName The name of the type the PrintWriter must write to.
	 * @return A PrintWriter that writes to the file corresponding to the specified type
	 *		with the UTF8 encoding, or the platform default if UTF8 is unavailable.
	 */
	public PrintWriter getPrintWriter(String p_typeName) {
		// For example, type name "Streets" gives "Streets.mdo" inside m_directory; an existing
		// file of that name is overwritten.
		String fileName = p_typeName + ".mdo";
		try {
			File file = new File(m_directory, fileName);
			FileOutputStream fos = new FileOutputStream(file);
			
			// Prefer UTF8; fall back to the platform default encoding
			Writer w;
			try {
				// On the fallback the same open stream is reused, so the file is not opened twice.
				w = new OutputStreamWriter(fos, "UTF8");
			}
			catch (UnsupportedEncodingException uee) {
				System.err.println("Using default encoding for output to file \"" + file.getCanonicalPath() + "\"");
				w = new OutputStreamWriter(fos);
			}
			PrintWriter returnValue = new PrintWriter(w);
			// Only real file writers are recorded, so closeWriters never closes the shared
			// null-device wrapper.
			m_openFiles.addElement(returnValue);
			return returnValue;
		}
		catch (IOException ioe) {
			ioe.printStackTrace(System.err);
			// The caller still gets a usable writer, so dumping the other types continues; only
			// this type's output is lost.
			return new PrintWriter(NullDeviceWriter.getInstance());
		}
	}



	/**
	 * Closes all PrintWriter objects that have been created with this factory
	 * so far.
	 */
	public void closeWriters() {
		int size = m_openFiles.size();
		for (int i = 0; i < size; i++) {
			PrintWriter pw = (PrintWriter)m_openFiles.elementAt(i);
			pw.close();
		}
		// Clearing the list makes a second call close nothing.
		m_openFiles.removeAllElements();
	}
}
