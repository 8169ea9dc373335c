/*
 * Drives server-backed regression checks on street and resident records, a data-types table and a
 * read-only street view, logging each step and reporting problems through failure() or through the
 * startTest/endTest pairs of Testutils. Each of the four public test_ entry points creates its own
 * managers and initializes them on B3test.server_comp. Each then calls static helpers in a fixed
 * order, and each helper works on the rows the previous one left: tables are cleared, streets
 * seeded, residents linked, updated, then removed. Records are built locally, added to a manager,
 * linked, and written only by synchronize or an ISynchronization. All fields are static final, so
 * state passes between steps only through the managers and the database tables.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IExceptionDescriptor;
import com.garrarix.b3.boi1.ISynchronization;
import com.garrarix.b3.boi1.ISynchronizationExceptionDescriptor;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3.boi1.Iterator;
import com.garrarix.b3.boi1.dt.SynchronizationActionType;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3impl.boi1.IteratorImpl;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.Query;
import com.valmeren.exception.BusException;
import com.valmeren.test.regression.typesafe.DataTypes;
import com.valmeren.test.regression.typesafe.DataTypesManager;
import com.valmeren.test.regression.typesafe.ReadOnlyStreet;
import com.valmeren.test.regression.typesafe.ReadOnlyStreetManager;
import com.valmeren.test.regression.typesafe.Residents;
import com.valmeren.test.regression.typesafe.Streets;
import com.valmeren.test.regression.typesafe.StreetsManager;
import com.valmeren.test.regression.typesafe.b3TestManager;
import com.valmeren.test.regression.typesafe.basicTypeManager;

import java.util.Date;

/**
 * Every member is static, so the class is used through its entry points without an instance; it
 * extends Testutils but calls the logging helpers by their qualified name.
 */
public class Testcode_Query_StreetsResidents extends Testutils   
{
	/**
	 * Row count for fill_tmboa120; checkTable compares against a literal 100 and
	 * addMoreRecordsPerformance loops to a literal 100, so changing this value alone puts them out
	 * of step.
	 */
	public static final int MAX_RECORDS = 100;
	/**
	 * Values written into every DataTypes row by addMoreRecordsPerformance; only Long1 differs
	 * between those rows.
	 */
	public static final double P_DOUBLE1 = 1.123;	
	public static final String P_STRING1 = "1234567890123";	
	public static final int P_LONG2 = 12345;	
	public static final double P_DOUBLE2 = 2.345;
	public static final String P_STRING2 = "3210987654321";
	/**
	 * Values written by fill_tmboa120 and by multipleManagers into the DataTypes columns other
	 * than Long1.
	 */
	public static final double DOUBLE1 = 1.1234;
	public static final String STRING1 = "String one";
	public static final int LONG2 = 123456789;
	public static final double DOUBLE2 = 2.3456;
	public static final String STRING2 = "String two";
	public static final double DOUBLE1_UPDATE = 2.2468;
	public static final String STRING1_UPDATE = "String one updated";
	public static final int LONG2_UPDATE = 222222222;
	public static final double DOUBLE2_UPDATE = 4.6888;  
    public static final String STRING2_UPDATE = "String two updated";

    /**
     * Runs the street and resident sequence. queryWithoutParameters reseeds and empties the
     * streets, initializeTest clears the tables, addStreets writes streets 1 to 3, addResidents
     * links two residents to each, updateResidents rewrites every resident's function,
     * removeResidentsStreets deletes them all, addStreetsAndResidentsLinked inserts two new linked
     * streets, and readOnlyStreets checks the read-only view. The order matters because each step
     * expects the rows the one before it left in the tables.
     */
    public static void test_StreetsAndResidents()
    {
	    Testutils.log_PrintLn("-----------Calls for Streets and Residents-----------");
    	Testutils.log_PrintLn("");
    
    	// Most helpers catch their own BoiException, so this catch mainly sees errors from
    	// initializing and closing the managers; the close calls sit inside the try and are
    	// reached only when nothing is thrown to it.
    	try {
    		StreetsManager streetsManager;
    		b3TestManager b3testManager;
    		
    		// create instance of StreetsManager
    		streetsManager = new StreetsManager();
    		// create instance of b3TestManager
    		b3testManager = new b3TestManager();
    		// now initialize the manager(s)
    		streetsManager.initialize(B3test.server_comp);
    		// Both managers use the same server component; in this sequence the b3TestManager only
    		// clears tables and counts rows, while all record traffic goes through the
    		// StreetsManager.
    		b3testManager.initialize(B3test.server_comp);

    		// test query without parameters
            queryWithoutParameters(streetsManager);
                        
    		// initialize test: clear tables
    		initializeTest(b3testManager);
    		
    		// Add some records to table 'tmboa100'
    		addStreets(streetsManager);
    		
    		// Add records to streets and residents
    		addResidents(b3testManager, streetsManager);

    		// Get the Streets with all Residents and updated only these Residents & Streets
            updateResidents(streetsManager);

            // Remove Residents and Street
            removeResidentsStreets(b3testManager, streetsManager);
            
            // add records in the same synchronize call
            addStreetsAndResidentsLinked(b3testManager, streetsManager);
                    		
    		// test read only attributes of Streets
    		ReadOnlyStreetManager readonlyStreetManager;
    		// The read-only manager is created only at this point and closed right after
    		// readOnlyStreets, which first empties the streets table through the normal
    		// StreetsManager.
    		readonlyStreetManager = new ReadOnlyStreetManager();     
            readonlyStreetManager.initialize(B3test.server_comp);
            
            // test all kind of read only attributes of a manager
            readOnlyStreets(readonlyStreetManager, streetsManager);
            // close the Manager 
            readonlyStreetManager.close();

            // close the managers
            streetsManager.close();
    		b3testManager.close();        		
                		    		        		    		        		
    	} catch (BoiException e) {
    		Testutils.log_PrintLn("BoiException in test_StreetsAndResidents");
    		Testutils.log_PrintLn(e.toString());
    		Testcode_Query_StreetsResidents.failure();
        }
    }
    
    /**
     * Check of inserted Data.
     * 
     *
     */
    public static void checkTable(b3TestManager m)
    {
        // Counts the rows of the data-types table on the server; exactly 100 passes, matching what
        // fill_tmboa120 writes with MAX_RECORDS, while any other count, say 99 after a partial
        // insert, logs and calls failure() before the count itself is logged.
        try {
            int no_of_records = m.tablesize("ttmboa120").getTablesize();
            
            if (no_of_records == 100) {
                Testutils.log_PrintLn("All records have been inserted");
            }
            else {
                Testutils.log_PrintLn("Not all records have been inserted");
                Testcode_Query_StreetsResidents.failure();
            }
            Testutils.log_PrintLn(no_of_records + " records are present in the table");
        }
        catch(BoiException e){
            Testutils.log_PrintLn("BusException in checkTable");
            Testutils.log_PrintLn(e.toString());
            Testcode_Query_StreetsResidents.failure();
        }
        finally
        {
            // Runs even when tablesize throws, so the manager holds nothing after the check.
            m.releaseAll();
        }        
    } // end method checkTable    
	

    /**
     * This method initialises the Test 
     * It clears all the tables.
     * 
     *
     */
    public static void initializeTest(b3TestManager b3testManager)
    {
        // log_Print leaves the line open, so the "Ok" below lands on the same line when
        // initializetest returns.
        Testutils.log_PrintLn("Initializing the test...");
        Testutils.log_PrintLn("");
        Testutils.log_Print("(clearing all the tables)");
        
        try {
            // Clears the tables on the server in one call; a BoiException is logged and counted as
            // a failure, and releaseAll runs either way.
            b3testManager.initializetest();
            Testutils.log_PrintLn("Ok");
            Testutils.log_PrintLn("");
        }
        catch(BoiException e) {
            Testutils.log_PrintLn("Failed to initialize SQL test");
            Testutils.log_PrintLn(e.toString());
            failure();
        }
        finally
        {
            b3testManager.releaseAll();
        }        
    } // end method initializeTest()
    
    /**
     * Check of inserted Data.
     * 
     *
     */
    public static void checkStreets(StreetsManager streetsManager)
    {
        Testutils.log_PrintLn("-----------Check insert of Streets-----------");
        Testutils.log_PrintLn("");
        
        // Expected values copy the three streets written by addStreets and must change with that
        // data; the rows from addStreetsAndResidentsLinked use other names and zipcodes and would
        // not match.
        checkStreet(streetsManager,1,"Parklane",110,"SW19-5NY");            
        checkStreet(streetsManager,2,"Kalverstraat",220,"1012 MD");
        checkStreet(streetsManager,3,"Im Hag",10,"70327");
    
    }   // end method checkStreets


    /**
     * Fetches one street by its code with show and passes only when code, name, number and zipcode
     * all equal the expected values; a null result logs "not found" and fails. The string fields
     * are compared by calling equals on the fetched values, so a null name or zipcode in the
     * record would raise a NullPointerException, which the BoiException catch does not handle.
     * releaseAll in finally frees the fetched street on every path.
     */
    public static void checkStreet(StreetsManager streetsManager, int streetCode,
    	    String streetName, int streetNumber, String zipcode)
    {
        try{
            Streets street = streetsManager.show(streetCode);
               
            if (street != null) 
            {
                if (street.getStreetCode()   == streetCode  && 
                    street.getStreetName()   .equals(streetName) && 
                    street.getStreetNumber() == streetNumber && 
                    street.getZipcode()      .equals(zipcode  )) 
                {
                	Testutils.log_PrintLn("insert of street " + streetCode + " succeeded");                    
                }
                else
                {
                    Testutils.log_PrintLn("insert of street " + streetCode + " failed");
                    Testcode_Query_StreetsResidents.failure();
                }
            }
            else
            {
                Testutils.log_PrintLn("Street " + streetCode + " not found");                    
                Testcode_Query_StreetsResidents.failure();
            }
        }
        catch(BoiException e) {
            Testutils.log_PrintLn("BoiException in checkStreet");
            Testutils.log_PrintLn(e.toString());
            Testcode_Query_StreetsResidents.failure();
        }
        finally
        {
			streetsManager.releaseAll();
        }            
    }   // end method checkStreet

	
	
	/**
     * Fill the table with 100 records
     * 
     */
	public static void fill_tmboa120(DataTypesManager m)
	{
        Testutils.log_PrintLn("filling table with " + Testcode_Query_StreetsResidents.MAX_RECORDS + " records");
		
        try {
        	m.setTimeOut(0);
                			
        	// Long1 runs from 1 to MAX_RECORDS, i.e. 1 to 100, so each row differs only there
        	// while the other five columns repeat the same constants; all rows stay local until
        	// the single synchronize below.
        	for(int i = 1; i <= Testcode_Query_StreetsResidents.MAX_RECORDS; i++)
			{
        		DataTypes dataType;
			
			    dataType = new DataTypes();
				dataType.setLong1 	(i);
				dataType.setDouble1 (DOUBLE1);
				dataType.setString1 (STRING1);
				dataType.setLong2 	(LONG2);
				dataType.setDouble2 (DOUBLE2);
				dataType.setString2 (STRING2);
				
				m.add(dataType);
			
				// Progress counter per queued record; nothing has been sent to the server yet at
				// this point.
				Testutils.log_PrintCounter(i);			
			}
        
			Testutils.log_PrintLn("");
			Testutils.log_Print("synchronize changes with backend");
			
			// a BoiException will be thrown instead of returning a false exception
			m.synchronize();
			
			// Printed only after synchronize returns, so a log line ending without " Ok" shows the
			// batch write did not complete.
			Testutils.log_PrintLn(" Ok");
		 }
		catch(BoiException e) {
			Testutils.log_Print("BoiException in fill_tmboa120");
			Testutils.log_Print(e.toString());
			Testcode_Query_StreetsResidents.failure();
		}
        finally
        {
               // releaseAll runs on every path, including a synchronize that threw.
               m.releaseAll();
        }        
	 }


    /**
     * Add 2 Residents to each of the 3 Streets.
     * 
     *
     */
    public static void addResidents(b3TestManager b3testManager, StreetsManager streetsManager)
    {
        // Handles the three seeded streets one at a time: fetch with show, create two Residents
        // carrying the same street code, add each to the manager, link it to the street, then
        // synchronize, giving one round trip per street. A street missing from the table is
        // skipped without a failure.
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("----------Add Residents to the Streets-----------");
        Testutils.log_PrintLn("");

    	try 
    	{        		 
            // Get/retrieve a certain Streets record        
            Testutils.log_PrintLn("Retrieve the street 1");
            // A null from show skips this street's whole block silently; nothing is reported until
            // the table counts at the end.
            Streets street1 = streetsManager.show(1);
           
            if (street1 != null)
            {
                    Residents residents1 = fillResidentFields(streetsManager, 1, "John", 
                                           "Dickins", "1972-06-07", 1, "Police Inspector",
                                           3098.50, new Date());
                    
                    // add new residents to manager
                    streetsManager.add(residents1);
                    
                    // The resident is added to the manager first and linked to the street second,
                    // the same order used for every resident in this class, and both happen before
                    // the synchronize.
                    Testutils.log_PrintLn("Add resident to street 1 (local)");
                    // Link new residents to existing Streets record
                    street1.addResidents(residents1);         	
    
                    Residents residents2 = fillResidentFields(streetsManager, 1, "Mike", 
						  				  	"Rawlins", "1964-05-28", 2, "Accountant",
											5156.98,  new Date());

                    // add new residents to manager
                    streetsManager.add(residents2);
                    
                    Testutils.log_PrintLn("Add resident to street 1 (local)");
                    // Link new residents to existing Streets record
                    street1.addResidents(residents2);
                    
                    Testutils.log_PrintLn("Synchronize street 1 & new residents");
                    // Writes this street's two new residents and their links in one call; streets
                    // 2 and 3 are written by their own synchronize calls below.
                    streetsManager.synchronize();
                    
                    Testutils.log_PrintLn("Added residents to street 1, without" + 
                    				      "errors");
                    
                    // Only residents2 is released here; street1 and residents1 remain held until
                    // the releaseAll in finally.
                    streetsManager.release(residents2);
            }        // if 
            
            // Get/retrieve a certain Streets record        
            Testutils.log_PrintLn("Retrieve the street 2");
            // Same sequence as street 1, with street code 2 passed both to show and to each new
            // resident.
            Streets street2 = streetsManager.show(2);

            if (street2 != null)
            {
                    Residents residents3 = fillResidentFields(streetsManager, 2, "Johannes", 
							   "Lammers", "1972-06-07", 1, "Police Inspector",
							   3098.50, new Date());
                        
                    // add new residents to manager'        
                    streetsManager.add(residents3);
                    
                    Testutils.log_PrintLn("Add resident to street 2 (local)");
                    // Link new residents to existing Streets record
                    street2.addResidents(residents3);
                        
                        
                    Residents residents4 = fillResidentFields(streetsManager, 2, "Marc", 
							   "Roelofs", "1964-05-28", 2, "Accountant",
							   5156.98, new Date());
                    
                    streetsManager.add(residents4);
                    Testutils.log_PrintLn("Add resident to street 2 (local)");
                    // Link new residents to existing Streets record
                    street2.addResidents(residents4);
            
                    Testutils.log_PrintLn("Synchronize street 2 & new residents");
                    streetsManager.synchronize();
                    
                    Testutils.log_PrintLn("Added residents to street 2, without" + 
                    				      "errors");
                    
                    streetsManager.release(residents4);
            }               

            // Get/retrieve a certain Streets record        
            Testutils.log_PrintLn("Retrieve the street 3");
            // Same sequence again for street 3; the three blocks differ only in street code and
            // names.
            Streets street3 = streetsManager.show(3);
            
            if (street3 != null)
            {
            
		      Residents residents5 = fillResidentFields(streetsManager, 3, "Johan", 
								        "Meier", "1972-06-07", 1, "Police Inspector",
								        3098.50, new Date());


             // add new residents to manager 
             streetsManager.add(residents5);       
                
             Testutils.log_PrintLn("Add resident to street 3 (local)");               
             // Link new residents to existing Streets record
             street3.addResidents(residents5);
                        
		      Residents residents6 = fillResidentFields( streetsManager, 3, "Markus", 
								        "Bauer", "1964-05-28", 2, "Accountant",
								        5156.98, new Date());


             // add new residents to manager          
             streetsManager.add(residents6);
                    
             Testutils.log_PrintLn("Add resident to street 3 (local)");
             // Link new residents to existing Streets record
             street3.addResidents(residents6);
                                    

             Testutils.log_PrintLn("Synchronize street 3 & new residents");
             streetsManager.synchronize();
                    
             Testutils.log_PrintLn("Added residents to street 3, without" + 
                    				  "errors" );
                    
             streetsManager.release(residents6);
 
            }
            
            // Counts read straight from the tables after all three synchronize calls, 3 streets
            // and 6 residents when every block ran; they are logged but not compared, so a
            // shortfall does not fail here.
            int no_of_streets = b3testManager.tablesize("ttmboa100").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa100 (streets) = "     		+ 
                                          no_of_streets );
            
            int no_of_residents = b3testManager.tablesize("ttmboa110").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa110 (residents) = " 	+
                                          no_of_residents);
 
    	}   // try
          
    	catch(BoiException e) {
          Testutils.log_PrintLn("BoiException in addResidents");
          Testutils.log_PrintLn(e.toString());
          Testcode_Query_StreetsResidents.failure();
        }
    	finally
        {
    		// Releases the three fetched streets and the residents not released inside the blocks.
    		streetsManager.releaseAll();
        }                
    }   // method addResidents

    /**
     * In update mode every resident linked to the street must carry the function "Changed for
     * update", the value updateAResident writes, and each mismatch fails through checkResident; in
     * insert mode it only logs whether the street has any residents. Zero residents is logged in
     * both modes but never calls failure().
     */
    public static void checkResidents(StreetsManager streetsManager, Streets streets, 
                                      boolean update)
    {
      // get all residents linked to the record 
	  long no_of_residents = streets.sizeResidents();
	
      if (update)
      {
        if (no_of_residents > 0) 
        {
         for (int i=0; i < no_of_residents; i++)
         {
          Residents residents = streets.getResidentsAt(i);
          checkResident(residents, "Changed for update");
         } // for
        }
        else
        {
         Testutils.log_PrintLn("No residents found while checking update");
        }
      } // if 
      else
      {
        if (no_of_residents > 0) 
         Testutils.log_PrintLn("Insert residents succeeded.");         
        else
         Testutils.log_PrintLn("No residents have been inserted");         
      } // else
    } // method checkResidents
    
    /**
     * Calls equals on the expected text, so a resident whose function is null counts as a mismatch
     * and fails instead of throwing.
     */
    public static void checkResident(Residents residents, String functionExpected)
    {    
        if (!functionExpected.equals(residents.getFunction()))
        {
         Testutils.log_PrintLn("Update Resident " + residents.getChristianName() +
        					   " failed.");
         Testcode_Query_StreetsResidents.failure();
        }
        else{
        	Testutils.log_PrintLn("Update Resident " + residents.getChristianName() +
        	   					  " succeeded.");        
        }        
    }                
    
    /**
     * Lists the streets, rewrites every linked resident through getResidents and then verifies
     * them with checkResidents in update mode. A null iterator is a failure and null elements are
     * skipped. Each resident is synchronized separately, so three streets with two residents each
     * cost six synchronize calls.
     */
    public static void updateResidents(StreetsManager streetsManager)
    {
      Testutils.log_PrintLn("");
      Testutils.log_PrintLn("");
      Testutils.log_PrintLn("");
      Testutils.log_PrintLn("-----------Update Residents-----------");
      Testutils.log_PrintLn("");

      Testutils.log_Print("Retrieve all the streets");
        
      try{
        // list(1, 3) is the same query this class uses wherever it needs the seeded streets.
        Iterator iter = streetsManager.list(1, 3);
        Testutils.log_PrintLn("   Ok");
                    
        if (iter != null)
        {
         for (; iter.hasMoreElements(); )
         {
          Streets streets = (Streets)iter.nextElement();          
                        
          if(streets != null)
          {
        	// The rewrite must come first: checkResidents in update mode expects "Changed for
        	// update" on every resident it reads back through this same Streets object.
        	getResidents(streetsManager, streets);
          
        	// now check the updates
        	checkResidents(streetsManager, streets, true);
          }                    
         }
        }
        else
        {
         Testutils.log_PrintLn("No streets were retrieved");
         Testcode_Query_StreetsResidents.failure();
        }
      }    
      catch (BoiException e){
        Testutils.log_PrintLn("BoiException in updateResidents");
        Testutils.log_PrintLn(e.toString());
        Testcode_Query_StreetsResidents.failure();
      }
      finally
        {
          // Frees the listed streets after the loop; each resident was already released on its own
          // in updateAResident.
          streetsManager.releaseAll();
        }            
      
    } // method updateResidents
    
    /**
     * Each linked resident, read by index from 0 to sizeResidents - 1, goes to updateAResident,
     * which changes and synchronizes it; a street without residents only logs and does not fail.
     */
    public static void getResidents(StreetsManager streetsManager, Streets streets)
    {
     // get all residents linked to the record 
     long no_of_residents = streets.sizeResidents();

     if (no_of_residents > 0) 
     {                   
      for (int i=0; i < no_of_residents; i++)
      {
       Residents residents = streets.getResidentsAt(i);
       // update all linked number of residents
         updateAResident(streetsManager, residents);
      }  // for loop               
     }          
     else
     {
      Testutils.log_PrintLn("No resdents found for street " + streets.getStreetCode());
     }               
    }
    
    /**
     * The new function is set before the try, so the local object carries the change even when
     * synchronize later throws. Each call synchronizes once for this single change. release in
     * finally drops the resident from the manager on both the success and the error path.
     */
    public static void updateAResident(StreetsManager streetsManager, Residents residents)
    {
         // update the record
         residents.setFunction("Changed for update");
    	 try{   
             
             streetsManager.synchronize();    
             
             Testutils.log_PrintLn("Update succeeded withouterrors");
     		
           }
    	catch(BoiException e)
    		{
    			Testutils.log_PrintLn("BoiException in updateAResident");
    			Testutils.log_PrintLn(e.toString());
    			Testcode_Query_StreetsResidents.failure();
    		}
    	finally
    		{
    			streetsManager.release(residents);
    		}            

    } // method updateAResidents
 
    /**
     * Queues removal of every listed street and of each resident linked to it, then deletes them
     * all with one synchronize after the loop. Each street is queued before its residents, and the
     * residents are fetched by index before removeAllResidents is called on the street. The table
     * sizes afterwards, 0 and 0 when everything was removed, are only logged. A null iterator logs
     * without calling failure(), unlike updateResidents.
     */
    public static void removeResidentsStreets(b3TestManager b3testManager, StreetsManager streetsManager)
    {
    Testutils.log_PrintLn("");
	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("");
	Testutils.log_PrintLn("-----------Remove Residents and Streets-----------");
	Testutils.log_PrintLn("");

	Testutils.log_Print("Retrieve all the streets");
  
	try{
		  Iterator iter = streetsManager.list(1, 3);
		  Testutils.log_PrintLn("   Ok");
              
		  if (iter != null)
		  {
		  	for (; iter.hasMoreElements(); )
		  	{
		  		Streets streets = (Streets)iter.nextElement();          
                  Testutils.log_PrintLn("loop trough all streets and remove all the residents and then the streets");
                  		
		  		if(streets != null)
		  		{
        		  // Tell Manager to remove the locally linked Streets
        		  streetsManager.remove(streets);
        		  
                  // remove all locally linked residents 
                  long no_of_residents = streets.sizeResidents();
                        
                  if (no_of_residents > 0) 
                  {
                   for (int i=0; i < no_of_residents; i++)
                   {
                    Residents residents = streets.getResidentsAt(i);          
                    streetsManager.remove(residents);
                   }          
        	                   
                   // now remove all Residents from the Streets        
                   streets.removeAllResidents();
                  }  
                                         
		  		}
		  	} // for
		  		
		  		Testutils.log_PrintLn("Do the synchronize and remove residents and streets");
		  		// One call for every street and resident queued in the loop above.
		  		streetsManager.synchronize();
		  		
		  		int no_of_streets = b3testManager.tablesize("ttmboa100").getTablesize();
		  		Testutils.log_PrintLn("number of records in table ttmboa100 (streets) = "     		+ 
		  			                          no_of_streets );
		  		    
		  		int no_of_residents = b3testManager.tablesize("ttmboa110").getTablesize();
		  		Testutils.log_PrintLn("number of records in table ttmboa110 (residents) = " 	+
		  			                          no_of_residents);
		              		  		
		        Testutils.log_PrintLn("Removed Streets without" + 
		        					"errors");
		  		
		  } // if
		  else
		  {
			  Testutils.log_PrintLn("No streets retrieved to remove");
		  }
	}    
	catch (BoiException e){
		Testutils.log_PrintLn("BoiException in removeResidentsStreets");
		Testutils.log_PrintLn(e.toString());
		Testcode_Query_StreetsResidents.failure();
	}
	finally
	{
		// Both managers are released on every path because this helper used both of them.
		streetsManager.releaseAll();
		b3testManager.releaseAll();
	}            
  
    } // method removeResidentsStreets

    /**
     * Writes streets 1 to 3 with a single synchronize and then verifies them with checkStreets.
     * releaseAll runs before checkStreets, which fetches each street anew with show, and again in
     * finally for the error path.
     */
    public static void addStreets(StreetsManager streetsManager)
    {
        Testutils.log_PrintLn("-----------Insert new Streets-----------");
        Testutils.log_PrintLn("");
    
        try {
        
        	streetsManager.add(fillStreetFields(streetsManager, 1, "Parklane", 
        	                                    110, "SW19-5NY"));
            streetsManager.add(fillStreetFields(streetsManager, 2, "Kalverstraat", 
                							   220, "1012 MD"));
            streetsManager.add(fillStreetFields(streetsManager, 3, "Im Hag", 
                                               10, "70327"));
             
            streetsManager.synchronize();
                 
            Testutils.log_PrintLn("Inserted without" +
            					   "errors");
    		streetsManager.releaseAll();
            checkStreets(streetsManager);
            
        } 
        
        catch (BoiException e) {
        	Testutils.log_PrintLn("BoiException in addStreets");
        	Testutils.log_PrintLn(e.toString());
        	Testcode_Query_StreetsResidents.failure();
        }
    
        finally
        {
        	streetsManager.releaseAll();
        }
    }  // method addStreets
       

    /**
     * Builds a Streets object in memory only; it is written after the caller adds it to a manager
     * and synchronizes.
     */
    public static Streets fillStreetFields(StreetsManager streetsManager, int streetCode,
    	    String streetName, int streetNumber, String zipcode)
    {
        Streets streets = new Streets();
        
        streets.setStreetCode(streetCode);
        streets.setStreetName(streetName);
        streets.setStreetNumber(streetNumber);   
        streets.setZipcode(zipcode);

        return streets;
    } // end method fillStreetFields

    /**
     * Builds a detached Residents object; the street code is set on the resident itself, while
     * linking it to a Streets object is a separate addResidents call made by the caller. Callers
     * pass the birth date as text such as 1972-06-07 and the current time as date.
     */
    public static Residents fillResidentFields(StreetsManager streetsManager, 
    	                                   int streetCode, 
    									   String firstname, String lastname,
    								       String birthdate, int status,
    								       String function, double salary,
    								       Date date)
 {
        Residents residents = new Residents();
        
        residents.setStreetCode(streetCode);
        residents.setChristianName(firstname);
        residents.setLastName(lastname);
        residents.setBirthDate(birthdate);
        residents.setStatus(status);
        residents.setFunction(function);
        residents.setSalary(salary);
        residents.setDate(date);

        return residents;
    } // end method fillResidentFields

    /**
     * Seeds two streets with two residents each through addStreetsAndResidentsLinked, lists them
     * with metadata enabled, logs the iterator's metadata and sums sizeResidents over the listed
     * streets, which must come to 4, that is 2 streets times 2 residents. A null iterator skips
     * the check without failure. BoiException and BusException both end in failure(), and the
     * managers are closed only when nothing is thrown.
     */
    public static void test_strAndResGetAssociated()
    {
	    Testutils.log_PrintLn("-----------Get Street And Residents (associated)-----------");
    	Testutils.log_PrintLn("");
    
        Testutils.log_Print("Creating managers...");
        
        try{
    	// get simple StreetsManager
        StreetsManager streetsManager = new StreetsManager();

        // get b3tesManager
        b3TestManager b3testManager = new b3TestManager();
        
        // initialize managers
        streetsManager.initialize(B3test.server_comp);
        b3testManager.initialize(B3test.server_comp); 
        
        Testutils.log_PrintLn("Ok");
        
        Testutils.log_PrintLn("Initialize test (clearing tables with dll call)");
        initializeTest(b3testManager);
        
        // Add some records to table 'tmboa100' Streets and Residents
        Testutils.log_PrintLn("Add records to streets & residents.");
        // The helper empties both tables itself before inserting, so the total checked below does
        // not depend on rows left by earlier steps.
        addStreetsAndResidentsLinked(b3testManager, streetsManager);

		Testutils.log_Print("");
		Testutils.log_Print("Retrieve records streets & residents associated....");	// with usage of iterator

        Testutils.log_PrintLn("enable metadata on manager");
        
        // enable Metadata via the (hacked) BDM              
		Hack.getBdm(streetsManager).enableMetaData(true);

        // now get the streets with all it's residents
        Iterator iter = streetsManager.list(1, 3);
        
        // now display the metadata of the iterator
		Testutils.log_Print( IteratorHack.getIterator(iter).getMetaData().toString());
        
        Testutils.log_PrintLn("   Ok");        				

		long no_of_retrieved_residents = 0;
        if (iter != null)
        {
		 for (; iter.hasMoreElements(); )
		 {
		  Streets streets = (Streets)iter.nextElement();
		  
		  if (streets != null)
		  { 		
       	   // sizeResidents counts the residents that came with each listed street; with the seed
       	   // data the two streets give 2 + 2 = 4.
       	   no_of_retrieved_residents += streets.sizeResidents();
           Testutils.log_PrintLn("No of Residents in street " + streets.getStreetName() + 
                                  " = " + streets.sizeResidents());
		  } //if
		 } // for            		 
		 // Any other sum, e.g. 2 when only one street's residents came back, calls failure().
		 if (no_of_retrieved_residents == 4)
		  Testutils.log_PrintLn("Getting associated data is OK !");
		 else 
		 { 
          Testutils.log_PrintLn("Getting associated data, ERROR !");
          Testcode_Query_StreetsResidents.failure();
		 } // else
        } // if        
        
        // close the managers
        streetsManager.close();
        b3testManager.close();        
        }   // try
              
        catch(BoiException e) 
        {
        	Testutils.log_PrintLn("BoiException in test_strAndResGetAssociated");
        	Testutils.log_PrintLn(e.toString());
          	Testcode_Query_StreetsResidents.failure();
        }
        catch (BusException e) 
        {
			Testutils.log_PrintLn("BusException in test_strAndResGetAssociated");
			Testutils.log_PrintLn(e.toString());
          	Testcode_Query_StreetsResidents.failure();
        }

    } // end method test_strAndResGetAssociated	    
  
    /**
     * Same steps as test_strAndResGetAssociated; the only difference is list_aggregated in place
     * of list, so the expected total is again 4 residents over the 2 seeded streets. Changes to
     * one of the two methods usually belong in both.
     */
    public static void test_strAndResGetAggregated()
    {
	    Testutils.log_PrintLn("-----------Get Street And Residents (aggregated)-----------");
    	Testutils.log_PrintLn("");
    
        Testutils.log_Print("Creating managers...");
        
        try{
    	// get simple StreetsManager
        StreetsManager streetsManager = new StreetsManager();

        // get b3tesManager
        b3TestManager b3testManager = new b3TestManager();
        
        // initialize managers
        streetsManager.initialize(B3test.server_comp);
        b3testManager.initialize(B3test.server_comp); 
        
        
        Testutils.log_PrintLn("Ok");
        
        Testutils.log_PrintLn("Initialize test (clearing tables with dll call)");
        initializeTest(b3testManager);
        
        // Add some records to table 'tmboa100' Streets and Residents
        Testutils.log_PrintLn("Add records to streets & residents.");
        addStreetsAndResidentsLinked(b3testManager, streetsManager);

		Testutils.log_Print("");
		Testutils.log_Print("Retrieve records streets & residents aggregated....");	// with usage of iterator
     	
        Testutils.log_PrintLn("enable metadata on manager");
        
        // enable metadata via the (hacked) BDM
		Hack.getBdm(streetsManager).enableMetaData(true);

        // now get the streets with all it's residents
        Iterator iter = streetsManager.list_aggregated(1, 3);
        
        // now display the metadata of the iterator
		Testutils.log_Print( IteratorHack.getIterator(iter).getMetaData().toString());
        
        Testutils.log_PrintLn("   Ok");        				

		long no_of_retrieved_residents = 0;
        if (iter != null)
        {
		 for (; iter.hasMoreElements(); )
		 {
		  Streets streets = (Streets)iter.nextElement();
		  
		  if (streets != null)
		  { 		
       	   no_of_retrieved_residents += streets.sizeResidents();
           Testutils.log_PrintLn("No of Residents in street " + streets.getStreetName() + 
                                  " = " + streets.sizeResidents());
		  } //if
		 } // for            		 
		 // Same rule as the associated case: 2 residents for each of the 2 seeded streets, and any
		 // other total fails.
		 if (no_of_retrieved_residents == 4)
		  Testutils.log_PrintLn("Getting aggregated data is OK !");
		 else 
		 { 
          Testutils.log_PrintLn("Getting aggregated data, ERROR !");
          Testcode_Query_StreetsResidents.failure();
		 } // else
        } // if
        
        // close the managers
        streetsManager.close();
        b3testManager.close();        
        }   // try
              
        catch(BoiException e) 
        {
        	Testutils.log_PrintLn("BoiException in test_strAndResGetAggregated");
        	Testutils.log_PrintLn(e.toString());
          	Testcode_Query_StreetsResidents.failure();
        }
        catch (BusException e) 
        {
			Testutils.log_PrintLn("BusException in test_strAndResGetAggregated");
			Testutils.log_PrintLn(e.toString());
          	Testcode_Query_StreetsResidents.failure();
        }

    } // end method test_strAndResGetAggregated	    

    
    
    /**
     * Creates and initializes four managers on the same server component and hands them to
     * multipleManagers, which writes through two of them in a single synchronization. The
     * basicTypeManager, StreetsManager and DataTypesManager are closed afterwards inside the try,
     * so a BoiException skips those closes and only reports failure.
     */
    public static void test_MultipleManagers()
    {
        try {
            b3TestManager b3testManager;
            basicTypeManager stManager;
            StreetsManager streetManager;
            DataTypesManager dataTypesManager;
            
            // Create an instance of b3TestManager
            b3testManager = new b3TestManager();
          	// the manager must be initialized before it can be used
            b3testManager.initialize(B3test.server_comp);
            
            Testutils.log_PrintLn("");
			Testutils.log_PrintLn("Creating and initializing managers...  ");
            
            // Create an instance of basicTypeManager and initialize        
            stManager = new basicTypeManager();
            
            stManager.initialize(B3test.server_comp);
            if(stManager == null) {
	    		Testutils.log_PrintLn("Failed to initialize server/simpleTypeManager");
	    		Testcode_Query_StreetsResidents.failure();
	    	}
			else 
				Testutils.log_PrintLn("simpleTypeManager = Ok");
    
            // Create an instance of StreetsManager and initialize        
            streetManager = new StreetsManager();
        	
            streetManager.initialize(B3test.server_comp);
            if(streetManager == null) {
	    		Testutils.log_PrintLn("Failed to initialize server/streetManager");
	    		Testcode_Query_StreetsResidents.failure();
	    	}
			else
				Testutils.log_PrintLn("streetManager = Ok");
            
            // Create an instance of dataTypesManager and initialize        
            dataTypesManager = new DataTypesManager();
            dataTypesManager.initialize(B3test.server_comp); 
            
            if(dataTypesManager == null) {
	    		Testutils.log_PrintLn("Failed to initialize server/dataTypeManager");
	    		Testcode_Query_StreetsResidents.failure();
	    	}
			else
				Testutils.log_PrintLn("dataTypeManager = Ok");

            // b3testManager clears and counts tables, stManager is only released, and the
            // StreetsManager and DataTypesManager carry the records.
            multipleManagers(b3testManager, stManager, dataTypesManager, streetManager);
   
            stManager.close();
            streetManager.close();
            dataTypesManager.close();
            
        }
        
        catch (BoiException e)
        {
            Testutils.log_PrintLn("BoiException in test_MultipleManagers");
            Testutils.log_PrintLn(e.toString());
            Testcode_Query_StreetsResidents.failure();
        }
        
    }   // end of test_MultipleManagers

    /**
     * Builds two new streets and links two new residents to each, all locally, then writes
     * everything with a single synchronize; the streets have no rows on the server yet when the
     * residents are linked to them. The counts afterwards are 2 streets and 4 residents when all
     * was written, though they are only logged. The street values (ParkLane, ZW19-5NY and so on)
     * differ from those addStreets writes.
     */
    public static void addStreetsAndResidentsLinked(b3TestManager b3testManager, StreetsManager streetsManager)
    {
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("");
	    Testutils.log_PrintLn("-----------Add Residents and Streets linked-----------");
    	Testutils.log_PrintLn("");
    
    	try 
    	{        	
    		// clear the table
    		Testutils.log_Print("making table tmboa100 empty  with DLL call ");
    		// Emptying both tables here makes this helper independent of what earlier steps left.
    		b3testManager.tableclear("ttmboa100");
    		
    		Testutils.log_PrintLn(" Ok");

    		Testutils.log_Print("making table tmboa110 empty  with DLL call ");
    		b3testManager.tableclear("ttmboa110");

    		Testutils.log_PrintLn(" Ok");

            // check the tables  
            int no_of_streets = b3testManager.tablesize("ttmboa100").getTablesize();
            // Logged right after clearing, so both counts read 0 when tableclear worked.
            Testutils.log_PrintLn("number of records in table ttmboa100 now = " +
                                    no_of_streets);
            
            int no_of_residents = b3testManager.tablesize("ttmboa110").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa110 now = " +
                                    no_of_residents);   
     		
	      	// first fill the StreetManager object
    	   	Testutils.log_PrintLn("Create a street");
           	Streets street1 = new Streets();
            street1.setStreetCode (1);
           	street1.setStreetName("ParkLane");
           	street1.setStreetNumber(110);
           	street1.setZipcode("ZW19-5NY");
    	    // now add a record to the streetmanager
           	
           	Testutils.log_PrintLn("Add the street to the manager (local)");           	
           	// The street is in the manager before any resident is linked to it, the same order
           	// addResidents uses for existing streets.
           	streetsManager.add(street1);

           	// Create an instance of Residents & fill it
            Testutils.log_PrintLn("Create a residents");
        
            Residents residents1 = fillResidentFields(streetsManager, 1, "John1", 
                            "Dickins", "1972-06-07", 1, "Police Inspector",
                            3098.50,  new Date());
            // and add residents1 to the streetsManager
            streetsManager.add(residents1);
            // and link residents1 to the street (already known as local to streetManager)
            street1.addResidents(residents1);

         	Residents residents2 = fillResidentFields(streetsManager, 1, "Mike1", 
						  				  	"Rawlins", "1964-05-28", 2, "Accountant",
											5156.98,  new Date());
         	Testutils.log_PrintLn("Add the residents to the manager (local)");           	         	
            streetsManager.add(residents2);
            
         	Testutils.log_PrintLn("Link also this residents to the street (local)");     
            street1.addResidents(residents2);
    
			//
			// now the second Street with two Residents
			//
			
	      	// first fill the StreetManager object
    	   	Testutils.log_PrintLn("Create a street");
           	// Second street uses code 2, and its residents below are given street code 2 to match.
           	Streets street2 = new Streets();
           	street2.setStreetCode (2);
           	street2.setStreetName("ParkLane1");
           	street2.setStreetNumber(1101);
           	street2.setZipcode("ZW29-5NY");
           	
           	Testutils.log_PrintLn("Add the street to the manager (local)");           	
           	streetsManager.add(street2);


           	// Create a Residents object & fill it
            Testutils.log_PrintLn("Create residents");
            Residents residents3 = fillResidentFields(streetsManager, 2, "John2", 
            							   "Dickins", "1973-07-06", 1, "Police Inspector",
            							   3098.50, new Date());
                                
                                    
            streetsManager.add(residents3);           

            street2.addResidents(residents3);
                                    

            // Create a second Residents object & fill it
         	Residents residents4 = fillResidentFields(streetsManager, 2, "Mike2", 
						  				  	"Rawlins", "1964-06-23", 2, "Accountant",
											5156.98, new Date());

            Testutils.log_PrintLn("Add the residents to the manager (local)");           	
            streetsManager.add(residents4);
            
         	Testutils.log_PrintLn("Link also this residents to the street (local)");     
            street2.addResidents(residents4);
                                        	    	      

         	Testutils.log_PrintLn("Synchronize the street with the residents to the server");     
                	                	
            // One call writes both streets, all four residents and their links.
            streetsManager.synchronize();

            Iterator iter = streetsManager.list(1, 3); 
            
            if(iter != null)
            {
             Streets streets01 = (Streets)iter.nextElement();                 
             Streets streets02 = (Streets)iter.nextElement();                 
            }
            
            // The count variables from the start of the method are reused; 2 and 4 here mean the
            // linked insert went through.
            no_of_streets = b3testManager.tablesize("ttmboa100").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa100 now = " +
                                    no_of_streets);
            
            no_of_residents = b3testManager.tablesize("ttmboa110").getTablesize();
            Testutils.log_PrintLn("number of records in table ttmboa110 now = " +
                                    no_of_residents);   
               
 
    	}          
    	catch(BoiException e) 
    	{
    		Testutils.log_PrintLn("BoiException in addStreetsAndResidentsLinked");
    		Testutils.log_PrintLn(e.toString());
    		Testcode_Query_StreetsResidents.failure();
    	}
    	finally
    	{
    		streetsManager.releaseAll();
    		b3testManager.releaseAll();
    	}	
    } // end method addStreetsAndResidentsLinked

    /**
     * Runs three subtests framed by startTest/endTest after emptying the streets table: adding a
     * ReadOnlyStreet through the StreetsManager must throw, adding three normal streets must
     * succeed, and removing each street listed by the read-only manager must throw. A failure in
     * the second subtest returns at once, skipping the third subtest and the final cleanup;
     * otherwise the streets are removed again at the end through the normal manager.
     */
    public static void readOnlyStreets(ReadOnlyStreetManager readonlyStreetManager, StreetsManager streetsManager)
    {
	    Testutils.startTest("ReadOnly Streets test");
        
        // then clear the table 
        removeStreets(streetsManager);

        Testutils.log_Print("Adding a readonly street should throw exception: ");
        

        // Create an instance of ReadOnlyStreet
        ReadOnlyStreet readonlyStreet = new ReadOnlyStreet();
        // fill streets
        readonlyStreet.setStreetCode(2);
        readonlyStreet.setStreetName("ParkLane1");
        readonlyStreet.setStreetNumber(1101);
        readonlyStreet.setZipcode("ZW29-5NY");		
        
        // first add a street to readonly instance
        try{
         // Any Exception, runtime ones included, counts as the expected rejection; returning
         // normally marks the subtest as failed.
         streetsManager.add(readonlyStreet);
         // add readonly street should be prohibited !!!
         Testutils.endTest(false);
        }
        catch (Exception e)
        	{
        		Testutils.endTest(true);
        	}
        
    	// Clears whatever the rejected add left in the manager before the real inserts.
    	streetsManager.releaseAll();

    	Testutils.log_Print("Adding 3 streets: ");

    	// Same three streets as addStreets, but without the checkStreets pass.
    	try 
    	{        		 
    		// we must first add 3 streets to the manager     
    		streetsManager.add(fillStreetFields(streetsManager, 1, "Parklane", 
    					  							110, "SW19-5NY"));

    		streetsManager.add(fillStreetFields(streetsManager, 2, "Kalverstraat", 
    					  								220, "1012 MD"));
    	  					  		
    		streetsManager.add(fillStreetFields(streetsManager, 3, "Im Hag", 
    														10, "70327"));
    		// do the synchronization
    		streetsManager.synchronize();
    		
            // Reached only when all three adds and the synchronize completed.
            Testutils.endTest(true);
    	}
    	catch (Exception e) 
    		{
                Testutils.endTest(false);        
    			return;
    		}
    
    	Testutils.log_Print("Removing readonly streets should throw exceptions: ");
        
        try {
        
        	// ok starts true and turns false as soon as one listed street is removed without an
        	// exception or is null.
        	boolean ok = true;
            Iterator iter = readonlyStreetManager.listReadOnly();
			     
            // Requires at least one element; the loop then tries remove on every listed street
            // rather than stopping at the first one that succeeds.
            if (iter != null && iter.hasMoreElements())
             {
            	for (; iter.hasMoreElements(); )
            	{
            	 ReadOnlyStreet readonlyStreets = (ReadOnlyStreet)iter.nextElement();
            
            	 if(readonlyStreets != null)
            	 {                  // Tell Manager to remove the Streets
            		try {	 
            			readonlyStreetManager.remove(readonlyStreets);
            		}
                    catch (Exception e)
            		{
                	  // A thrown exception is the expected outcome, so continue skips the ok =
                	  // false below.
                	  continue;	
            		}
                    }
                    // Reached when remove returned normally or the element was null. Example:
                    // three listed streets whose removals all throw leave ok true and the subtest
                    // passes; a single removal that succeeds makes it fail.
                    ok = false;
                	
            } // for
            
            // remove throws NO exception, test fails !!!
            Testutils.endTest(ok);
            
           } // if hasMoreElements()
          else
          {
             // With no listed streets ok is still true, so endTest receives false and an empty
             // read-only list counts as a failure.
             Testutils.endTest(!ok);
          }
                                  
          
        } // try
        
        catch (BoiException e) {
        	// A BoiException from listing or stepping the read-only iterator fails the subtest.
        	Testutils.endTest(false);        
        	}        
        
        // The read-only manager is not synchronized here; the three streets are deleted through
        // the StreetsManager instead.
        streetsManager.releaseAll(); 
        
        // remove the now useless streets with normal StreetsManager
        removeStreets(streetsManager);
    	
    } // end method readOnlyStreets


    /**
	 * Add more records (100) to table
	 */ 
    public static void addMoreRecordsPerformance(b3TestManager b3testManager, DataTypesManager streetsManager)
	{
 	    // Only the synchronize that sends the 100 locally queued DataTypes rows is timed; building
 	    // the rows lies outside the measured span.
 	    double ready_Time = 0.0;
 		double diff_time = 0.0;
        double record_sec = 0.0;
        double records_sent = 0.0;
        
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("---------------Insert all records in one call-----------");
        Testutils.log_PrintLn("");
        
        try {
    		           // check the table (number of records present)
            int no_of_records = b3testManager.tablesize("ttmboa120").getTablesize();
            
            // The table is cleared only when it already has rows, so the 100 new rows start from
            // an empty table.
            if(no_of_records > 0) 
            	b3testManager.tableclear("ttmboa120");
            
        Testutils.log_PrintLn("Filling the data (client)");
        
        int i = 1;
        // Long1 takes 1 to 100 and the other columns the P_ constants; the loop bound is a
        // literal, not MAX_RECORDS.
        for(; i <= 100; i++)
		{
			DataTypes types = new DataTypes();
			
			types.setLong1 		(i);
			types.setDouble1 	(P_DOUBLE1);
			types.setString1 	(P_STRING1);
			types.setLong2 		(P_LONG2);
			types.setDouble2 	(P_DOUBLE2);
			types.setString2 	(P_STRING2);
			
			streetsManager.add(types);
			Testutils.log_PrintCounter(i);			
			records_sent = i;
		}
        
        // The clock starts after all adds; currentTimeMillis gives whole milliseconds held here as
        // a double.
        ready_Time = System.currentTimeMillis();
        
        Testutils.log_PrintLn("Sending it to the server");
        
        streetsManager.synchronize();
        
        diff_time = System.currentTimeMillis() - ready_Time;

        // records_sent ends at 100, so a 250 ms synchronize gives 100 / (250 / 1000.0) = 400
        // records/sec; a synchronize within the same millisecond makes diff_time 0 and the double
        // division yields Infinity rather than an exception.
        record_sec = records_sent / (diff_time / 1000.0);
        
        Testutils.log_PrintLn(records_sent + " records in one call took " + diff_time + " msec to synchronize");
        Testutils.log_PrintLn("This results in " + record_sec + " records/sec");
        // The byte figure is a fixed 100 rows times 50 bytes = 5000, not a measured size; dividing
        // it by milliseconds gives bytes per millisecond, which is about kilobytes per second,
        // e.g. 5000 / 250 = 20.
        Testutils.log_PrintLn("no of data Bytes send = " + (100 * 50) + " Bytes");
        Testutils.log_PrintLn("This results in " + ((100 * 50) / diff_time) + " KBytes/sec");
        Testutils.log_PrintLn("inserted without" + "errors");
        }
        catch (BoiException e)
        {
        	Testutils.log_PrintLn("BoiException in addMoreRecordsPerformance");
        	Testutils.log_PrintLn(e.toString());
        	Testcode_Query_StreetsResidents.failure();
        }
        finally {
          streetsManager.releaseAll();
		}
	}

    /**
     * Lists the streets and calls checkResidents in insert mode for each, which only logs whether
     * residents are present; a null iterator is the one case that calls failure() here.
     */
    public static void listStreets(StreetsManager m)
    {
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("");
        Testutils.log_PrintLn("-----------Check added Residents to the Streets-----------");
        Testutils.log_PrintLn("");

        
        Testutils.log_Print("Retrieve all the streets");
        
        try{
        	
        Iterator iter = m.list(1, 3);
        Testutils.log_PrintLn("   Ok");

        if (iter != null)
        { 
         for (; iter.hasMoreElements(); )
         {
          Streets streets = (Streets)iter.nextElement();
      		
          // check the inserted residents
          checkResidents(m, streets, false);
         }
        }                
        else
        {
         Testutils.log_PrintLn("No streets were returned");
         Testcode_Query_StreetsResidents.failure();
        }
        }
        
        catch (BoiException e){
        	Testutils.log_PrintLn("BoiException in listStreets");
        	Testutils.log_PrintLn(e.toString());
        	Testcode_Query_StreetsResidents.failure();
        }
        finally {
          m.releaseAll();
        }  
    } // listStreets

    /**
     * Empties and reseeds streets 1 to 3, then checks that listAll returns them. The counter i
     * advances only when a street's code equals i + 1, so it counts streets arriving in ascending
     * order: codes 1, 2, 3 give i = 3 and pass, while 2, 1, 3 give i = 1 (2 skipped, 1 counted, 3
     * no longer equals 2) and fail. Streets with other codes are ignored. The table is emptied
     * again afterwards unless a BoiException jumps to the catch.
     */
    public static void queryWithoutParameters(StreetsManager streetmanager)
    {
        Testutils.startTest("Query without Parameters");
                
        // clear table
        removeStreets(streetmanager);
        
        // addStreets also runs checkStreets, so a bad insert is reported through failure() besides
        // this subtest's endTest.
        Testcode_Query_StreetsResidents.addStreets(streetmanager);
        
        try {
            int i = 0;
            // listAll takes no query arguments, unlike the list(1, 3) used elsewhere in this
            // class.
            Iterator iter = streetmanager.listAll();
            
            if(iter != null)
            {
            	while(iter.hasMoreElements())
                {
            		Streets streets = (Streets)iter.nextElement();
            		
            		if (streets.getStreetCode() == i + 1) 
            			i++;
                }
            	
            	// three records must be added !
            	
            	if (i != 3)
            	{
            	  Testutils.log_PrintLn("Did not retrieve all streets with listAll(): " + i);
            	  Testutils.endTest(false);
            	}
            	else 
            		Testutils.endTest(true);
            	
            }
            else
            {
            	Testutils.log_PrintLn("listAll() failed: null pointer");
            	Testutils.endTest(false);
            }
            
        	// Leaves the streets table empty again for the steps that follow in the caller.
        	removeStreets(streetmanager);
            streetmanager.releaseAll();
        }
        
        catch (BoiException e) {
        	Testutils.log_PrintLn("BoiException in queryWithoutParameters");
        	Testutils.log_PrintLn(e.toString());
        	Testutils.endTest(false);
        }
    } // end method queryWithoutParameters
    
    /**
     * Queues removal of each street returned by list(1, 3) and deletes them with one synchronize.
     * A BoiException is swallowed without logging or failure, and releaseAll sits outside the try
     * so it runs on both paths. Only Streets objects are passed to remove, and a null iterator
     * means no synchronize at all.
     */
    public static void removeStreets(StreetsManager streetsManager)
    {
        try {
            
            Iterator itValues = streetsManager.list(1, 3);
			if (itValues != null) 
			{
				for(; itValues.hasMoreElements(); ) 
				{
					Streets streets = (Streets)itValues.nextElement();
					if (streets != null)
						streetsManager.remove(streets);
				}
				streetsManager.synchronize();
			}
		}
		catch (BoiException e){
			;
		}
        streetsManager.releaseAll();
     }

    /**
     * Every failure() call in this class goes through here to B3test.failure(); subtests framed by
     * startTest report through endTest instead.
     */
    public static void failure()
	{
		B3test.failure();
	}

	/**
	 * Empties the three tables, queues one street with one linked resident in the StreetsManager
	 * and one DataTypes row in the DataTypesManager, then writes both managers through a single
	 * ISynchronization. It passes only when each table then holds exactly one row; any other
	 * combination, e.g. 1, 1 and 0 when the DataTypes row is missing, calls failure(). finally
	 * releases all four managers on every path.
	 */
	public static void multipleManagers(b3TestManager b3testManager,
								basicTypeManager stManager, 
								DataTypesManager dataTypesManager,
								StreetsManager streetManager)
	{
		try{
		 Testutils.log_PrintLn("");
		 Testutils.log_PrintLn("");
		 Testutils.log_PrintLn("");
		 Testutils.log_PrintLn("");
                 Testutils.log_PrintLn("---------- Testing Multiple Managers update in one call -----------");
		 Testutils.log_PrintLn(" typeManager & streetmanager ");
	     Testutils.log_PrintLn(" tables:  tmboa100, tmboa110 and tmboa120");
		 Testutils.log_PrintLn("");	

         // clear the table with dll call
		 Testutils.log_Print("making table tmboa100 empty  with DLL call ");    
		 b3testManager.tableclear("ttmboa100");

		 Testutils.log_PrintLn(" Ok");
    
         // clear the table with dll call
  		 Testutils.log_Print("making table tmboa110 empty  with DLL call ");    
  		 b3testManager.tableclear("ttmboa110");

  		 Testutils.log_PrintLn(" Ok"); 

  		 // clear the table with dll call
  		 Testutils.log_Print("making table tmboa120 empty  with DLL call ");    
  		 b3testManager.tableclear("ttmboa120");

  		 Testutils.log_PrintLn(" Ok");  		   
        
  		 Testutils.log_PrintLn("filling the managers (local)");
		 
		 // Street code 2 here matches the code given to residents2 below.
		 Streets streets = new Streets();
                	
	  		// fill streets
	        streets.setStreetCode(2);
	        streets.setStreetName("ParkLane1");
	        streets.setStreetNumber(1101);
	        streets.setZipcode("ZW29-5NY");		
	        
	        // first add a street to streetMananger
	        Testutils.log_PrintLn("Add the street to the manager (local)");
	        
			streetManager.add(streets);
			
			Testutils.log_PrintLn("Create a resident");
			
            Residents residents2 = fillResidentFields(streetManager, 2, "John2", 
            "Dickins", "1973-07-06", 1, "Police Inspector",
            3098.50, new Date());

            Testutils.log_PrintLn("Add the resident to the manager (local)");
			
			streetManager.add(residents2);
			
            Testutils.log_PrintLn("Link the resident to the street (local)");
			
			streets.addResidents(residents2);
			
		// now do the typemanager
		DataTypes types = new DataTypes();
		
		types.setLong1 		(1);
		types.setDouble1 	(DOUBLE1);
		types.setString1 	(STRING1);
		types.setLong2 		(LONG2);
		types.setDouble2 	(DOUBLE2);
		types.setString2 	(STRING2);
		
		dataTypesManager.add(types);           
                                    
        // now synchronize the Streets / Residents and DataTypes managers in one call
        ISynchronization sync = BoiToolkit.getDefaultToolkit().createSynchronization();
        sync.addManager(streetManager);
        sync.addManager(dataTypesManager);
        sync.execute();

        // check the tables
        int no_of_streets = b3testManager.tablesize("ttmboa100").getTablesize();
        Testutils.log_PrintLn("number of records in table ttmboa100 now = " +
                                no_of_streets);
        
        int no_of_residents = b3testManager.tablesize("ttmboa110").getTablesize();
        Testutils.log_PrintLn("number of records in table ttmboa110 now = " +
                                no_of_residents);
        
        int no_of_records = b3testManager.tablesize("ttmboa120").getTablesize();
        Testutils.log_PrintLn("number of records in table ttmboa120 now = " +
                                no_of_records);
            
        // One row per table: the single street, its single resident and the single DataTypes row.
        if(no_of_streets == 1 && no_of_residents == 1 && no_of_records == 1)
        {
            Testutils.log_PrintLn("synchronization on multiple mangers = ok");
        }
        else
        {
            Testutils.log_PrintLn("synchronization on multiple mangers failed !!!!");
            failure();
        }
           
		} // try
		
		catch(BoiException e) 
		{
			Testutils.log_PrintLn("BoiException in addStreetsAndResidentsLinked");
			Testutils.log_PrintLn(e.toString());
			failure();
		}
		finally
		{
			streetManager.releaseAll();
			dataTypesManager.releaseAll();
			stManager.releaseAll();
			b3testManager.releaseAll();
		}

	
	}
	
    /**
     * Subclass of BoiToolkit whose single static instance serves only getBdm; every overridden
     * factory method throws RuntimeException, so the instance cannot act as a working toolkit.
     */
    private static class Hack extends BoiToolkit
    {
        /**
         * Created once when the class is initialized, so getBdm never has to create or null-check
         * it.
         */
        private static final Hack s_instance = new Hack();

        /**
         * Like the six overrides after it, this throws RuntimeException with "Not implemented."
         * whenever it is called.
         */
        protected IMetadataFactory getMetadataFactory()
        {
            throw new RuntimeException("Not implemented.");
        }

        protected ISynchronizationExceptionDescriptor createSynchronizationExceptionDescriptor(boolean metadataException, String[] additionalExceptionData, String objectKeyName, String notificationClassName, BusinessObject bo, SynchronizationActionType transactionType)
        {
            throw new RuntimeException("Not implemented.");
        }

        protected IExceptionDescriptor createExceptionDescriptor(boolean metadataException, String[] additionalExceptionData)
        {
            throw new RuntimeException("Not implemented.");
        }

        public IUserInfo createUserInfo()
        {
            throw new RuntimeException("Not implemented.");
        }

        public IUserSession createUserSession(IUserInfo userInfo)
        {
            throw new RuntimeException("Not implemented.");
        }

        public ISynchronization createSynchronization()
        {
            throw new RuntimeException("Not implemented.");
        }

        protected Iterator createIterator(Query query, BusinessDocumentManager bdm, Class elementIfTyped)
        {
            throw new RuntimeException("Not implemented.");
        }

        /**
         * Returns the BusinessDocumentManager behind the given manager by calling the inherited
         * bomToBdm on the shared instance; the test methods use it to call enableMetaData.
         */
        public static BusinessDocumentManager getBdm(BusinessObjectManager bom)
        {
            return s_instance.bomToBdm(bom);
        }
    }

    /**
     * Abstract and never instantiated; only its static getIterator is used.
     */
    private static abstract class IteratorHack extends IteratorImpl
    {
        /**
         * Casts the public Iterator to IteratorImpl and returns its underlying
         * com.valmeren.bdf.Iterator, whose getMetaData the test methods log; any other Iterator
         * implementation raises ClassCastException at the cast.
         */
        public static com.valmeren.bdf.Iterator getIterator(Iterator iterator)
        {
            return IteratorImpl.getIteratorImpl((IteratorImpl) iterator);
        }
    }
}
