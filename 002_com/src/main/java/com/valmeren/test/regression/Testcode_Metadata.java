/*
 * Writes metadata output for six root classes into a scratch directory and compares it file by
 * file with a reference directory. Both directory names come from system properties, with defaults
 * relative to the working directory. A difference or an exception is reported as a failure. A
 * missing reference directory, or a scratch directory that cannot be created, marks the test as
 * skipped instead.
 */
package com.valmeren.test.regression;

import com.valmeren.test.regression.metadata.Write;
import com.valmeren.test.regression.tools.DiffDetect;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to test the methods which are subject to metadata
 * The output will be compared with reference values
 */
 
class Testcode_Metadata 
{
	private final static String COPYRIGHT    = "Copyright (c) 2000 Example Vendor";

 
	/**
	 * Key of the system property that names the scratch directory; DEF_TEMP_DIR is used when it is
	 * unset.
	 */
	private static final String TEMP_DIR_PROPERTY = 
								"com.valmeren.test.regression.Testcode_Metadata.tempDir";

 
	/**
	 * Key of the system property that names the directory with expected output; DEF_REFERENCE_DIR
	 * is used when it is unset.
	 */
	private static final String REFERENCE_DIR_PROPERTY = 
								"com.valmeren.test.regression.Testcode_Metadata.refDir";

 
	private static final String DEF_TEMP_DIR = "mdtest";	
	
	private static final String DEF_REFERENCE_DIR = "metadataReference";
 
	//Fully qualified names of root objects
	private static final String[] ROOT_OBJECTS = 
		{
			"com.valmeren.test.regression.typesafe.b3TestManager",
			"com.valmeren.test.regression.typesafe.basicTypeManager",
			"com.valmeren.test.regression.typesafe.DataTypesManager",
			"com.valmeren.test.regression.typesafe.datatypestest",
			"com.valmeren.test.regression.typesafe.QueryByDLLManager",
			"com.valmeren.test.regression.typesafe.StreetsManager"
		};
  
	/**
	*	method for testing methods which are subject to metadata (class Metadata).
	*	the result will be compared with reference values
	*/
	static void testMetadata()
	{
		Testutils.log_PrintLn ("-----------Metadata-----------");
        Testutils.log_PrintLn ("");
        try 
        {
        	boolean 									refCheckOK = false;
			String 										tempDirName = System.getProperty(TEMP_DIR_PROPERTY,DEF_TEMP_DIR);
			String 										refDirName= System.getProperty(REFERENCE_DIR_PROPERTY,DEF_REFERENCE_DIR);
			File 										tmpDir = new File(tempDirName);
			File 										refDir = new File(refDirName);
			
			// mkdirs creates any missing parent directories; its result is not checked, so
			// exists() below decides whether the directory is usable.
			tmpDir.mkdirs();
			if ( tmpDir.exists() )
			{
				Testutils.log_PrintLn ("Testing metadata information methods ...");
				Write.writeMetadata ( ROOT_OBJECTS,  //Write output to tmpDir
									  tmpDir,
									  true );
				Testutils.log_PrintLn ("Method calls completed OK");
				if ( refDir.exists() )
				{
					Testutils.log_PrintLn ("Comparing output with reference values ...");
					Vector differentFiles = new Vector();			
					// areDifferent fills differentFiles with String entries naming the files that
					// differ; the loop below casts each one to String.
					if ( DiffDetect.areDifferent ( tmpDir, 
												   refDir, 
											 	   differentFiles ) )
					{
						Testutils.log_PrintLn ("Found difference(s):");
						Enumeration en = differentFiles.elements();
						while ( en.hasMoreElements() )
						{
							String s = (String)en.nextElement();
							Testutils.log_PrintLn ( '\t' + s );
						}
						failure();
					}
					else
						Testutils.log_PrintLn ("Found no anomalies");
					// This flag records only that the comparison ran, so it is set even after
					// differences were reported as a failure.
					refCheckOK = true;	
				}
				else
					Testutils.log_PrintLn ("Could not find directory " +
										  refDir.getAbsolutePath() + 
										  " containing reference values");
			}
			else
			{
				Testutils.log_PrintLn ("Could not find and/or create directory " +
									  tmpDir.getAbsolutePath() + 
									  " for storing output");
				// Without a usable scratch directory, the metadata calls are still made through
				// the overload without a directory, but nothing can be compared.
				Testutils.log_PrintLn ("Testing metadata information methods ...");
				Write.writeMetadata ( ROOT_OBJECTS,
									  true );
				Testutils.log_PrintLn ("Method calls completed OK");


			}
			
			// Reaching here without a comparison, whether the reference or the scratch directory
			// was missing, counts as a skipped test rather than a failure.
			if ( refCheckOK )
			{
					Testutils.log_PrintLn ("Completed metadata test");
			}			
			else
			{
				incomplete();
				Testutils.log_PrintLn ("Metadata test incomplete");
			}			
        }
        catch (Exception e)
        {
        	Testutils.log_PrintLn ("An exception occurred:");
        	Testutils.log_PrintLn (e.toString());
        	failure();
        }        
	}

	/**
	 * Reports this test to B3test as skipped.
	 */
	private static void incomplete()
	{
		B3test.skippedTest("metadata information");
	}

	private static void failure()
	{
		B3test.failure();
	}
}
