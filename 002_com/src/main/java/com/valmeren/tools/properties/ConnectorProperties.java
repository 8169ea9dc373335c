/*
 * Shows a tabbed form for editing a bus properties file and writes the edited values back to it.
 * The constructor picks a user-specific file (winDir, separator, user name, "_bus.properties") or
 * a generic one (winDir, separator, "bus.properties"), and properties2dialog copies its keys into
 * the controls. Every text or radio change calls isChanged, which re-reads the file from disk and
 * compares it key by key with the controls to enable or disable Apply. writeDialogToFile rewrites
 * the whole file from the controls. typeBusPropertyFile decides which file openFile, isChanged and
 * writeDialogToFile use. Initializing stays true until the constructor ends, and while it is true
 * the change handlers stay quiet.
 */
package com.valmeren.tools.properties;

import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.tools.help.HtmlHelp;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.io.File;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RadioButton;
import com.ms.wfc.ui.SaveFileDialog;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;
import com.ms.wfc.ui.ToolTip;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * All state lives in instance fields of the form, and only the WFC event thread reaches it through
 * the handlers wired in initForm, so no locking is done.
 */
public class ConnectorProperties extends Form {
	/**
	 * Set by isChanged to the path it is about to compare against, following typeBusPropertyFile.
	 */
	String loadedPropertiesFile=null;
	boolean changedProperties=false;
	
	/**
	 * Directory URL as it was when the current file was last loaded; selectComponent compares the
	 * URL box with it to warn that a changed directory may not be in effect yet.
	 */
	String busServicesDirectoryServerURLSave;
	
	
	
	/**
	 * Used both to build userFileName and as the "Modified by" header line of each written file.
	 */
	String userName= System.getProperty("user.name"); 
	String winDir= System.getProperty("com.ms.windir", System.getProperty("user.home")); // off Windows: home, where BusProperties looks first
	
	/**
	 * Both paths are filled in by the constructor from winDir; for example, winDir C:\WINDOWS and
	 * user ops give C:\WINDOWS\ops_bus.properties and C:\WINDOWS\bus.properties.
	 */
	String userFileName = null;
	String genericFileName = null;
	
	/**
	 * True while the constructor loads the first file. busPropertyFile, isChanged and
	 * EditBackend_textChanged return early while it is set, so loading values fires no prompts, no
	 * directory lookups and no Apply enabling.
	 */
	boolean Initializing = true;
	/**
	 * Cached File.exists results; busPropertyFile refreshes them before each switch, because a
	 * file may be created while the form is open.
	 */
	boolean userFile=false;
	boolean genericFile=false;

	/**
	 * Values of typeBusPropertyFile; NOFILE means no file has been opened, so isChanged reports no
	 * change and openFile does nothing.
	 */
	private final  static int PROPERTY_FILE_TYPE_NOFILE=0;
	private final  static int PROPERTY_FILE_TYPE_USERFILE=1;
	private final  static int PROPERTY_FILE_TYPE_GENERICFILE=2;

	/**
	 * Set only just before openFile, so it always names the file whose values the controls were
	 * last loaded from.
	 */
	int typeBusPropertyFile = PROPERTY_FILE_TYPE_NOFILE;
	
	/**
	 * Keeps the custom mask across radio switches: while "Some" is selected the flag is true, and
	 * leaving for Full or Disabled copies the mask text into sRememberedLogMask before it is
	 * overwritten. For example, Some with 0x3, then Full, then Some again restores 0x3.
	 */
	boolean bRememberedLogMask=false;
	String sRememberedLogMask= new String("");
	
	/**
	 * Compared with equals, never with ==, so being a separate String instance has no effect.
	 */
	private static String EMPTYSTRING = new String("");
	/**
	 * Full class names written to and exactly matched against bus.services.directory.Directory;
	 * any other value leaves neither directory radio selected.
	 */
	private static String DIRECTORY_LDAP = new String("com.valmeren.services.directory.ldap.LDAPDirectory");
	private static String DIRECTORY_FILE = new String("com.valmeren.services.directory.file.FileDirectory");
	/**
	 * Values of bus.default.protocol, matched case-sensitively, so "MQSeries" must keep its mixed
	 * case.
	 */
	private static String NETWORK_SOCKET = new String("socket");
	private static String NETWORK_BIDISOCKET = new String("bidisocket");
	private static String NETWORK_MSMQ = new String("msmq");
	private static String NETWORK_MQSERIES = new String("MQSeries");
	/**
	 * Masks as "0x" hex text; properties2dialog parses the part after "0x" in base 16 to compare,
	 * giving 0 and 2147483647 (Integer.MAX_VALUE).
	 */
	private static String LOGGING_NO = new String("0x0");
	private static String LOGGING_FULL = new String("0x7fffffff");
	/**
	 * Character code 92, used by WriteString to find backslashes that must be doubled.
	 */
	private static int BACKSLASH = (int) '\\'; 
	


	/**
	 * Owns toolTip1 (passed to its constructor below) and is disposed in dispose.
	 */
	Container components = new Container();
	GroupBox groupBox1 = new GroupBox();
	TabControl tabControl1 = new TabControl();
	TabPage tabGeneral = new TabPage();
	TabPage tabLogging = new TabPage();
	Edit EditMaxReaders = new Edit();
	Label label7 = new Label();
	TabPage tabAdvanced = new TabPage();
	Edit EditbusPropertyFile = new Edit();
	RadioButton radiobuttonGenericBusdoc = new RadioButton();
	RadioButton radiobuttonUserSpecificBusdoc = new RadioButton();
	Edit EditIterator = new Edit();
	Label label1 = new Label();
	Edit EditBackend = new Edit();
	Label label2 = new Label();
	Label label5 = new Label();
	Button ButtonBrowseComponentDefaultBackend = new Button();
	Label label6 = new Label();
	Edit EditTimeout = new Edit();
	Label label4 = new Label();
	RadioButton radiobuttonDirectoryLDAP = new RadioButton();
	TabPage tabDirectory = new TabPage();
	Label label10 = new Label();
	Edit EditDirectoryURL = new Edit();
	Button ButtonBrowseComponentClient = new Button();
	Edit EditSaxParser = new Edit();
	Edit EditNoParserThreads = new Edit();
	Edit EditDirectoryRoot = new Edit();
	Label label15 = new Label();
	Label label9 = new Label();
	RadioButton radiobuttonLoggingDisabled = new RadioButton();
	RadioButton radiobuttonLoggingSpecify = new RadioButton();
	Edit editLogFile = new Edit();
	RadioButton radiobuttonLoggingFull = new RadioButton();
	RadioButton radiobuttonDirectoryFILE = new RadioButton();
	Edit EditComponent = new Edit();
	Button ButtonApply = new Button();
	Button ButtonCancel = new Button();
	Button ButtonOK = new Button();
	Button ButtonHelp = new Button();
	Label label3 = new Label();
	RadioButton radiobuttonNetworkSockets = new RadioButton();
	RadioButton radiobuttonNetworkBidisocket = new RadioButton();
	RadioButton radiobuttonNetworkMSMQ = new RadioButton();
	RadioButton radiobuttonNetworkIBMMQSeries = new RadioButton();
	Button buttonSpecifySome = new Button();
	Edit EditLogMask = new Edit();
	Label label11 = new Label();
	Label label16 = new Label();
	ToolTip toolTip1 = new ToolTip(components);
	Label label12 = new Label();
	Button button1 = new Button();
	/**
	 * Used only by button1_click to choose the log file name; it never writes the file itself.
	 */
	SaveFileDialog saveFileDialog1 = new SaveFileDialog();

	/**
	 * The one cross-field rule checked before saving: unless logging is Disabled, the log file
	 * name must be non-empty. OK and Apply both call it before writeDialogToFile.
	 */
	private boolean checkConsistency() {
	
		// "Some" and "Full" both need a file; a name made only of spaces passes this test.
		if (radiobuttonLoggingDisabled.getChecked()==false && editLogFile.getText().equals(EMPTYSTRING)) {
		 MessageBox.show("Please specify a log file name","No log file name",48);
		 return false;
		}
		return true;
	}

// 	------------------- Events General Settings -------------------
	private void EditIterator_leave(Object sender, com.ms.wfc.core.Event e) {
		// Parses only to validate when focus leaves the box. A bad or empty value stays in the box
		// after the warning; writeDialogToFile repeats this check and refuses to save.
		try {
    Integer i =new Integer(0);
    i = Integer.parseInt(EditIterator.getText());
		}
		catch (NumberFormatException exception)
		{MessageBox.show("Please enter a numeric value for Iterator size","Wrong value in numeric field",48);}
	}
	/**
	 * Same validation as for the iterator size, here for the timeout in milliseconds.
	 */
	private void EditTimeout_leave(Object sender, com.ms.wfc.core.Event e) {
		try {
    Integer i =new Integer(0);
    i = Integer.parseInt(EditTimeout.getText());
		}
		catch (NumberFormatException exception)
		{MessageBox.show("Please enter a numeric value for Timeout","Wrong value in numeric field",48);}
	}
	/**
	 * Runs on every text change, including each keystroke and values set by properties2dialog or
	 * the browse button.
	 */
	private void EditBackend_textChanged(Object sender, com.ms.wfc.core.Event e) {
  	edit_textChanged(sender,e);
  	// After start-up each change does a directory lookup to warn about components with activation;
  	// the result is only shown, never used to block the value.
  	if (!Initializing) checkBusComponentIdOnActivation(EditBackend.getText());

	}
	/**
	 * Warns whenever focus leaves the URL box and a backend or client component is set, whether or
	 * not the URL was actually edited.
	 */
	private void EditDirectoryURL_leave(Object sender, com.ms.wfc.core.Event e) {
    String sBackend =EditBackend.getText();
    String sComponent =EditComponent.getText();
    if (sBackend.length()!=0 || sComponent.length()!=0) {
   	 MessageBox.show("You have configured a Default Backend and/or a Client Buscomponent,"+'\n'+
  	  "Changing your Directory configuration can make these BusComponent definitions unaccessable","Warning on changing your Directory");
    }
	}

	/**
	 * Copies each known key into its control. Keys are read without defaults, except the log mask,
	 * which falls back to "0". Ends with Apply disabled, because the controls now match the file.
	 */
	private void properties2dialog(Properties properties) {
		EditIterator.setText(properties.getProperty("bus.bdf.iterator.size"));
		EditTimeout.setText(properties.getProperty("bus.bdf.manager.timeout"));
		EditBackend.setText(properties.getProperty("bus.default.backend"));
		EditComponent.setText(properties.getProperty("bus.component"));

// 		------------------- Directory Settings -------------------
		String sDirectory;
		sDirectory = null;
		sDirectory = properties.getProperty("bus.services.directory.Directory");
		// When the key is missing, both directory radios keep whatever they showed before; an
		// unknown value clears both.
		if (sDirectory!=null) {
			if (sDirectory.equals(DIRECTORY_LDAP)) radiobuttonDirectoryLDAP.setChecked(true);
			else if (sDirectory.equals(DIRECTORY_FILE)) radiobuttonDirectoryFILE.setChecked(true);
					 else {
						    radiobuttonDirectoryLDAP.setChecked(false);
												radiobuttonDirectoryFILE.setChecked(false);											
					}
    }
	
		EditDirectoryURL.setText(properties.getProperty("bus.services.directory.ServerURL"));
		EditDirectoryRoot.setText(properties.getProperty("bus.services.directory.Root"));
	   
		// BACKUP
		busServicesDirectoryServerURLSave = EditDirectoryURL.getText();
  
		// Cleared before the logging radios are set below, so the "Some" handler finds no
		// remembered mask and keeps the mask just loaded instead of one from an earlier file.
		bRememberedLogMask= false;
		sRememberedLogMask= "";
// 		------------------- Logging Settings -------------------
		editLogFile.setText(properties.getProperty("bus.log.file"));
	
		String sLogMask;
		int LogMask;
		try {
   // A "0x" prefix means hex, anything else octal: "0x1f" gives 31 and "17" gives 15. A value that
   // fails to parse, such as "9" or "0x80000000" (too big for int), drops to 0 through the catch.
   sLogMask = properties.getProperty("bus.log.mask","0");
  
   if (sLogMask.startsWith("0x")) LogMask = Integer.parseInt(sLogMask.substring(2),16);
 	  else LogMask = Integer.parseInt(sLogMask,8);
		}
		catch (Exception exc) {LogMask = 0;}
  // Shown as normalized lowercase hex, so "17" appears as 0xf. isChanged later compares this text
  // with the raw file value, so a mask stored in another form counts as a change.
  EditLogMask.setText("0x"+Integer.toHexString(LogMask));
			
  // 0 selects Disabled, 2147483647 selects Full, and every other value selects Some; the radio
  // handlers then set the mask text and enable the log-file box to match.
  if (LogMask==Integer.parseInt(LOGGING_NO.substring(2),16)) {
  	radiobuttonLoggingDisabled.setChecked(true);
  }   
	else if (LogMask == Integer.parseInt(LOGGING_FULL.substring(2),16)) {
  	radiobuttonLoggingFull.setChecked(true);
 	 } 
		else {
 	 	radiobuttonLoggingSpecify.setChecked(true);
  } 

// 		------------------- Advanced Settings -------------------
 
		// Network default protocol
		
		radiobuttonNetworkSockets.setChecked(false);				
		// All four are cleared first so that a missing or unknown protocol leaves none selected,
		// which writeDialogToFile then saves as an empty value.
		radiobuttonNetworkBidisocket.setChecked(false);
		radiobuttonNetworkIBMMQSeries.setChecked(false);
		radiobuttonNetworkMSMQ.setChecked(false);
	
		
  String sNetworkDefaultProtocol;
  sNetworkDefaultProtocol = null;
  sNetworkDefaultProtocol = properties.getProperty("bus.default.protocol");
  if (sNetworkDefaultProtocol!=null) {
  	 if  (sNetworkDefaultProtocol.equals(NETWORK_SOCKET)) radiobuttonNetworkSockets.setChecked(true);
    else if (sNetworkDefaultProtocol.equals(NETWORK_BIDISOCKET)) radiobuttonNetworkBidisocket.setChecked(true);
    else if (sNetworkDefaultProtocol.equals(NETWORK_MQSERIES)) radiobuttonNetworkIBMMQSeries.setChecked(true);
    else if (sNetworkDefaultProtocol.equals(NETWORK_MSMQ)) radiobuttonNetworkMSMQ.setChecked(true);
		}
  
		EditMaxReaders.setText(properties.getProperty("bus.connection.max.readers"));
		EditSaxParser.setText(properties.getProperty("org.xml.sax.parser"));
		EditNoParserThreads.setText(properties.getProperty("bus.num.xml.parse.threads"));

			
		// The setText calls above fired edit_textChanged, so Apply is reset here once the controls
		// match the file.
		ButtonApply.setEnabled(false);
	
	}

	/**
	 * Apply stays enabled when the write fails, because only a successful writeDialogToFile
	 * disables it.
	 */
	private void ButtonApply_click(Object sender, com.ms.wfc.core.Event e) {
	  if (checkConsistency()) writeDialogToFile();
	}
	
	/**
	 * Coming from "Some" (flag set), the custom mask is saved before the full mask replaces it;
	 * the log file stays editable, since full logging still needs a file.
	 */
	private void radiobuttonLoggingFull_checkedChanged(Object sender, com.ms.wfc.core.Event e) {
    if (radiobuttonLoggingFull.getChecked()) {
	      if (bRememberedLogMask)
	      {sRememberedLogMask= EditLogMask.getText();
	       bRememberedLogMask= false;
	      }
	      buttonSpecifySome.setEnabled(false);
	      editLogFile.setEnabled(true);
	      editLogFile.setBackColor(Color.WHITE);
	      EditLogMask.setText(LOGGING_FULL);
    }	  
	}
	
	/**
	 * Shared by the directory and network radios; they have no other effect until a save reads
	 * their state.
	 */
	private void radioButton_checkedChanged(Object sender, com.ms.wfc.core.Event e) {
  ButtonApply.setEnabled(isChanged());
	}

	/**
	 * Lays out every control, binds handlers and builds the parent-child tree. Handlers are bound
	 * by method-name strings in EventHandler(this, "..."), so renaming a handler method needs the
	 * matching string changed here too.
	 */
	private void initForm() {
		
		// Resource set named after the form; the window icon is looked up under "this_icon".
		IResourceManager  me = new com.ms.wfc.core.ResourceManager(this, "ConnectorProperties");
		
		setText("Adapter Configuration");
		setAutoScale(false);
		setAutoScaleBaseSize(new Point(5, 13));
		setBorderStyle(1);
		setClientSize(new Point(439, 327));
		setIcon((Icon)me.getObject("this_icon"));
		setMaximizeBox(false);
		
		
		tabControl1.setLocation(new Point(8, 80));
		tabControl1.setSize(new Point(424, 208));
		tabControl1.setTabIndex(1);
		tabControl1.setText("tabControl1");
		// Counting from zero in the page order given to tabControl1.setNewControls at the end of
		// this method, index 2 is the Logging page.
		tabControl1.setSelectedIndex(2);
		
		
		tabGeneral.setBackColor(Color.CONTROL);
		tabGeneral.setLocation(new Point(4, 25));
		tabGeneral.setSize(new Point(416, 179));
		tabGeneral.setTabIndex(0);
		tabGeneral.setText("  General  ");
		
		
		tabLogging.setLocation(new Point(4, 25));
		tabLogging.setSize(new Point(416, 179));
		tabLogging.setTabIndex(2);
		tabLogging.setText("  Logging  ");
		
		
		EditMaxReaders.setLocation(new Point(152, 80));
		EditMaxReaders.setSize(new Point(104, 20));
		EditMaxReaders.setTabIndex(5);
		EditMaxReaders.setText("");
		EditMaxReaders.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		label7.setLocation(new Point(8, 146));
		label7.setSize(new Point(144, 20));
		label7.setTabIndex(8);
		label7.setTabStop(false);
		label7.setText("Number of parser &threads:");
		
		
		tabAdvanced.setLocation(new Point(4, 25));
		tabAdvanced.setSize(new Point(416, 179));
		tabAdvanced.setTabIndex(3);
		tabAdvanced.setText("  Advanced  ");
		
		
		groupBox1.setLocation(new Point(8, 8));
		groupBox1.setSize(new Point(424, 64));
		groupBox1.setTabIndex(0);
		groupBox1.setTabStop(false);
		groupBox1.setText("Properties File");
		
		
		// Read-only display of the open file path, set by openFile; "?" remains when no file
		// exists at start-up.
		EditbusPropertyFile.setBackColor(Color.INACTIVEBORDER);
		EditbusPropertyFile.setLocation(new Point(144, 24));
		EditbusPropertyFile.setSize(new Point(256, 20));
		EditbusPropertyFile.setTabIndex(2);
		EditbusPropertyFile.setText("?");
		EditbusPropertyFile.setReadOnly(true);
		
		
		radiobuttonGenericBusdoc.setLocation(new Point(16, 40));
		radiobuttonGenericBusdoc.setSize(new Point(128, 16));
		radiobuttonGenericBusdoc.setTabIndex(1);
		radiobuttonGenericBusdoc.setText("&Generic/system");
		// Only the generic radio gets a handler. Because the two radios are exclusive, choosing
		// User Specific unchecks this one, and its handler then calls busPropertyFile(true).
		radiobuttonGenericBusdoc.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radiobuttonGenericBusdoc_checkedChanged"));
		
		radiobuttonUserSpecificBusdoc.setLocation(new Point(16, 16));
		radiobuttonUserSpecificBusdoc.setSize(new Point(128, 16));
		radiobuttonUserSpecificBusdoc.setTabIndex(0);
		radiobuttonUserSpecificBusdoc.setText("&User Specific");
		
		
		EditIterator.setLocation(new Point(152, 24));
		EditIterator.setSize(new Point(104, 20));
		EditIterator.setTabIndex(1);
		EditIterator.setText("");
		EditIterator.setAcceptsReturn(false);
		// Validated on leave and compared on every change, so Apply can be enabled before the
		// value has been checked.
		EditIterator.addOnLeave(new com.ms.wfc.core.EventHandler(this, "EditIterator_leave"));
		EditIterator.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		label1.setLocation(new Point(8, 26));
		label1.setSize(new Point(136, 16));
		label1.setTabIndex(0);
		label1.setTabStop(false);
		label1.setText("Iterator &size:");
		
		
		EditBackend.setLocation(new Point(152, 120));
		EditBackend.setSize(new Point(224, 20));
		EditBackend.setTabIndex(8);
		EditBackend.setText("");
		EditBackend.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "EditBackend_textChanged"));
		
		
		label2.setLocation(new Point(8, 122));
		label2.setSize(new Point(136, 16));
		label2.setTabIndex(7);
		label2.setTabStop(false);
		label2.setText("Default &Backend:");
		
		
		label5.setLocation(new Point(8, 8));
		label5.setSize(new Point(144, 32));
		label5.setTabIndex(0);
		label5.setTabStop(false);
		label5.setText("Network protocol for anonymous clients:");
		
		
		ButtonBrowseComponentDefaultBackend.setLocation(new Point(384, 119));
		ButtonBrowseComponentDefaultBackend.setSize(new Point(24, 24));
		ButtonBrowseComponentDefaultBackend.setTabIndex(9);
		ButtonBrowseComponentDefaultBackend.setText("...");
		ButtonBrowseComponentDefaultBackend.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonBrowseComponentDefaultBackend_click"));
		
		
		label6.setLocation(new Point(8, 114));
		label6.setSize(new Point(136, 20));
		label6.setTabIndex(6);
		label6.setTabStop(false);
		label6.setText("Class for SAX &parser:");
		
		
		EditTimeout.setLocation(new Point(152, 56));
		EditTimeout.setSize(new Point(104, 20));
		EditTimeout.setTabIndex(3);
		EditTimeout.setText("");
		EditTimeout.addOnLeave(new com.ms.wfc.core.EventHandler(this, "EditTimeout_leave"));
		EditTimeout.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		label4.setLocation(new Point(8, 58));
		label4.setSize(new Point(136, 16));
		label4.setTabIndex(2);
		label4.setTabStop(false);
		label4.setText("&Timeout (ms):");
		
		
		radiobuttonDirectoryLDAP.setLocation(new Point(152, 24));
		radiobuttonDirectoryLDAP.setSize(new Point(80, 16));
		radiobuttonDirectoryLDAP.setTabIndex(1);
		radiobuttonDirectoryLDAP.setText("&LDAP");
		// The directory and network radios share radioButton_checkedChanged, while the logging
		// radios have their own handlers, which change EditLogMask and so update Apply through its
		// text handler.
		radiobuttonDirectoryLDAP.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		tabDirectory.setLocation(new Point(4, 25));
		tabDirectory.setSize(new Point(416, 179));
		tabDirectory.setTabIndex(1);
		tabDirectory.setText("  Directory Service  ");
		
		
		label10.setLocation(new Point(8, 82));
		label10.setSize(new Point(136, 23));
		label10.setTabIndex(3);
		label10.setTabStop(false);
		label10.setText("&Server URL:");
		
		
		EditDirectoryURL.setLocation(new Point(152, 80));
		EditDirectoryURL.setSize(new Point(224, 20));
		EditDirectoryURL.setTabIndex(4);
		EditDirectoryURL.setText("");
		EditDirectoryURL.addOnLeave(new com.ms.wfc.core.EventHandler(this, "EditDirectoryURL_leave"));
		EditDirectoryURL.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		ButtonBrowseComponentClient.setLocation(new Point(384, 88));
		ButtonBrowseComponentClient.setSize(new Point(24, 24));
		ButtonBrowseComponentClient.setTabIndex(6);
		ButtonBrowseComponentClient.setText("...");
		ButtonBrowseComponentClient.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonBrowseComponentClient_click"));
		
		
		EditSaxParser.setLocation(new Point(152, 112));
		EditSaxParser.setSize(new Point(248, 20));
		EditSaxParser.setTabIndex(7);
		EditSaxParser.setText("");
		EditSaxParser.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		EditNoParserThreads.setLocation(new Point(152, 144));
		EditNoParserThreads.setSize(new Point(104, 20));
		EditNoParserThreads.setTabIndex(9);
		EditNoParserThreads.setText("");
		EditNoParserThreads.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		EditDirectoryRoot.setLocation(new Point(152, 112));
		EditDirectoryRoot.setSize(new Point(224, 20));
		EditDirectoryRoot.setTabIndex(6);
		EditDirectoryRoot.setText("");
		EditDirectoryRoot.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		label15.setLocation(new Point(8, 114));
		label15.setSize(new Point(136, 23));
		label15.setTabIndex(5);
		label15.setTabStop(false);
		label15.setText("Server &Root:");
		
		
		label9.setLocation(new Point(8, 24));
		label9.setSize(new Point(136, 23));
		label9.setTabIndex(0);
		label9.setTabStop(false);
		label9.setText("Type:");
		
		
		radiobuttonLoggingDisabled.setLocation(new Point(152, 24));
		radiobuttonLoggingDisabled.setSize(new Point(88, 16));
		radiobuttonLoggingDisabled.setTabIndex(1);
		radiobuttonLoggingDisabled.setText("&Disable");
		radiobuttonLoggingDisabled.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radiobuttonLoggingDisabled_checkedChanged"));
		
		
		radiobuttonLoggingSpecify.setLocation(new Point(152, 48));
		radiobuttonLoggingSpecify.setSize(new Point(88, 16));
		radiobuttonLoggingSpecify.setTabIndex(2);
		radiobuttonLoggingSpecify.setText("&Some");
		radiobuttonLoggingSpecify.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radiobuttonLoggingSpecify_checkedChanged"));
		
		
		editLogFile.setLocation(new Point(152, 112));
		editLogFile.setSize(new Point(224, 20));
		editLogFile.setTabIndex(6);
		editLogFile.setText("");
		editLogFile.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		radiobuttonLoggingFull.setLocation(new Point(152, 72));
		radiobuttonLoggingFull.setSize(new Point(88, 16));
		radiobuttonLoggingFull.setTabIndex(3);
		radiobuttonLoggingFull.setText("&Full");
		radiobuttonLoggingFull.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radiobuttonLoggingFull_checkedChanged"));
		
		
		radiobuttonDirectoryFILE.setLocation(new Point(152, 48));
		radiobuttonDirectoryFILE.setSize(new Point(80, 16));
		radiobuttonDirectoryFILE.setTabIndex(2);
		radiobuttonDirectoryFILE.setText("&File");
		radiobuttonDirectoryFILE.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		EditComponent.setLocation(new Point(152, 88));
		EditComponent.setSize(new Point(224, 20));
		EditComponent.setTabIndex(5);
		EditComponent.setText("");
		EditComponent.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		// Starts disabled; only isChanged turns it on.
		ButtonApply.setEnabled(false);
		ButtonApply.setLocation(new Point(296, 296));
		ButtonApply.setSize(new Point(64, 24));
		ButtonApply.setTabIndex(4);
		ButtonApply.setText("&Apply");
		ButtonApply.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonApply_click"));
		
		
		ButtonCancel.setLocation(new Point(224, 296));
		ButtonCancel.setSize(new Point(64, 24));
		ButtonCancel.setTabIndex(3);
		ButtonCancel.setText("Cancel");
		ButtonCancel.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonCancel_click"));
		
		
		ButtonOK.setLocation(new Point(152, 296));
		ButtonOK.setSize(new Point(64, 24));
		ButtonOK.setTabIndex(2);
		ButtonOK.setText("OK");
		ButtonOK.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonOK_click"));
		
		
		ButtonHelp.setLocation(new Point(368, 296));
		ButtonHelp.setSize(new Point(64, 24));
		ButtonHelp.setTabIndex(5);
		ButtonHelp.setText("&Help");
		ButtonHelp.addOnClick(new com.ms.wfc.core.EventHandler(this, "ButtonHelp_click"));
		
		
		label3.setLocation(new Point(8, 82));
		label3.setSize(new Point(136, 20));
		label3.setTabIndex(4);
		label3.setTabStop(false);
		label3.setText("Maximum &Readers:");
		
		
		radiobuttonNetworkSockets.setLocation(new Point(152, 8));
		radiobuttonNetworkSockets.setSize(new Point(136, 16));
		radiobuttonNetworkSockets.setTabIndex(1);
		radiobuttonNetworkSockets.setText("&Sockets");
		radiobuttonNetworkSockets.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		radiobuttonNetworkBidisocket.setLocation(new Point(152, 56));
		radiobuttonNetworkBidisocket.setSize(new Point(136, 16));
		radiobuttonNetworkBidisocket.setTabIndex(4);
		radiobuttonNetworkBidisocket.setText("&Bidirectional Sockets");
		radiobuttonNetworkBidisocket.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		radiobuttonNetworkMSMQ.setLocation(new Point(152, 40));
		radiobuttonNetworkMSMQ.setSize(new Point(136, 16));
		radiobuttonNetworkMSMQ.setTabIndex(3);
		radiobuttonNetworkMSMQ.setText("&Microsoft MQ");
		radiobuttonNetworkMSMQ.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		radiobuttonNetworkIBMMQSeries.setLocation(new Point(152, 24));
		radiobuttonNetworkIBMMQSeries.setSize(new Point(136, 16));
		radiobuttonNetworkIBMMQSeries.setTabIndex(2);
		radiobuttonNetworkIBMMQSeries.setText("&IBM MQ Series");
		radiobuttonNetworkIBMMQSeries.addOnCheckedChanged(new com.ms.wfc.core.EventHandler(this, "radioButton_checkedChanged"));
		
		
		buttonSpecifySome.setLocation(new Point(256, 40));
		buttonSpecifySome.setSize(new Point(72, 24));
		buttonSpecifySome.setTabIndex(3);
		buttonSpecifySome.setText("S&pecify ...");
		buttonSpecifySome.addOnClick(new com.ms.wfc.core.EventHandler(this, "buttonSpecifySome_click"));
		
		// Hidden field that carries the mask text actually saved as bus.log.mask; the logging
		// radios and the Specify dialog write it, and properties2dialog replaces the placeholder
		// text on load.
		EditLogMask.setBackColor(Color.INACTIVEBORDER);
		EditLogMask.setForeColor(Color.WINDOWTEXT);
		EditLogMask.setLocation(new Point(144, 136));
		EditLogMask.setSize(new Point(88, 20));
		EditLogMask.setTabIndex(8);
		EditLogMask.setText("EditLogMask");
		EditLogMask.setVisible(false);
		EditLogMask.addOnTextChanged(new com.ms.wfc.core.EventHandler(this, "edit_textChanged"));
		
		
		label11.setLocation(new Point(8, 104));
		label11.setSize(new Point(64, 24));
		label11.setTabIndex(5);
		label11.setTabStop(false);
		label11.setText("&Log File:");
		
		
		label16.setLocation(new Point(8, 24));
		label16.setSize(new Point(88, 16));
		label16.setTabIndex(0);
		label16.setTabStop(false);
		label16.setText("Settings:");
		
		toolTip1.setActivate(true);
		
		
		
		toolTip1.setToolTip(tabGeneral, "General connector settings");
		toolTip1.setToolTip(tabLogging, "Log settings for your connector");
		toolTip1.setToolTip(EditMaxReaders, "Maximum readers");
		toolTip1.setToolTip(tabAdvanced, "Advanced connector settings");
		toolTip1.setToolTip(EditIterator, "Iterator size");
		toolTip1.setToolTip(EditBackend, "Default backend for Managers (Not working in combination with Activation)");
		toolTip1.setToolTip(label5, "Specify network protocol");
		toolTip1.setToolTip(ButtonBrowseComponentDefaultBackend, "Start Component Selector for Default Backend");
		toolTip1.setToolTip(EditTimeout, "Client timeout (milliseconds)");
		toolTip1.setToolTip(radiobuttonDirectoryLDAP, "Use LDAP server");				
		toolTip1.setToolTip(tabDirectory, "Directory settings");
		toolTip1.setToolTip(EditDirectoryURL, "Location of the directory");
		toolTip1.setToolTip(ButtonBrowseComponentClient, "Start Component Selector for Client Component");
		toolTip1.setToolTip(EditSaxParser, "Class for SAX parser");
		toolTip1.setToolTip(EditNoParserThreads, "Number of parser threads");
		toolTip1.setToolTip(EditDirectoryRoot, "Directory root");
		toolTip1.setToolTip(label9, "Type of directory");
		toolTip1.setToolTip(editLogFile, "Location and name of the logfile");
		toolTip1.setToolTip(radiobuttonDirectoryFILE, "Use file");
		toolTip1.setToolTip(EditComponent, "Name of your client component (if not working anonymous)");
		toolTip1.setToolTip(ButtonApply, "Save the changes");
		toolTip1.setToolTip(ButtonCancel, "Exit");
		toolTip1.setToolTip(ButtonOK, "Save and exit");
		toolTip1.setToolTip(ButtonHelp, "Help");
		toolTip1.setToolTip(radiobuttonNetworkSockets, "Socket connection");
		toolTip1.setToolTip(radiobuttonNetworkBidisocket, "Bi-directional socket connection");
		toolTip1.setToolTip(radiobuttonNetworkMSMQ, "Microsoft Message Queue");
		toolTip1.setToolTip(radiobuttonNetworkIBMMQSeries, "IBM MQ Series");
		toolTip1.setToolTip(buttonSpecifySome, "Specify your log settings");
		toolTip1.setToolTip(EditLogMask, "Log Mask");
		
		
		label12.setLocation(new Point(8, 90));
		label12.setSize(new Point(136, 16));
		label12.setTabIndex(4);
		label12.setTabStop(false);
		label12.setText("&Client BusComponent:");
		
		
		button1.setLocation(new Point(384, 112));
		button1.setSize(new Point(24, 24));
		button1.setTabIndex(7);
		button1.setText("...");
		button1.addOnClick(new com.ms.wfc.core.EventHandler(this, "button1_click"));
		
		
		saveFileDialog1.setFilter("log files|*.log|All files|*.*");
		saveFileDialog1.setTitle("Choose logfile");
		// Choosing a name only fills the text box, so no overwrite prompt is needed.
		saveFileDialog1.setOverwritePrompt(false);
		
		// Ties the controls into the form, tab pages and group box; a control missing from these
		// arrays is never shown.
		setNewControls(new Control[] {groupBox1, tabControl1, ButtonOK, ButtonCancel, ButtonApply, ButtonHelp});
		
		tabControl1.setNewControls(new Control[] {tabGeneral, tabDirectory, tabLogging, tabAdvanced});
		
		tabGeneral.setNewControls(new Control[] {label1, EditIterator, 
																						 label4, EditTimeout, 
																						 label12, EditComponent, ButtonBrowseComponentClient, 
																						 label2, EditBackend, ButtonBrowseComponentDefaultBackend});
		
		tabLogging.setNewControls(new Control[] {radiobuttonLoggingSpecify, label16, radiobuttonLoggingDisabled, radiobuttonLoggingFull, 
																						 buttonSpecifySome, label11, editLogFile, button1, EditLogMask});
		
		tabAdvanced.setNewControls(new Control[] {label5, radiobuttonNetworkSockets, radiobuttonNetworkIBMMQSeries, 
																							radiobuttonNetworkMSMQ, radiobuttonNetworkBidisocket, label3, EditMaxReaders, 
																							label6, EditSaxParser, label7, EditNoParserThreads});
		
		groupBox1.setNewControls(new Control[] {EditbusPropertyFile, radiobuttonGenericBusdoc, radiobuttonUserSpecificBusdoc});
		
		tabDirectory.setNewControls(new Control[] {label9, radiobuttonDirectoryLDAP, radiobuttonDirectoryFILE, label10, EditDirectoryURL, 
																						 label15, EditDirectoryRoot});
		
	}

	/**
	 * Returns the component name chosen in a ComponentSelector, or null when the dialog returns
	 * anything but 1 or the directory throws DirectoryException.
	 */
	private String selectComponent() {
		String retval=null;
 
		// Runs only when a file load has set the saved URL and the URL box now differs from it.
		if (busServicesDirectoryServerURLSave !=null && EditDirectoryURL.getText() !=null && !busServicesDirectoryServerURLSave.equals(EditDirectoryURL.getText())) {
			 MessageBox.show("You have changed the directory settings during this session with the Adapter Configuration tool,"+'\n'+'\r'+
			   "probably the old directory settings are used."+'\n'+'\r'+
			   "Restart this tool to use the new Directory settings","Directory Warning",64);
		}

  setCursor(Cursor.WAIT);
  
  try {
	   ComponentSelector componentselector = new ComponentSelector();
	  if(componentselector.showDialog() == 1) {
	   retval = componentselector.getComponentName();
	  }
		}
  catch (com.valmeren.services.directory.DirectoryException e) 
  {MessageBox.show("Can not access directory." + '\n' + '\n' + "Specify your Directory Service settings, close and start again.","Can't start ComponentSelector", 16);}

  setCursor(Cursor.DEFAULT);
  return retval;
	}
	/**
	 * Runs the form as a standalone WFC application.
	 */
	public static void main(String[] args) {
	
		Application.run(new ConnectorProperties());
	}

	/**
	 * Switches between the user and generic file after the Generic/system radio changes;
	 * userSpecific is true when the user radio was chosen. It first offers to save unsaved edits
	 * to the file still loaded. It then opens the target file, or offers to create it (as a copy
	 * of the other file, or empty). If that offer is declined, it flips the radio back when the
	 * other file exists.
	 */
	private void busPropertyFile(boolean userSpecific) {
		// During construction the constructor itself opens the file and sets the radio, so this
		// must not react.
		if (Initializing) {return;}

		userFile = File.exists(userFileName);
		genericFile = File.exists(genericFileName);
		// The save prompt comes before typeBusPropertyFile changes, so writeDialogToFile still
		// targets the file being left. A return of 6 from the prompt is what triggers the save.
		if (isChanged()) {
	   if (typeBusPropertyFile == PROPERTY_FILE_TYPE_USERFILE) {
	   	if (MessageBox.show("You made changes, would you like to save them to your user bus.properties file ?","Save",4)==6) {
	   	 writeDialogToFile();
	   	}
  	}
    else if (typeBusPropertyFile ==PROPERTY_FILE_TYPE_GENERICFILE) {
     if (MessageBox.show("You made changes, would you like to save them to the generic bus.properties file ?","Save",4)==6) {
      writeDialogToFile();
     }
    }
  }

  try {
   // Each successful path sets typeBusPropertyFile before openFile, because openFile picks the
   // path from it.
   if (userSpecific) {
    if (userFile) {
     typeBusPropertyFile = PROPERTY_FILE_TYPE_USERFILE;
     openFile();
    }
    else
    if (MessageBox.show("Would you like to make a user specific bus.properties file ?","File not found",4)==6) {
     boolean copy = false;
     if (genericFile) {
      if (MessageBox.show("Would you like to make it a copy of the generic bus.properties file ?","New File",4)==6) {
          copy = true;
      }   
     }
     // A copy is only offered when the other file exists; otherwise a new empty file is created,
     // and loading it gives all keys as missing.
     if (copy) {
      if (copyFile(genericFileName,userFileName)) {
       typeBusPropertyFile = PROPERTY_FILE_TYPE_USERFILE;
       openFile();
      }
     }
     else {
      if (createFile(userFileName)) {
       typeBusPropertyFile = PROPERTY_FILE_TYPE_USERFILE;
       openFile();
      }
     }
    }  
    else
    if (genericFile) {
    // Re-checking the generic radio fires its handler again with false, which reopens the generic
    // file. With no generic file the radio stays on User Specific while typeBusPropertyFile still
    // names the previous file.
    radiobuttonGenericBusdoc.setChecked(true);
    radiobuttonGenericBusdoc.focus();
   }
  }
  else {
   if (genericFile) {
    typeBusPropertyFile = PROPERTY_FILE_TYPE_GENERICFILE;
    openFile();
   }
   else
   if (MessageBox.show("Would you like to make a generic/system bus.properties file ?","File not found",4)==6) {
    boolean copy = false;
    if (userFile) {
     if (MessageBox.show("Would you like to make it a copy of your personal bus.properties file ?","New File",4)==6) {
      copy = true;
     }   
    }
    if (copy) {
     if (copyFile(userFileName,genericFileName)) {
      typeBusPropertyFile = PROPERTY_FILE_TYPE_GENERICFILE;
      openFile();
     }
    }
    else {
     if (createFile(genericFileName)) {
      typeBusPropertyFile = PROPERTY_FILE_TYPE_GENERICFILE;
      openFile();
     }
    }
   }
   else if (userFile) {
    // Mirror of the user branch: re-checking the user radio unchecks the generic one, so the
    // handler reopens the user file.
    radiobuttonUserSpecificBusdoc.setChecked(true);
    radiobuttonUserSpecificBusdoc.focus();
   }
  }
 } 
 catch (Exception e) 
 {MessageBox.show(e.toString(),"Can't open Properties", 16);}
}	

	/**
	 * Chooses the help topic by the selected tab caption. The strings must match the captions set
	 * in initForm exactly, including their padding spaces; an unmatched caption shows nothing.
	 */
	private void ButtonHelp_click(Object sender, com.ms.wfc.core.Event e) {
	 String sHelp;
	 sHelp = tabControl1.getSelectedTab().getText();
	 if (sHelp != null) {
	 	 if (sHelp.equals("  General  ")) {HtmlHelp.show(this, "OWAdapter", "AdapterConfiguration/GeneralSettings.htm");}
   else
   if (sHelp.equals("  Logging  ")) {HtmlHelp.show(this, "OWAdapter","AdapterConfiguration/LogSettings.htm" );}
   else 
   if (sHelp.equals("  Directory Service  ")) {HtmlHelp.show(this, "OWAdapter", "AdapterConfiguration/DirectorySettings.htm");}
   else
   if (sHelp.equals("  Advanced  ")) {HtmlHelp.show(this, "OWAdapter","AdapterConfiguration/AdvancedSettings.htm");}
	}

	}
	
	/**
	 * Disables the log-file box and the Specify button and sets the mask to 0x0, first saving a
	 * custom mask when leaving "Some".
	 */
	private void radiobuttonLoggingDisabled_checkedChanged(Object sender, com.ms.wfc.core.Event e) {
    if (radiobuttonLoggingDisabled.getChecked()) {
      if (bRememberedLogMask) {
        sRememberedLogMask = EditLogMask.getText();
        bRememberedLogMask = false;
      }
      buttonSpecifySome.setEnabled(false);
      editLogFile.setEnabled(false);
      editLogFile.setBackColor(Color.INACTIVEBORDER);
      EditLogMask.setText(LOGGING_NO);
    }
	}
	
	/**
	 * Re-enables the custom controls and restores a remembered mask when there is one. It also
	 * sets the flag, so the next switch to Full or Disabled saves the mask first.
	 */
	private void radiobuttonLoggingSpecify_checkedChanged(Object sender, com.ms.wfc.core.Event e) {
		if (radiobuttonLoggingSpecify.getChecked()) {
		buttonSpecifySome.setEnabled(true);
		editLogFile.setEnabled(true);
		editLogFile.setBackColor(Color.WHITE);
		// Empty after each load (properties2dialog clears it), so the loaded mask is kept the
		// first time "Some" is shown.
		if (!sRememberedLogMask.equals(EMPTYSTRING)) EditLogMask.setText(sRememberedLogMask);
		bRememberedLogMask=true;
		}
	}
	
	// Writes one line ending in CR LF; backslashes are doubled so that Properties.load reads them back
	private void WriteString(FileOutputStream fos, String s) 
	{try {
		// Each char is written as one byte, because FileOutputStream.write keeps only the low
		// eight bits; C:\logs\a.log is written as C:\\logs\\a.log. A write failure is shown per
		// line and the following lines are still attempted.
		for (int i=0 ; i<s.length() ; i++ ) {
		int schar;
		schar = (int) s.charAt(i);
   if (schar == BACKSLASH)
   {fos.write(schar); fos.write(schar);} 
   else  fos.write(schar);
		}
  // CR then LF ends each line.
  fos.write(13);
  fos.write(10);
	 }
	 catch (Exception e) 
	 {MessageBox.show(e.toString(),"Can't write Properties", 16);}
	}
	
	
	
	
	/**
	 * Validates the two numeric boxes, then rewrites the selected file completely in four sections
	 * from the current controls. Returns true only when the stream closes without error; a false
	 * result keeps OK and Cancel from closing the form.
	 */
	public boolean writeDialogToFile() {
		FileOutputStream fos = null;
	
 //	 	------------------- Check items --------------------
 //	 	------------------- general  --------------------
	try 
	{Integer i = new Integer(0);
	 i=Integer.parseInt(EditIterator.getText());
	} 
	catch (NumberFormatException e) 
	{MessageBox.show("Please enter a numeric value for Iterator size","Wrong value in numeric field",48);
	  return false;}

	 try 
	 {Integer i = new Integer(0);
		i=Integer.parseInt(EditTimeout.getText());
		} 
	 catch (NumberFormatException e) 
	 {MessageBox.show("Please enter a numeric value for Timeout","Wrong value in numeric field",48);
		return false;}
	 
	// The target is chosen by typeBusPropertyFile, and the FileOutputStream truncates it, so every
	// earlier line is replaced.
	try {
  if (typeBusPropertyFile == PROPERTY_FILE_TYPE_GENERICFILE) {
   fos = new FileOutputStream(genericFileName);   //open File
  }
  else
  if (typeBusPropertyFile == PROPERTY_FILE_TYPE_USERFILE) {
   fos = new FileOutputStream(userFileName);   //open File
  }


//		------------------- Create File Contents --------------------
	  WriteString(fos,"# Modified by : " +userName);
   	// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4 to 19 keep month,
   	// day and time and drop weekday, zone and year.
   	WriteString(fos,"# Modify date : " + (new Date().toString()).substring(4,19));
   	WriteString(fos," ");

    WriteString(fos,"[General settings]");     
   	WriteString(fos,"bus.bdf.iterator.size" +"=" + EditIterator.getText());
   	WriteString(fos,"bus.bdf.manager.timeout" +"=" + EditTimeout.getText());
   	WriteString(fos,"bus.default.backend" +"=" + EditBackend.getText());
   	WriteString(fos,"bus.component" +"=" + EditComponent.getText());
   	
   	WriteString(fos," ");
   	WriteString(fos,"[Directory settings]");
 		// With neither radio checked the key is written with an empty value; isChanged treats an
 		// empty value differently from a missing key.
 		if (radiobuttonDirectoryLDAP.getChecked())
 		 WriteString(fos,"bus.services.directory.Directory" +"=" +DIRECTORY_LDAP);	
 		else 
 		if (radiobuttonDirectoryFILE.getChecked())
 		 WriteString(fos,"bus.services.directory.Directory" +"=" +DIRECTORY_FILE);	
 		else WriteString(fos,"bus.services.directory.Directory" +"=");	
 		
 	 WriteString(fos,"bus.services.directory.ServerURL" +"=" +EditDirectoryURL.getText());
   WriteString(fos,"bus.services.directory.Root" +"=" +EditDirectoryRoot.getText());
   
   WriteString(fos," ");
   WriteString(fos,"[Log settings]");
   WriteString(fos,"bus.log.file" +"=" +editLogFile.getText());
   // The mask is saved as the hex text shown, such as 0x7fffffff, which properties2dialog reads
   // back through its "0x" branch.
   WriteString(fos,"bus.log.mask" +"=" +EditLogMask.getText());
   
   WriteString(fos," ");
   WriteString(fos,"[Advanced settings]");
   if (radiobuttonNetworkSockets.getChecked())
      WriteString(fos,"bus.default.protocol" +"=" +NETWORK_SOCKET);
   else
   if (radiobuttonNetworkBidisocket.getChecked())
    WriteString(fos,"bus.default.protocol" +"=" +NETWORK_BIDISOCKET);
   else
   if (radiobuttonNetworkIBMMQSeries.getChecked())
    WriteString(fos,"bus.default.protocol" +"=" +NETWORK_MQSERIES);
   else    
   if (radiobuttonNetworkMSMQ.getChecked())
    WriteString(fos,"bus.default.protocol" +"=" +NETWORK_MSMQ);
   else   
    WriteString(fos,"bus.default.protocol" +"=");

   WriteString(fos,"bus.connection.max.readers" +"=" +EditMaxReaders.getText());
   WriteString(fos,"org.xml.sax.parser" +"=" +EditSaxParser.getText());
   WriteString(fos,"bus.num.xml.parse.threads" +"=" +EditNoParserThreads.getText());
   // Written with this fixed value on every save and never shown in the dialog; any other key
   // found in the old file is not carried over.
   WriteString(fos,"bus.services.guid.GuidFactory" +"=" +"com.valmeren.services.guid.standard.NearEnoughGuidFactory"); 
   fos.close();
  
   // The file now matches the controls, so Apply goes back to disabled.
   ButtonApply.setEnabled(false);
   return true;
	}
	catch (Exception e) 
	{MessageBox.show(e.toString(),"Can't write Properties", 16);return false;}
	}
	
	/**
	 * Shows the path and loads the file named by typeBusPropertyFile; with NOFILE nothing happens.
	 */
	private void openFile() {
	 
	try {
   if (typeBusPropertyFile == PROPERTY_FILE_TYPE_USERFILE)
   {EditbusPropertyFile.setText(userFileName);
    loadProperties(userFileName);
   }
   else
   if (typeBusPropertyFile == PROPERTY_FILE_TYPE_GENERICFILE)
   {EditbusPropertyFile.setText(genericFileName);
    loadProperties(genericFileName);
   } 
      } 
 catch (Exception e)
 {MessageBox.show(e.toString(),"Can't open/create file", 16);}
}
  
	/**
	 * Copies byte by byte until read returns -1; any exception, such as a missing source, gives
	 * false, and the caller then leaves the current file selected.
	 */
	private boolean copyFile(String sourceFileName,String targetFileName)  {
	try {
    FileInputStream fis = new FileInputStream(sourceFileName);  //open File
    FileOutputStream fos = new FileOutputStream(targetFileName);   //open File
    int b;
    do {
    b= fis.read();
    if (b != -1) {
    fos.write(b);           //write char
    }
    } while (b != -1);
    return true;
  }
  catch (Exception e) {
   return false;
  }
 }
 
 /**
  * Looks the id up in the directory and warns if it is a component with activation.
  * getActivation's value is ignored: the warning appears only when that call returns instead of
  * throwing AttributeNotSpecifiedException. Directory errors and unknown ids give false without a
  * message, and the caller ignores the result.
  */
 private boolean checkBusComponentIdOnActivation(String busComponentId) {
		BusComponent buscomponent;
		try {
			buscomponent = (new DirectoryServiceProvider()).getDirectoryService().retrieveBusComponent(busComponentId);

			if (buscomponent != null) {
			// Called only for its exception, which decides whether the warning below is reached.
			buscomponent.getActivation();
			MessageBox.show("This is a BusComponent with activation."+'\n'+'\r'+
    "Setting this as your Default Backend Component is not advisable."+'\n'+'\r'+
    "It can result in a starting backend at the moment you create a manager."+'\n'+'\r'+
    "BusComponents with activation must be initialized explicitly. (code)","BusComponent Warning",48);
			// Reached only after the warning was shown.
			return true;
		}
  }
		catch (com.valmeren.services.directory.DirectoryException directoryexception) { return false; }
			catch (com.valmeren.services.directory.AttributeNotSpecifiedException attributenotspecifiedexception)
				{ return false; }
	  return false;
		}
		
	
	/**
	 * Re-reads the loaded file on every call (each keystroke) and returns true at the first
	 * control that differs. A text box counts as unchanged when it equals the file value, or when
	 * the key is missing and the box is empty: key absent with box "" is unchanged, while key 5000
	 * with box 500 is changed.
	 */
	public boolean isChanged() {
		Properties properties = new Properties();
		
		String sProperty, sEditbox;
		
		// Keeps Apply disabled while the constructor fills the controls.
		if (Initializing) return false;
	
 //---------- retrieve compare file
	if (typeBusPropertyFile == PROPERTY_FILE_TYPE_NOFILE) { return false;}
	if (typeBusPropertyFile == PROPERTY_FILE_TYPE_GENERICFILE)
	 loadedPropertiesFile = genericFileName;
 else
 if (typeBusPropertyFile == PROPERTY_FILE_TYPE_USERFILE)
  loadedPropertiesFile = userFileName;
  
  if (File.exists(loadedPropertiesFile) == false) return false;
  
	
  // A read error is shown and the comparison goes on against an empty Properties, so any non-empty
  // box then reports a change.
  try {
   FileInputStream fis = new FileInputStream(loadedPropertiesFile);
   properties.load(fis);
   fis.close();
  }
  catch (IOException e) 
  {MessageBox.show(e.toString(),"Can't Load Properties", 16);}

//------------- compare -------
//------------- compare general -------
  sProperty=properties.getProperty("bus.bdf.iterator.size");
  sEditbox=EditIterator.getText(); 
  // equals on the box text handles a null property: "" compared with null is false, so the second
  // test decides the empty case.
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
  
  sProperty=properties.getProperty("bus.bdf.manager.timeout"); 
  sEditbox=EditTimeout.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;

  sProperty=properties.getProperty("bus.default.backend");
  sEditbox=EditBackend.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;

// The same rule as the other boxes, written out in full: a missing key matches only an empty box.
if (properties.getProperty("bus.component") !=null ) {
 sProperty=properties.getProperty("bus.component");
 sEditbox=EditComponent.getText(); 
 if (!sEditbox.equals(sProperty)) return true;
 }
 else if (!EditComponent.getText().equals(EMPTYSTRING)) return true;


//------------- compare directory -------
  sProperty=properties.getProperty("bus.services.directory.Directory");
  // A missing directory key always counts as a change. With the key present, a change shows only
  // if the checked radio's class name differs; with neither radio checked, none is reported.
  if (sProperty==null) return true;
  else {
	 if (radiobuttonDirectoryLDAP.getChecked() && !sProperty.equals(DIRECTORY_LDAP)) return true;
	 if (radiobuttonDirectoryFILE.getChecked() && !sProperty.equals(DIRECTORY_FILE)) return true;
   }
 
  sProperty=properties.getProperty("bus.services.directory.ServerURL"); 
  sEditbox=EditDirectoryURL.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
  
  sProperty=properties.getProperty("bus.services.directory.Root"); 
  sEditbox=EditDirectoryRoot.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;

//------------- compare log-------

  sProperty=properties.getProperty("bus.log.file");
  sEditbox=editLogFile.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;

  sProperty=properties.getProperty("bus.log.mask");
  sEditbox=EditLogMask.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
 
 
//------------- compare advanced -------
  sProperty=properties.getProperty("bus.default.protocol"); 
  // Same rule as the directory: a missing protocol key reports a change, and a present one is
  // compared with the checked radio only.
  if (sProperty==null) return true;
  else {
	 if (radiobuttonNetworkSockets.getChecked() && !sProperty.equals(NETWORK_SOCKET)) return true;
	 if (radiobuttonNetworkBidisocket.getChecked() && !sProperty.equals(NETWORK_BIDISOCKET)) return true;
	 if (radiobuttonNetworkIBMMQSeries.getChecked() && !sProperty.equals(NETWORK_MQSERIES)) return true;
	 if (radiobuttonNetworkMSMQ.getChecked() && !sProperty.equals(NETWORK_MSMQ)) return true;
   }   
	
  sProperty=properties.getProperty("bus.connection.max.readers");
  sEditbox=EditMaxReaders.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
  
  sProperty=properties.getProperty("org.xml.sax.parser");
  sEditbox=EditSaxParser.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
  
  sProperty=properties.getProperty("bus.num.xml.parse.threads"); 
  sEditbox=EditNoParserThreads.getText(); 
  if (!sEditbox.equals(sProperty) && !(sProperty==null && sEditbox.equals(EMPTYSTRING))) return true;
  return false;
	}	
		
	/**
	 * Shared by all edit boxes, including the hidden mask box, so any change to them re-runs the
	 * full comparison.
	 */
	private void edit_textChanged(Object sender, com.ms.wfc.core.Event e) {
   ButtonApply.setEnabled(isChanged());
	}
	
	/**
	 * initForm must run first, because openFile writes into the controls it sets up.
	 */
	public ConnectorProperties() {
	
	initForm();
  userFileName = winDir + java.io.File.separator + userName + "_bus.properties";  
  genericFileName = winDir + java.io.File.separator + "bus.properties";

  userFile= File.exists(userFileName);
  genericFile= File.exists(genericFileName);
			
  // The user file wins when both exist. With neither file present, no file is opened and the path
  // box keeps "?".
  if (userFile) {
   typeBusPropertyFile= PROPERTY_FILE_TYPE_USERFILE;
   openFile();
   // Checking the radio after loading is harmless because busPropertyFile returns early while
   // Initializing is set.
   radiobuttonUserSpecificBusdoc.setChecked(true);
   }
  else 
  if (genericFile) {
    typeBusPropertyFile= PROPERTY_FILE_TYPE_GENERICFILE;
    openFile();
    radiobuttonGenericBusdoc.setChecked(true);
   } 
  // From here on, text changes and radio switches trigger comparisons, lookups and file switching.
  Initializing= false;

	}
	
	/**
	 * On an IOException, such as a missing file, the error is shown and the controls keep their
	 * earlier values.
	 */
	public void loadProperties(String propertiesFile) {
    
try {
      Properties properties = new Properties();
      FileInputStream fis = new FileInputStream(propertiesFile); 
      properties.load(fis);
      fis.close();
      // Runs only after a full load, so properties2dialog never sees a partly read file.
      properties2dialog(properties);
  }
  catch (IOException e) 
  {MessageBox.show(e.toString(),"Can't Load Properties", 16);}
}

	/**
	 * Setting the text fires EditBackend_textChanged, so a chosen component goes through the
	 * activation check.
	 */
	private void ButtonBrowseComponentDefaultBackend_click(Object sender, com.ms.wfc.core.Event e) {
	 String dummy = selectComponent();
	 if (dummy !=null) EditBackend.setText(dummy);
	}
	
	/**
	 * The dialog starts from the current mask text, and its result replaces the mask only when
	 * showDialog returns 1.
	 */
	private void buttonSpecifySome_click(Object sender, com.ms.wfc.core.Event e) {
		 LogCategories categories = new LogCategories();
 
 		// The mask is passed as its "0x" hex text, just as EditLogMask shows it.
 		categories.setLogCategories(EditLogMask.getText());
  if (categories.showDialog() == 1) {
    EditLogMask.setText(categories.getLogCategories());
  }
	}
	
	/**
	 * Handles both radios: this one becoming unchecked can only mean the user-specific radio was
	 * chosen.
	 */
	private void radiobuttonGenericBusdoc_checkedChanged(Object sender, com.ms.wfc.core.Event e) {
    if (radiobuttonGenericBusdoc.getChecked()) {
   	 busPropertyFile(false);
    }
    else {
   	 busPropertyFile(true);
    }
 
	}
		

	

	/**
	 * Offers to save pending changes to the loaded file before closing; a failed save keeps the
	 * form open, and declining closes without saving.
	 */
	private void ButtonCancel_click(Object sender, com.ms.wfc.core.Event e) {
    boolean bReady = true;
    if (isChanged()) {
     if (typeBusPropertyFile == PROPERTY_FILE_TYPE_USERFILE) {
      if (MessageBox.show("You made changes, would you like to save them to your user bus.properties file ?","Save",4)==6) {
       bReady = writeDialogToFile();
      }
     }
     else if (typeBusPropertyFile ==PROPERTY_FILE_TYPE_GENERICFILE) {
      if (MessageBox.show("You made changes, would you like to save them to the generic bus.properties file ?","Save",4)==6) {
       bReady=writeDialogToFile();
			 }
			}
		}
    // With no file loaded isChanged is false, so the form closes at once.
    if (bReady) close();
	
	}	
	/**
	 * Releases the form first, then the container holding the tooltip.
	 */
	public void dispose(){
  super.dispose();
  components.dispose();
  }

	/**
	 * Closes only after the consistency check passes and the file was written.
	 */
	private void ButtonOK_click(Object sender, com.ms.wfc.core.Event e) {
    if (checkConsistency()) {
     if (writeDialogToFile()) close();
    }
	}

	/**
	 * Sets the client component only when a name was chosen; a cancelled selector leaves the box
	 * untouched.
	 */
	private void ButtonBrowseComponentClient_click(Object sender, com.ms.wfc.core.Event e) {
		 String dummy = selectComponent();
	 if (dummy !=null) 	{EditComponent.setText(dummy);}
	}

	/**
	 * Opens the log-file chooser: an empty box starts at c:\ with a *.log pattern, otherwise the
	 * current name is preselected; the box changes only when showDialog returns 1.
	 */
	private void button1_click(Object sender, com.ms.wfc.core.Event e) {
	 String s;	
   s = editLogFile.getText();
   // The null check guards the text before equals is called on it.
   if (s == null || s.equals("")) {
    saveFileDialog1.setFileName("*.log");
    saveFileDialog1.setInitialDir("c:\\");
   }
   else saveFileDialog1.setFileName(s);
 

   if (saveFileDialog1.showDialog() == 1) {
    s = saveFileDialog1.getFileName();
    editLogFile.setText(s);
   }
	}
	
	/**
	 * Creates the file empty, truncating it if it exists, and returns false on any exception so
	 * busPropertyFile leaves the selection as it was.
	 */
	private boolean createFile(String filePath) {
  try {
   FileOutputStream fos = new FileOutputStream(filePath);   //open File
   fos.close();
   return true;
  }
  catch (Exception e) {
   return false;
  }
 }
}
