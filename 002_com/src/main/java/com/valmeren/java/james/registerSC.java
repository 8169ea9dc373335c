package com.valmeren.java.james;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads the server classes from the config file. One may state in the config file:
 *
 * [ServerClass]
 * com.garrarix.baandfc.guicf.ScEditor
 *
 * Later on the class 'com.garrarix.baandfc.guicf.ScEditor' can be found
 * by its short name 'ScEditor'.
 */
public class registerSC
{
	private static String SERVER_CLASS_SECTION = "[ServerClass]";

	private Hashtable table = null;

   	/**
   	 * Returns null for an unknown short name, and throws if readConfigFile has not run yet.
   	 */
   	public String getServerClass(String shortClassName) throws Exception
   	{
		if(table == null)
			throw new Exception("Call readConfigFile() before searching for Server Classes");

		return (String)table.get(shortClassName);
	}

	public void readConfigFile() throws Exception
	{
		// Recreated on every call, so a reread drops earlier entries. The table is non-null
		// afterwards even when the file is missing.
		table = new Hashtable();

		ConfigFile cf = null;
		String s = "";
		int line = 0;

		try {
			cf = new ConfigFile();
		} catch (FileNotFoundException e)
		{
			return;	// file not found -> no server classes
		}

		try {
			// lookup the '[ServerClass]' section
			while( (s = cf.readLine()) != null)
			{
				line++;
				if(s.equals(SERVER_CLASS_SECTION))
					break;
			}

			// add server classes to hashtable
			while((s = cf.readLine()) != null)
			{
				line++;	
				if(s.length() == 0 || s.charAt(0) == '#')
					continue;				// empty or comment line
				if(s.charAt(0) == '[')
					break;					// other section starts
				// The short name is the text after the last dot: "a.b.ScEditor" gives "ScEditor",
				// and a line without a dot is used whole. A later duplicate short name replaces
				// the earlier one.
				String shortname = s.substring(s.lastIndexOf('.')+1);
				table.put(shortname, s);
			}
			cf.close();					// we're ready
		} catch (IOException ee) {
			throw new Exception("Error in line #" + line + " \"" + s + "\" in james config file");
		}
	}
}
