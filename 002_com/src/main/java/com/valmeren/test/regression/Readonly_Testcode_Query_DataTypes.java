/*
 * Checks the data-types queries as part of B3test. A DataTypesManager and a b3TestManager are
 * initialized against B3test.server_comp, and initializetest is called on the test manager. Then
 * MAX_RECORDS rows are written to ttmboa120 in one server call, read back through list, and
 * checked field by field. The table is then cleared. Each step calls releaseAll in a finally block
 * and reports errors through B3test.failure.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.Iterator;
import com.valmeren.test.regression.typesafe.DataTypes;
import com.valmeren.test.regression.typesafe.DataTypesManager;
import com.valmeren.test.regression.typesafe.b3TestManager;

/**
 * Class with Query_DataTypes tests used in B3test.
 */
public class Readonly_Testcode_Query_DataTypes
{
	/**
	 * Used both as the insert count and as the second list argument in checkRecords.
	 */
	public static final int MAX_RECORDS = 100;
	
	public static void initializeTest(b3TestManager manager)
	{
		Testutils.log_PrintLn( "Initializing the test..." );
		Testutils.log_PrintLn( "" );
		Testutils.log_Print("(clearing all the tables)");
		
		try
		{
			manager.initializetest();
			Testutils.log_PrintLn("Ok");
			Testutils.log_PrintLn( "" );
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("Failed to initialize SQL test");
			Testutils.log_PrintLn( e.toString() );
			failure();
		}
		finally
		{
			// Runs whether or not initializetest threw.
			manager.releaseAll();
		}
	}
	
	public static void testRecords(b3TestManager manager, DataTypesManager dataTypesManager)
	{
		Testutils.log_PrintLn( "" );Testutils.log_PrintLn( "" );
		Testutils.log_PrintLn( "" );Testutils.log_PrintLn( "" );
		Testutils.log_PrintLn( "----------Insert " + MAX_RECORDS + " records using DLL call-----------" );
		Testutils.log_PrintLn( "type = (Long,Double,String,Long,Double,String)" );
		Testutils.log_PrintLn( "" );

		try
		{
			manager.fillTabletmboa120( MAX_RECORDS );
			
			// The size is only logged and is not compared with MAX_RECORDS.
			com.valmeren.test.regression.typesafe.tablesize ts = manager.tablesize( "ttmboa120" );
			int tsize = ts.getTablesize();
			
			Testutils.log_PrintLn("number of records in table ttmboa120 now = "+tsize);

			Testutils.log_PrintLn("checking data in table ttmboa120");
			// The rows are read through the DataTypesManager, not the b3TestManager that inserted
			// them.
			checkRecords( dataTypesManager ); 

			Testutils.log_Print("making table tmboa120 empty  with DLL call ");
			// Clearing happens only when the fill and size steps did not throw; otherwise the
			// catch below runs instead.
			manager.tableclear("ttmboa120"); Testutils.log_PrintLn(" Ok");
			
			ts = manager.tablesize( "ttmboa120" );
			tsize = ts.getTablesize();
			
			Testutils.log_PrintLn("number of records in table ttmboa120 now = "+tsize);
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in addRecordsInOneCall");
			Testutils.log_PrintLn(e.toString());
			failure();
		}
		finally
		{
			manager.releaseAll();
		}
	}

	//---------------------------------------
	public static void failure() 
	{ 
		B3test.failure();
	}  
	
	/**
	 * The order is fixed: initialize both managers, initialize the test, fill and check, then
	 * close. A BoiException from initialize or close lands in this catch, because the helper
	 * methods catch their own.
	 */
	public static void test_DataTypes() 
	{
		Testutils.log_PrintLn( "-------- 'simple' SQL Queries for DataTypes -----------" ); 
		Testutils.log_PrintLn( "" );
		Testutils.log_Print( "Creating and initializing server..." );
		
		try
		{
			DataTypesManager manager = new DataTypesManager();
			b3TestManager testManager = new b3TestManager();
			
			manager.initialize( B3test.server_comp );
			testManager.initialize( B3test.server_comp );
			
			Testutils.log_PrintLn("Ok");
			
			initializeTest( testManager );
			testRecords( testManager, manager );

			Testutils.log_PrintLn("Closing the manager");

			//now close the manager (don't forget)
			testManager.close();
			manager.close();
		}		
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in test_DataTypes");
			Testutils.log_PrintLn( e.toString() );
			failure();
		}
	}

	public static void checkRecords( DataTypesManager manager )
	{
		DataTypes datatypes = new DataTypes();
		boolean ok = true;
		
		Testutils.log_PrintLn( "" );
		int count = 0;
		
		try
		{
			// list is called with 0 and MAX_RECORDS; only a null iterator is treated as no
			// records.
			Iterator iterator = manager.list( 0,MAX_RECORDS );
			if( iterator != null )
			{
				while( iterator.hasMoreElements() )
				{
					datatypes = (DataTypes)iterator.nextElement();
					// Expected values follow the row position. For the first row (count 0) they
					// are "test string1 no1", "test string2 no1", long1 1, long2 2, and doubles
					// 1.1 and 2.2.
					String string1toCheck = "test string1 no"+Integer.toString(count+1);
					String string2toCheck = "test string2 no"+Integer.toString(count+1);
	
					double dbl1 = datatypes.getDouble1();
					double dbl2 = datatypes.getDouble2();
					long long1 = datatypes.getLong1();
					long long2 = datatypes.getLong2();
					String str1 = datatypes.getString1();
					String str2 = datatypes.getString2();
	
					// Doubles are compared exactly. The first row that does not match stops the
					// scan and leads to failure().
					if( dbl1 != 1.1 || dbl2 != 2.2 || long1 != count +1 ||
						long2 != count+2 ||
						str1.equals(string1toCheck) == false ||
						str2.equals(string2toCheck) == false)
					{
						Testutils.log_PrintLn("Not all records were retrieved properly");
						ok = false;
						break;
					}
					else
					{
						count++;
						Testutils.log_PrintCounter(count);
					}
				}
				// ok stays true when the iterator returns fewer rows than MAX_RECORDS, even none,
				// so such a result still logs "Insert/update ok".
				if ( ok )
				{
					Testutils.log_PrintLn("Insert/update ok");
				}
				else
				{
					failure();
				}
			}
			else 
			{
				Testutils.log_PrintLn("No records were retreived");
				failure();
			}
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in checkRecords");
			Testutils.log_PrintLn(e.toString());
			failure();
		}
		finally
		{
			// Runs after success, a mismatch, or an exception.
			manager.releaseAll();
		}
	}
}
