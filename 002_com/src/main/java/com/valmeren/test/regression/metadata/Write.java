package com.valmeren.test.regression.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The Write class enables the dumping of metadata information from the
 * classes of the Business Object Interface. The metadata can be printed
 * to the <code>System.out</code> (console), discarded or written to files
 * (one file per BusinessObject or BusinessObjectManager type). The class is
 * not designed for use in a program, but rather as a utility in the development
 * of code, used from the command line or IDE.
 *
 */

public abstract class Write {
    
    /**
     * Copyright notice.
     */
    private final static String COPYRIGHT = "Copyright (c) 2000 Example Corp.";

	/**
	 * The newline character to be used when printing to metadata to an output
	 * stream.
	 */
	private final static char NEWLINE = '\n';



	/**
	 * Helper method for recording BusinessObjects that are used directly or
	 * indirectly by a given BusinessObjectManager.
	 * In order not to print information about the same BusinessObjects more than
	 * once, the <code>p_dependencies</code> Vector is used for recording which
	 * metadata has already been dumped.
	 * @param p_methods the array of IMethodMetadata objects belonging to the
	 *		BusinessObjectManager.
	 * @param p_dependencies the Vector where all dependencies must be written to;
	 *		may <b>not</b> be <code>null</code>. On method exit, <code>p_dependencies</code>
	 *		contains the complete list of IObjectMetadata objects used by the methods
	 *		that has not been dumped yet.
	 */
	private static void collectDependencies(IMethodMetadata[] p_methods, Vector p_dependencies) {
		// Collects the return type and every parameter type of each method; a method without
		// return type metadata contributes only its parameters.
		for (int i = 0; i < p_methods.length; i++) {
			IParameterMetadata returnType = p_methods[i].getReturnType();
			if (returnType != null) {
				addDependency(returnType.getType(), p_dependencies);
			}
			
			IParameterMetadata[] parameters = p_methods[i].getParameters();
			for (int j = 0; j < parameters.length; j++) {
				addDependency(parameters[j].getType(), p_dependencies);
			}
		}
	}



	/**
	 * Method for writing all metadata related to a IManagerMetadata object to a stream
	 * specified by a IWriterFactory implementor.
	 * This method is called by writeMetadata and can not be called directly.
	 * @param p_metadata The metadata object to be dumped.
	 * @param p_writerFactory The implementator of the IWriterFactory interface
	 *		that should be used for creating a PrintWriter to which all metadata
	 *		is to be written.
	 * @param p_recursive <code>true</code> if all metadata of BusinessObjects
	 *		reachable from <code>p_metadata</code> must also be dumped;
	 *		<code>false</code> otherwise.
	 */
	private static void writeManagerMetadata(IManagerMetadata p_metadata, IWriterFactory p_writerFactory, boolean p_recursive) {
		// The manager itself is printed exactly once and is never added to a visited list.
		PrintWriter writer = p_writerFactory.getPrintWriter(p_metadata.getTypeName());
		writer.print(p_metadata.toString());
		writer.print(NEWLINE);
		
		if (p_recursive) {
			// Managed objects are added first and signature types after them; addDependency keeps
			// the first occurrence only, so that is also the print order.
			Vector dependencies = new Vector();
			IBusinessObjectMetadata[] managed = p_metadata.getManagedObjects();
			for (int i = 0; i < managed.length; i++) {
				addDependency(managed[i], dependencies);
			}
			
			collectDependencies(p_metadata.getMethods(), dependencies);
			// Each manager gets a fresh visited list, so a business object reachable from two
			// managers named on the command line is printed once for each manager.
			writeBusinessObjectMetadata(dependencies, p_writerFactory, new Vector());
		}
	}



	/**
	 * Method for writing all metadata related to a IBusinessObjectMetadata object to a stream
	 * specified by a IWriterFactory implementor.
	 * This method is called by writeMetadata and can not be called directly from outside this class.
	 * @param p_metadata The metadata object to be dumped.
	 * @param p_writerFactory The implementator of the IWriterFactory interface
	 *		that should be used for creating a PrintWriter to which all metadata
	 *		is to be written.
	 * @param p_recursive <code>true</code> if all metadata of BusinessObjects
	 *		reachable from <code>p_metadata</code> must also be dumped;
	 *		<code>false</code> otherwise.
	 * @param p_visitedMap Vector containing all metadata objects that have been visited
	 *		in previous calls; may be an empty vector.
	 */
	private static void writeBusinessObjectMetadata(IBusinessObjectMetadata p_metadata, IWriterFactory p_writerFactory, boolean p_recursive, Vector p_visitedMap) {
		// This check is what ends cycles: if A has a member of type B and B one of type A, output
		// is A, B and then stops at A.
		if (p_visitedMap.contains(p_metadata)) {
			return;
		}
		PrintWriter writer = p_writerFactory.getPrintWriter(p_metadata.getTypeName());
		writer.print(p_metadata.toString());
		writer.print(NEWLINE);
		// Recorded before recursing; recording it afterwards would let a cycle recurse without
		// end.
		p_visitedMap.addElement(p_metadata);
		
		if (p_recursive) {
			Vector dependencies = new Vector();
			IMemberMetadata[] members = p_metadata.getMembers();
			for (int i = 0; i < members.length; i++) {
				addDependency(members[i].getType(), dependencies);
			}
			
			collectDependencies(p_metadata.getMethods(), dependencies);
			// The Vector overload always passes true, so once recursion starts it continues to
			// full depth with the shared visited list.
			writeBusinessObjectMetadata(dependencies, p_writerFactory, p_visitedMap);
		}
	}



	/**
	 * Method for running the Write. Since this class is not meant to be used
	 * in production code, the main method uses System.err for printing any error.
	 * For this utility method, there is a procedural approach to parsing the
	 * command line token; hence this implementation contains a lot of tokenizing
	 * and checking.
	 * @param argv The command line array.
	 */
	public static void main(String [] argv) {
		try {
			boolean recursive = false;
			IWriterFactory writerProd = null;
			String[] classNames = null;
			
			if (argv.length == 0) {
				throw new IllegalArgumentException("No parameters");				
			}
					
			for (int i = 0; i < argv.length; i++) {
				// The first token without '-' starts the class names, and every remaining token
				// must be a class name. "-R -d out A B" dumps A and B recursively into out; "A -R"
				// fails with "Flag in 2nd token".
				if (argv[i].charAt(0) != '-') {
					// Without an earlier -d, output goes to the console.
					if (writerProd == null) {
						writerProd = StandardWriterFactory.getInstance();
					}
					
					// The inner loop runs i up to argv.length, so the outer loop ends after it.
					classNames = new String[argv.length - i];
					int k = 0;
					for (; i < argv.length; i++, k++) {
						if (argv[i].charAt(0) == '-') {
							throw new IllegalArgumentException("Flag in " + ordinal(i+1) + " token; expected className");
						}
						classNames[k] = argv[i];
					}
				}
				else {
					char flag;
					try {
						// Only the second character is read, so "-Rx" acts as -R; a lone "-" has
						// no such character and is reported.
						flag = argv[i].charAt(1);
					}
					catch (StringIndexOutOfBoundsException e) {
						throw new IllegalArgumentException("Expected flag after '-' in " + ordinal(i+1) + " token");
					}

					switch (flag) {
						case 'R': {
							if (recursive) {
								throw new IllegalArgumentException("'-R' can only be specified once");
							}
							recursive = true;
							break;
						}
						
						case 'd': {
							// Non-null here only through an earlier -d, because class names end
							// flag parsing.
							if (writerProd != null) {
								throw new IllegalArgumentException("'-d' can only be specified once");
							}
							// The next token is taken as the directory even if it starts with '-';
							// FileWriterFactory throws for a missing directory, which lands in the
							// catch below.
							i++;
							if (i < argv.length) {
								writerProd = new FileWriterFactory(argv[i]);
							}
							else {
								// i has already been advanced, so ordinal(i) names the -d token
								// itself: -d as the 3rd token gives i == 3 here and "3rd".
								throw new IllegalArgumentException("Expected directory name after '-d' flag in " + ordinal(i) + " token");
							}
							break;
						}

						case 'h': {
							// Stops parsing at once; tokens after -h are ignored.
							printSyntax(new PrintWriter(System.out, true));
							return;
						}

						default:
							throw new IllegalArgumentException("Unknown flag: '" + argv[i] + "' in " + ordinal(i+1) + " token");
					}
				}
			}
			
			// null when only flags were given.
			if (classNames == null || classNames.length == 0) {
				throw new IllegalArgumentException("No <className>s specified");
			}
			
			writeMetadata(classNames, writerProd, recursive);
			// Called after all classes so that FileWriterFactory closes every file it opened.
			writerProd.closeWriters();
		}
		catch (IllegalArgumentException iae) {
			System.err.println("Bad input:\n" + iae.getMessage());
			printSyntax(new PrintWriter(System.err, true));
			System.exit(-1);
		}
	}



	/**
	 * Method for writing all metadata related to a list of 
	 * IBusinessObjectMetadata objects to a stream
	 * specified by a IWriterFactory implementor.
	 * This method is called by writeMetadata and can not be called directly from outside this class.
	 * @param p_managerArray The array of metadata objects to be dumped.
	 * @param p_writerFactory The implementator of the IWriterFactory interface
	 *		that should be used for creating a PrintWriter to which all metadata
	 *		is to be written.
	 * @param p_visitedMap Vector containing all metadata objects that have been visited
	 *		in previous calls; may be an empty vector.
	 */
	private static void writeBusinessObjectMetadata(Vector p_managerArray, IWriterFactory p_writerFactory, Vector p_visitedMap) {        
        int size = p_managerArray.size();
		for (int i = 0; i < size; i++) {
            // The cast holds for vectors built in this class, because addDependency only adds
            // IBusinessObjectMetadata.
            IBusinessObjectMetadata md = (IBusinessObjectMetadata)p_managerArray.elementAt(i);
			writeBusinessObjectMetadata(md, p_writerFactory, true, p_visitedMap);
		}
	}



	/**
	 * Prints the syntax help of the Write utility.
	 * @param p_writer The PrintWriter to write all output to; must be non-null.
	 */
	private static void printSyntax(PrintWriter p_writer) {
		p_writer.println("Syntax:\n");
		p_writer.println(Write.class.getName() + " -h");
		p_writer.println(Write.class.getName() + " [-R] [-d <outputDir>] <className>+\n");
		
		p_writer.println("Where:\n");
		p_writer.println("-h            prints this syntax help");
		p_writer.println("-R            specifies recursive processing of the classes");
		p_writer.println("<outputDir>   is the name of a directory into which to place individual output files");
		p_writer.println("<className>   is the name of a BusinessObject or BusinessObjectManager class");
	}



	/**
	 * Implementation method for adding BusinessObjectMetadata objects to 
	 * the given Vector. Given that
	 * the vector must contain a set of non-redundant metadata objects, only
	 * BusinessObjectMetadata objects that are not already in the vector
	 * are added. All other metadata objects are ignored.
	 * This method should not be used for PrimitiveMetadata objects since 
	 * a PrimitiveMetadata object does not contain references to other
	 * objects.
	 * @param p_dependency the dependency to be added to <code>p_dependencies</code>.
	 * @param p_dependencies the Vector of dependencies.
	 */
	private static void addDependency(IObjectMetadata p_dependency, Vector p_dependencies) {
		// instanceof is false for null, so null types and non business object metadata are
		// dropped; contains() compares with equals().
		if (    p_dependency instanceof IBusinessObjectMetadata && 
				!p_dependencies.contains(p_dependency)) {
			p_dependencies.addElement(p_dependency);
		}
	}



	/**
	 * Processes the metadata of the objects corresponding with the classes
	 * enumerated in the <code>p_classNames</code> array, discarding all output.
	 * @param p_classNames an array of the fully qualified names of the classes
	 *		of which the metadata is to be dumped; may not be <code>null</code> and
	 *		each element must correspond with an existing Class and must be a
	 *		class that implements a method returning either IBusinessObjectMetadata
	 *		or IManagerMetadata.
	 * @param p_recursive <code>true</code> if all metadata of BusinessObjects
	 *		reachable from <code>p_metadata</code> must also be dumped;
	 *		<code>false</code> otherwise. Cyclic dependencies are handled correctly.
	 * @exception java.lang.IllegalArgumentException raised if one of the elements of
	 *		<code>p_classNames</code> is <code>null</code>, unequal to an existing
	 *		class, or a class that does not have a retrieveMetadata method returning
	 *		an IObjectMetadata object.
	 */
	public static void writeMetadata(String[] p_classNames, boolean p_recursive) throws IllegalArgumentException {
		// Metadata is still looked up and traversed, so bad class names still throw, but nothing
		// is printed.
		writeMetadata(p_classNames, NullWriterFactory.getInstance(), p_recursive);
	}



	/**
	 * Writes the metadata of the objects corresponding with the classes
	 * enumerated in the <code>p_classNames</code> array to files in
	 * <code>p_directory</code>.
	 * On method exit, all created writers have been closed.
	 * @param p_classNames an array of the fully qualified names of the classes
	 *		of which the metadata is to be dumped; may not be <code>null</code> and
	 *		each element must correspond with an existing Class and must be a
	 *		class that implements a method returning either IBusinessObjectMetadata
	 *		or IManagerMetadata.
	 * @param p_directory the dir in which all metadata files must be created;
	 *		may not be <code>null</code> and must denote an existing directory.
	 * @param p_recursive <code>true</code> if all metadata of BusinessObjects
	 *		reachable from <code>p_metadata</code> must also be dumped;
	 *		<code>false</code> otherwise. Cyclic dependencies are handled correctly.
	 * @exception java.lang.IllegalArgumentException raised if one of the elements of
	 *		<code>p_classNames</code> is <code>null</code>, unequal to an existing
	 *		class, or a class that does not have a retrieveMetadata method returning
	 *		an IObjectMetadata object.
	 */
	public static void writeMetadata(String[] p_classNames, File p_directory, boolean p_recursive) throws IllegalArgumentException {
		// Throws for a null or missing directory before any class is looked up.
		IWriterFactory writerProd = new FileWriterFactory(p_directory);
		writeMetadata(p_classNames, writerProd, p_recursive);
		writerProd.closeWriters();
	}



	/**
	 * Prints the metadata of the objects corresponding with the classes
	 * enumerated in the <code>p_classNames</code> array to the PrintWriters
	 * returned by the factory.
	 * @param p_classNames an array of the fully qualified names of the classes
	 *		of which the metadata is to be dumped; may not be <code>null</code> and
	 *		each element must correspond with an existing Class and must be a
	 *		class that implements a method returning either IBusinessObjectMetadata
	 *		or IManagerMetadata.
	 * @param p_writerFactory the IWriterFactory implementation that will be used for printing
	 *		the metadata. The factory is asked to produce a PrintWriter for each
	 *		metadata type that is dumped. No limits are made at this point as to what
	 *		the output stream is going to be (i.e. it may be directed to a file,
	 *		to screen or to null
	 * @param p_recursive <code>true</code> if all metadata of BusinessObjects
	 *		reachable from <code>p_metadata</code> must also be dumped;
	 *		<code>false</code> otherwise. Cyclic dependencies are handled correctly.
	 * @exception java.lang.IllegalArgumentException raised if one of the elements of
	 *		<code>p_classNames</code> is <code>null</code>, unequal to an existing
	 *		class, or a class that does not have a retrieveMetadata method returning
	 *		an IObjectMetadata object.
	 */
	private static void writeMetadata(String[] p_classNames, IWriterFactory p_writerFactory, boolean p_recursive) throws IllegalArgumentException {
		for (int i = 0; i < p_classNames.length; i++) {
			IManagerMetadata manData = null;
			IBusinessObjectMetadata boData = null;
			try {
				// Any RuntimeException from the manager lookup, not only a wrong class type, leads
				// to the business object attempt.
				manData = MetadataUtil.getManagerMetadata(p_classNames[i]);
			}
			catch (RuntimeException re) {
				try {
					boData = MetadataUtil.getBusinessObjectMetadata(p_classNames[i]);
				}
				catch (RuntimeException re2) {
        			// The messages of both lookup exceptions are dropped; only the class name is
        			// reported.
        			throw new IllegalArgumentException("The class \"" + p_classNames[i] + "\" does not exist or does not have a retrieveMetadata " +
        							   "method that returns an IBusinessObjectMetadata or " +
        							   "IManagerMetadata object");
				}
			}
			if (manData != null) {
				writeManagerMetadata(manData, p_writerFactory, p_recursive);
			}
			else {
				// Each class name starts with an empty visited list.
				writeBusinessObjectMetadata(boData, p_writerFactory, p_recursive, new Vector());
			}
		}
	}



    /**
     * Private helper function for converting an integer to a string denoting the ordinal,
     * i.e. 1=1st, 2=2nd, 24=24th, etc.
     * @param p_i The integer to be converted.
     * @return The string denoting the ordinal of the given integer.
     */
	private static String ordinal(int p_i) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(p_i);
		int len = buffer.length();

		// A second-to-last digit of 1 means 11 to 19 in the last two places: 11 gives "11th", 112
		// gives "112th".
		if (len > 1 && buffer.charAt(len - 2) == '1') {
			buffer.append("th");
			return buffer.toString();
		}
		else {
			// 21 gives "21st", 22 "22nd", 23 "23rd", 24 "24th".
			char lastChar = buffer.charAt(len - 1);

			if (lastChar == '1') {
				buffer.append("st");
			}
			else if (lastChar == '2') {
				buffer.append("nd");
			}
			else if (lastChar == '3') {
				buffer.append("rd");
			}
			else {
				buffer.append("th");
			}
			
			return buffer.toString();
		}
	}
}
