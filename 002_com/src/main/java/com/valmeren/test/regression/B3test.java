/*
 * Command-line entry point for the regression suite. main checks its 1 to 3 arguments and stores
 * the backend component name in the static server_comp, which the test classes read when they
 * initialize managers. It runs the chosen test case once for each loop, then reports skipped tests
 * and failures. Test code reports back through the shared static state, calling failure() and
 * skippedTest(). The exit code is 0 only when nothing failed and nothing was skipped.
 */
package com.valmeren.test.regression;

import java.util.Enumeration;
import java.util.Vector;

public class B3test
{
	private static final String COPYRIGHT = "Copyright (c) 1999-2001 Example Corp.";
	
	/**
	 * Assigned from args[0] after alias mapping and before any test runs; the test classes and
	 * worker threads read it to initialize their managers.
	 */
	public static String server_comp;
	/**
	 * Cleared at the start of main and set only through failure(), so one error anywhere in any
	 * loop makes the run fail.
	 */
	public static boolean failures;
	
	// NOTE that skipped tests are tests that for some reason didn't run. Thus it's not a failure
	// as such but just as much as a manual process of checking that all tests ran.
	private static Vector s_skippedTests = new Vector();	

	public static void main( String[] args ) 
	{
		failures = false;
		int iTestCase = 0;
		int iNrLoops = 0;
		int iTestLoop = 0;

		// The log file is opened before anything is printed, so the banner and usage text go into
		// it as well.
		Testutils.log_createFile(null);

	    Testutils.log_PrintLn("");
        Testutils.log_PrintLn("|------------------------------------------------------------|");
        Testutils.log_PrintLn("|                                                            |");
        Testutils.log_PrintLn("|           OpenWorld regression test (Java Client)          |");
        Testutils.log_PrintLn("|  (c) 1999-2000 Example Corp. All rights reserved.          |");
        Testutils.log_PrintLn("|           using tm boa as server code and tables           |");
        Testutils.log_PrintLn("|                                                            |");
        Testutils.log_PrintLn("|------------------------------------------------------------|");
        Testutils.log_PrintLn("");

		/* Check input parameters */
		int arglength = args.length;
		// With no arguments or more than three, the usage text is printed and the process exits
		// with -1, kept apart from the status 1 used for test failures.
		if(  ( arglength == 0 ) ||( arglength > 3 ) )
		{
			Testutils.log_PrintLn( "usage:" );
			Testutils.log_PrintLn( "  1st argument = Backend component name" );
			Testutils.log_PrintLn( "        example : \"cn=MQSeries test,o=baan.com\"" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( " [2nd argument = test case no (default = 1)]" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( " [3rd argument = number of test loops (default = 1)]" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( "     Regular testcases:" );
			Testutils.log_PrintLn( "        1 = All functionality" );
			Testutils.log_PrintLn( "        2 = All performance" );
			Testutils.log_PrintLn( "        3 = SQL functionality" );
			Testutils.log_PrintLn( "        4 = DLL functionality" );
			Testutils.log_PrintLn( "        5 = QueryByDLL functionality" );
			Testutils.log_PrintLn( "        6 = XMLNode and Binary primal Datatype test" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( "     Special testcases:" );
			Testutils.log_PrintLn( "        7 = SQL one synchronisation on multiple managers" );
			Testutils.log_PrintLn( "        8 = SQL Get associated data (2 tables)" );
			Testutils.log_PrintLn( "        9 = SQL Get aggregated data (2 tables)" );
			Testutils.log_PrintLn( "        10 = Tiger Wrapper functionality test");
			Testutils.log_PrintLn( "        12 = Metadata information methods");
			Testutils.log_PrintLn( "        15 = Memory boundaries test");
			Testutils.log_PrintLn( "" );

			Testutils.log_PrintLn( "     Read-only testcases (without updates):" );
			Testutils.log_PrintLn( "        11 = All read-only functionality" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( "     Security tests (OW2.0 compatible / UserInfo):" );
			Testutils.log_PrintLn( "        20 = Security test with function calls" );
			Testutils.log_PrintLn( "" );
			Testutils.log_PrintLn( "     Security & Activation tests (OW2.1 / UserSession):" );
			Testutils.log_PrintLn( "        21 = Activation test with function calls & queries" );
			Testutils.log_PrintLn( "        22 = Server Activation performance (one thread)" );
			Testutils.log_PrintLn( "        23 = Server Activation And DLL Calls from different threads" );
			Testutils.log_PrintLn( "        24 = Server Activation And DLL Calls from different threads & different users" );
			Testutils.log_PrintLn( "" );

			Testutils.log_closeFile();
			System.exit(-1);
		}

		/* default number of test loops when no 3rd argument is given */
		if( arglength < 3 )
		{
			iNrLoops = 1;
		}

		/* check 3rd argument ( # test loops )*/
		if( arglength == 3 )
		{
			try
			{
				// A non-numeric count exits at once. A count of 0 or less is accepted and runs no
				// loop: for example "x 1 0" skips the loop, records nothing as skipped, and exits
				// 0.
				iNrLoops = Integer.parseInt( args[2] );
			}
			catch( NumberFormatException e )
			{
				Testutils.log_PrintLn( "Error in parsing arguments, use \"\" around strings." );
				System.exit(-1);
			}
		}

		/* Map short aliases to full backend component names */
		server_comp = args[0];
		// Only exact, case-sensitive alias matches are replaced; any other value, such as a full
		// cn= name, is used as given.
		if( server_comp.equals("lilius") )
		{
			server_comp = "cn=lilius,o=baan.com";
		}
		if( server_comp.equals("socket") )
		{
			server_comp = "cn=BaanERP-Saturn,o=baan.com";
		}
		if( server_comp.equals("MQSeries"))
		{
			server_comp = "cn=MQSeries test,o=baan.com";
		}
		if( server_comp.equals("regressiontest"))
		{
			server_comp = "cn=regressiontest,o=baan.com";
		}
		Testutils.log_PrintLn( "   - Backend component name = " + server_comp );

		// With only the component name given, test case 1 (all functionality) is run.
		if( arglength == 1 )
		{
			iTestCase = 1;
		}
		else
		{
			try
			{
				iTestCase = Integer.parseInt( args[1] );
			}
			catch( NumberFormatException e )
			{
				Testutils.log_PrintLn( "Error in parsing arguments, use \"\" around strings." );
				System.exit(-1);
			}
		}

		Testutils.log_PrintLn( "   - Test # " + iTestCase + ", number of loops = " + iNrLoops );
		
		// Each pass reruns the whole selected case, and failures from earlier passes stay
		// recorded.
		for(  iTestLoop=1; iTestLoop <= iNrLoops; iTestLoop++ ) 
		{
			Testutils.log_PrintLn( "" );
			if( iNrLoops != 1 )
			{
				Testutils.log_PrintLn( "Test loop : " + iTestLoop );
			}
			Testutils.log_PrintLn( "" );

			// There is no default label, so an unknown number such as 13 runs nothing and still
			// ends as a complete run with no anomalies.
			switch(iTestCase) 
			{
				/* ----------------------------------------------*/
				case 1 :
				{
					Testutils.log_PrintLn( "-----| Testing All Functionality |------" ); Testutils.log_PrintLn( "" );
					Testcode_Query_DataTypes.test_DataTypes();
					Testcode_Query_StreetsResidents.test_StreetsAndResidents();
					Testcode_Query_StreetsResidents.test_strAndResGetAssociated();
					Testcode_Query_StreetsResidents.test_strAndResGetAggregated();
					Testcode_Query_StreetsResidents.test_MultipleManagers();
					Testcode_Function.test_DLLcall_functionality();
				    Testcode_Tiger_Wrapper.test();
					Testcode_Metadata.testMetadata();
				} break;

				/* ----------------------------------------------*/
				case 2 :
				{
					Testutils.log_PrintLn( "-----| Testing All Performance |------" ); Testutils.log_PrintLn( "" );
					Testcode_Function.test_DLLcall_calls_perf();
					Testcode_Function.test_DLLcall_bytes_perf();
					Testcode_Query_DataTypes.test_DataTypesPerformance();
				} break;

				/* ----------------------------------------------*/
				case 3 :
				{
					Testutils.log_PrintLn( "-----| Testing SQL functionality |------" ); Testutils.log_PrintLn( "" );
					Testcode_Query_DataTypes.test_DataTypes();
					Testcode_Query_StreetsResidents.test_MultipleManagers();
					Testcode_Query_StreetsResidents.test_StreetsAndResidents();
					Testcode_Query_StreetsResidents.test_strAndResGetAssociated();
					Testcode_Query_StreetsResidents.test_strAndResGetAggregated();
				} break;

				/* ----------------------------------------------*/
				case 4 :
				{
					Testutils.log_PrintLn( "-----|Testing FunctionCall functionality |------" ); Testutils.log_PrintLn( "" );
					Testcode_Function.test_DLLcall_functionality();
				} break;

				/* ----------------------------------------------*/
				case 5 :
				{
					Testcode_QueryByDLL.test_QueryByDLL_functionality();
				} break;

				/* ----------------------------------------------*/
				case 6 :
				{
					Testcode_BIN_XML.test_BIN_XML_Datatype();
				} break;

				/* ----------------------------------------------*/
				case 7 :
				{
					Testcode_Query_StreetsResidents.test_MultipleManagers();
				} break;

				/* ----------------------------------------------*/
				case 8 :
				{
					Testcode_Query_StreetsResidents.test_strAndResGetAssociated();
				} break;

				/* ----------------------------------------------*/
				case 9 :
				{
					Testcode_Query_StreetsResidents.test_strAndResGetAggregated();
				} break;
					
				/* ----------------------------------------------*/
				case 10 :
				{
					Testcode_Tiger_Wrapper.test();
				} break;
					
				/* ----------------------------------------------*/
				case 11 :
				{
					// Uses the read-only query variants together with the normal DLL-call test.
					Testutils.log_PrintLn( "-----| Testing All Read-Only Functionality |------" ); Testutils.log_PrintLn( "" );
					Testcode_Function.test_DLLcall_functionality();
					Readonly_Testcode_Query_DataTypes.test_DataTypes();
					Readonly_Testcode_Query_StreetsResidents.test_StreetsAndResidents();
					Readonly_Testcode_Query_StreetsResidents.test_strAndResGetAssociated();
					Readonly_Testcode_Query_StreetsResidents.test_strAndResGetAggregated();
				} break;
					
				/* ----------------------------------------------*/
				case 12 :
				{
					Testcode_Metadata.testMetadata();
				} break;

				/* ----------------------------------------------*/
				case 15 :
				{
					Testcode_Memory.testMemory();
				} break;

				/* ----------------------------------------------*/
				case 20 :
				{
					Testcode_Security.Test_UserInfo();
				} break;
					
				/* ----------------------------------------------*/
				case 21 :
				{
					Testcode_Security.Test_UserSession();
				} break;

				/* ----------------------------------------------*/
				case 22 :
				{
					Testcode_Security.Test_ServerActivation();
				} break;
				
				/* ----------------------------------------------*/
				case 23 :
				{
					Testcode_Security.Test_ServerActivationFromdifferentThreads();
				} break;
				
				/* ----------------------------------------------*/
				case 24 :
				{
					Testcode_Security.Test_ServerActivationFromdifferentThreadsAndUsers();
				} break;
			} //endswitch
		}

		// The run counts as complete only when no test was reported through skippedTest.
		boolean bComplete = (s_skippedTests.size() == 0);
		
		Testutils.log_PrintLn(" ");
		if(!bComplete)
		{
			Testutils.log_PrintLn("The test is INCOMPLETE");
			Testutils.log_PrintLn("");
			
			Enumeration skippedTestNames = s_skippedTests.elements();
			while(skippedTestNames.hasMoreElements())
			{
				String skippedTestName = (String) skippedTestNames.nextElement();
				Testutils.log_PrintLn("Skipped test: '" + skippedTestName + "'");
			}
		}
		else
		{
			Testutils.log_PrintLn("The test is complete");
		}
		Testutils.log_PrintLn(" ");
		if(failures)
		{
			Testutils.log_PrintLn("There were ERROR(s) !!");
		}
		else
		{
			Testutils.log_PrintLn("There were no anomalies.");
		}
		Testutils.log_closeFile();
		// Exit status 1 covers both failures and skipped tests. For example, no failures but one
		// skipped test still gives 1.
		System.exit((failures == false && bComplete) ? 0 : 1);
	}

	/**
	 * Called by the test classes on any error; the flag is never reset during the run.
	 */
	public static void failure()
	{
		failures = true;
	}

	/**
	 * Names are kept in call order and printed at the end; the same name reported twice is listed
	 * twice.
	 */
	public static void skippedTest(String testName)
	{
		s_skippedTests.addElement(testName);
	}
}
