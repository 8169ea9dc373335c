/*
 * Reports build and version data for a component and prints it from the command line. Each build
 * field is a three-string array that nullIfNotReplaced reduces to its value or null, and filter
 * turns null into "Unknown". The static report methods and main read every value through the
 * single shared instance.
 */
package com.garrarix.b3impl.about;

public class AdapterComponentInfo implements IInstallationComponentInfo {
	
	
	/**
	 * Shared instance behind getInfoString, getAllInfo and main; it is created in the static
	 * initializer, so those static methods work without any caller constructing the class.
	 */
	private static IInstallationComponentInfo s_instance = new AdapterComponentInfo();

	/**
	 * Each array holds the value at index 0, followed by two pieces whose concatenation
	 * nullIfNotReplaced compares that value against.
	 */
	private static final String B3VERSIONSTRING[] = { "2.3" , "B3VeRsIoN" , "sTrInG" };
	private static final String B3PATCHLEVEL[] = { "1" , "B3PaTcH" , "lEvEl" };
	private static final String B3BUILDNUMBER[] = { "3_5.84" , "B3BuIlD" , "nUmBeR" };
	
	private static final String BUILDGUID[] = { "20030107160322049011129957977121" , "BuIlD" , "gUiD" };
	private static final String BUILDDATE[] = { "16:03:44 07-01-2003 UTC" , "BuIlD" , "dAtE" }; 
	private static final String CCCONFIGSPEC[] = { "#Source Code Label: MIDDLEWARE_3_5_OW2.3_1\ntime 7-Jan-2003.17:2\nelement * .../Middleware-3_5/LATEST -nocheckout\nelement * MW2 -nocheckout\nelement /middleware/... /main/0 -nocheckout\nelement * /main/LATEST -nocheckout\nend time\n" , "CoNfIg" , "SpEc" };
	
	private static final String UNKNOWN_STRING = "Unknown";
	
	/**
	 * Substitutes the "Unknown" text so that printed reports never show the word null.
	 */
	private static String filter(String str){ 
		if (str == null){
			return UNKNOWN_STRING;
		} 
		return str; 
	}

	
	public AdapterComponentInfo(){}
	
	public String getComponentName(){
		  return "Example OpenWorld Adapter";
	}
	
	/**
	 * Each getter passes its array through nullIfNotReplaced, so callers get null instead of the
	 * marker text.
	 */
	public String getVersion(){   return nullIfNotReplaced(B3VERSIONSTRING); }
	public String getPatchLevel(){   return nullIfNotReplaced(B3PATCHLEVEL); }
	public String getBuildNumber(){  return nullIfNotReplaced(B3BUILDNUMBER); }

	public String getBuildGuid(){ return nullIfNotReplaced(BUILDGUID); }
	public String getSourceControlConfiguration(){ return nullIfNotReplaced(CCCONFIGSPEC); }
	
	public String getBuildDateString(){ return nullIfNotReplaced(BUILDDATE); }
	
	public String getCopyrightMessage(){
		return "Copyright (c) 2001 Example Software Co.\nAll rights reserved.";
	}


	/**
	 * Returns null when element 0 equals elements 1 and 2 joined, and element 0 otherwise; for the
	 * version array, "2.3" differs from "B3VeRsIoNsTrInG", so "2.3" is returned. Every array
	 * passed in needs at least three entries.
	 */
	private static String nullIfNotReplaced(String[] s)
	{
		if (s[0].equals(s[1] + s[2])){
			return null;
		}
		return s[0];
	}

	public static void main(String argv[])
	{	
		// Only the first character of the first argument is read, so "Verbose" acts like V, and an
		// empty first argument makes charAt throw; with no arguments option stays 0 and the
		// readable summary is printed.
		char option = 0;
		if (argv.length > 0) {
		 	option=argv[0].charAt(0);
		}
		switch (option){
			case 0:
				System.out.println(getInfoString());
				System.out.println("Build date       : "+filter(s_instance.getBuildDateString()));
				break;
			case 'h':
				System.out.println("Syntax: " + s_instance.getClass().getName() + " [A|B|c|d|g|h|P|V]");
				System.out.println("\t(no options) - User readable information");
				System.out.println("\t           A - print all version information");
				System.out.println("\t           B - print only the build nr");
				System.out.println("\t           c - print only the source control configuration");
				System.out.println("\t           d - print only the build date");
				System.out.println("\t           g - print only the build GUID");
				System.out.println("\t           h - print this help");
				System.out.println("\t           P - print only the patch level");
				System.out.println("\t           V - print only the version");
				break;
			case 'V':
				System.out.println(filter(s_instance.getVersion()));
				break;
			case 'P':
				System.out.println(filter(s_instance.getPatchLevel()));
				break;
			case 'B':
				System.out.println(filter(s_instance.getBuildNumber()));
				break;
			case 'g':
				System.out.println(filter(s_instance.getBuildGuid()));
				break;
			case 'd':
				System.out.println(filter(s_instance.getBuildDateString()));
				break;
			case 'c':
				System.out.println(filter(s_instance.getSourceControlConfiguration()));
				break;
			case 'A':
				System.out.println(getAllInfo());
				break;
			// Any unrecognised option prints the same syntax help as h.
			default:
				System.out.println("Syntax: " + s_instance.getClass().getName() + " [A|B|c|d|g|h|P|V]");
				System.out.println("\t(no options) - User readable information");
				System.out.println("\t           A - print all version information");
				System.out.println("\t           B - print only the build nr");
				System.out.println("\t           c - print only the source control configuration");
				System.out.println("\t           d - print only the build date");
				System.out.println("\t           g - print only the build GUID");
				System.out.println("\t           h - print this help");
				System.out.println("\t           P - print only the patch level");
				System.out.println("\t           V - print only the version");
				break;
		}
	
	}

	public static String getInfoString(){
		return  s_instance.getComponentName() + "\n\n" +
		s_instance.getCopyrightMessage() + "\n" +
		"\nVersion          : " + filter(s_instance.getVersion()) +
		"\nPatch level      : " + filter(s_instance.getPatchLevel());
	}

	/**
	 * Extends getInfoString with the build number, GUID, build date and configuration text,
	 * separated by blank lines.
	 */
	public static String getAllInfo(){
		return getInfoString() +
		"\nBuild nr         : " + filter(s_instance.getBuildNumber()) + "\n" +
		"\nBuild GUID       : " + filter(s_instance.getBuildGuid()) + "\n" +
		"\nBuild date       : " + filter(s_instance.getBuildDateString()) + "\n" +
		"\nConfig spec      : " + filter(s_instance.getSourceControlConfiguration());
	}
	
	
}
