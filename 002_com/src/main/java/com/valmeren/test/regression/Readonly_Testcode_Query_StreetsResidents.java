package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.Iterator;
import com.valmeren.test.regression.typesafe.Streets;
import com.valmeren.test.regression.typesafe.StreetsManager;
import com.valmeren.test.regression.typesafe.b3TestManager;

/**
 * Class with Query_StreetsResidents tests used in B3test that make no updates:
 * the tables are filled and cleared with DLL calls, the Streets and their
 * Residents are only retrieved.
 */
public class Readonly_Testcode_Query_StreetsResidents
{
	/**
	 * The expected totals are 3 streets and 3 × 2 = 6 residents.
	 */
	public static final int MAX_STREETS = 3;
	public static final int RESIDENTS_PER_STREET = 2;

	public static void fillTables(b3TestManager manager)
	{
		Testutils.log_PrintLn( "----------Insert " + MAX_STREETS + " streets with " + RESIDENTS_PER_STREET +
							   " residents each using DLL call-----------" );
		Testutils.log_PrintLn( "" );

		try
		{
			// The DLL inserts the streets and their residents; the counts below check both tables.
			manager.fillTabletmboa100_110( MAX_STREETS );

			int no_of_streets = manager.tablesize( "ttmboa100" ).getTablesize();
			Testutils.log_PrintLn("number of records in table ttmboa100 (streets) now = " + no_of_streets);

			int no_of_residents = manager.tablesize( "ttmboa110" ).getTablesize();
			Testutils.log_PrintLn("number of records in table ttmboa110 (residents) now = " + no_of_residents);

			// Both counts must match exactly, so rows left over in the tables also count as a
			// failure.
			if( no_of_streets != MAX_STREETS || no_of_residents != MAX_STREETS * RESIDENTS_PER_STREET )
			{
				Testutils.log_PrintLn("Not all records have been inserted");
				failure();
			}
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in fillTables");
			Testutils.log_PrintLn(e.toString());
			failure();
		}
		finally
		{
			// The manager is released even when the fill failed.
			manager.releaseAll();
		}
	}

	public static void clearTables(b3TestManager manager)
	{
		try
		{
			Testutils.log_Print("making table tmboa110 empty  with DLL call ");
			// " Ok" completes the log line only when the clear did not throw.
			manager.tableclear("ttmboa110"); Testutils.log_PrintLn(" Ok");
			Testutils.log_Print("making table tmboa100 empty  with DLL call ");
			manager.tableclear("ttmboa100"); Testutils.log_PrintLn(" Ok");
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in clearTables");
			Testutils.log_PrintLn(e.toString());
			failure();
		}
		finally
		{
			manager.releaseAll();
		}
	}

	public static void checkStreets(StreetsManager manager)
	{
		Testutils.log_PrintLn("-----------Check the streets-----------");
		try
		{
			// Street codes are expected to run from 1 to MAX_STREETS.
			for( int streetCode = 1; streetCode <= MAX_STREETS; streetCode++ )
			{
				Streets street = manager.show( streetCode );
				// A null street and a street with another code both count as not found.
				if( street != null && street.getStreetCode() == streetCode )
				{
					Testutils.log_PrintLn("street " + streetCode + " retrieved");
				}
				else
				{
					Testutils.log_PrintLn("Street " + streetCode + " not found");
					failure();
				}
			}
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in checkStreets");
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

	public static void test_StreetsAndResidents()
	{
		Testutils.log_PrintLn( "-------- Read-only calls for Streets and Residents -----------" ); 
		Testutils.log_PrintLn( "" );
		Testutils.log_Print( "Creating and initializing server..." );

		try
		{
			StreetsManager manager = new StreetsManager();
			b3TestManager testManager = new b3TestManager();

			manager.initialize( B3test.server_comp );
			testManager.initialize( B3test.server_comp );

			Testutils.log_PrintLn("Ok");

			// The test is initialized before the tables are filled.
			Readonly_Testcode_Query_DataTypes.initializeTest( testManager );
			fillTables( testManager );
			checkStreets( manager );
			Testcode_Query_StreetsResidents.listStreets( manager );
			clearTables( testManager );

			Testutils.log_PrintLn("Closing the managers");
			testManager.close();
			manager.close();
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in test_StreetsAndResidents");
			Testutils.log_PrintLn( e.toString() );
			failure();
		}
	}

	public static void test_strAndResGetAssociated()
	{
		Testutils.log_PrintLn( "-------- Read-only Get Street And Residents (associated) -----------" ); 
		Testutils.log_PrintLn( "" );
		getStreetsAndResidents( false );
	}

	public static void test_strAndResGetAggregated()
	{
		Testutils.log_PrintLn( "-------- Read-only Get Street And Residents (aggregated) -----------" ); 
		Testutils.log_PrintLn( "" );
		getStreetsAndResidents( true );
	}

	private static void getStreetsAndResidents(boolean aggregated)
	{
		Testutils.log_Print( "Creating managers..." );

		try
		{
			StreetsManager manager = new StreetsManager();
			b3TestManager testManager = new b3TestManager();

			manager.initialize( B3test.server_comp );
			testManager.initialize( B3test.server_comp );

			Testutils.log_PrintLn("Ok");

			Readonly_Testcode_Query_DataTypes.initializeTest( testManager );
			fillTables( testManager );

			// Lists street codes 1 to MAX_STREETS, with the residents fetched either aggregated or
			// associated.
			Iterator iter = aggregated ? manager.list_aggregated( 1, MAX_STREETS ) : manager.list( 1, MAX_STREETS );
			long no_of_retrieved_residents = 0;
			while( iter.hasMoreElements() )
			{
				Streets streets = (Streets)iter.nextElement();
				no_of_retrieved_residents += streets.sizeResidents();
				Testutils.log_PrintLn("No of Residents in street " + streets.getStreetCode() +
									  " = " + streets.sizeResidents());
			}
			// All residents of all streets must come back: 6 in total.
			if( no_of_retrieved_residents == MAX_STREETS * RESIDENTS_PER_STREET )
			{
				Testutils.log_PrintLn("Getting " + (aggregated ? "aggregated" : "associated") + " data is OK !");
			}
			else
			{
				Testutils.log_PrintLn("Getting " + (aggregated ? "aggregated" : "associated") + " data, ERROR !");
				failure();
			}
			// The streets are released before the tables are cleared. clearTables() only releases
			// the test manager.
			manager.releaseAll();

			clearTables( testManager );

			testManager.close();
			manager.close();
		}
		catch( BoiException e )
		{
			Testutils.log_PrintLn("BoiException in getStreetsAndResidents");
			Testutils.log_PrintLn( e.toString() );
			failure();
		}
	}
}
