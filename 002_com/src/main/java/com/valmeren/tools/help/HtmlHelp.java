/*
 * Opens a topic of a compiled HTML help file: for "guide" and "start.htm" it opens
 * <install>/docs/guide.chm at topic htm/start.htm, passing a new empty Form as the parent.
 */
package com.valmeren.tools.help;

import com.valmeren.services.runtime.BusProperties;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Help;

import java.io.File;

public class HtmlHelp{
	private static String DOCS_DIR = new String("docs");
	private static String HELP_EXTENSION = ".chm";
	private static String HTM_DIR = "htm";
	
	public static void show( Control forControl, String helpFileName, String topicPageFile){
		String installDir = BusProperties.getInstallDir();
		// With no install dir, docsDir is empty and the help path starts with a bare separator.
		String docsDir = ( installDir == null ) ? "" : 
						installDir + File.separatorChar + DOCS_DIR;
		String helpFileFullPath = docsDir + File.separatorChar + helpFileName + HELP_EXTENSION;
		com.ms.wfc.ui.Form helpForm = new Form();
		Help.showHelp( helpForm, helpFileFullPath, HTM_DIR + File.separatorChar + topicPageFile );
		Help.showHelp( helpForm, helpFileFullPath, -2147483646,  null );
	}
}
