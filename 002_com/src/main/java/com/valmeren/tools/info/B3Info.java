/*
 * Shows a fixed-size support-information dialog. initForm lays out read-only edit fields in six
 * group boxes, and the constructor then fills them from installed-component version objects, the
 * local machine and the bus properties. Each component lookup is wrapped on its own, so a missing
 * component shows "- Not installed -" without stopping the others. The fields are filled once, at
 * construction, and no shown code refreshes them while the form is open. Beside the exit button,
 * one button checks the directory connection and reports in a message box, and another opens a
 * VersionInfo dialog.
 */
package com.valmeren.tools.info;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3impl.about.IInstallationComponentInfo;
import com.garrarix.b3impl.studio.about.StudioComponentInfo;
import com.garrarix.owimpl.xmlconnector.about.XmlConnectorComponentInfo;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.runtime.BusProperties;
import com.ms.wfc.app.SystemInformation;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * A WFC Form subclass whose controls are all fields created at construction, so initForm and the
 * constructor body can both reach them before the form is shown.
 */
public class B3Info extends Form 
{
	Container components = new Container();
	Button buttonOk = new Button();
	Button buttonCollect = new Button();
	GroupBox groupBox1 = new GroupBox();
	Label label1 = new Label();
	Edit editPatchLevel = new Edit();
	Edit editVersion = new Edit();
	Label label2 = new Label();
	Label label6 = new Label();
	/**
	 * Holds only buttonCollect and the explanatory label1.
	 */
	GroupBox groupBox2 = new GroupBox();
	GroupBox groupBox3 = new GroupBox();
	/**
	 * Caption for editTimeOut; label3 beside it shows the unit.
	 */
	Label label28 = new Label();
	Label label19 = new Label();
	Edit editIPAddress = new Edit();
	Label label4 = new Label();
	Label label5 = new Label();
	GroupBox groupBox4 = new GroupBox();
	Edit editUserName = new Edit();
	Edit editMachineName = new Edit();
	Label label27 = new Label();
	Label label26 = new Label();
	Edit editTimeOut = new Edit();
	Label label24 = new Label();
	Edit editLogMask = new Edit();
	Edit editLogFile = new Edit();
	Edit editDirectory = new Edit();
	Button buttonTestDirectory = new Button();
	Label label3 = new Label();
	GroupBox groupBox5 = new GroupBox();
	Edit editVersion_XMLC = new Edit();
	Label label8 = new Label();
	Label label7 = new Label();
	Edit editPatchLevel_XMLC = new Edit();
	GroupBox groupBox6 = new GroupBox();
	Label label9 = new Label();
	Label label10 = new Label();
	Edit editVersion_studio = new Edit();
	Edit editPatchLevel_studio = new Edit();


	/**
	 * buttonOk is both the accept and the cancel button, so Enter, Esc and a click all end here;
	 * disposing closes the dialog and lets showDialog in main return.
	 */
	private void buttonOk_click(Object sender, Event e) {
		dispose();
	}

	/**
	 * Each click builds a fresh provider, so a change in directory reachability shows on the next
	 * try. Only DirectoryException is caught here; any other exception from the lookup passes out
	 * of the handler.
	 */
	private void buttonTestDirectory_click(Object sender, Event e) {
		try {
			DirectoryServiceProvider provider = new DirectoryServiceProvider();
			// The returned service is discarded; the test counts as passed when this call returns
			// without throwing.
			provider.getDirectoryService();
			MessageBox.show("Test succeeded, directory is accessible.", 
				"Directory Test", 0);
		} 
		catch (DirectoryException de) {
			// The exception's string form is appended so the message box shows why the directory
			// could not be reached.
			MessageBox.show(
				"Test failed, directory not accessible! - " + de,
				"Directory Test", 0);
		}
	}

	public B3Info() {
		
		// Must run first: initForm sets every edit field's text to "", which would wipe any value
		// written before it.
		initForm();
		
		// collect data to show in the fields
		IInstallationComponentInfo ici;
		// Throwable rather than Exception is caught, so errors as well as exceptions, such as a
		// component class that cannot be loaded, lead to the not-installed text instead of
		// aborting the dialog.
		try {
			ici = new AdapterComponentInfo();
			editVersion.setText( ici.getVersion() );
			editPatchLevel.setText( ici.getPatchLevel() );
		}
		catch ( Throwable t ) {
			// Both fields are overwritten, so if getVersion succeeded but getPatchLevel then
			// threw, the version already shown is replaced as well.
			editVersion.setText("- Not installed -");
			editPatchLevel.setText("-");
		}
		
		// Same pattern for Studio, independent of how the adapter lookup went.
		try {
			ici = new StudioComponentInfo();
			editVersion_studio.setText( ici.getVersion() );
			editPatchLevel_studio.setText( ici.getPatchLevel() );
		}
		catch ( Throwable t ) {
			editVersion_studio.setText("- Not installed -");
			editPatchLevel_studio.setText("-");
		}

		// And again for the XML connector, filling the third version group.
		try {
			ici = new XmlConnectorComponentInfo();
			editVersion_XMLC.setText( ici.getVersion() );
			editPatchLevel_XMLC.setText( ici.getPatchLevel() );
		}
		catch ( Throwable t ) {
			editVersion_XMLC.setText("- Not installed -");
			editPatchLevel_XMLC.setText("-");
		}
		
		//** This system
		editMachineName.setText( SystemInformation.getComputerName() );
		editUserName.setText( SystemInformation.getUserName() );
		// The IP address comes from resolving the computer name, not from reading the network
		// adapters; if that fails, the field keeps the empty text set by initForm.
		try {
			editIPAddress.setText( InetAddress.getByName( 
				SystemInformation.getComputerName() ).getHostAddress() );
		}
		catch ( UnknownHostException e) {
		}
		
		//** Adapter Configuration
		Properties p = BusProperties.getProperties();
		// Null when the property is absent, in which case editDirectory keeps its empty text.
		String directory = p.getProperty("bus.services.directory.ServerURL");
		if ( directory != null ) {
			if( directory.startsWith("ldap") ) {
				String d = p.getProperty("bus.services.directory.Root");
				if (d!= null) directory += " (" + d + ")"; 
			}
			editDirectory.setText( directory );
		}
		
		// These three values are shown as raw property text, with no check or default.
		String logfile = p.getProperty("bus.log.file");
		String logmask = p.getProperty("bus.log.mask");
		String timeout = p.getProperty("bus.bdf.manager.timeout");

		editLogFile.setText( logfile );
		editLogMask.setText( logmask );
		// The timeout is shown as stored; label3 next to it supplies the "ms." unit.
		editTimeOut.setText( timeout );
	}
    //{{INIT_CONTROLS
    private void initForm()
	{
        ////
		//// resource loading
		////
		IResourceManager res = new ResourceManager( this, "B3Info" );

        //// 
		//// buttonOk
		//// 
		buttonOk.setAnchor( 0 );
		// Positions are in pixels relative to the parent; with the 526x388 client area set below,
		// this button ends at x 516, y 381, in the lower right corner.
		buttonOk.setLocation( new Point( 452, 357) );
		buttonOk.setSize( new Point( 64, 24) );
		buttonOk.setTabIndex( 4 );
		buttonOk.setText( "E&xit" );
		// EventHandler binds by method name, so renaming buttonOk_click means changing this string
		// too; the same holds for the two other handlers bound below.
		buttonOk.addOnClick( new EventHandler(this, "buttonOk_click") );
		
		//////////////////////////////////////////////////////
		//// form
		//////////////////////////////////////////////////////
		this.setText( "Adapter Support Information" );
		this.setAcceptButton( buttonOk );
		// With auto-scaling off, the pixel positions and sizes in this method are not rescaled for
		// the system font.
		this.setAutoScale( false );
		this.setAutoScaleBaseSize( new Point( 5, 13) );
		this.setBorderStyle( 1 );
		this.setCancelButton( buttonOk );
		this.setClientSize( new Point( 526, 388) );
		// The icon is read under the key "this_icon" from the resources opened for "B3Info"; the
		// cast requires that entry to be an Icon.
		this.setIcon( (Icon) res.getObject( "this_icon" ) );
		this.setMaximizeBox( false );
		
		////
		//// button for collecting information
		////
		buttonCollect.setLocation( new Point( 392, 48) );
		// Placed relative to groupBox2, the only group holding a button beside the directory test.
		buttonCollect.setSize( new Point( 104, 24) );
		buttonCollect.setTabIndex( 1 );
		buttonCollect.setText( "&Collect Information" );
		// buttonCollect_click opens a VersionInfo dialog on each click.
		buttonCollect.addOnClick( new EventHandler(this, "buttonCollect_click") );

		////
		//// group box with version info
		////
		groupBox1.setLocation( new Point( 8, 8) );
		groupBox1.setSize( new Point( 240, 80) );
		groupBox1.setTabIndex( 0 );
		// Group boxes take no focus themselves; tab indexes of their children count within each
		// box, which is why several controls in different groups share index 0 or 1.
		groupBox1.setTabStop( false );
		groupBox1.setText( "Adapter Version" );

		//// 
		//// label1
		//// 
		label1.setLocation( new Point( 8, 16) );
		// Wide enough to span groupBox2, which is 512 pixels wide, minus its margins.
		label1.setSize( new Point( 496, 48) );
		label1.setTabIndex( 0 );
		label1.setTabStop( false );
		label1.setText( "Click the \"Collect Information\" button to collect all information about the iBaan OpenWorld Adapter. The information is displayed in an Edit window from where it can be copied and pasted into e.g. an e-mail." );
		
		//// 
		//// editPatchLevel
		//// 
		editPatchLevel.setBackColor( Color.INACTIVEBORDER );
		// Relative to groupBox1, not to the form; each version group puts its version row at y 24
		// and its patch-level row at y 48.
		editPatchLevel.setLocation( new Point( 96, 48) );
		editPatchLevel.setSize( new Point( 136, 20) );
		editPatchLevel.setTabIndex( 3 );
		editPatchLevel.setText( "" );
		// Read-only, with the INACTIVEBORDER back colour set above: the values are filled in by
		// code, not typed by the user.
		editPatchLevel.setReadOnly( true );
		
		//// 
		//// editVersion
		//// 
		editVersion.setBackColor( Color.INACTIVEBORDER );
		editVersion.setLocation( new Point( 96, 24) );
		editVersion.setSize( new Point( 136, 20) );
		editVersion.setTabIndex( 1 );
		editVersion.setText( "" );
		editVersion.setReadOnly( true );
		
		//// 
		//// label2
		//// 
		label2.setLocation( new Point( 8, 48) );
		label2.setSize( new Point( 96, 16) );
		label2.setTabIndex( 2 );
		label2.setTabStop( false );
		label2.setText( "Patch Level:" );
		
		//// 
		//// label6
		//// 
		label6.setLocation( new Point( 8, 24) );
		label6.setSize( new Point( 96, 16) );
		label6.setTabIndex( 0 );
		label6.setTabStop( false );
		label6.setText( "Version:" );
		
		//// 
		//// groupBox2
		//// 
		groupBox2.setLocation( new Point( 8, 272) );
		// Spans x 8 to 520 of the 526-wide form, below the version and configuration groups.
		groupBox2.setSize( new Point( 512, 80) );
		groupBox2.setTabIndex( 3 );
		groupBox2.setTabStop( false );
		groupBox2.setText( "Collect Information" );
		
		//// 
		//// groupBox3
		//// 
		groupBox3.setForeColor( Color.WINDOWTEXT );
		// The right column holds groupBox3 at y 8 and groupBox4 at y 120, both 264 wide.
		groupBox3.setLocation( new Point( 256, 8) );
		groupBox3.setSize( new Point( 264, 104) );
		groupBox3.setTabIndex( 1 );
		groupBox3.setTabStop( false );
		groupBox3.setText( "This System" );
		
		//// 
		//// label28
		//// 
		label28.setForeColor( Color.WINDOWTEXT );
		// label28, editTimeOut and label3 share the row at y 112 in groupBox4: the edit runs from
		// x 96 to 224 and the unit label starts at 232.
		label28.setLocation( new Point( 8, 112) );
		label28.setSize( new Point( 80, 16) );
		label28.setTabIndex( 7 );
		label28.setTabStop( false );
		label28.setText( "Time-Out" );
		
		//// 
		//// label19
		//// 
		label19.setForeColor( Color.WINDOWTEXT );
		label19.setLocation( new Point( 8, 48) );
		label19.setSize( new Point( 88, 16) );
		label19.setTabIndex( 2 );
		label19.setTabStop( false );
		label19.setText( "IP Adress" );
		
		//// 
		//// editIPAddress
		//// 
		editIPAddress.setBackColor( Color.INACTIVEBORDER );
		// The fields in This System and Adapter Configuration are 160 wide, wider than the
		// 136-wide version fields on the left.
		editIPAddress.setLocation( new Point( 96, 48) );
		editIPAddress.setSize( new Point( 160, 20) );
		editIPAddress.setTabIndex( 3 );
		editIPAddress.setText( "" );
		editIPAddress.setReadOnly( true );
		
		//// 
		//// label4
		//// 
		label4.setForeColor( Color.WINDOWTEXT );
		label4.setLocation( new Point( 8, 24) );
		label4.setSize( new Point( 88, 16) );
		label4.setTabIndex( 0 );
		label4.setTabStop( false );
		label4.setText( "Machine Name:" );
		
		//// 
		//// label5
		//// 
		label5.setForeColor( Color.WINDOWTEXT );
		label5.setLocation( new Point( 8, 72) );
		label5.setSize( new Point( 88, 16) );
		label5.setTabIndex( 4 );
		label5.setTabStop( false );
		label5.setText( "User Name:" );
		
		//// 
		//// groupBox4
		//// 
		groupBox4.setForeColor( Color.WINDOWTEXT );
		// Sized 264x144 to hold the directory, log file, log mask and time-out rows at y 40, 64,
		// 88 and 112, with the test button above them at y 16.
		groupBox4.setLocation( new Point( 256, 120) );
		groupBox4.setSize( new Point( 264, 144) );
		groupBox4.setTabIndex( 2 );
		groupBox4.setTabStop( false );
		groupBox4.setText( "Adapter Configuration" );
		
		//// 
		//// editUserName
		//// 
		editUserName.setBackColor( Color.INACTIVEBORDER );
		editUserName.setLocation( new Point( 96, 72) );
		editUserName.setSize( new Point( 160, 20) );
		editUserName.setTabIndex( 5 );
		editUserName.setText( "" );
		editUserName.setReadOnly( true );
		
		//// 
		//// editMachineName
		//// 
		editMachineName.setBackColor( Color.INACTIVEBORDER );
		editMachineName.setLocation( new Point( 96, 24) );
		editMachineName.setSize( new Point( 160, 20) );
		editMachineName.setTabIndex( 1 );
		editMachineName.setText( "" );
		editMachineName.setReadOnly( true );
		
		//// 
		//// label27
		//// 
		label27.setForeColor( Color.WINDOWTEXT );
		label27.setLocation( new Point( 8, 88) );
		label27.setSize( new Point( 80, 16) );
		label27.setTabIndex( 5 );
		label27.setTabStop( false );
		label27.setText( "Log Mask:" );
		
		//// 
		//// label26
		//// 
		label26.setForeColor( Color.WINDOWTEXT );
		label26.setLocation( new Point( 8, 64) );
		label26.setSize( new Point( 80, 16) );
		label26.setTabIndex( 3 );
		label26.setTabStop( false );
		label26.setText( "Log File:" );
		
		//// 
		//// editTimeOut
		//// 
		editTimeOut.setBackColor( Color.INACTIVEBORDER );
		editTimeOut.setLocation( new Point( 96, 112) );
		editTimeOut.setSize( new Point( 128, 20) );
		editTimeOut.setTabIndex( 8 );
		editTimeOut.setText( "" );
		editTimeOut.setReadOnly( true );
		
		//// 
		//// label24
		//// 
		label24.setForeColor( Color.WINDOWTEXT );
		label24.setLocation( new Point( 8, 40) );
		label24.setSize( new Point( 80, 16) );
		label24.setTabIndex( 1 );
		label24.setTabStop( false );
		label24.setText( "Directory:" );
		
		//// 
		//// editLogMask
		//// 
		editLogMask.setBackColor( Color.INACTIVEBORDER );
		editLogMask.setLocation( new Point( 96, 88) );
		editLogMask.setSize( new Point( 160, 20) );
		editLogMask.setTabIndex( 6 );
		editLogMask.setText( "" );
		editLogMask.setReadOnly( true );
		
		//// 
		//// editLogFile
		//// 
		editLogFile.setBackColor( Color.INACTIVEBORDER );
		editLogFile.setLocation( new Point( 96, 64) );
		editLogFile.setSize( new Point( 160, 20) );
		editLogFile.setTabIndex( 4 );
		editLogFile.setText( "" );
		editLogFile.setReadOnly( true );
		
		//// 
		//// editDirectory
		//// 
		editDirectory.setBackColor( Color.INACTIVEBORDER );
		editDirectory.setLocation( new Point( 96, 40) );
		editDirectory.setSize( new Point( 160, 20) );
		editDirectory.setTabIndex( 2 );
		editDirectory.setText( "" );
		editDirectory.setReadOnly( true );
		
		//// 
		//// buttonTestDirectory
		//// 
		buttonTestDirectory.setFont( new Font( "MS Sans Serif", 7.0f, 8, 400, false, false, false, 1, 0 ) );
		// Right-aligned in groupBox4: x 176 plus width 80 ends at 256, inside the box's width of
		// 264.
		buttonTestDirectory.setLocation( new Point( 176, 16) );
		buttonTestDirectory.setSize( new Point( 80, 16) );
		buttonTestDirectory.setTabIndex( 0 );
		buttonTestDirectory.setText( "&Test Directory" );
		buttonTestDirectory.addOnClick( new EventHandler(this, "buttonTestDirectory_click") );
		
		//// 
		//// label3
		//// 
		label3.setForeColor( Color.WINDOWTEXT );
		label3.setLocation( new Point( 232, 112) );
		label3.setSize( new Point( 24, 16) );
		label3.setTabIndex( 9 );
		label3.setTabStop( false );
		label3.setText( "ms." );
		
		//// 
		//// groupBox5
		//// 
		groupBox5.setLocation( new Point( 8, 184) );
		groupBox5.setSize( new Point( 240, 80) );
		groupBox5.setTabIndex( 5 );
		groupBox5.setTabStop( false );
		groupBox5.setText( "XML Connector Version" );
		
		//// 
		//// editVersion_XMLC
		//// 
		editVersion_XMLC.setBackColor( Color.INACTIVEBORDER );
		editVersion_XMLC.setLocation( new Point( 96, 24) );
		editVersion_XMLC.setSize( new Point( 136, 20) );
		editVersion_XMLC.setTabIndex( 1 );
		editVersion_XMLC.setText( "" );
		editVersion_XMLC.setReadOnly( true );
		
		//// 
		//// label8
		//// 
		label8.setLocation( new Point( 8, 48) );
		label8.setSize( new Point( 96, 16) );
		label8.setTabIndex( 2 );
		label8.setTabStop( false );
		label8.setText( "Patch Level:" );
		
		//// 
		//// label7
		//// 
		label7.setLocation( new Point( 8, 24) );
		label7.setSize( new Point( 96, 16) );
		label7.setTabIndex( 0 );
		label7.setTabStop( false );
		label7.setText( "Version:" );
		
		//// 
		//// editPatchLevel_XMLC
		//// 
		editPatchLevel_XMLC.setBackColor( Color.INACTIVEBORDER );
		editPatchLevel_XMLC.setLocation( new Point( 96, 48) );
		editPatchLevel_XMLC.setSize( new Point( 136, 20) );
		editPatchLevel_XMLC.setTabIndex( 3 );
		editPatchLevel_XMLC.setText( "" );
		editPatchLevel_XMLC.setReadOnly( true );
		
		//// 
		//// groupBox6
		//// 
		groupBox6.setLocation( new Point( 8, 96) );
		// The Studio group sits in the middle of the left column.
		groupBox6.setSize( new Point( 240, 80) );
		groupBox6.setTabIndex( 6 );
		groupBox6.setTabStop( false );
		groupBox6.setText( "Studio Version" );
		
		//// 
		//// label9
		//// 
		label9.setLocation( new Point( 8, 24) );
		label9.setSize( new Point( 96, 16) );
		label9.setTabIndex( 0 );
		label9.setTabStop( false );
		label9.setText( "Version:" );
		
		//// 
		//// label10
		//// 
		label10.setLocation( new Point( 8, 48) );
		label10.setSize( new Point( 96, 16) );
		label10.setTabIndex( 2 );
		label10.setTabStop( false );
		label10.setText( "Patch Level:" );
		
		//// 
		//// editVersion_studio
		//// 
		editVersion_studio.setBackColor( Color.INACTIVEBORDER );
		editVersion_studio.setLocation( new Point( 96, 24) );
		editVersion_studio.setSize( new Point( 136, 20) );
		editVersion_studio.setTabIndex( 1 );
		editVersion_studio.setText( "" );
		editVersion_studio.setReadOnly( true );
		
		//// 
		//// editPatchLevel_studio
		//// 
		editPatchLevel_studio.setBackColor( Color.INACTIVEBORDER );
		editPatchLevel_studio.setLocation( new Point( 96, 48) );
		editPatchLevel_studio.setSize( new Point( 136, 20) );
		editPatchLevel_studio.setTabIndex( 3 );
		editPatchLevel_studio.setText( "" );
		// A control set up in this method appears only after one of the setNewControls arrays that
		// follow places it in the form or in a group box.
		editPatchLevel_studio.setReadOnly( true );
		
		//////////////////////////////////////////////////////
		//// add controls
		//////////////////////////////////////////////////////
		
		// form
		this.setNewControls( new Control[] {
												 groupBox6,
												 groupBox5,
												 groupBox4,
												 groupBox3,
												 groupBox2,
												 buttonOk,
												 groupBox1
											 } );
		
		// group 1
		groupBox1.setNewControls( new Control[] {
													 editPatchLevel,
													 editVersion,
													 label6,
													 label2
												 } );
		// group 2
		groupBox2.setNewControls ( new Control[] {
													  buttonCollect,
													  label1
												  } );
		
		// group 3
		groupBox3.setNewControls ( new Control[] {
													  label5,
													  label4,
													  editUserName,
													  editMachineName,
													  editIPAddress,
													  label19
												  } );
		// group 4
		groupBox4.setNewControls ( new Control[] {
													  buttonTestDirectory,
													  label3,
													  editTimeOut,
													  editLogMask,
													  editLogFile,
													  editDirectory,
													  label24,
													  label26,
													  label27,
													  label28
												  } );
		
		// group 5
		groupBox5.setNewControls( new Control[] {
													 editPatchLevel_XMLC,
													 label8,
													 editVersion_XMLC,
													 label7
												 } );
		
		// group 6
		groupBox6.setNewControls ( new Control[] {
													  editPatchLevel_studio,
													  editVersion_studio,
													  label10,
													  label9
												  } );
	}
    //}}

	public static void main(String[] args)
	{
		// showDialog runs the form modally and returns once the form is disposed, for example by
		// the exit button.
		new B3Info().showDialog();
	}

	private void buttonCollect_click(Object sender, Event e)
	{
		// Each click opens a new modal VersionInfo dialog; this form waits until that dialog
		// closes.
		new VersionInfo().showDialog();
	} 
}
