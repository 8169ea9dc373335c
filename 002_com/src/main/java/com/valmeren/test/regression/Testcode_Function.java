/*
 * Drives a server-side DLL through the generated basicTypeManager proxy and reports a result for
 * each case through the inherited startTest, endTest and log helpers. test_DLLcall_functionality
 * builds one manager from B3test.server_comp. It runs the copy, inout-and-return, structured and
 * unusual-call tests against that manager in a fixed order, then closes it, and each per-type test
 * takes the shared manager as a parameter. The two performance entry points build their own
 * managers, time calls with wall-clock Date differences and log throughput. Copy tests expect a
 * zero status plus an unchanged echo, and the numeric inout tests expect the server to double the
 * input.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.IExceptionDescriptor;
import com.valmeren.test.regression.typesafe.arr_struct1;
import com.valmeren.test.regression.typesafe.arr_struct2;
import com.valmeren.test.regression.typesafe.arr_struct_in;
import com.valmeren.test.regression.typesafe.basicTypeManager;
import com.valmeren.test.regression.typesafe.booleanreturninoutreturn;
import com.valmeren.test.regression.typesafe.bytereturninoutreturn;
import com.valmeren.test.regression.typesafe.copyarraystructreturn;
import com.valmeren.test.regression.typesafe.copybooleanreturn;
import com.valmeren.test.regression.typesafe.copybytereturn;
import com.valmeren.test.regression.typesafe.copydatereturn;
import com.valmeren.test.regression.typesafe.copydatetimereturn;
import com.valmeren.test.regression.typesafe.copydoublereturn;
import com.valmeren.test.regression.typesafe.copyfloatreturn;
import com.valmeren.test.regression.typesafe.copyintreturn;
import com.valmeren.test.regression.typesafe.copylongreturn;
import com.valmeren.test.regression.typesafe.copyshortreturn;
import com.valmeren.test.regression.typesafe.copystringreturn;
import com.valmeren.test.regression.typesafe.datatypestest;
import com.valmeren.test.regression.typesafe.datatypestest2;
import com.valmeren.test.regression.typesafe.datatypestestinoutreturn;
import com.valmeren.test.regression.typesafe.datereturninoutreturn;
import com.valmeren.test.regression.typesafe.datetimereturninoutreturn;
import com.valmeren.test.regression.typesafe.doublereturninoutreturn;
import com.valmeren.test.regression.typesafe.floatreturninoutreturn;
import com.valmeren.test.regression.typesafe.intreturninoutreturn;
import com.valmeren.test.regression.typesafe.longreturninoutreturn;
import com.valmeren.test.regression.typesafe.objectreturninoutreturn;
import com.valmeren.test.regression.typesafe.sendingarraystructreturn;
import com.valmeren.test.regression.typesafe.shortreturninoutreturn;
import com.valmeren.test.regression.typesafe.stringreturninoutreturn;
import com.valmeren.test.regression.typesafe.struct;
import com.valmeren.test.regression.typesafe.testobject;

import java.util.Date;

/**
 * B3test:
 * test module on dll calls as server function
 */
 
public class Testcode_Function extends Testutils {
/**
 * Performance test on sending struct array to function
 */
	 public static void test_arraystructinPerf(basicTypeManager mgr, long size) {
    // Builds size structs, sends them in one sendingarraystruct call and logs the time with a
    // throughput figure that counts each struct as 100 bytes. Only the call is timed, not building
    // the array. For size 50 and a 250 ms call it logs 5000 bytes and (50/10)/0.25 = 20
    // Kbytes/sec. size/10 is long division, so a size of 55 would count as 5. A zero duration
    // gives Infinity, because the final division is done in double.
    try {
			//
			// fill the array with size structs
			//
			arr_struct_in str_in_arr = new arr_struct_in();
			
			// Indices start at 1, so exactly size structs are added. For i = 3 the double is
			// parsed from "6.33" and the date string is "3-09-01"; for i = 12 the double comes
			// from "24.1212".
			for (int i=1;i<=size;i++) {
				struct my = new struct();
				my.set_long1_(i);
				my.set_double1_(new Double(""+(i+i) + "." + i + i));
				my.set_string1_("123456789012345678901234567890");
				my.set_date1_(""+i+"-09-01");
				my.set_datetime1_(new Date());
				my.set_long2_(i);
				my.set_double2_(new Double(""+(i+i) + "." + i + i));
				my.set_string2_("123456789012345678901234567890");
				my.set_date2_(""+i+"-09-01");
				my.set_datetime2_(new Date());
				str_in_arr.addStruct(my);
			}
			long start = new Date().getTime();
      sendingarraystructreturn my = mgr.sendingarraystruct(str_in_arr);
      long finish = new Date().getTime();
      long duration = finish-start;
      log_PrintLn("sending "+(size*100)+" bytes with dll calls took "+
      						  duration + " msec");
      log_PrintLn("This results in "+((size/10)/((double)duration/1000))+
      						" Kbytes/sec");
			// The result is fetched but not compared, so this method only measures and calls
			// endTest only when the call throws.
			my.getSendingarraystruct();
    }
    catch (BoiException e) {
  		  	endTest(false);
  		  	log_Print("BoiException in test_arraystructinPerf");
    			log_Print(e.toString());	
    }
	}

/**
 * Runs the whole functional suite on one manager. Each test catches its own BoiException, so one
 * failing case does not stop the cases after it.
 */
public static void test_DLLcall_functionality() {
	log_PrintLn("------ DLL calls with all kinds of parameters--------");
	log_PrintLn("");
	log_Print(" - creating & initialize manager");
	 
	try {
  	  basicTypeManager mgr;
  	  mgr = new basicTypeManager();
      // Every proxy call below happens only after initialize has been given B3test.server_comp.
      mgr.initialize(B3test.server_comp);
   	  if (mgr != null) {
  	  	  log_PrintLn(" Ok");
  	  	  log_PrintLn("");
  	  	  
  	  	  log_PrintLn("  -------------------");
  	  	  log_PrintLn("  in & out parameters");
  	  	  log_PrintLn("  -------------------");
  	  	  log_PrintLn("");
  	  	  test_copyboolean(mgr);
  	  	  test_copybyte(mgr);
  	  	  test_copyshort(mgr);
  	  	  test_copylong(mgr);
  	  	  test_copyint(mgr);
  	  	  test_copyfloat(mgr);
  	  	  test_copydouble(mgr);
  	  	  test_copystring(mgr);
  	  	  test_copystring_extendedAscii(mgr);
  	  	  test_copydate(mgr);
  	  	  test_copydatetime(mgr);
  	  	  
  	  	  log_PrintLn("");
  	  	  log_PrintLn("  -------------------------");
  	  	  log_PrintLn("  inout & return parameters");
  	  	  log_PrintLn("  -------------------------");
  	  	  log_PrintLn("");
  	  	  test_booleanreturninout(mgr);
  	  	  test_bytereturninout(mgr);
  	  	  test_shortreturninout(mgr);
  	  	  test_longreturninout(mgr);
  	  	  test_intreturninout(mgr);
  	  	  test_floatreturninout(mgr);
  	  	  test_doublereturninout(mgr);
  	  	  test_stringreturninout(mgr);
  	  	  test_datereturninout(mgr);
  	  	  test_datetimereturninout(mgr);
  	  	  test_objectreturninout(mgr);
		
  	  	  log_PrintLn("");
  	  	  log_PrintLn("  --------------------");
  	  	  log_PrintLn("  structured parameter");
  	  	  log_PrintLn("  --------------------");
  	  	  log_PrintLn("");
  	  	  test_copyarraystruct(mgr);
		  test_datatypetest(mgr);
		  
		  log_PrintLn("");
  	  	  log_PrintLn("  -----------------");
  	  	  log_PrintLn("  Unusual DLL calls");
  	  	  log_PrintLn("  -----------------");
  	  	  log_PrintLn("");
		  test_dllerrors(mgr);
		  test_dllargsreturn(mgr);
			
  	  	  log_PrintLn("");
  	  	  log_PrintLn(" - closing this manager");
  	  	  log_PrintLn("");
 		  // Reached when every test method returns normally; because the tests handle BoiException
 		  // themselves, a failed case does not skip this close.
 		  mgr.close();
  	  }
  	  else {
  	  	  log_PrintLn(" failed !");
  	  	  B3test.failure();
  	  }
}
catch (BoiException e) {
	// Only a BoiException from creating, initializing or closing the manager lands here, and it
	// marks the whole run failed through B3test.failure rather than through endTest.
	log_PrintLn(e.toString());
	B3test.failure();
}
}

 /**
  * Sends true and passes only when the status is 0 and the out field holds the same value. The
  * ternaries just yield booleans, and & evaluates both sides before combining them.
  */
 public static void test_copyboolean(basicTypeManager mgr) {
    startTest("DLL call with boolean in, out");
    try
    {
    	boolean in = true;
    	boolean out = false;
		copybooleanreturn my = mgr.copyboolean(in);
    	out = my.getBoolean2();
		if (((my.getCopyboolean() == 0 ? true : false) & (in == out ? true : false)))
			endTest(true);
		else {
			log_PrintLn("Data error.");
			endTest(false);
		}
    }
    catch (BoiException e) {
		  	log_Print(e.toString());
		  	endTest(false);
    }
 }

 public static void test_copybyte(basicTypeManager mgr) {
    startTest("DLL call with byte in, out");
    try
    {
    	// 100 fits in a signed byte, so the echo can be compared with == without any widening
    	// surprises.
    	byte in = 100;
    	byte out = 0;
		copybytereturn my = mgr.copybyte(in);
    	out = my.getByte2();
	    if (((my.getCopybyte() == 0 ? true : false) & (in == out ? true : false)))
	    	endTest(true);
	    else {
	    	log_Print("Data error.");
	    	endTest(false);
	    }
  }
  catch (BoiException e) {
  	log_Print("BoiException in copybyte");
	log_Print(e.toString());	
	endTest(false);
  }
 }
 
 /**
  * Same round trip as test_copystring, but with characters outside the 7-bit range, so it passes
  * only if they survive the trip through the DLL unchanged.
  */
 public static void test_copystring_extendedAscii(basicTypeManager mgr) {
	startTest("DLL call with extended string in, out");
	try
	{
		String in  = "©®¥¶¼½ÐÞ Acme Widgets Corp. All rights reserved";
		String out = "";
		copystringreturn my = mgr.copystring(in);
    	out = my.getString2();
    	// Needs both a zero status and an exact equals match; any change of encoding in either
    	// direction makes equals false.
    	if (	my.getCopystring() == 0 & in.equals(out))
    		endTest(true);
    	else {
    		endTest(false);
    		log_PrintLn("copystring " + "extended ASCII" + " data error,   ");
    	}
    }
    catch (BoiException e) {
    	endTest(false);
    	log_Print("BoiException in copystring" + "extendedAscii");
  		log_Print(e.toString());
    }
}

 /**
  * Sends false and passes only when both the function result and the inout value come back true,
  * so a plain unchanged echo fails.
  */
 public static void test_booleanreturninout(basicTypeManager mgr) {
    startTest("DLL call with boolean inout & return");
    try
    {
    	boolean in = false;
    	boolean out = true;
		booleanreturninoutreturn my = mgr.booleanreturninout(in);
    	out = my.get_boolean();
    	if ( (my.getBooleanreturninout()==true) & (out==true))
    		endTest(true);
    	else {
    		endTest(false);
    		log_PrintLn("booleanreturninout data error,   ");
    	}
    }
    catch (BoiException e) {
    	endTest(false);
    	log_Print("BoiException in booleanreturninout");
  		log_Print(e.toString());
    }
}

 public static void test_copystring(basicTypeManager mgr) {
   startTest("DLL call with string in, out");
   try
   {
   	String in  = "This is a test string - Acme Widgets Corp. All rights reserved";
   	String out = "";
	copystringreturn my = mgr.copystring(in);
   	out = my.getString2();
   	// Passes only on status 0 together with an exact, case-sensitive equals match of the echoed
   	// string.
   	if (	my.getCopystring() == 0 & in.equals(out))
   		endTest(true);
   	else {
   		endTest(false);
   		log_Print("copystring" + " data error,   ");
   	}
   }
   catch (BoiException e) {
   	endTest(false);
   	log_Print("BoiException in copystring");
 		log_Print(e.toString());
   }
}

 public static void test_copyint(basicTypeManager mgr) {
  startTest("DLL call with int in, out");
  try
  {
  	int in = 1234;
  	int out = 0;
	copyintreturn my = mgr.copyint(in);
  	out = my.getInt2();
	  // 1234 is sent, and both a zero status and an identical int echo are required.
	  if (	(my.getCopyint() == 0 ? true : false) & (in == out ? true : false) ) {
	  	endTest(true);
	  }
	  else {
	  	  endTest(false);
	  	  log_Print("copyint" + " data error,   ");
	  }
}
catch (BoiException e) {
	endTest(false);
	log_Print("BoiException in copyint");
	log_Print(e.toString());	
  }
 }

 public static void test_copydate(basicTypeManager mgr) {
    startTest("DLL call with date in, out");
    try {
    	// Dates travel as strings here, so "1997-07-06" must come back character for character.
    	String in  = "1997-07-06";
    	String out = "";
		copydatereturn my = mgr.copydate(in);
    	out = my.getDate2();
		if ( (my.getCopydate()==0) & in.equals(out)) {
			endTest(true);
		}
		else {
			endTest(false);
			log_PrintLn("copydate" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in copydate");
	  	log_Print(e.toString());
    }
 }

 /**
  * Sends 50 and expects 100 both as the function result and in the inout byte, so the server has
  * to double the value. 100 still fits in a signed byte.
  */
 public static void test_bytereturninout(basicTypeManager mgr) {
    startTest("DLL call with byte inout & return");
    try {
    	byte in = 50;
		bytereturninoutreturn my = mgr.bytereturninout(in);
    	byte out = my.get_byte();
		if ( (my.getBytereturninout()==100) & (out==100)) {
			endTest(true);
		}
		else {
			endTest(false);
			log_Print("bytereturninout" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in bytereturninout");
	  	log_Print(e.toString());
    }
 }

 public static void test_shortreturninout(basicTypeManager mgr) {
    startTest("DLL call with short inout & return");
    try {
    	// 1234 doubled is 2468, which still fits in a short, so both the return value and the
    	// inout value are compared with that literal.
    	short in = 1234;
		shortreturninoutreturn my = mgr.shortreturninout(in);
    	short out = my.get_short();
		if ( (my.getShortreturninout()==2468) & (out==2468)) {
			endTest(true);
		}
		else {
			endTest(false);
			log_Print("shortreturninout" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in shortreturninout");
	  	log_Print(e.toString());
    }
 }

 /**
  * Passes when the return value equals the inout string. The client input is not compared, so any
  * server transformation is accepted as long as both outputs agree.
  */
 public static void test_stringreturninout(basicTypeManager mgr) {
    startTest("DLL call with string inout & return");
    try {
    	String in  = "the string set in the client";
    	String out;
		stringreturninoutreturn my = mgr.stringreturninout(in);
    	out = my.get_string();
		if ( (my.getStringreturninout().equals(out))) {
			endTest(true);
		}
		else {
			endTest(false);
			log_Print("stringreturninout" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in stringreturninout");
	  	log_Print(e.toString());
    }
 }

 /**
  * The return and inout datetimes are compared through Date.toString, whose format stops at
  * seconds, so values that differ only in milliseconds still match.
  */
 public static void test_datetimereturninout(basicTypeManager mgr) {
    startTest("DLL call with datetime inout & return");
    try {
    	Date in  = new Date();
    	Date out;
		datetimereturninoutreturn my = mgr.datetimereturninout(in);
		out = my.get_datetime();
		if (my.getDatetimereturninout().toString().equals(out.toString())) {
			endTest(true);
		}
		else {
			endTest(false);
  			log_Print("datetimereturninout" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in datetimereturninout");
	  	log_Print(e.toString());
    }
 }
 
/**
 * Builds its own manager and times ten uploads and then ten downloads of 50, 100 … 500 structs
 * (i*50). The upload helper takes a long, so the int product is widened.
 */
public static void test_DLLcall_bytes_perf
() {
	startTest("DLL Performance");
	log_Print("creating & initialize manager");
	try {
  	  basicTypeManager mgr;
  	  mgr = new basicTypeManager();
      mgr.initialize(B3test.server_comp);
      if (mgr != null) {
  	  	  log_PrintLn(" Ok");
  	  	  log_PrintLn("");
  	  	  
  	  	  log_PrintLn("sending data to server");
  	  	  for (int i=1;i<=10;i++) test_arraystructinPerf(mgr,(i*50));
  	  	  log_PrintLn(" Ok");
  	  	  log_PrintLn("");
 
  	  	  log_PrintLn("receiving data from server");
  	  	  for (int i=1;i<=10;i++) test_arraystructOutPerf(mgr,(i*50));
  	  	  
  	  	    	  	  
  	  	  log_PrintLn("");
  	  	  log_PrintLn("closing this manager");
  	  	  log_PrintLn("");
		  mgr.close();
	  }
  	  else {
		  log_PrintLn(" failed !");
		  endTest(false);
  	  }
	}
	catch (BoiException e) {
  	    log_PrintLn(e.toString());
 		endTest(false);
    }
}

/**
 * Times 25 rounds of ten calls each, covering the copy and inout variants, ignores every result
 * and logs the call rate.
 */
public static void test_DLLcall_calls_perf() {
	log_PrintLn("------------- DLL call performance --------------------");
	log_PrintLn("");
	log_Print("creating & initialize manager");
	try {
  	  basicTypeManager mgr;
  	  mgr = new basicTypeManager();
      mgr.initialize(B3test.server_comp);
   	  if (mgr != null) {
   	  	log_PrintLn(" Ok");
   	  	log_PrintLn("");
   	  	long nwmax = 25;
	  	long start = new Date().getTime();
   	  	long nw=0;
		// Each round makes exactly ten calls, which matches the nwmax*10 used in the rate below;
		// adding or removing a call here means that factor must change too.
		for (long i=1;i<=nwmax;i++) {
			mgr.copylong(100);
			nw++;
			// The running count goes to log_PrintCounter after every call, so progress shows while
			// the run lasts.
			log_PrintCounter(nw);
			mgr.copydouble(111.111);
			nw++;
			log_PrintCounter(nw);
			mgr.copystring("just a string");
			nw++;
			log_PrintCounter(nw);
			mgr.copydate("1999-06-07");
			nw++;
			log_PrintCounter(nw);
			mgr.copydatetime(new Date());
			nw++;
			log_PrintCounter(nw);
			mgr.longreturninout(200);
			nw++;
			log_PrintCounter(nw);
			mgr.doublereturninout(222.222);
			nw++;
			log_PrintCounter(nw);
			mgr.stringreturninout("just another string");
			nw++;
			log_PrintCounter(nw);
			mgr.datereturninout("1992-02-30");
			nw++;
			log_PrintCounter(nw);
			mgr.datetimereturninout(new Date());
			nw++;
			log_PrintCounter(nw);
		}
      	long finish = new Date().getTime();
        long duration = finish-start;
        // With 250 calls in 500 ms, res = 250 / 0.5 = 500 calls/sec. A zero duration gives
        // Infinity, because every operand is a double.
        double d = (double) (nwmax*10);
        double dur = (double) duration;
		double res = d/(dur/1000);
        log_PrintLn((nwmax*10) + " simple dll calls took "+
        						  duration + " msec");
        log_PrintLn("This results in "+res+
        						" calls/sec");
	}
  	  log_PrintLn("");
  	  log_PrintLn("closing this manager");
  	  log_PrintLn("");
 	  mgr.close();
    }
    catch (BoiException e) {
  		  	log_Print("BoiException in datetimereturninout");
    			log_Print(e.toString());	
    			endTest(false);
    }
}

	 /**
	  * Times a single receivingarraystruct of size structs and logs it with the same
	  * 100-bytes-per-struct scale as the upload test. The returned array is discarded.
	  */
	 public static void test_arraystructOutPerf(basicTypeManager mgr, int size) {
    try {
			//
			// time receiving an array struct from the server
			//
  			long start = new Date().getTime();
     		mgr.receivingarraystruct(size);
     		long finish = new Date().getTime();
     		long duration = finish-start;
     		double dur = (double) duration;
     		// size/10 is int division done before the double division: size 150 with 300 ms gives
     		// 15/0.3 = 50 Kbytes/sec.
     		double res = ((size/10)/(dur/1000));
    		log_PrintLn("sending "+(size*100)+" bytes with dll calls took "+
      						  duration + " msec");
      		log_PrintLn("This results in "+ res +
      						" Kbytes/sec");
    }
    catch (BoiException e) {
  		  	endTest(false);
  		  	log_Print("BoiException in test_arraystructOutPerf()");
    			log_Print(e.toString());	
    }
}
 public static void test_copydatetime(basicTypeManager mgr) {
    startTest("DLL call with datetime in, out");
    try {
    	Date in  = new Date();
    	Date out;
		copydatetimereturn my = mgr.copydatetime(in);
		out = my.getDatetime2();
		// Needs a zero status, and compares the datetime echo through toString, so only equality
		// down to the second is checked.
		if ( (my.getCopydatetime()==0) & in.toString().equals(out.toString())) {
			endTest(true);
		}
		else {
			endTest(false);
   			log_PrintLn("copydatetime" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in copydatetime");
	  	log_Print(e.toString());
    }
}
/**
 * Fills ten structs whose fields all derive from the index, sends them through copyarraystruct and
 * compares each returned struct with the one sent, field by field, stopping at the first mismatch.
 */
public static void test_copyarraystruct(basicTypeManager mgr) {
		startTest("DLL call with an in & out of an arraystruct");
		try {
			//
			// fill the array with max structs
			//
			arr_struct1 str_in_arr;
			
			int max = 10;
			str_in_arr = new arr_struct1();
			for (int i=0; i<max; ++i) {
				struct my = new struct();
				my.set_long1_(i);
				my.set_double1_(new Double(""+i));
				my.set_string1_(""+i);
				// new Date(i) is i milliseconds after the epoch. The date fields hold its toString
				// text, which depends on the default time zone, while the datetime fields hold the
				// Date itself.
				my.set_date1_((new Date(i)).toString());
				my.set_datetime1_(new Date(i));
				my.set_long2_(i);
				my.set_double2_(new Double(""+i));
				my.set_string2_(""+i);
				my.set_date2_((new Date(i)).toString());
				my.set_datetime2_(new Date(i));
				str_in_arr.addStruct(my);
			}
			
      		copyarraystructreturn arrret = mgr.copyarraystruct(str_in_arr);
      		arr_struct2 myStr_out_arr = arrret.getArr_struct2();
      		// The function's status is fetched but not compared, so the verdict rests only on the
      		// output array.
      		arrret.getCopyarraystruct();
   		
      		// The output array is read with the same 0..9 range, so it is assumed to hold at least
      		// as many structs as were sent.
      		for (int i=0; i<max; ++i) {
      			struct arr_in_el = str_in_arr.getStructAt(i);
      			struct arr_out_el =  myStr_out_arr.getStructAt(i);
      			// Each failing check logs the field name and returns at once, so endTest runs
      			// exactly once whichever way the loop ends.
      			if (arr_in_el.get_long1_() != arr_out_el.get_long1_()) {
      				endTest(false);
      				log_PrintLn("data error long1");
      				return;
      			}
      			if (arr_in_el.get_double1_() != arr_out_el.get_double1_())	 {
   					endTest(false);
   					log_PrintLn("data error double1");
   					return;
      			}
      			if (!arr_in_el.get_string1_().equals(arr_out_el.get_string1_())) {
      				endTest(false);
      				log_PrintLn("data error string1");
      				return;
      			}
      			if (!arr_in_el.get_date1_().equals(arr_out_el.get_date1_())) {
   					endTest(false);
   					log_PrintLn("data error date1");
   					return;
      			}
   			
      			if (!arr_in_el.get_datetime1_().equals(arr_out_el.get_datetime1_())) {
      				endTest(false);
      				log_PrintLn("data error datetime1");
      				return;
      			}
      			if (arr_in_el.get_long2_() != arr_out_el.get_long2_()) {
      				endTest(false);
      				log_PrintLn("data error long2");
      				return;
      			}
      			if (arr_in_el.get_double2_() != arr_out_el.get_double2_())	 {
   					endTest(false);
   					log_PrintLn("data error double2");
   					return;
      			}
      			if (!arr_in_el.get_string2_().equals(arr_out_el.get_string2_())) {
      				endTest(false);
      				log_PrintLn("data error string2");
      				return;
      			}
      			if (!arr_in_el.get_date2_().equals(arr_out_el.get_date2_())) {
   					endTest(false);
   					log_PrintLn("data error date2");
   					return;
      			}
   			
      			if (!arr_in_el.get_datetime2_().equals(arr_out_el.get_datetime2_())) {
      				endTest(false);
      				log_PrintLn("data error datetime2");
      				return;
      			}
      		} 
     		endTest(true);
		}
		catch (BoiException e) {
  		  	endTest(false);
  		  	log_Print("BoiException in test_copyarraystruct()");
    			log_Print(e.toString());	
    	}
}

 /**
  * Expects 1234 doubled to 2468 in both the function result and the inout int.
  */
 public static void test_intreturninout(basicTypeManager mgr) {
    startTest("DLL call with int inout & return");
    try {
    	int in = 1234;
		intreturninoutreturn my = mgr.intreturninout(in);
    	int out = my.get_int();
		if ( (my.getIntreturninout()==2468) & (out==2468))
			endTest(true);
		else {
			endTest(false);
  			log_Print("intreturninout" + " data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in intreturninout");
	  	log_Print(e.toString());
    }
 }
 public static void test_copyfloat(basicTypeManager mgr) {
    startTest("DLL call with float in, out");
    try {
    	// 12.1f is compared with == after the round trip, so the exact float bit pattern has to
    	// survive.
    	float in = 12.1f;
    	float out = 0;
		copyfloatreturn my = mgr.copyfloat(in);
    	out = my.getFloat2();
		if ( 		(my.getCopyfloat()==0) & (in==out) )
			endTest(true);
		else {
			endTest(false);
			log_Print("copyfloat"+" data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException"+" in copyfloat");
	  	log_Print(e.toString());
    }
 }

 public static void test_doublereturninout(basicTypeManager mgr) {
    startTest("DLL call with double inout & return");
    try {
    	// Both results are compared with exact == against the literal 24.2468, which is the input
    	// 12.1234 doubled.
    	double in = 12.1234;
		doublereturninoutreturn my = mgr.doublereturninout(in);
    	double out = my.get_double();
		if ( (my.getDoublereturninout()==24.2468) & (out==24.2468)) {
			endTest(true);
		}
		else {
			endTest(false);
			log_Print("doublereturninout"+" data error,   ");
		}
    }
    catch (BoiException e) {
		endTest(false);
		log_Print("BoiException in"+" doublereturninout");
	  	log_Print(e.toString());
    }
 }

 public static void test_floatreturninout(basicTypeManager mgr) {
    startTest("DLL call with float inout & return");
    try {
    	// Both literals are cast to float, so the comparison is float against float: 1.12 in,
    	// (float) 2.24 expected back in both outputs.
    	float in = (float) 1.12;
		floatreturninoutreturn my = mgr.floatreturninout(in);
	    float out = my.get_float();
	    if ( (my.getFloatreturninout() ==(float) 2.24) & (out==(float) 2.24)) {
	    	endTest(true);
	    }
	    else {
	    	endTest(false);
	    	log_Print("floatreturninout"+" data error,   ");
	    }
    }
   catch (BoiException e) {
    	endTest(false);
   	log_Print("BoiException in"+" floatreturninout");
	  	log_Print(e.toString());
    }
}

 public static void test_datereturninout(basicTypeManager mgr) {
    startTest("DLL call with date inout & return");
    try {
    	// Passes when the return date string and the inout date string match each other; the input
    	// "1997-01-02" itself is not compared.
    	String in  = "1997-01-02";
    	String out;
	    datereturninoutreturn my = mgr.datereturninout(in);
    	out = my.get_date();
    	if ( (my.getDatereturninout()).equals(out)) {
    		endTest(true);
	    }
    	else {
    		endTest(false);
    		log_Print("datereturninout"+" data error,   ");
    	}
    }
    catch (BoiException e) {
    	endTest(false);
   	log_Print("BoiException in"+" datereturninout");
	  	log_Print(e.toString());
    }
 }
 
 /**
  * Two error-path checks run in sequence. Calling a function the DLL lacks must raise
  * BoiApplicationException, whose descriptor messages are logged. A call that ends the xml handler
  * must raise a plain BoiException. Getting no exception fails either check.
  */
 public static void test_dllerrors(basicTypeManager mgr) {
 	startTest("Invoke a non existing DLL function");
    try {
    	mgr.nofunc();
    	log_PrintLn("No exception thrown.");
    	endTest(false);
    }
    catch (BoiApplicationException createExc) {
        IExceptionDescriptor[] descs = createExc.getDescriptors();
        // Logs every message of every descriptor, descriptor by descriptor, in order.
        for (int descIndex = 0; descIndex < descs.length; descIndex++) {
            String[] messages = descs[descIndex].getMessage();
            for (int index = 0; index < messages.length; index++) {
                log_PrintLn(messages[index]);
            }
        }
    	endTest(true);      
    }
    catch (BoiException ex) {
    	log_PrintLn("BoiException instead of BusApplicationException, test result : failed");
		endTest(false);
	}
	
    // Here the expectation is reversed: an application exception counts as failed, and only the
    // general BoiException passes.
    startTest("Call a DLL function that results in a fatal exit of the xml handler");
    try {
    	mgr.dllexit();
		log_PrintLn("No exception thrown.");
    	endTest(false);
    }
    catch (BoiApplicationException e) {
    	log_PrintLn("BoiApplicationException instead of BoiException, test result : failed");
		endTest(false);      
    }
    catch (BoiException e) {
    	log_PrintLn(e + "");
		endTest(true);      
	}

	//
	// check if the xml term/start has been taken care of
	// add here any tests that actually make calls on basicType methods
	// that should return a correct result !
	//
	test_copybyte(mgr);
	// Runs on the same manager after the handler exit, so passing here shows that later calls
	// still get correct results.
	test_copylong(mgr);
}

 /**
  * Sends a business object with one string element and one string attribute set. It then checks,
  * in order, a non-null return, a return value of 1, a non-null output object, and equality of
  * both strings. Each failing check logs why and returns, so the final endTest(true) runs only
  * when all of them pass.
  */
 public static void test_datatypetest(basicTypeManager mgr) {
    startTest("DLL func with a BO that has elements and attributes of all types");
    try {
		datatypestest my = new datatypestest();
		my.set_string_test("mystringelement");
		my.set_string_attribute("mystringattribute");

		datatypestestinoutreturn retval = mgr.datatypestestinout(my);
		if (retval == null) {
	    	log_PrintLn("Return struct is null");
	    	endTest(false);      
	    	return;
		}
		int oval = retval.getDatatypestestinout();
		if (oval != 1) {
	    	log_PrintLn("Return value is not 1");
	    	endTest(false);      
	    	return;
		}
		datatypestest2 result = retval.getDatatypestest2();
		if (result == null) {
	    	log_PrintLn("Data error: no output argument");
	    	endTest(false);      
	    	return;
		}
		// The attribute is checked before the element, and the log shows the expected and obtained
		// values in brackets.
		if (!result.get_string_attribute().equals(my.get_string_attribute()))  {
	    	log_PrintLn("Data error in 'string attribute' " +
	    	            "Expected[" + my.get_string_attribute() +"]" +
	    	            "Obtained[" + result.get_string_attribute()  +"]");
	    	endTest(false);      
	    	return;
		}		   
		if (!result.get_string_test().equals(my.get_string_test()))  {
	    	log_PrintLn("Data error in 'string element' " +
	    	            "Expected[" + my.get_string_test() +"]" +
	    	            "Obtained[" + result.get_string_test()  +"]");
	    	endTest(false);      
	    	return;
		}		   
    }
    catch (BoiApplicationException ex) {
    	// Both exception kinds fail the test; the two clauses differ only in which name they log.
    	log_Print(ex.toString());
    	log_PrintLn("BoiApplicationException");
    	endTest(false);      
    	return;
    }
    catch (BoiException ex) {
    	log_Print(ex.toString());
    	log_PrintLn("BoiException");
    	endTest(false);      
    	return;
    }
    endTest(true);      
}



 public static void test_copyshort(basicTypeManager mgr) {
    startTest("DLL call with short in, out");
    try {
    	short in = 1234;
    	short out = 0;
		copyshortreturn my = mgr.copyshort(in);
	    out = my.getShort2();
	    // 1234 is sent as a short, and the test passes only on status 0 with an identical echo.
	    if ( 	(my.getCopyshort() == 0 ? true : false) & (in == out ? true : false)) {
        	endTest(true);
        }
    	else {
	        log_Print("copyshort data error,   ");
			endTest(false);
        }
      }
      catch (BoiException e) {
	  			log_Print("BoiException in copyshort");
	  			log_Print(e.toString());	
	  			endTest(false);
      }
 }

 /**
  * First checks that a function with no arguments can be called without an exception. That result
  * does not affect the second check, which runs either way.
  */
 public static void test_dllargsreturn(basicTypeManager mgr) {
 	startTest("Invoke a DLL function with no arguments");
    try {
    	mgr.noargs();
    	endTest(true);
    }
    catch (BoiApplicationException ex) {
    	log_Print(ex.toString());
    	log_PrintLn("BoiApplicationException");
    	endTest(false);      
    }
    catch (BoiException ex) {
    	log_Print(ex.toString());
    	log_PrintLn("BoiException");
    	endTest(false);      
    }
    
	startTest("DLL function where parameters do not have the Scope attribute");
    try {
    	int in = 1234;
    	int out = 0;
		copyintreturn my = mgr.copyIntWithoutScope(in);
	    out = my.getInt2();
	    // Inverse of the copy tests' condition: | reports failure when the status is nonzero or
	    // the echo differs. So 1234 must come back with status 0 for the code to fall through to
	    // endTest(true).
	    if ((my.getCopyint() == 0 ? false : true ) | (in == out ? false : true)) {
	        endTest(false);
	        return;
        }
      }
      catch (BoiApplicationException e) {
	    log_Print(e.toString());
	    endTest(false);
	    return;
      }
      catch (BoiException e) {
	    log_Print(e.toString());
	    endTest(false);
	    return;
      }
      endTest(true);
}

 public static void test_longreturninout(basicTypeManager mgr) {
    startTest("DLL call with long inout & return");
    try {
    	// The long variant carries int values here: 1234 goes in, get_long is stored in an int,
    	// and both the result and the inout value must be 2468.
    	int in = 1234;
		longreturninoutreturn my = mgr.longreturninout(in);
    	int out = my.get_long();
		if ( (my.getLongreturninout()==2468) & (out==2468)) {
	  		endTest(true);
		}
		else {
		  	endTest(false);
		  	log_Print("longreturninout"+" data error,   ");
		}
    }
    catch (BoiException e) {
  		endTest(false);
  		log_Print("BoiException in"+" longreturninout");
  		log_Print(e.toString());
    }
 }


 public static void test_objectreturninout(basicTypeManager mgr) {
    startTest("DLL call with object inout & return");
    try {
    	// Sends an object with a name and value 300000 and expects two different outputs. The
    	// inout object must keep the name and double the value to 600000. The returned object must
    	// be named "copy of " plus the input name and keep the original value.
    	testobject in = new testobject();
    	testobject out_1, out_2;

    	in.setName("ferrari");
    	in.setValue(300000);
		objectreturninoutreturn my = mgr.objectreturninout(in);
    	out_1 = my.getTestobject();
    	out_2 = my.getObjectreturninout().getTestobject();
    	    	
    	// These getter calls discard their results; only the combined condition below decides the
    	// outcome.
    	in.getName();
    	out_1.getName();
    	out_2.getName();
    	
    	in.getValue();
    	out_1.getValue();
    	out_2.getValue();
    	
		if (	out_1.getName().equals(in.getName()) &&
				out_1.getValue()==2*in.getValue() &&
				out_2.getName().equals("copy of " + in.getName())&&
				out_2.getValue()==in.getValue()
			) { 
			endTest(true);
		} else {
			endTest(false);
			log_Print("objectreturninout"+" data error,   ");
		}
    }
    catch (BoiException e) {
			endTest(false);
			log_Print("BoiException in"+" objectreturninout");
			log_Print(e.toString());
    }
 }


public static void test_copylong(basicTypeManager mgr) {
 	startTest("DLL call with long in, out");
    try {
    	long in = 1234;
    	long out = 0;
		// The long is narrowed to int for the call; 1234 fits, and the echo widens back to long
		// for the comparison.
		copylongreturn my = mgr.copylong((int) in);
        out = my.getLong2();
	    if (	((my.getCopylong() == 0 ? true : false) &
	    		 (in == out ? true : false))) {
            endTest(true);
        }
      	else {
      		log_Print("Data error");
      		endTest(false);
      	}
    }
    catch (BoiException e) {
    	log_Print(e.toString());
		endTest(false);
    }
 }

public static void test_copydouble(basicTypeManager mgr) {
 	startTest("DLL call with double in, out");
    try {
    	// 12345.1234 must come back identical under ==, and the status must equal 0.0.
    	double in = 12345.1234;
    	double out = 0;
		copydoublereturn my = mgr.copydouble(in);
        out = my.getDouble2();
	    if (	((my.getCopydouble() == ((double) 0) ? true : false) & 
	        	 (in==out ? true : false)) ) {
      	   endTest(true);
        }
    	else {
   	       endTest(false);
	       log_Print("copydouble data error,   ");
        }
    }
    catch (BoiException e) {
    	endTest(false);
		log_Print("BoiException in copydouble");
		log_Print(e.toString());
    }
 }

}
