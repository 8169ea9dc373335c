/*
 * Regression checks for the Streets type through a shared StreetsManager. test() creates and
 * initializes that manager first, then runs testHasMethod and testDefaultValues, and closes it at
 * the end. Each check follows the same path: add a street with only its code and name set,
 * synchronize, read it back by the same code 65, inspect the fields that were never set, then
 * remove it and synchronize again. Because both checks reuse code 65, each must remove its street
 * before the next one adds it.
 */
package com.valmeren.test.regression;

import com.garrarix.b3.boi1.BoiException;
import com.valmeren.test.regression.typesafe.Streets;
import com.valmeren.test.regression.typesafe.StreetsManager;

/**
 *  Tests:
 *  - Wrapper functions (has...() methods).
 *  - Correct default values of members.
 */
public class Testcode_Tiger_Wrapper {
	/**
	 * Shared by both test methods; it stays null until test() assigns and initializes it, so
	 * calling those methods directly would fail.
	 */
	private static StreetsManager manager = null;
	
	/**
     * TestCase for correct default values of members.
     */
    public static void testDefaultValues() throws BoiException{
        Testutils.log_PrintLn("------------- Tiger Wrapper: default value test ------------");
        
        // Street number and zipcode are left unset on purpose; those are the fields whose values
        // are checked after reading the street back.
        Streets myStreet = new Streets();
        
        myStreet.setStreetCode((short)65);
        myStreet.setStreetName("Fivelingo");
        
        manager.add(myStreet);
        
        manager.synchronize();
        
        Streets tempStreets = manager.show((short)65);
        
        if(tempStreets == null) {
            Testutils.log_Print("ERROR: Can't show.");
            B3test.failure();
        }
        
        boolean error = false;
        
        //check number
        if(tempStreets.getStreetNumber() != 0) {
            error = true;
            Testutils.log_PrintLn("getStreetNumber() : " + tempStreets.getStreetNumber());
        }
        
        //check String
        if(!"".equals(tempStreets.getZipcode())) {
            error = true;
            Testutils.log_PrintLn("getZipcode() : " + tempStreets.getZipcode());
        }
       
        // Every mismatch is logged first, so one failure is recorded no matter how many checks
        // failed.
        if(error == true) {
            B3test.failure();
            Testutils.log_PrintLn("ERROR: has..() method returned unexpected value.");
        }
        else {
            Testutils.log_PrintLn("OK");
        }
        
        manager.remove(tempStreets);
        manager.synchronize();
    }

    /**
     * TestCases.
     */
    public static void test() {
        try {
            manager = new StreetsManager();
            manager.initialize(B3test.server_comp);

            
            Testcode_Tiger_Wrapper.testHasMethod();
            Testcode_Tiger_Wrapper.testDefaultValues();
            
            manager.close();

        } catch(BoiException e){
            B3test.failure();
            Testutils.log_PrintLn(e.toString());
        }
    }
    
    /**
     * TestCase for wrapper functions (has...() methods).
     */
    public static void testHasMethod() throws BoiException{
        Testutils.log_PrintLn("------------- Tiger Wrapper: has...() method test ------------");
        
        Streets myStreet = new Streets();
        
        myStreet.setStreetCode((short)65);
        myStreet.setStreetName("Fivelingo");
        
        manager.add(myStreet);
        
        manager.synchronize();
        
        Streets tempStreets = manager.show((short)65);
        
        if(tempStreets == null) {
            Testutils.log_Print("ERROR: Can't show.");
            B3test.failure();
        }
        
        boolean error = false;
        
        //the street code must be set, the zipcode must not
        if(!tempStreets.hasStreetCode()) {
            error = true;
            Testutils.log_PrintLn("hasStreetCode() : " + tempStreets.hasStreetCode());
        }
        
        if(tempStreets.hasZipcode()) {
            error = true;
            Testutils.log_PrintLn("hasZipcode() : " + tempStreets.hasZipcode());
        }
       
        if(error == true) {
            B3test.failure();
            Testutils.log_PrintLn("ERROR: has..() method returned unexpected value.");
        }
        else {
            Testutils.log_PrintLn("OK");
        }
        
        manager.remove(tempStreets);
        manager.synchronize();
    }
}
