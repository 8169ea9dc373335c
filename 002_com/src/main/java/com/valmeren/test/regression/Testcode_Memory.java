/*
 * Fills a backend table with 25000 records, then reads them back five times through a
 * DataTypesManager iterator, each time with a larger fetch size (1250, 2500, 5000, 10000, 20000).
 * Two managers are used: the b3TestManager prepares the data and the DataTypesManager runs the
 * queries. Any BoiException ends the whole run and is reported through B3test.failure.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.Iterator;
import com.valmeren.test.regression.typesafe.DataTypes;
import com.valmeren.test.regression.typesafe.DataTypesManager;
import com.valmeren.test.regression.typesafe.b3TestManager;

/**
 * Class to test the creating and fetching a large amount of busdocs<br>
 */

public class Testcode_Memory
{

  /**
  *	method for testing memory. this method will be called from the main test procedure.
  *	it initialized the manager for the typesafe generated code and calls the whole test
  */
	public static void testMemory()
	{
		Testutils.log_PrintLn (  	"------ Memory / large Busdoc test --------");
		Testutils.log_PrintLn(  	"");
		try {
			Testutils.log_PrintLn(  	"  -  creating & initialize a b3TestManager " );
			// Both managers must be initialized against the same server component before any call,
			// because the records written by one are read by the other.
			b3TestManager bManager = new b3TestManager();
			bManager.initialize( B3test.server_comp );
			
			Testutils.log_PrintLn (  	"  -  creating & initialize a DataTypesManager" );
			DataTypesManager man  = new DataTypesManager();
			man.initialize( B3test.server_comp );
			if (bManager != null)
			{
				Iterator iter;
				Testutils.log_PrintLn(  	"  -  initializing backend table (clearing)" );
				// Clearing comes before filling, so the later queries see only the 25000 records
				// written in this run.
				bManager.initializetest();

				Testutils.log_PrintLn ( 	"  -  setting timeouts to 0 seconds (endless)" );
				// Both timeouts are set before the long fill and the queries that follow, since
				// those are the slow calls here.
				bManager.setTimeOut(0L);
				man.setTimeOut(0L);
			  
				Testutils.log_PrintLn(  	"  -  filling table tmboa120 with 25000 records (can take a while)");
				bManager.fillTabletmboa120(25000);
				Testutils.log_PrintLn(  	"");
				Testutils.log_PrintLn(  	"  -  doing query on these 25000 records");
				// Each pass opens a fresh query over the same records, so the passes differ only
				// in fetch size.
				iter = man.list( 0,25000);
				Testutils.log_PrintLn(  	"  -  setting fetch size to 1250 (one busdoc is about 225 kb)");
				// The fetch size is set on the iterator before the first hasMoreElements call, so
				// it governs every batch in this pass.
				iter.setFetchSize( 1250 );
 			  
			  Testutils.log_PrintLn( "  -  retreiving records" );
				// The counter starts at 1, so the value printed is the number of the record about
				// to be read, ending at the total count.
				int 		i = 1;
				while( iter.hasMoreElements()) 
				{
					Testutils.log_PrintCounter(i);
					// The cast requires every element to be a DataTypes; a ClassCastException is
					// not caught by the BoiException handler and would leave this method.
					DataTypes data = (DataTypes) iter.nextElement();
					i++;
				}
				Testutils.log_PrintLn( "" );

				Testutils.log_PrintLn( "" );
				Testutils.log_PrintLn(  	"  -  doing query on these 25000 records");
					
				// A new iterator replaces the previous, fully read one.
				iter = man.list( 0,25000);
				Testutils.log_PrintLn(  	"  -  setting fetch size to 2500 (one busdoc is about 450 kb)");
				iter.setFetchSize( 2500 );
 			  
			  Testutils.log_PrintLn( "  -  retreiving records" );
				i = 1;
				while( iter.hasMoreElements()) 
				{
					Testutils.log_PrintCounter(i);
					DataTypes data = (DataTypes) iter.nextElement();
					i++;
				}
				Testutils.log_PrintLn( "" );

				Testutils.log_PrintLn( "" );
				Testutils.log_PrintLn(  	"  -  doing query on these 25000 records");
					
				iter = man.list( 0,25000);
				Testutils.log_PrintLn(  	"  -  setting fetch size to 5000 (one busdoc is about 900 kb)");
				iter.setFetchSize( 5000 );
 			  
			  Testutils.log_PrintLn( "  -  retreiving records" );
				i = 1;
				while( iter.hasMoreElements()) 
				{
					Testutils.log_PrintCounter(i);
					DataTypes data = (DataTypes) iter.nextElement();
					i++;
				}
				Testutils.log_PrintLn( "" );

				Testutils.log_PrintLn(  	"  -  doing query on these 25000 records");
					
				iter = man.list( 0,25000);
				Testutils.log_PrintLn(  	"  -  setting fetch size to 10000 (one busdoc is about 1.800 kb)");
				iter.setFetchSize( 10000 );
 			  
			  Testutils.log_PrintLn( "  -  retreiving records" );
				i = 1;
				while( iter.hasMoreElements()) 
				{
					Testutils.log_PrintCounter(i);
					DataTypes data = (DataTypes) iter.nextElement();
					i++;
				}
				Testutils.log_PrintLn( "" );

				Testutils.log_PrintLn( "" );
				Testutils.log_PrintLn(  	"  -  doing query on these 25000 records");
					
				iter = man.list( 0,25000);
				Testutils.log_PrintLn(  	"  -  setting fetch size to 20000 (one busdoc is about 3.600 kb)");
				iter.setFetchSize( 20000 );
 			  
			  	Testutils.log_PrintLn( "  -  retreiving records" );
				i = 1;
				while( iter.hasMoreElements()) 
				{
					Testutils.log_PrintCounter(i);
					DataTypes data = (DataTypes) iter.nextElement();
					i++;
				}
				Testutils.log_PrintLn( "" );

			}
			else 
			{
				Testutils.log_PrintLn(" failed !");
                
                B3test.failure();
          	}
		}
		catch (BoiException ex)
		{
			// A BoiException raised at any step, including initialization, skips all remaining
			// passes.
			Testutils.log_PrintLn( ex.toString() );
            
            B3test.failure();
      	}
	}
}
