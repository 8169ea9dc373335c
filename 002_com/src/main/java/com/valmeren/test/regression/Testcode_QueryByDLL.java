/*
 * Regression checks for a query-by-DLL manager. Each test creates its own QueryByDLLManager,
 * initializes it against B3test.server_comp, makes one Show or List call with MAX_RECORDS, and
 * compares the numeric fields it gets back with expected values. A Show call should return one
 * record holding MAX_RECORDS - 1. A List call should return an iterator that yields exactly
 * MAX_RECORDS items, checked by value or by resident count. Every mismatch, and every
 * BoiException, goes to failure(), and the test keeps logging after it.
 * test_QueryByDLL_functionality runs all four tests in a fixed order.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.Iterator;
import com.valmeren.test.regression.typesafe.DataTypes;
import com.valmeren.test.regression.typesafe.QueryByDLLManager;
import com.valmeren.test.regression.typesafe.Residents;
import com.valmeren.test.regression.typesafe.Streets;

public class Testcode_QueryByDLL {
	
    /**
     * Row count passed to every query; with 50, Show tests expect the last row's value 49 and List
     * tests expect exactly 50 rows.
     */
    public final static int MAX_RECORDS = 50;

    public Testcode_QueryByDLL() {

    }

    public static void test_QueryByDLL_DataTypes_Show() {

	Testutils.log_PrintLn("------------- Query By DLL DataTypes Show ------------");
	Testutils.log_PrintLn("creating & initialize manager");
        try {
	    QueryByDLLManager manager = new QueryByDLLManager();
            manager.initialize(B3test.server_comp);

	    Testutils.log_PrintLn("Doing QueryByDLL Call, getting datatype");
            // Show returns a single record, so with MAX_RECORDS 50 both getLong1() and getLong2()
            // must be 49; a null result is reported separately as a call error.
            DataTypes datatype = manager.QueryByDLLDataTypes_Show(MAX_RECORDS);

            if (datatype != null) {
                if (datatype.getLong1() == (MAX_RECORDS - 1) && datatype.getLong2() == (MAX_RECORDS - 1)) {
                    Testutils.log_PrintLn("Record received correctly = OK");
                } else {
                    Testutils.log_Print("Data Error in QueryByDLL");
                    failure();
                }
            } else {
                Testutils.log_Print("Error in QueryByDLL");
                failure();
            }
	    
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
        } catch (BoiException boie) {
            failure();
            Testutils.log_PrintLn(boie.toString());
        }
    }

    public static void test_QueryByDLL_DataTypes_List() {

        Testutils.log_PrintLn("------------- Query By DLL DataTypes List ------------");
	Testutils.log_PrintLn("creating & initialize manager");
        try {
	    QueryByDLLManager queryByDLLManager = new QueryByDLLManager();
	    // i counts the elements received and is also the expected value: the element at position k
	    // must hold k in both long fields.
	    int i = 0;
	    // Once set, error stays set while the loop runs on, so the count check below is still done
	    // after a bad element.
	    boolean error = false;

            queryByDLLManager.initialize(B3test.server_comp);

            if (queryByDLLManager != null) {
		Testutils.log_PrintLn("Doing QueryByDLL Call, getting iterator");
                Iterator of = queryByDLLManager.QueryByDLLDataTypes_List(MAX_RECORDS);
                while (of.hasMoreElements()) {
                    DataTypes datatypes = (DataTypes) (of.nextElement());
                    if (!(datatypes.getLong1() == i && datatypes.getLong2() == i)) {
                        Testutils.log_Print("Data Error in QueryByDLL");
			error = true;
                    }
                    i++;
                }
		if (error == true) { 
		    Testutils.log_PrintLn("Error in test"); 
		    failure();
                }
		// The count is checked apart from the values, so a list of 49 correct elements still fails
		// here with "should be 50".
		if (i == MAX_RECORDS) 
		    Testutils.log_PrintLn("Number of records (datatypes) received = " + i + ", = OK" );
		else {
		    Testutils.log_PrintLn("Error: Number records received =" + i + " should be " + MAX_RECORDS );
		    failure();
		}
	    } else {
                Testutils.log_Print("Error : No iterator returned by queryByDLLManager.QueryByDLLDataTypes_list");
            }
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
        } catch (BoiException boie) {
            failure();
            Testutils.log_PrintLn(boie.toString());
        }
    }

    public static void test_QueryByDLL_StreetsAndResidents_Show() {

	Testutils.log_PrintLn("-------------  Query By DLL Streets,Residents Show ------------");
	Testutils.log_PrintLn("creating & initialize manager");
        try {
	    QueryByDLLManager queryByDLLManager = new QueryByDLLManager();

            queryByDLLManager.initialize(B3test.server_comp);

	    Testutils.log_PrintLn("Doing QueryByDLL Call, getting street & associated residents");

            // Expected result: the street with code 49 carrying residents whose street code is
            // also 49.
            Streets streets = queryByDLLManager.QueryByDLLStreets_Show(MAX_RECORDS);
	    if (streets != null) {
		if (streets.getStreetCode() == (MAX_RECORDS - 1)) {
		    // Only the first two residents are inspected, and both must be present.
		    Residents resident1 = streets.getResidentsAt(0);
		    Residents resident2 = streets.getResidentsAt(1);
		    if (resident1 == null || resident2 == null) {
			Testutils.log_PrintLn("Error, no associated records received");
			failure();
		    } else if ((resident1.getStreetCode() == (MAX_RECORDS - 1)) &&
			       (resident2.getStreetCode() == (MAX_RECORDS - 1)) ){
			Testutils.log_PrintLn("Records received correctly = OK");
		    } else {
			Testutils.log_PrintLn("Error, wrong associated records received");
			failure();
		    }
		} else {
		    Testutils.log_PrintLn("Error, wrong record received");
		    failure();
		}
            } else {
                Testutils.log_Print("Error in QueryByDLL");
                failure();
            }
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
        } catch (BoiException boie) {
            failure();
            Testutils.log_PrintLn(boie.toString());
        }
    }

    public static void test_QueryByDLL_StreetsAndResidents_List() {

        Testutils.log_PrintLn("------------- Query By DLL Streets,Residents List ------------");
	Testutils.log_PrintLn("creating & initialize manager");
        try {
	    boolean error = false;
            // Totals over the whole list: the test expects 50 streets and 2*50 = 100 residents.
            int res_count = 0, street_count = 0;
            QueryByDLLManager queryByDLLManager = new QueryByDLLManager();

            queryByDLLManager.initialize(B3test.server_comp);

	    Testutils.log_PrintLn("Doing QueryByDLL Call, getting iterator");
            Iterator of = queryByDLLManager.QueryByDLLStreets_List(MAX_RECORDS);
            while (of.hasMoreElements()) {
                Streets streets = (Streets) (of.nextElement());
                // Every resident counts toward res_count, but only the first two per street are
                // compared below.
                res_count += streets.sizeResidents();
		street_count++;
		int streetcode = streets.getStreetCode();
		Residents resident = streets.getResidentsAt(0);
		Residents resident2 = streets.getResidentsAt(1);
		// A null resident is not flagged here; a missing resident shows up instead as a low
		// res_count.
		if (resident != null && streetcode != resident.getStreetCode()) {
		    error = true;
		    Testutils.log_PrintLn("Streetcodes do not match");
		}
		if (resident2 != null && streetcode != resident2.getStreetCode()) {
		    error = true;
		    Testutils.log_PrintLn("Streetcodes do not match");
		}
            }
	    // The counts are checked first, so a wrong count fails the test whatever the street code
	    // checks found.
	    if (street_count == MAX_RECORDS && res_count == 2*MAX_RECORDS) {
		if (error == true) { 
		    Testutils.log_PrintLn("one or more streetcodes do not match"); 
		    failure();
		} else {
		    Testutils.log_Print("no. records (streets) = " + street_count + " no. records (residents) = " + res_count);
		    Testutils.log_PrintLn(" = OK ");
		}
	    } else {
		Testutils.log_PrintLn("Number of streets / residents incorrect, no. streets =" + street_count + " no. resindents = " + res_count);
		failure();
	    }
            Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
        } catch (BoiException boie) {
            failure();
            Testutils.log_PrintLn(boie.toString());
        }
    }
    /**
     * Delegates to B3test.failure() so that all four tests report failures the same way.
     */
    public static void failure() {
	B3test.failure();
    }


    /**
     * Each test creates and initializes its own manager, so none depends on a manager left over
     * from an earlier one.
     */
    public static void test_QueryByDLL_functionality() {
	test_QueryByDLL_DataTypes_List();               
	test_QueryByDLL_DataTypes_Show();               
	test_QueryByDLL_StreetsAndResidents_List();    
	test_QueryByDLL_StreetsAndResidents_Show();     
    }
}
