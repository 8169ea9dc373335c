package com.valmeren.java.james;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * The james config file 'James.cfg' in the working directory, next to
 * 'James.history'. It holds sections of lines:
 *
 * [ServerClass]
 * com.valmeren.test.regression.server.otmboab3server
 * [BusinessObject]
 * com.valmeren.test.regression.typesafe.testobject
 *
 * Lines starting with '#' are comments.
 */
public class ConfigFile
{
	/**
	 * A relative name, so it is resolved against the working directory.
	 */
	private static String CFG = "James.cfg";

	private BufferedReader reader = null;

	/**
	 * Opens the config file.
	 * @exception FileNotFoundException when there is no config file
	 */
	public ConfigFile() throws FileNotFoundException
	{
		reader = new BufferedReader(new FileReader(CFG));
	}

	/**
	 * Returns the next line without surrounding blanks, null at the end of the file.
	 */
	public String readLine() throws IOException
	{
		String s = reader.readLine();
		// Trimming makes blank lines "" and lets section headers match despite surrounding blanks.
		// Null is passed on as end of file.
		return (s == null) ? null : s.trim();
	}

	public void close() throws IOException
	{
		reader.close();
	}
}
