/*
 * A window that runs a James server and lets the user start and stop one named Bus Component on
 * it. The constructor lays out the controls, restores the last component name from a serialized
 * history file, builds the server from the server-class config and registers the configured
 * business objects. Start and Stop pass the typed name to the server and toggle the buttons and
 * animation, with m_serverId (-1 when nothing runs) as the shared state. The server reports back
 * through output, which lists each executed method signature, and error, which fills the messages
 * box.
 */
package com.valmeren.java.james;

import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.runtime.BusProperties;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Animation;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RichEdit;
import com.ms.wfc.ui.ToolTip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JamesDialog extends Form implements ILogger
{
/**
 * Relative name, so the history is read and written in the process's working directory; it holds
 * one serialized String, the last component name.
 */
private static String CFG = "James.history";
/**
 * Captured right after initForm, so it is the designed client size that getMinTrackSize later
 * enforces.
 */
private int m_x, m_y;		// original size
private JamesServerImpl 	m_server;
/**
 * Id returned by startComponent; Stop, Exit and dispose only call stopComponent when this is zero
 * or more.
 */
private int 				m_serverId = -1;

/**
 * GUI part
 */

Container components = new Container();


/**
 * Filled only through output(), which the server calls with a "class.method(types)" signature
 * after each successful invocation.
 */
ListBox executedMethodListBox = new ListBox(); // method names of executed methods
Button startButton = new Button();
Button exitButton = new Button();
ComboBox connectTo = new ComboBox();
RichEdit messages = new RichEdit();
Label label2 = new Label();
Label label3 = new Label();
Label label4 = new Label();
GroupBox groupBox1 = new GroupBox();
ToolTip toolTip1 = new ToolTip(components);
Animation animation = new Animation();
Label label1 = new Label();
Label label5 = new Label();
Button stopButton = new Button();
Button aboutButton = new Button();

/**
 * Rebuilt on every drop-down so the list reflects the directory at that moment; when server
 * creation failed the combo box is disabled, so this does not run with a null server.
 */
private void connectTo_dropDown(Object sender, Event e)
{
	loadDirectory();
}
private void aboutButton_click(Object sender, Event e)
{
	// Stays null when the server could not be created, and About then receives null.
	ILicense license = null;
	if(m_server != null)
		license = m_server.getLicense();
	About about = new About(license);
	about.showDialog();
}


/**
 * ILogger callback; selecting the new item makes the most recent call the highlighted one.
 */
public void output(String message)
{
	int i = executedMethodListBox.addItem(message);
	executedMethodListBox.setSelectedIndex(i);
}

public JamesDialog()
{
	initForm();
	// Wait cursor covers config reading, license checking and business object registration, which
	// can all be slow.
	setCursor(Cursor.WAIT);				// while initializing the server

	Point size = this.getSize();	
	m_x = size.x;
	m_y = size.y;

	// set the animation file that will be played while James Server is running
	animation.setFileName(BusProperties.getInstallDir() + File.separator + "resources" + File.separator + "james" + File.separator + "james.avi");

	// load Bus Component name from history
	try {
		// A missing history file (first run) or an unreadable one is ignored, leaving the combo
		// box text empty.
		FileInputStream fis = new FileInputStream(CFG);
   	 	ObjectInputStream ois = new ObjectInputStream(fis);
		String s = (String)ois.readObject();
		connectTo.setText(s);
		ois.close();
	} catch (IOException ioe) {
	} catch (ClassNotFoundException cnfe) {}

	// Server classes must be read before the server is built, because the server resolves short
	// class names through this table when invoking; business objects are registered only once the
	// server exists.
	try {
		registerSC serverClasses = new registerSC();
		serverClasses.readConfigFile();
		m_server = new JamesServerImpl(this, serverClasses, null);

		// register the Business Objects from the config file
		new registerBO().register(m_server);
	} catch(LicenseException ee)
	{
		// On any failure Start and the name box are disabled, so only About and Exit remain
		// usable.
		messages.setText("Cannot obtain a valid license: " + ee.getMessage());
		connectTo.setEnabled(false);
		startButton.setEnabled(false);
	} catch(Exception xx)
	{
		messages.setText("Exception: " + xx);
		connectTo.setEnabled(false);
		startButton.setEnabled(false);
	}

	setCursor(Cursor.DEFAULT);			// finished initializing
}


/**
 * Event handlers are bound by method name strings, so renaming Start_click, Exit_click,
 * stopButton_click, aboutButton_click or connectTo_dropDown requires changing these strings too.
 */
private void initForm()
{
    IResourceManager manager= new ResourceManager(this, "JamesDialog");
    executedMethodListBox.setAnchor(15);
    executedMethodListBox.setLocation(new Point(0, 250));
    executedMethodListBox.setSize(new Point(536, 186));
    executedMethodListBox.setTabIndex(3);
    executedMethodListBox.setTabStop(false);
    executedMethodListBox.setText("executedMethodListBox");
    executedMethodListBox.setUseTabStops(true);
    startButton.setLocation(new Point(112, 64));
    startButton.setSize(new Point(64, 24));
    startButton.setTabIndex(3);
    startButton.setText("&Start");
    startButton.addOnClick(new EventHandler(this, "Start_click"));
    exitButton.setLocation(new Point(272, 64));
    exitButton.setSize(new Point(64, 24));
    exitButton.setTabIndex(4);
    exitButton.setText("Exit");
    exitButton.addOnClick(new EventHandler(this, "Exit_click"));
    this.setText("OpenWorld Server for Java");
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setCancelButton(exitButton);
    this.setClientSize(new Point(539, 439));
    this.setIcon((Icon) manager.getObject("this_icon"));
    this.setMaximizeBox(false);
    connectTo.setLocation(new Point(64, 24));
    connectTo.setSize(new Point(272, 21));
    connectTo.setTabIndex(1);
    connectTo.setText("");
    connectTo.setSorted(true);
	connectTo.addOnDropDown(new EventHandler(this, "connectTo_dropDown"));
    messages.setAnchor(13);
    messages.setBackColor(Color.CONTROL);
    messages.setFont(Font.DEFAULT_GUI);
    messages.setForeColor(Color.INFOTEXT);
    messages.setLocation(new Point(8, 112));
    messages.setSize(new Point(336, 104));
    messages.setTabIndex(6);
    messages.setText("");
    messages.setReadOnly(true);
    messages.setScrollBars(2);
    label2.setLocation(new Point(16, 24));
    label2.setSize(new Point(48, 16));
    label2.setTabIndex(0);
    label2.setTabStop(false);
    label2.setText("&Name:");
    label3.setLocation(new Point(16, 96));
    label3.setSize(new Point(128, 13));
    label3.setTabIndex(5);
    label3.setTabStop(false);
    label3.setText("&Messages:");
    label4.setLocation(new Point(8, 224));
    label4.setSize(new Point(128, 16));
    label4.setTabIndex(1);
    label4.setTabStop(false);
    label4.setText("&Executed Methods:");
    groupBox1.setAnchor(13);
    groupBox1.setLocation(new Point(184, 8));
    groupBox1.setSize(new Point(352, 224));
    groupBox1.setTabIndex(0);
    groupBox1.setTabStop(false);
    groupBox1.setText("Bus Component");
    toolTip1.setAutoPopDelay(600000000);
    toolTip1.setInitialDelay(400);
    toolTip1.setReshowDelay(40);
    toolTip1.setActivate(true);
    toolTip1.setToolTip(executedMethodListBox, "The methods that have been invoked by James are listed here.");
    toolTip1.setToolTip(startButton, "Start the James Server.\nWhen started, clients can invoke methods that\nare implemented by this James Server.");
    toolTip1.setToolTip(exitButton, "Stop the James Server\nand exit the program.");
    toolTip1.setToolTip(connectTo, "Name of this Bus Component.\nClick the dropdown button to select one or\nenter the name of a component that is present in the Directory Service.");
    toolTip1.setToolTip(messages, "Error message and exception are displayed here.");
    toolTip1.setToolTip(stopButton, "Stop the James Server.");
    animation.setLocation(new Point(16, 0));
    animation.setSize(new Point(160, 175));
    animation.setTabIndex(2);
    animation.setTabStop(false);
    animation.setText("animation1");
    // Replaced by the constructor, which sets the file under the installation directory after
    // initForm returns.
    animation.setFileName("C:\\Program Files\\Acme\\Acme OpenWorld Adapter\\2.0\\resources\\james\\james.avi");
    animation.setTransparent(true);
    label1.setFont(new Font("MS Sans Serif", 11.0F, 2, 700, true, false, false, 1, 0));
    label1.setLocation(new Point(28, 176));
    label1.setSize(new Point(136, 16));
    label1.setTabIndex(6);
    label1.setTabStop(false);
    label1.setText("James");
    label1.setTextAlign(2);
    label5.setFont(new Font("MS Sans Serif", 11.0F, 2, 400, true, false, false, 1, 0));
    label5.setLocation(new Point(8, 192));
    label5.setSize(new Point(176, 16));
    label5.setTabIndex(4);
    label5.setTabStop(false);
    label5.setText("Java Method Execution Server");
    label5.setTextAlign(2);
    // Disabled until a component has been started successfully.
    stopButton.setEnabled(false);
    stopButton.setLocation(new Point(192, 64));
    stopButton.setSize(new Point(64, 24));
    stopButton.setTabIndex(2);
    stopButton.setText("S&top");
	stopButton.addOnClick(new EventHandler(this, "stopButton_click"));
    aboutButton.setLocation(new Point(32, 64));
    aboutButton.setSize(new Point(64, 24));
    aboutButton.setTabIndex(7);
    aboutButton.setText("&About");
	aboutButton.addOnClick(new EventHandler(this, "aboutButton_click"));
    // Only these controls sit directly on the form; the buttons, name box and messages live inside
    // the group box.
    this.setNewControls(new com.ms.wfc.ui.Control[] {
        groupBox1, 
        executedMethodListBox, 
        label5, 
        label1, 
        animation, 
        label4});
    groupBox1.setNewControls(new com.ms.wfc.ui.Control[] {
        aboutButton, 
        stopButton, 
        label2, 
        startButton, 
        label3, 
        messages, 
        connectTo, 
        exitButton});
}
/**
 * Keeps the user from shrinking the window below the size it had after initForm.
 */
protected Point getMinTrackSize()
{
	return new Point(m_x,m_y);
}


/**
 * Clears the previous run's messages and executed-method list before starting a new component.
 */
private void Start_click(Object sender, Event e)
{
	setCursor(Cursor.WAIT);
	messages.setText("");
	executedMethodListBox.removeAll();

	// A negative id means the start failed; the button states stay unchanged and an error line is
	// shown instead.
	m_serverId = m_server.startComponent(connectTo.getText());
	if(m_serverId >= 0)
	{
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		connectTo.setEnabled(false);

		animation.setTransparent(true);
		animation.start(-1, 0, -1);
	}
	else
		messages.setText("Can not start bus component '" + connectTo.getText() + "' by James");

	setCursor(Cursor.DEFAULT);
}



/**
 * Resets m_serverId to -1 after stopping, so a later dispose does not stop the same component
 * again.
 */
private void stopButton_click(Object sender, Event e)
{

    if(m_serverId >= 0)
	{
		m_server.stopComponent(m_serverId);
	
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		connectTo.setEnabled(true);
		animation.stop();
		m_serverId = -1;
	}
}



	public static void main(String args[])
	{
		Application.run(new JamesDialog());
	}

	/**
	 * Stops a still-running component, then saves the name only if non-empty so an empty box never
	 * overwrites the history; write errors are ignored.
	 */
	public void dispose()
	{

		if(m_serverId >= 0)
			m_server.stopComponent(m_serverId);

		// save the Bus Component name in the history file
		try {
			if(connectTo.getText().length() > 0)
			{
				FileOutputStream fos = new FileOutputStream(CFG);
	   	 		ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(connectTo.getText());
				oos.close();
			}
		} catch (IOException ioe) {}
        super.dispose();
		components.dispose();
	}
   /**
    * Releases the server's license after stopping any running component, and skips both when
    * server creation failed.
    */
   private void Exit_click(Object sender, Event e)
   {
		if(m_server != null)
		{
			if(m_serverId >= 0)
			{
				m_server.stopComponent(m_serverId);
				animation.stop();
			}
			m_server.releaseLicense();
		}
		close();
   }

	/**
	 * The combo box is sorted, so the directory's order is not kept.
	 */
	void loadDirectory()
	{
		setCursor(Cursor.WAIT);	
		connectTo.removeAll();	
		String[] list = m_server.listComponents();
		for(int i=0; i< list.length; i++)
			connectTo.addItem(list[i]);
		setCursor(Cursor.DEFAULT);
    }

	/**
	 * Replaces the messages box text, so only the latest error stays visible.
	 */
	public void error(String message)
	{
		messages.setText(message);
	}
}
