/*
 * Runs functional and timing checks against the backend table ttmboa120 through two managers: a
 * DataTypesManager that adds, lists, changes and removes DataTypes records and sends pending
 * changes on synchronize, and a b3TestManager that sizes, clears, fills and edits the table
 * directly. test_DataTypes and test_DataTypesPerformance each initialize both managers against
 * B3test.server_comp, empty the tables, then call their steps in a fixed order. Most steps clear
 * the table before or after their work, so later steps can reuse keys 1 to MAX_RECORDS. Each step
 * method catches BoiException itself, logs it and reports through failure(), so one failing step
 * does not stop the later ones. checkRecords, checkEmpty and checkTable check what the backend
 * holds after the writes.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiSynchronizationException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.IExceptionDescriptor;
import com.garrarix.b3.boi1.ISynchronizationExceptionDescriptor;
import com.garrarix.b3.boi1.Iterator;
import com.valmeren.test.regression.typesafe.DataTypes;
import com.valmeren.test.regression.typesafe.DataTypesManager;
import com.valmeren.test.regression.typesafe.b3TestManager;
import com.valmeren.test.regression.typesafe.basicTypeManager;
import com.valmeren.test.regression.typesafe.copyshortreturn;

/**
*   Query Operation of Supported DataTypes
*/

public class Testcode_Query_DataTypes
{
    /**
     * Record count for each fill and insert loop (keys 1 to MAX_RECORDS), the exact row count
     * checkTable requires, and the upper bound passed to every list call except those in
     * receiveRecordsPerformance.
     */
    public static final int MAX_RECORDS = 100;
    /**
     * Field values used only by the two insert timing tests; every record gets the same values and
     * only Long1 changes per record.
     */
    public static final double P_DOUBLE1 = 1.123;
    public static final String P_STRING1 = "1234567890123";
    public static final int P_LONG2 = 12345;
    public static final double P_DOUBLE2 = 2.345;
    public static final String P_STRING2 = "3210987654321";

    /**
     * Values written by fill_tmboa120, addRecordsInMultipleCalls and updateFailures and expected
     * by checkRecords when update is false; checkRecords compares the doubles with != so the
     * backend must return these exact values.
     */
    public static final double DOUBLE1 = 1.1234;
    public static final String STRING1 = "String one";
    public static final int LONG2 = 123456789;
    public static final double DOUBLE2 = 2.3456;
    public static final String STRING2 = "String two";

    /**
     * Replacement values set by updateRecords and updateFailures; checkRecords with update true
     * expects every listed record to carry all five.
     */
    public static final double DOUBLE1_UPDATE = 2.2468;
    public static final String STRING1_UPDATE = "String one updated";
    public static final int LONG2_UPDATE = 222222222;
    public static final double DOUBLE2_UPDATE = 4.6888;
    public static final String STRING2_UPDATE = "String two updated";

 /*
  * This is the test suite that tests all the SQL queries
  */
    public static void test_DataTypes()
    {
        Testutils.log_PrintLn("-------- 'simple' SQL Queries for DataTypes -----------");
        Testutils.log_PrintLn("");

        Testutils.log_Print("Creating and initializing server...");
        try
        {
            // Both managers are initialized against the same B3test.server_comp; queryManager
            // writes and lists DataTypes records while b3_testManager counts and clears the
            // ttmboa120 rows directly.
            DataTypesManager queryManager = new DataTypesManager();
            b3TestManager b3_testManager = new b3TestManager();
            queryManager.initialize(B3test.server_comp);
            b3_testManager.initialize(B3test.server_comp);
            Testutils.log_PrintLn("Ok");

            // Order matters: initializeTest empties the tables, the two insert steps and
            // updateRecords end by clearing ttmboa120, removeRecords leaves it empty, and
            // updateFailures needs that empty table so its first add of key 1 succeeds and the
            // second one collides.
            initializeTest(b3_testManager);
            addRecordsInOneCall(b3_testManager, queryManager);
            addRecordsInMultipleCalls(b3_testManager, queryManager);
            updateRecords(b3_testManager, queryManager);
            removeRecords(b3_testManager, queryManager);
            updateFailures(b3_testManager, queryManager);

            // The steps catch their own BoiException, so the outer handler only sees failures from
            // initialize or close; on that path close is not called.
            b3_testManager.close();
            queryManager.close();
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in test_DataTypes");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
    }

/*
  * This is the test suite that performs some basic test on the performance of the stubs
  */
    public static void test_DataTypesPerformance()
    {
        Testutils.log_PrintLn("-----------Performance calls for DataTypes-----------");
        Testutils.log_PrintLn("");

        Testutils.log_Print("Creating and initializing server...");
        try
        {
            DataTypesManager queryManager = new DataTypesManager();
            b3TestManager b3_testManager = new b3TestManager();
            queryManager.initialize(B3test.server_comp);
            b3_testManager.initialize(B3test.server_comp);
            Testutils.log_PrintLn("Ok");

            // Order matters: receiveRecordsPerformance leaves 1000 server-filled rows,
            // addRecordsPerformance clears them before inserting keys 1 to MAX_RECORDS, and
            // addMoreRecordsPerformance clears again before reusing the same keys.
            initializeTest(b3_testManager);
            receiveRecordsPerformance(b3_testManager, queryManager);
            addRecordsPerformance(b3_testManager, queryManager);
            addMoreRecordsPerformance(b3_testManager, queryManager);

            b3_testManager.close();
            queryManager.close();
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in test_DataTypesPerformance");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
    }


  /*
    * Initialize test suite for later testing
    */
    public static void initializeTest(b3TestManager b3_testManager)
    {
        Testutils.log_PrintLn("Initializing the test...");
        Testutils.log_PrintLn("");
        Testutils.log_Print("(clearing all the tables)");

        try
        {
            // A failure here is logged and reported but not rethrown, so the caller goes on with
            // the next step on whatever the tables hold.
            b3_testManager.initializetest();
            Testutils.log_PrintLn("Ok");
            Testutils.log_PrintLn("");
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("Failed to initialize SQL test");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            // Runs whether or not initializetest threw.
            b3_testManager.releaseAll();
        }
    }

    /*
    * Insert all records in one call and check them
    */
    public static void addRecordsInOneCall(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("----------Insert " + MAX_RECORDS + " records in one call-----------");
        Testutils.log_PrintLn("type = (Long,Double,String,Long,Double,String)");
        Testutils.log_PrintLn("");
        // fill_tmboa120 runs before the try and handles its own errors; the table must be empty on
        // entry, which initializeTest arranges in test_DataTypes.
        fill_tmboa120(queryManager);
        try
        {
            // The size is only logged, not compared with MAX_RECORDS; checkRecords decides whether
            // the insert is correct.
            int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa120 now = " + tablesize);
            Testutils.log_PrintLn("checking data in table ttmboa120");
            // update false makes checkRecords compare each listed record with the original DOUBLE1
            // to STRING2 values.
            checkRecords(queryManager, false);
            Testutils.log_Print("making table tmboa120 empty  with DLL call ");
            b3_testManager.tableclear("ttmboa120");
            Testutils.log_PrintLn(" Ok");
            // Read again after clearing so the log shows the emptied table, expected to report 0.
            tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa120 now = " + tablesize);
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in addRecordsInOneCall");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            b3_testManager.releaseAll();
        }
    }

    /**
     * Same data and checks as addRecordsInOneCall, but each record goes to the backend through its
     * own synchronize call.
     */
    public static void addRecordsInMultipleCalls(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("--------Insert " + MAX_RECORDS + " records in " + MAX_RECORDS + " calls -------");
        Testutils.log_PrintLn("type = (Long,Double,String,Long,Double,String)");
        Testutils.log_PrintLn("");
        try
        {
            int tablesize = 0;
            // Clears only if rows remain, so inserting keys 1 to MAX_RECORDS cannot meet records
            // already stored under the same Long1.
            if (b3_testManager.tablesize("ttmboa120").getTablesize() > 0)
                b3_testManager.tableclear("ttmboa120");

            for ( int i=1; i<=MAX_RECORDS; i++ )
            {
                DataTypes mdl = new DataTypes();
                mdl.setLong1(i);
                mdl.setDouble1(DOUBLE1);
                mdl.setString1(STRING1);
                mdl.setLong2(LONG2);
                mdl.setDouble2(DOUBLE2);
                mdl.setString2(STRING2);

                // MAX_RECORDS add plus synchronize pairs here, against the single synchronize that
                // fill_tmboa120 uses for the whole batch.
                queryManager.add(mdl);
                Testutils.log_PrintCounter(i);
                queryManager.synchronize();
            }
            Testutils.log_PrintLn("inserted withouterrors");
            tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa120 now = " + tablesize);
            Testutils.log_PrintLn("checking data in table ttmboa120");
            checkRecords(queryManager, false);
            Testutils.log_Print("making table tmboa120 empty with DLL call ");
            b3_testManager.tableclear("ttmboa120");
            Testutils.log_PrintLn(" Ok");
            tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa120 now = " + tablesize);
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in addRecordsInmultipleCalls");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            // Both managers are released here, while addRecordsInOneCall releases only
            // b3_testManager.
            queryManager.releaseAll();
            b3_testManager.releaseAll();
        }
    }

    /**
     * Fills the table, lists the records, sets the five non-key fields of each to the _UPDATE
     * values, synchronizes once and verifies the result with checkRecords.
     */
    public static void updateRecords(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("----------- Update " + MAX_RECORDS + " records -----------");
        Testutils.log_PrintLn("type = (Long,Double,String,Long,Double,String)");
        Testutils.log_PrintLn("");

        // Depends on addRecordsInMultipleCalls having emptied ttmboa120, since fill_tmboa120 does
        // not clear first and inserts keys 1 to MAX_RECORDS again.
        fill_tmboa120(queryManager);

        Testutils.log_Print("retreiving " + MAX_RECORDS + " records ");
        try
        {
            queryManager.setTimeOut(0);
            // The listed objects are changed in place and not passed to add again; the later
            // synchronize sends the changes, as its log text states.
            Iterator iter = queryManager.list(0, MAX_RECORDS);
            Testutils.log_PrintLn(" Ok");
            Testutils.log_PrintLn("Changing the data (client)");

            // A null iterator skips the changes and the check and is only logged, not reported
            // through failure().
            if ( iter != null )
            {
                int i=0;
                while(iter.hasMoreElements())
                {
                    DataTypes mdl = (DataTypes)iter.nextElement();
                    // Long1 is left alone so each record keeps its key; only the other five fields
                    // take the _UPDATE values.
                    mdl.setDouble1(DOUBLE1_UPDATE);
                    mdl.setString1(STRING1_UPDATE);
                    mdl.setLong2(LONG2_UPDATE);
                    mdl.setDouble2(DOUBLE2_UPDATE);
                    mdl.setString2(STRING2_UPDATE);
                    i++;
                    Testutils.log_PrintCounter(i);
                }
                Testutils.log_PrintLn("");
                Testutils.log_Print("Sending the changes to the backend");
                queryManager.synchronize();
                Testutils.log_PrintLn(" Ok");
                Testutils.log_PrintLn("Updated withouterrors");
                Testutils.log_PrintLn("Checking the date");
                // update true compares every record with the _UPDATE constants; a record still
                // holding an original value stops the check at the first mismatch.
                checkRecords(queryManager, true);
                Testutils.log_Print("making table tmboa120 empty with DLL call ");
                b3_testManager.tableclear("ttmboa120");
                Testutils.log_PrintLn(" Ok");
                int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
                Testutils.log_PrintLn("number of records in table ttmboa120 now = " + tablesize);
            }
            else
            {
                Testutils.log_PrintLn("No records were retrieved from the server");
            }
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in updateRecords");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            queryManager.releaseAll();
            b3_testManager.releaseAll();
        }
    }

    /**
     * Fills the table, removes every listed record through queryManager with one synchronize, then
     * checks that a new listing comes back empty.
     */
    public static void removeRecords(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("----------- Remove " + MAX_RECORDS + " records -----------");
        Testutils.log_PrintLn("type = (Long,Double,String,Long,Double,String)");
        Testutils.log_PrintLn("");
        try
        {
            int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            // Clears leftovers so fill_tmboa120 can insert keys 1 to MAX_RECORDS again.
            if (tablesize > 0)
                b3_testManager.tableclear("ttmboa120");

            fill_tmboa120(queryManager);
        Testutils.log_Print("retreiving " + MAX_RECORDS + " records ");
            Iterator iter = queryManager.list(0, MAX_RECORDS);
            Testutils.log_PrintLn(" Ok");
            Testutils.log_PrintLn("Deleting the data from the manager (client)");

            if (iter != null)
            {
                int i=0;

                while(iter.hasMoreElements())
                {
                    DataTypes mdl = (DataTypes)iter.nextElement();
                    // As the log text states, the removals are made on the client and sent to the
                    // backend by the synchronize below.
                    queryManager.remove(mdl);
                    i++;
                    Testutils.log_PrintCounter(i);
                }
                Testutils.log_PrintLn("");
                Testutils.log_PrintLn("synchronize with backend");
                queryManager.synchronize();
                Testutils.log_PrintLn("Removed withouterrors");
            }
            else
            {
                Testutils.log_PrintLn("There is nothing to remove");
            }
            // Released before checkEmpty lists the table; checkEmpty and the finally block each
            // call releaseAll again.
            queryManager.releaseAll();
            // checkEmpty calls failure() if the listing still yields any element.
            checkEmpty(queryManager);
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in removeRecords");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            queryManager.releaseAll();
        }
    }

    /**
     * Four cases must each end in BoiSynchronizationException: a duplicate key, re-adding a record
     * changed outside queryManager, synchronizing changes to a record no longer stored, and
     * removing it. Reaching the log line after a synchronize counts as a failure.
     */
    public static void updateFailures(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("----------- Test failing updates -----------");
        Testutils.log_PrintLn("");
        // Created outside the try blocks because the later blocks reuse this same object after it
        // has been stored, changed and removed.
        DataTypes mdl = new DataTypes();
        try
        {
            mdl.setLong1(1);
            mdl.setDouble1(DOUBLE1);
            mdl.setString1(STRING1);
            mdl.setLong2(LONG2);
            mdl.setDouble2(DOUBLE2);
            mdl.setString2(STRING2);
            // Key 1 is stored with the original values; this add is expected to succeed because
            // removeRecords left the table empty.
            queryManager.add(mdl);
            queryManager.synchronize();
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("Error: BoiException in updateFailures");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("DataTypes record added, try to add it again");
        DataTypes mdl2 = new DataTypes();
        try
        {
            // Same Long1 as mdl with swapped field values, so the stored key is duplicated and
            // synchronize is expected to throw.
            mdl2.setLong1(1);
            mdl2.setDouble1(DOUBLE2);
            mdl2.setString1(STRING2);
            mdl2.setLong2(LONG2);
            mdl2.setDouble2(DOUBLE1);
            mdl2.setString2(STRING1);

            queryManager.add(mdl2);
            queryManager.synchronize();
            Testutils.log_PrintLn("Error: No exception received, but it should have failed");
            failure();
        }
        catch(BoiSynchronizationException E)
        {
            // Also checks that every descriptor points at mdl2, the object whose add was rejected.
            displaySynchronizationException(E, mdl2);
        }
        catch(BoiException E)
            {
                Testutils.log_PrintLn("Error: BoiException in updateFailures");
                Testutils.log_PrintLn(E.toString());
                failure();
            }
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Modify record with DLL call");
        try
        {
            // As the log text says, this changes the stored record outside queryManager; the next
            // block then expects synchronize of mdl to fail.
            b3_testManager.dllupdate();
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("Error: BoiException in dllupdate");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Update modified record with synchronize");
        try
        {
            mdl.setDouble1(DOUBLE1_UPDATE);
            mdl.setString1(STRING1_UPDATE);
            mdl.setLong2(LONG2_UPDATE);
            mdl.setDouble2(DOUBLE2_UPDATE);
            mdl.setString2(STRING2_UPDATE);
            // mdl is passed to add again after its fields change; only BoiSynchronizationException
            // is the expected outcome, and any other BoiException counts as a failure.
            queryManager.add(mdl);
            queryManager.synchronize();
            Testutils.log_PrintLn("Error: No exception received, but it should have failed");
            failure();
        }
        catch(BoiSynchronizationException E)
        {
            displaySynchronizationException(E, mdl);
        }
        catch(BoiException E)
            {
                Testutils.log_PrintLn("Error: BoiException in updateFailures");
                Testutils.log_PrintLn(E.toString());
                failure();
            }
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Clearing table with DLL call");
        try
        {
            // After this clear, mdl refers to a record the table no longer holds, which the next
            // two blocks depend on.
            b3_testManager.tableclear("ttmboa120");
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("Error: BoiException in tableClear");
            Testutils.log_PrintLn(E.toString());
            failure();
        }

        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Update non-existing record with synchronize");
        try
        {
            mdl.setDouble1(DOUBLE1_UPDATE);
            mdl.setString1(STRING1_UPDATE);
            mdl.setLong2(LONG2_UPDATE);
            mdl.setDouble2(DOUBLE2_UPDATE);
            mdl.setString2(STRING2_UPDATE);
            // Unlike the previous block, mdl is not passed to add again before synchronize; the
            // same new values are set and the call must throw.
            queryManager.synchronize();
            Testutils.log_PrintLn("Error: No exception received, but it should have failed");
            failure();
        }
        catch(BoiSynchronizationException E)
        {
            displaySynchronizationException(E, mdl);
        }
        catch(BoiException E)
            {
                Testutils.log_PrintLn("Error: BoiException in updateFailures");
                Testutils.log_PrintLn(E.toString());
                failure();
            }


        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("Remove non-existing record");
        try
        {
            // Removing a record that is no longer in the table must also make synchronize throw.
            queryManager.remove(mdl);
            queryManager.synchronize();
            Testutils.log_PrintLn("Error: No exception received, but it should have failed");
            failure();
        }
        catch(BoiSynchronizationException E)
        {
            displaySynchronizationException(E, mdl);
        }
        catch(BoiException E)
            {
                Testutils.log_PrintLn("Error: BoiException in updateFailures");
                Testutils.log_PrintLn(E.toString());
                failure();
            }

        // No finally here: each block catches its own BoiException, so these releases run on every
        // path that ends without an unchecked exception.
        queryManager.releaseAll();
        b3_testManager.releaseAll();
    }

    /**
     * Adds MAX_RECORDS records to the client and times the single synchronize that sends them all.
     */
    public static void addMoreRecordsPerformance(b3TestManager b3_testManager, DataTypesManager queryManager)
{
    Testutils.log_PrintLn("");
    Testutils.log_PrintLn("");
    Testutils.log_PrintLn("");
    Testutils.log_PrintLn("");
    Testutils.log_PrintLn("---------------Insert all records in one call-----------");
    Testutils.log_PrintLn("");
    try
    {
        // Clears the rows left by addRecordsPerformance, whose keys 1 to MAX_RECORDS would
        // otherwise match the ones inserted below.
        int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
        if (tablesize > 0)
            b3_testManager.tableclear("ttmboa120");

        // Kept as a double so the rate and byte divisions below are done in floating point.
        double no_of_records = 0;
        Testutils.log_PrintLn("Filling the data (client)");

        double t1, t2, delta_t;
        // Building and adding the records happens before t1, so this loop is outside the timed
        // section.
        for (int i=1; i<=MAX_RECORDS; i++)
        {
            DataTypes mdl = new DataTypes();
            mdl.setLong1(i);
            mdl.setDouble1(P_DOUBLE1);
            mdl.setString1(P_STRING1);
            mdl.setLong2(P_LONG2);
            mdl.setDouble2(P_DOUBLE2);
            mdl.setString2(P_STRING2);
            queryManager.add(mdl);
            Testutils.log_PrintCounter(i);
            no_of_records++;
        }

        // Only the single synchronize is timed, so the figure covers sending all MAX_RECORDS
        // records in one call.
        t1 = System.currentTimeMillis();
        Testutils.log_PrintLn("Sending it to the server");
        queryManager.synchronize();
        t2 = System.currentTimeMillis();
        delta_t = t2 - t1;
        // Example: 100 records in 250 msec gives 100 / 0.25 = 400 records/sec; a delta of 0 msec
        // makes the double division give Infinity instead of throwing.
        double rate_per_sec = no_of_records/(delta_t/1000.0);
        Testutils.log_PrintLn(no_of_records + " records in one call took " + delta_t + " msec to synchronize");
        Testutils.log_PrintLn("This results in " + rate_per_sec + " records/sec");
        // Byte counts assume a fixed 50 bytes per record, the size given in the header lines of
        // the other timing tests, rather than measuring what was sent.
        Testutils.log_PrintLn("no of data Bytes send = "+(int)(no_of_records*50)+" Bytes");
        // Bytes divided by milliseconds equals thousands of bytes per second: 5000 bytes in 250
        // msec gives 20 KBytes/sec.
        Testutils.log_PrintLn("This results in " + (double)(no_of_records*50)/delta_t + " KBytes/sec");
        Testutils.log_PrintLn("inserted withouterrors");
    }
    catch(BoiException E)
    {
        Testutils.log_PrintLn("BoiException in addMoreRecordsPerformance");
        Testutils.log_PrintLn(E.toString());
        failure();
    }
    finally
    {
        // Only queryManager is released; b3_testManager was used here just for the size check and
        // clear.
        queryManager.releaseAll();
    }
}

    /**
     * Times listing NUMBER_OF_RECORDS rows twice: the first run only steps through the iterator,
     * the second also calls the six getters on each record and discards their results.
     */
    public static void receiveRecordsPerformance(b3TestManager b3_testManager, DataTypesManager queryManager) {

        // THIS TEST IS ONLY PERFORMED WITH 1000 of RECORDS
        final int NUMBER_OF_RECORDS = 1000;

        Testutils.log_PrintLn("-----Performance test on receiving records to table tmboa120 DataTypes-----");
        Testutils.log_PrintLn("    (long, double, string, long, double, string) -> 50 bytes");
        Testutils.log_PrintLn("");

        try {
            Testutils.log_Print("Clearing table tmboa120 (function) . . ");
            // Clears first so the table holds only the NUMBER_OF_RECORDS rows that
            // fillTabletmboa120 creates through b3_testManager instead of queryManager.
            b3_testManager.tableclear("ttmboa120");
            Testutils.log_PrintLn("OK.");

            Testutils.log_Print("Filling table tmboa120 with " + NUMBER_OF_RECORDS + " records (function) . . ");
            b3_testManager.fillTabletmboa120(NUMBER_OF_RECORDS);
            Testutils.log_PrintLn("OK.");

            Testutils.log_PrintLn("");

            // Fixed per-record size for the byte and KBytes/sec figures, the same 50 bytes printed
            // in the header line.
            double no_of_bytes_per_record = 50;

            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("- - - - - - - - - - - - - - - - - - - - - -");
            Testutils.log_Print("Receiving " + NUMBER_OF_RECORDS + " records with Data Model . . ");
            // test 1
            double t1 = System.currentTimeMillis();
            // The timed interval covers the list call as well as the iteration.
            Iterator iter = queryManager.list(1,NUMBER_OF_RECORDS);
            while (iter.hasMoreElements()) {
                iter.nextElement();
            }

            double t2 = System.currentTimeMillis();
            double delta_t = t2 - t1;
            // NUMBER_OF_RECORDS is an int but delta_t is a double, so the rate is a double: 1000
            // records in 400 msec gives 2500 records/sec.
            double rate_per_sec = NUMBER_OF_RECORDS / (delta_t / 1000);
            Testutils.log_PrintLn(" this took " + delta_t + " msec");
            Testutils.log_PrintLn("This results in " + rate_per_sec + " records/sec");
            Testutils.log_PrintLn("no of data Bytes send = " + (int) (NUMBER_OF_RECORDS * no_of_bytes_per_record) + " Bytes");
            Testutils.log_PrintLn("This results in " + (double) (NUMBER_OF_RECORDS * no_of_bytes_per_record) / delta_t + " KBytes/sec");


            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("- - - - - - - - - - - - - - - - - - - - - -");
            Testutils.log_Print("Receiving & accessing " + NUMBER_OF_RECORDS + " records with Data Model . . ");
            // test 2
            t1 = System.currentTimeMillis();
            // A new list call is made for the second timing, so both runs include fetching the
            // rows.
            iter = queryManager.list(1,NUMBER_OF_RECORDS);

            while (iter.hasMoreElements()) {
                DataTypes el = (DataTypes)iter.nextElement();
                // The results are discarded; these calls only add field access to the measured
                // time.
                el.getDouble1();
                el.getDouble2();
                el.getLong1();
                el.getLong2();
                el.getString1();
                el.getString2();
             }

            t2 = System.currentTimeMillis();
            delta_t = t2 - t1;
            rate_per_sec = NUMBER_OF_RECORDS / (delta_t / 1000);
            Testutils.log_PrintLn(" this took " + delta_t + " msec");
            Testutils.log_PrintLn("This results in " + rate_per_sec + " records/sec");
            Testutils.log_PrintLn("no of data Bytes send = " + (int) (NUMBER_OF_RECORDS * no_of_bytes_per_record) + " Bytes");
            Testutils.log_PrintLn("This results in " + (double) (NUMBER_OF_RECORDS * no_of_bytes_per_record) / delta_t + " KBytes/sec");


            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("");
            Testutils.log_PrintLn("");

        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in addRecordsPerformance");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            // Releases queryManager after both runs; the 1000 rows stay in the table until
            // addRecordsPerformance clears them.
            queryManager.releaseAll();
        }
    }

    /**
     * Times MAX_RECORDS add plus synchronize pairs, one record per call, then verifies the row
     * count with checkTable.
     */
    public static void addRecordsPerformance(b3TestManager b3_testManager, DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("-----Performance test on adding records to table tmboa120 DataTypes-----");
        Testutils.log_PrintLn("    (long, double, string, long, double, string) -> 50 bytes");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("---------------Insert one record at a time-----------");
        Testutils.log_PrintLn("");

        try
        {
            // When run from test_DataTypesPerformance the table still holds the rows from
            // receiveRecordsPerformance; clearing them lets checkTable expect exactly MAX_RECORDS
            // rows.
            int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            if (tablesize > 0)
                b3_testManager.tableclear("ttmboa120");

            double no_of_calls = 0;
            double t1, t2, delta_t;
            // Unlike addMoreRecordsPerformance, the timer covers building each record, every add
            // plus synchronize pair and the releaseAll after the loop.
            t1 = System.currentTimeMillis();
            for (int i=1; i<=MAX_RECORDS; i++)
            {
                DataTypes mdl = new DataTypes();
                mdl.setLong1(i);
                mdl.setDouble1(P_DOUBLE1);
                mdl.setString1(P_STRING1);
                mdl.setLong2(P_LONG2);
                mdl.setDouble2(P_DOUBLE2);
                mdl.setString2(P_STRING2);

                queryManager.add(mdl);
                queryManager.synchronize();
                Testutils.log_PrintCounter(i);
                no_of_calls++;
            }
            queryManager.releaseAll();
            t2 = System.currentTimeMillis();
            delta_t = t2 - t1;
            // Same arithmetic as addMoreRecordsPerformance, counting synchronize calls instead of
            // records: 100 calls in 2000 msec give 50 calls/sec.
            double rate_per_sec = no_of_calls/(delta_t/1000.0);
            Testutils.log_PrintLn(no_of_calls + " query calls took " + delta_t + " msec");
            Testutils.log_PrintLn("This results in " + rate_per_sec + " calls/sec");
            Testutils.log_PrintLn("no of data Bytes send = "+(int)(no_of_calls*50)+" Bytes");
            Testutils.log_PrintLn("This results in " + (double)(no_of_calls*50)/delta_t + " KBytes/sec");
            Testutils.log_PrintLn("inserted withouterrors");
            // Calls failure() unless the row count is exactly MAX_RECORDS.
            checkTable(b3_testManager);
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in addRecordsPerformance");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
    finally
        {
        queryManager.releaseAll();
        }
    }

    /**
     * Lists up to MAX_RECORDS records and calls failure() if any element comes back.
     */
    public static void checkEmpty(DataTypesManager queryManager)
    {
        Testutils.log_PrintLn("Check if the table is empty (with a list)");
        try {
            // A null iterator and an iterator with no elements both count as an empty table.
            Iterator iter = queryManager.list(0, MAX_RECORDS);
            if ( iter != null && iter.hasMoreElements())
            {
                Testutils.log_PrintLn( "or, The table is not empty");
                failure();
            }
            else
                Testutils.log_PrintLn( "Ok, Table is empty");
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in checkEmpty");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            queryManager.releaseAll();
        }
    }

    public static void fill_tmboa120(DataTypesManager queryManager)
    {
    Testutils.log_PrintLn("filling table with " + MAX_RECORDS + " records");
        try
        {
            queryManager.setTimeOut(0);
            // Adds keys 1 to MAX_RECORDS with the DOUBLE1 to STRING2 values and sends them in the
            // single synchronize below, so the caller must make sure none of these keys is already
            // stored.
            for ( int i=1; i<=MAX_RECORDS; i++ )
            {
                DataTypes mdl = new DataTypes();
                mdl.setLong1(i);
                mdl.setDouble1(DOUBLE1);
                mdl.setString1(STRING1);
                mdl.setLong2(LONG2);
                mdl.setDouble2(DOUBLE2);
                mdl.setString2(STRING2);
                queryManager.add(mdl);
                Testutils.log_PrintCounter(i);
            }
            Testutils.log_PrintLn("");
            Testutils.log_Print("synchronize changes with backend");
            queryManager.synchronize();
            Testutils.log_PrintLn(" Ok");
        }
        catch(BoiException E)
        {
            Testutils.log_Print("BoiException in fill_tmboa120");
            Testutils.log_Print(E.toString());
            failure();
        }
        finally
        {
            // Released in finally, so callers that list right afterwards, such as updateRecords
            // and the check helpers, start from a released manager.
            queryManager.releaseAll();
        }
    }

    /**
     * Calls copyshort with 1234 and passes when getCopyshort() returns 0 and getShort2() echoes
     * the input; 1234 fits in a short, so the cast leaves it unchanged.
     */
    public static void fill_tmboa120_ByDLL(basicTypeManager basicTypeManager)
    {
    try
    {
        int i = 1234;
        int result_i16;
        boolean result_f64;
        copyshortreturn Qret1;
        Qret1 = basicTypeManager.copyshort((short)i);
        result_i16 = Qret1.getShort2();
        // The non-short-circuit & evaluates both comparisons; with getCopyshort() 0 and
        // getShort2() 1234 the result is true, and any other pair gives false.
        result_f64 = ((Qret1.getCopyshort() == 0 ? true :false) & (i == result_i16 ? true :false));
        if ( result_f64 )
            Testutils.log_Print("copyshort data = ok,  ");
        else
            {
            failure();
            Testutils.log_Print("copyshort dataerror,   ");
            }
        Testutils.log_PrintLn("no bus/B3errors");
    }
    catch(BoiException E)
    {
        failure();
        Testutils.log_Print("BoiException in copyshort");
        Testutils.log_Print(E.toString());
    }
    }

    /**
     * Lists up to MAX_RECORDS records and compares every field except Long1 with the _UPDATE
     * constants when update is true or the original constants when it is false, stopping at the
     * first mismatch.
     */
    public static void checkRecords(DataTypesManager queryManager, boolean update)
    {
        DataTypes mdl = new DataTypes();
        // ok starts true, so a listing with no elements still logs Insert/update ok; it turns
        // false only on a mismatch, which also ends the loop.
        boolean ok = true;
        Testutils.log_PrintLn("");
        try
        {
            Iterator iter = queryManager.list(0,MAX_RECORDS);
            int i=0;
            if ( iter != null)
            {
                while(iter.hasMoreElements())
                {
                    mdl =(DataTypes)iter.nextElement();
                    if ( update )
                    {
                        // Doubles are compared exactly with != and strings with equals called on
                        // the getter result, which therefore must not be null.
                        if ( mdl.getDouble1() != DOUBLE1_UPDATE ||
                            !mdl.getString1().equals(STRING1_UPDATE) ||
                             mdl.getLong2() != LONG2_UPDATE ||
                             mdl.getDouble2() != DOUBLE2_UPDATE ||
                            !mdl.getString2().equals(STRING2_UPDATE) )
                        {
                            Testutils.log_PrintLn("Not all records were updated properly");
                            ok = false;
                            failure();
                            break;
                        }
                    }
                    else
                    {
                        if ( mdl.getDouble1() != DOUBLE1 ||
                             !mdl.getString1().equals(STRING1) ||
                              mdl.getLong2() != LONG2 ||
                              mdl.getDouble2() != DOUBLE2 ||
                             !mdl.getString2().equals(STRING2) )
                        {
                            Testutils.log_PrintLn("Not all records were inserted properly");
                            ok = false;
                            failure();
                            break;
                        }
                        else
                        {
                            ok = true;
                        }
                    }
                    // i counts only records that passed, so the printed counter shows how far the
                    // check got before any break.
                    i++;
                    Testutils.log_PrintCounter(i);
                }
                if (ok)
                    Testutils.log_PrintLn("Insert/update ok");
            }
            else
            {
                // A null iterator is logged but not reported through failure().
                Testutils.log_PrintLn("No records were retreived");
            }
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in checkRecords");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            queryManager.releaseAll();
        }
    }

    /**
     * Reads the ttmboa120 row count through b3_testManager and compares it with MAX_RECORDS.
     */
    public static void checkTable(b3TestManager b3_testManager)
    {
        try
        {
            int tablesize = b3_testManager.tablesize("ttmboa120").getTablesize();
            // Exact equality: fewer or more than MAX_RECORDS rows both call failure().
            if (tablesize == MAX_RECORDS)
                Testutils.log_PrintLn("All records have been inserted");
            else
            {
                Testutils.log_PrintLn("Not all records have been inserted");
                failure();
            }
            Testutils.log_PrintLn(tablesize + " records are present in the table");
        }
        catch(BoiException E)
        {
            Testutils.log_PrintLn("BoiException in checkTable");
            Testutils.log_PrintLn(E.toString());
            failure();
        }
        finally
        {
            b3_testManager.releaseAll();
        }
    }

    /**
     * Logs each descriptor of an expected BoiSynchronizationException and checks by identity (==)
     * that it refers to mdl, so the descriptor must carry the same object that was passed to add
     * or remove, not an equal copy.
     */
    public static void displaySynchronizationException(BoiSynchronizationException E, BusinessObject mdl)
    {
        Testutils.log_PrintLn("Succeeded: Correctly received exception after synchronize");
        IExceptionDescriptor array_iedes[] = E.getDescriptors();
        for(int i=0; i<array_iedes.length; i++)
        {
            // A descriptor of any other type is only logged as failed; failure() is not called for
            // it.
            if (array_iedes[i] instanceof ISynchronizationExceptionDescriptor)
            {
                ISynchronizationExceptionDescriptor ised = (ISynchronizationExceptionDescriptor)array_iedes[i];
                Testutils.log_PrintLn("");
                Testutils.log_PrintLn("   Error: " + i);
                Testutils.log_PrintLn("      FieldName          : " + ised.getFieldName());
                Testutils.log_PrintLn("      MessageCode        : " + ised.getMessageCode());
                Testutils.log_PrintLn("      MessageDescription : ");
                String des[] = ised.getMessage();
                // Each element of the message array is printed on its own tab-indented line.
                for (int j=0; j <des.length; j++)
                    Testutils.log_PrintLn("\t" + des[j]);
                Testutils.log_Print("      BusinessElement    : ");
                if (ised.getBusinessObject() == mdl)
                    Testutils.log_PrintLn("Ok");
                else
                {
                    Testutils.log_PrintLn("Failed: has wrong business element attached");
                    failure();
                }
            }
            else
            {
                Testutils.log_PrintLn("Failed: SynchronizationException has non-ISynchronizationExceptionDescriptor");
                Testutils.log_PrintLn(array_iedes[i].toString());
            }
        }
        Testutils.log_PrintLn(E.toString());
    }
    /**
     * Sends every failure report in this class to B3test.failure().
     */
    public static void failure()
    {
        B3test.failure();
    }

}
