/*
 * Registers business object classes listed in the james config file with a server runtime.
 * readConfigFile skips lines until the exact "[BusinessObject]" header, then collects each
 * following line up to the next line starting with '['. Blank and '#' lines are skipped, and a
 * missing file gives an empty list. register then passes each collected name, in file order, to
 * registerBusinessObject.
 */
package com.valmeren.java.james;

import com.garrarix.b3.server.IServerRuntime;
import com.valmeren.services.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class registerBO
{
	private static String BUSINESS_OBJECT_SECTION = "[BusinessObject]";

	private Vector readConfigFile() throws Exception
	{
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("registerBO.readConfigFile");

		Vector list = new Vector();
		ConfigFile cf = null;
		String s = "";
		// Counts lines read so far, so a read error can report its line number and text.
		int line = 0;

		try {
			cf = new ConfigFile();
		} catch (FileNotFoundException e)
		{
			if((Log.MASK & 0x4000000) == 0x4000000)
				Log.exception(e);
			return list;	// file not found -> no busobjects declared
		}

		try {
			// lookup the '[BusinessObject]' section
			while( (s = cf.readLine()) != null)
			{
				line++;
				if(s.equals(BUSINESS_OBJECT_SECTION))
					break;
			}

			// parse the classnames and add to the list
			while((s = cf.readLine()) != null)
			{
				line++;	
				// Blank and '#' lines are skipped before the '[' check, so they never end the
				// section.
				if(s.length() == 0 || s.charAt(0) == '#')
					continue;				// empty or comment line
				if(s.charAt(0) == '[')
					break;					// other section starts
				list.addElement(s);
			}
			cf.close();					// we're ready
		} catch (IOException ee) {
			throw new Exception("Error in line #" + line + " \"" + s + "\" in james config file");
		}
		return list;
	}

    public void register(IServerRuntime server) throws Exception, ClassNotFoundException
    {
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("registerBO.register");

		// Names are registered in file order; a failing registration stops the loop, leaving later
		// names unregistered.
		Enumeration list = readConfigFile().elements();
		while(list.hasMoreElements())
			server.registerBusinessObject((String)list.nextElement());
    }
}
