/*
 * A desktop form that loads XML bus documents from disk, sends them to a chosen bus component and
 * writes each reply to a file, either for one file or for every .xml file in a directory. It can
 * also show a file's header, first communication object or whole document. Both send paths parse
 * with a SAX parser whose EventDelegator handler builds a BusDoc, share one fixed-size read buffer
 * and take the timeout from edit4 at each click. Field values persist in busdocsendtool.ini: they
 * are written as serialized strings when the form closes and read back in the same order after the
 * constructor fills in the property defaults.
 */
package com.valmeren.test.busdocsendtool;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.exception.BusException;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.tools.dirpicker.DirectoryPicker;
import com.valmeren.xml.util.NiceDOMWriter;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.DragEventHandler;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.StatusBar;
import com.ms.wfc.util.StringSorter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserFactory;

/**
 * A WFC form whose controls are package-level fields; initForm lays them out and binds handler
 * methods to them by name.
 */
public class BusdocSendTool extends Form {

    /**
     * Relative name, so the settings file is resolved against the process working directory;
     * saveSettings and loadSettings must keep the same order of entries in it.
     */
    private static String strore_cfg = "busdocsendtool.ini";
    /**
     * Timeout in milliseconds passed to sendAndWaitForAnswer; both GO handlers parse it from edit4
     * before their try blocks, so a non-numeric value throws NumberFormatException out of the
     * click handler.
     */
    private int itimeout;
    /**
     * Becomes true after the first directory lookup whether or not it succeeded, so the combo box
     * is filled at most once per run.
     */
    private boolean m_Directoryloaded= false;

    /**
     * Parses the file into a BusDoc and pops up its header in a message box; any parse, bus or I/O
     * error goes to the status bar instead.
     */
    private void showHeader(String filename) {
        try{ // parse the xml file via filestream

            FileInputStream fis;
            fis = new FileInputStream(filename);

            char val;
            int len = -1;
            String inputstring="";
            // read() returns a byte as 0..255 or -1 at end of stream; casting -1 to char gives
            // 0xFFFF, the same value as the (char) 0xFFFFFFFF constant, so the loop ends at end of
            // file, while a real 0xFF byte reads as 255 and is kept. Each byte becomes one char,
            // so bytes 0x3C 0x61 yield "<a".
            do {
                val = (char)fis.read();
                len++;
                if ( val == (char) 0xFFFFFFFF ) ;
                else {
                    inputstring += val;
                }
            } while (val != (char) 0xFFFFFFFF);

            // getBytes encodes with the platform default charset, so ASCII content comes back byte
            // for byte before it is handed to the parser.
            byte[] doc = inputstring.getBytes();
            Object xmldocument = null;
            org.xml.sax.Parser parser=null;
            Vector header=null;
            ByteArrayInputStream stream = new ByteArrayInputStream(doc);
            InputSource source = new InputSource(stream);
            // makeParser creates the SAX1 parser class named by the org.xml.sax.parser system
            // property and throws if none can be loaded; that error reaches the generic catch.
            parser = ParserFactory.makeParser();
            // The handler collects the SAX events, and getBusDoc is only called after parse has
            // returned.
            EventDelegator handler = new EventDelegator();

            parser.setDocumentHandler(handler);
            parser.parse(source);
            BusDoc busdoc = handler.getBusDoc();

            MessageBox.show(new NiceDOMWriter().writeNode(busdoc.getHeader(),4),"header",0);

        }

        catch (BusException exc){
            String msg=exc.toString();
            statusBar1.setText(msg);
        }
        catch (org.xml.sax.SAXParseException exc){
            // This catch must stay before the generic Exception catch because SAXParseException is
            // a subclass of it; that is the only path that adds the line and column.
            String msg=exc.toString() + " location line:" + exc.getLineNumber() + " column:" + exc.getColumnNumber();
            statusBar1.setText(msg);
        }
        catch(Exception exc){
           String msg=exc.toString();
           statusBar1.setText(msg);
        }
    }

    /**
     * Writes nine strings in a fixed order that loadSettings reads back one by one: send file,
     * reply file, timeout, component, check state, username, an empty password slot, input
     * directory and output directory. IOException is ignored.
     */
    private void saveSettings(){
      // write object
      try{
        FileOutputStream fos = new FileOutputStream(strore_cfg);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(edit1.getText());
        oos.writeObject(edit3.getText());

        oos.writeObject(edit4.getText());
        oos.writeObject(comboBox1.getText());
        // The check state is stored as a decimal string and loadSettings turns it back into an int
        // with Integer.parseInt.
        int check = checkBox1.getCheckState();
        oos.writeObject("" + check);
        oos.writeObject(edit5.getText());
        // The empty entry keeps the slot count aligned with loadSettings, which reads this entry
        // into edit6, so the password field always starts empty.
        oos.writeObject(""); // the password is not stored
        oos.writeObject(edit2.getText());
        oos.writeObject(edit7.getText());

        oos.close();
      }
      catch(IOException e){}
    }

    private void button3_click(Object source, Event e) {
    showFirstCO(edit1.getText());
    }

    private void button6_click(Object source, Event e) {
    showCompleteBusdoc(edit1.getText());
    }

    /**
     * The picker starts at edit2's current text, and the chosen folder is copied back only when
     * showDialog returns 1; any other result leaves edit2 unchanged.
     */
    private void button10_click(Object source, Event e) {
        DirectoryPicker todirectorypicker = new DirectoryPicker();
        todirectorypicker.setDirectory(edit2.getText());

        if (todirectorypicker.showDialog() == 1){
            edit2.setText(todirectorypicker.getDirectory());
        }
    }

    /**
     * Opens the separate test tool form with show, so both forms stay usable at the same time.
     */
    private void button8_click(Object source, Event e) {
        BusDocTestTool busdoctest = new BusDocTestTool();
        busdoctest.show();
    }

    /**
     * Saves the settings on every close; the CancelEvent is never cancelled, so closing always
     * goes ahead.
     */
    private void BusdocSendTool_closing(Object source, CancelEvent e) {
        saveSettings();
    }

  /**
   * The constructor shows the licence dialog first; only a result of 1 builds the form, and any
   * other result ends the process with exit code -1.
   */
  public BusdocSendTool() {

            Licence licence = new Licence();
            if ( licence.showDialog() == 1 ){
                 // Required for Visual J++ Form Designer support
                 initForm();
                 // Defaults come from the bus runtime properties: label1 shows the directory
                 // server URL and edit4 gets the manager timeout.
                 Properties props = com.valmeren.services.runtime.BusProperties.getProperties();
                 String sUrl = props.getProperty("bus.services.directory.ServerURL");
                 label1.setText(sUrl);
                 String sTimeout = props.getProperty("bus.bdf.manager.timeout");
                 edit4.setText(sTimeout);
                 statusBar1.setText("Ready for some action . . .");

                 // Runs after the property defaults are set, so a stored timeout replaces the one
                 // from the properties; when no settings file exists, the defaults stay.
                 loadSettings();
            }
            else{
                 System.exit(-1);
            }
  }


    /**
     * Uses the same read and parse steps as showHeader, but shows the first communication object
     * of the BusDoc.
     */
    private void showFirstCO (String filename){
        try{ // parse the xml file via filestream
            FileInputStream fis;
            fis = new FileInputStream(filename);


            char val;
            int len = -1;
            String inputstring="";
            do {
                val = (char)fis.read();
                len++;
                if ( val == (char) 0xFFFFFFFF ) ;
                else {
                    inputstring += val;
                }
            } while (val != (char) 0xFFFFFFFF);

            byte[] doc = inputstring.getBytes();
            Object xmldocument = null;
            org.xml.sax.Parser parser=null;
            Vector header=null;
            ByteArrayInputStream stream = new ByteArrayInputStream(doc);
            InputSource source = new InputSource(stream);
            parser = ParserFactory.makeParser();
            EventDelegator handler = new EventDelegator();
            parser.setDocumentHandler(handler);
            parser.parse(source);
            BusDoc busdoc = handler.getBusDoc();

            MessageBox.show(new NiceDOMWriter().writeNode(busdoc.getFirstCO(),4),"Communication Object",0);

        }
        catch (BusException exc){
            String msg=exc.toString();
            statusBar1.setText(msg);
        }
        catch (org.xml.sax.SAXParseException exc){
            String msg=exc.toString() + " location line:" + exc.getLineNumber() + " column:" + exc.getColumnNumber();
            statusBar1.setText(msg);
        }
        catch(Exception exc){
           String msg=exc.toString();
           statusBar1.setText(msg);
        }
    }

  /**
   * The components collection stores the components contained within the form.
   * Automatic destruction of all components is accomplished by calling dispose
   * on this collection in the form's overriden dispose method.
   */
  Container components = new Container();
  /**
   * label1 is filled at startup with the directory server URL, not with a fixed caption.
   */
  Label label1 = new Label();
  Label label2 = new Label();
  Label label3 = new Label();
  /**
   * edit1 holds the path of the file sent by the single-call GO button, and the header and BusDoc
   * buttons beside it read the same file.
   */
  Edit edit1 = new Edit();
  Label label4 = new Label();
  /**
   * edit3 is the file the single-call reply is written to, and its own header and BusDoc buttons
   * view that file.
   */
  Edit edit3 = new Edit();
  Label label5 = new Label();
  /**
   * Every handler reports progress and error text here instead of throwing it to the caller.
   */
  StatusBar statusBar1 = new StatusBar();
  Button button1 = new Button();
  Button button2 = new Button();
  Button button4 = new Button();
  /**
   * edit5 is the username, used only when checkBox1 is ticked.
   */
  Edit edit5 = new Edit();
  Button button6 = new Button();
  Button button7 = new Button();
  /**
   * edit4 holds the timeout text that each send parses with Integer.parseInt.
   */
  Edit edit4 = new Edit();
  Label label6 = new Label();
  Label label7 = new Label();
  /**
   * edit6 is the password; it is masked with '*', and saveSettings never stores its value.
   */
  Edit edit6 = new Edit();
  Label label8 = new Label();
  Label label9 = new Label();
  /**
   * comboBox1 holds the target bus component name, either typed in or picked from the directory
   * list.
   */
  ComboBox comboBox1 = new ComboBox();
  GroupBox SingleCall = new GroupBox();
  GroupBox groupBox1 = new GroupBox();
  GroupBox groupBox2 = new GroupBox();
  Label label10 = new Label();
  /**
   * edit2 is the input directory scanned by the batch GO button.
   */
  Edit edit2 = new Edit();
  /**
   * edit7 is the output directory for the batch reply files.
   */
  Edit edit7 = new Edit();
  Button button10 = new Button();
  Button button11 = new Button();
  Label label11 = new Label();
  Button button12 = new Button();
  com.ms.wfc.ui.ProgressBar progressBar1 = new com.ms.wfc.ui.ProgressBar();
  com.ms.wfc.ui.PictureBox pictureBox1 = new com.ms.wfc.ui.PictureBox();
  Button button8 = new Button();
  CheckBox checkBox1 = new CheckBox();
  Label label12 = new Label();

  /**
   * Modify the form using the form designer.  Do not modify this
   * method with the code editor.
   */
  private void initForm() {
    // Load the resources for this form
    IResourceManager resources = new ResourceManager(this, "BusdocSendTool");

    this.setBackColor(Color.BLACK);
    this.setForeColor(Color.YELLOW);
    this.setText("XML BusDoc Sender & Receiver");
    this.setAutoScale(false);
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setBorderStyle(2);
    this.setClientSize(new Point(577, 345));
    this.setIcon((Icon)(resources.getObject("this_icon")));
    this.setMaximizeBox(false);
    // Event bindings in this method name their handler methods as strings, so renaming a handler
    // breaks its binding at run time rather than at compile time.
    this.addOnClosing(new CancelEventHandler(this, "BusdocSendTool_closing"));

    label1.setBackColor(Color.BLACK);
    label1.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    label1.setForeColor(Color.GREEN);
    label1.setLocation(new Point(288, 72));
    label1.setSize(new Point(264, 16));
    label1.setTabIndex(17);
    label1.setTabStop(false);
    label1.setText("label1");

    label2.setBackColor(Color.BLACK);
    label2.setForeColor(Color.YELLOW);
    label2.setLocation(new Point(288, 56));
    label2.setSize(new Point(120, 16));
    label2.setTabIndex(16);
    label2.setTabStop(false);
    label2.setText("Directory in use:");

    label3.setBackColor(Color.BLACK);
    label3.setForeColor(Color.YELLOW);
    label3.setLocation(new Point(24, 96));
    label3.setSize(new Point(120, 16));
    label3.setTabIndex(10);
    label3.setTabStop(false);
    label3.setText("BusComponent:");

    edit1.setAllowDrop(true);
    edit1.setBackColor(Color.DARKGRAY);
    edit1.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    edit1.setForeColor(Color.GREEN);
    edit1.setLocation(new Point(144, 160));
    edit1.setSize(new Point(272, 22));
    edit1.setTabIndex(4);
    edit1.setText("");
    // The shared drop handler writes into whichever control raised the event, which is why edit6,
    // edit2 and edit7 can reuse it.
    edit1.addOnDragDrop(new DragEventHandler(this, "ondragDrop_edit1"));

    label4.setBackColor(Color.BLACK);
    label4.setForeColor(Color.YELLOW);
    label4.setLocation(new Point(24, 160));
    label4.setSize(new Point(120, 16));
    label4.setTabIndex(9);
    label4.setTabStop(false);
    label4.setText("XML file to send:");

    edit3.setAllowDrop(true);
    edit3.setBackColor(Color.DARKGRAY);
    edit3.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    edit3.setForeColor(Color.GREEN);
    edit3.setLocation(new Point(144, 184));
    edit3.setSize(new Point(272, 22));
    edit3.setTabIndex(5);
    edit3.setText("");
    // edit3 has its own drop handler, and that handler always writes to edit3.
    edit3.addOnDragDrop(new DragEventHandler(this, "ondragDrop_edit3"));

    label5.setBackColor(Color.BLACK);
    label5.setForeColor(Color.YELLOW);
    label5.setLocation(new Point(24, 184));
    label5.setSize(new Point(120, 16));
    label5.setTabIndex(6);
    label5.setTabStop(false);
    label5.setText("XML file reply:");

    statusBar1.setBackColor(Color.CONTROL);
    statusBar1.setFont(Font.DEFAULT_GUI);
    statusBar1.setLocation(new Point(0, 329));
    statusBar1.setSize(new Point(577, 16));
    statusBar1.setTabIndex(18);
    statusBar1.setText("");

    button1.setFont(new Font("Arial", 12.0f, 8, 700, true, false, false, 1, 0));
    button1.setLocation(new Point(520, 160));
    button1.setSize(new Point(40, 48));
    button1.setTabIndex(20);
    button1.setText("GO!");
    button1.addOnClick(new EventHandler(this, "button1_click"));

    button2.setFont(new Font("Arial", 8.0f, 8, 400, true, false, false, 1, 0));
    button2.setLocation(new Point(424, 160));
    button2.setSize(new Point(40, 24));
    button2.setTabIndex(21);
    button2.setText("header");
    button2.addOnClick(new EventHandler(this, "button2_click"));

    button4.setFont(new Font("Arial", 8.0f, 8, 400, true, false, false, 1, 0));
    button4.setLocation(new Point(424, 184));
    button4.setSize(new Point(40, 24));
    button4.setTabIndex(22);
    button4.setText("header");
    button4.addOnClick(new EventHandler(this, "button4_click"));

    edit5.setBackColor(Color.DARKGRAY);
    edit5.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    edit5.setForeColor(Color.GREEN);
    edit5.setLocation(new Point(144, 48));
    edit5.setSize(new Point(128, 22));
    edit5.setTabIndex(1);
    edit5.setText("");

    button6.setFont(new Font("Arial", 8.0f, 8, 400, true, false, false, 1, 0));
    button6.setLocation(new Point(472, 160));
    button6.setSize(new Point(40, 24));
    button6.setTabIndex(24);
    button6.setText("BusDoc");
    button6.addOnClick(new EventHandler(this, "button6_click"));

    button7.setFont(new Font("Arial", 8.0f, 8, 400, true, false, false, 1, 0));
    button7.setLocation(new Point(472, 184));
    button7.setSize(new Point(40, 24));
    button7.setTabIndex(23);
    button7.setText("BusDoc");
    button7.addOnClick(new EventHandler(this, "button7_click"));

    edit4.setBackColor(Color.DARKGRAY);
    edit4.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    edit4.setForeColor(Color.GREEN);
    edit4.setLocation(new Point(464, 96));
    edit4.setSize(new Point(64, 22));
    edit4.setTabIndex(0);
    edit4.setText("");
    edit4.setTextAlign(1);

    label6.setBackColor(Color.BLACK);
    label6.setForeColor(Color.YELLOW);
    label6.setLocation(new Point(408, 96));
    label6.setSize(new Point(56, 16));
    label6.setTabIndex(12);
    label6.setTabStop(false);
    label6.setText("Timeout:");

    label7.setBackColor(Color.BLACK);
    label7.setForeColor(Color.YELLOW);
    label7.setLocation(new Point(536, 96));
    label7.setSize(new Point(24, 16));
    label7.setTabIndex(11);
    label7.setTabStop(false);
    label7.setText("ms");

    edit6.setAllowDrop(true);
    edit6.setBackColor(Color.DARKGRAY);
    edit6.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    edit6.setForeColor(Color.GREEN);
    edit6.setLocation(new Point(144, 72));
    edit6.setSize(new Point(128, 22));
    edit6.setTabIndex(2);
    edit6.setText("");
    edit6.setPasswordChar('*');
    edit6.addOnDragDrop(new DragEventHandler(this, "ondragDrop_edit1"));

    label8.setBackColor(Color.BLACK);
    label8.setForeColor(Color.YELLOW);
    label8.setLocation(new Point(24, 48));
    label8.setSize(new Point(88, 16));
    label8.setTabIndex(15);
    label8.setTabStop(false);
    label8.setText("Username:");

    label9.setBackColor(Color.BLACK);
    label9.setForeColor(Color.YELLOW);
    label9.setLocation(new Point(24, 72));
    label9.setSize(new Point(88, 16));
    label9.setTabIndex(13);
    label9.setTabStop(false);
    label9.setText("Password:");

    comboBox1.setBackColor(Color.DARKGRAY);
    comboBox1.setFont(new Font("Arial", 9.0f, 8, 400, false, false, false, 1, 0));
    comboBox1.setForeColor(Color.GREEN);
    comboBox1.setLocation(new Point(144, 96));
    comboBox1.setSize(new Point(240, 23));
    comboBox1.setTabIndex(25);
    comboBox1.setText("");
    // Sorting makes addItem place the directory entries alphabetically no matter what order the
    // directory service returns them in.
    comboBox1.setSorted(true);
    // The list is only fetched on the first click, which avoids a directory call at startup.
    comboBox1.addOnClick(new EventHandler(this, "loadbusComponents"));

    //...GroupBox2
    groupBox2.setBackColor(Color.BLACK);
    groupBox2.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
    groupBox2.setLocation(new Point(8, 224));
    groupBox2.setSize(new Point(560, 96));
    groupBox2.setTabIndex(28);
    groupBox2.setTabStop(false);
    groupBox2.setText(" Multiple Calls ");
    groupBox2.addOnEnter(new EventHandler(this, "groupBox2_enter"));

    //...Label10
    label10.setBackColor(com.ms.wfc.ui.Color.BLACK);
    label10.setForeColor(com.ms.wfc.ui.Color.YELLOW);
    label10.setLocation(new Point(24, 248));
    label10.setSize(new Point(160, 16));
    label10.setTabIndex(8);
    label10.setTabStop(false);
    label10.setText("Directory with XLM files to send:");

    //...edit2
    edit2.setAllowDrop(true);
    edit2.setBackColor(com.ms.wfc.ui.Color.DARKGRAY);
    edit2.setFont(new Font("Arial", 9F, 8, 400, false, false, false, 1, 0));
    edit2.setForeColor(com.ms.wfc.ui.Color.GREEN);
    edit2.setLocation(new Point(192, 248));
    edit2.setSize(new Point(288, 22));
    edit2.setTabIndex(3);
    edit2.setText("");
    edit2.addOnDragDrop(new DragEventHandler(this, "ondragDrop_edit1"));

    //...Edit7
    edit7.setAllowDrop(true);
    edit7.setBackColor(com.ms.wfc.ui.Color.DARKGRAY);
    edit7.setFont(new Font("Arial", 9F, 8, 400, false, false, false, 1, 0));
    edit7.setForeColor(com.ms.wfc.ui.Color.GREEN);
    // This location is relative to groupBox2, because edit7 is added to that group's controls
    // below rather than to the form.
    edit7.setLocation(new Point(184, 48));
    edit7.setSize(new Point(288, 22));
    edit7.setTabIndex(0);
    edit7.setText("");
    edit7.addOnDragDrop(new DragEventHandler(this, "ondragDrop_edit1"));

    //...Button10
    button10.setFont(new Font("Arial", 14F, 8, 400, false, false, false, 1, 0));
    // Like button11, this button sits inside groupBox2, so its position is measured from the
    // group's corner.
    button10.setLocation(new Point(480, 24));
    button10.setSize(new Point(24, 24));
    button10.setTabIndex(2);
    button10.setText("...");
    button10.addOnClick(new EventHandler(this, "button10_click"));

    //...Button11
    button11.setFont(new Font("Arial", 14F, 8, 400, false, false, false, 1, 0));
    button11.setLocation(new Point(480, 48));
    button11.setSize(new Point(24, 24));
    button11.setTabIndex(1);
    button11.setText("...");
    button11.addOnClick(new EventHandler(this, "button11_click"));

    //...label11
    label11.setBackColor(Color.BLACK);
    label11.setForeColor(com.ms.wfc.ui.Color.YELLOW);
    label11.setLocation(new Point(24, 272));
    label11.setSize(new Point(136, 16));
    label11.setTabIndex(7);
    label11.setTabStop(false);
    label11.setText("Directory for reply files:");

    //...button12
    button12.setFont(new Font("Arial", 12F, 8, 700, true, false, false, 1, 0));
    button12.setLocation(new Point(520, 248));
    button12.setSize(new Point(40, 48));
    button12.setTabIndex(19);
    button12.setText("GO!");
    button12.addOnClick(new EventHandler(this, "button12_click"));

    //...groupBox1
    groupBox1.setBackColor(Color.BLACK);
    groupBox1.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
    groupBox1.setLocation(new Point(8, 0));
    groupBox1.setSize(new Point(560, 128));
    groupBox1.setTabIndex(27);
    groupBox1.setTabStop(false);
    groupBox1.setText(" Generic setup ");

    //...SingleCall
    SingleCall.setBackColor(Color.BLACK);
    SingleCall.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
    SingleCall.setForeColor(com.ms.wfc.ui.Color.YELLOW);
    SingleCall.setLocation(new Point(8, 136));
    SingleCall.setSize(new Point(560, 80));
    SingleCall.setTabIndex(26);
    SingleCall.setTabStop(false);
    SingleCall.setText(" Single Call ");

    //...label12
    label12.setBackColor(Color.BLACK);
    label12.setForeColor(com.ms.wfc.ui.Color.YELLOW);
    label12.setLocation(new Point(248, 24));
    label12.setSize(new Point(120, 16));
    label12.setTabIndex(14);
    label12.setTabStop(false);
    label12.setText("Start BusDoc Test Tool:");

    //...progressBar1
    progressBar1.setLocation(new Point(16, 80));
    progressBar1.setSize(new Point(536, 8));
    progressBar1.setTabIndex(3);
    progressBar1.setText("progressBar1");

    //...pictureBox1
    pictureBox1.setLocation(new Point(424, 16));
    pictureBox1.setSize(new Point(128, 56));
    pictureBox1.setTabIndex(0);
    pictureBox1.setTabStop(false);
    pictureBox1.setText("pictureBox1");
    // The bitmap comes from the form's resource bundle under this key, the same way the icon does
    // above.
    pictureBox1.setImage((com.ms.wfc.ui.Bitmap)(resources.getObject("pictureBox1_image")));

    //...button8
    button8.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
    button8.setLocation(new Point(360, 16));
    button8.setSize(new Point(48, 24));
    button8.setTabIndex(1);
    button8.setText("Start!");
    button8.addOnClick(new EventHandler(this, "button8_click"));

    //...checkBox1
    checkBox1.setFont(new Font("MS Dialog Light", 9F, 8, 400, false, false, false, 1, 0));
    // Measured inside groupBox1; when ticked, both send paths attach a UserInfo built from edit5
    // and edit6.
    checkBox1.setLocation(new Point(8, 24));
    checkBox1.setSize(new Point(144, 16));
    checkBox1.setTabIndex(2);
    checkBox1.setText("  Send UserInfo  ");
    checkBox1.setTextAlign(0);

    //...add controls to the form
    this.setNewControls(new Control[] {
                                          label12,
                                          label1,
                                          button12,
                                          label11,
                                          edit2,
                                          label10,
                                          groupBox2,
                                          comboBox1,
                                          label7,
                                          edit4,
                                          label6,
                                          label9,
                                          label8,
                                          edit6,
                                          edit5,
                                          button7,
                                          button6,
                                          button4,
                                          button2,
                                          button1,
                                          statusBar1,
                                          label5,
                                          edit3,
                                          label4,
                                          edit1,
                                          label3,
                                          label2,
                                          SingleCall,
                                          groupBox1});

    //...add controls to group1

    groupBox1.setNewControls(new Control[]{
                                          checkBox1,
                                          button8,
                                          pictureBox1
                                          });

    //...add controls to group2
      groupBox2.setNewControls(new Control[]{
                                          progressBar1,
                                          button11,
                                          edit7,
                                          button10

                                          });

  }
    /**
     * Copies dropped file paths into the control that raised the event, joining several paths with
     * ';'; for example, dropping a.xml and b.xml gives "a.xml;b.xml". Drops that carry no FileDrop
     * data are ignored.
     */
    private void ondragDrop_edit1(Object source, DragEvent e) {
        if (e.data.getDataPresent("FileDrop")) {

          String[] s = (String[]) e.data.getData("FileDrop");
          StringBuffer files = new StringBuffer(s[0]);
          for (int i = 1; i < s.length; i++){
            files.append(";" + s[i]);

          }
          ((Edit) source).setText(files.toString());
        }
    }
    /**
     * Reads the file with the same byte-to-char loop, rebuilds it as a DOM node, pretty-prints it
     * to a fixed temporary file and opens that file in an external editor. Errors before the
     * launch go to the status bar, while launch and wait errors are dropped silently.
     */
    private void showCompleteBusdoc(String filename){
     try{
        FileInputStream fis;
        fis = new FileInputStream(filename);

        char val;
        int len = -1;
        String inputstring="";
        do {
            val = (char)fis.read();
            len++;
            if ( val == (char) 0xFFFFFFFF ) ;
            else {
                inputstring += val;
            }
        } while (val != (char) 0xFFFFFFFF);

        // Unlike the header and first-CO views, this path does not go through the BusDoc parser,
        // so a file that is well-formed XML but not a valid BusDoc can still be shown.
        Node busdoc = XMLNode.FromString2XmlNode(inputstring);
        String xml = (new NiceDOMWriter(busdoc)).toString();
        String fname = "c:\\~temp.xml";
        FileOutputStream fos = new FileOutputStream(fname);
        // getBytes uses the platform default charset, and any existing file at this path is
        // overwritten on each call.
        fos.write(xml.getBytes());
        fos.close();

        // open the written file in notepad and wait until it is closed

        String[] cmmdline = new String[2];
        cmmdline[0] = "notepad.exe";
        cmmdline[1] = "'" + fname + "'" ;


        try {
            // exec with a single string splits the command at whitespace into the program and its
            // arguments.
            Process proceess = Runtime.getRuntime().exec(cmmdline[0] +" " + cmmdline[1]);
            // waitFor blocks the UI thread, so the form does not respond until the editor exits.
            proceess.waitFor();
            int ret =  proceess.exitValue();
        }
        catch( IOException iex ){
        }
        catch( InterruptedException iex ){
        }
    }
    catch(Exception exc){
        String msg = exc.toString();
        statusBar1.setText(msg);
    }
  }

    /**
     * Batch send. It checks both directories, collects the sorted .xml names, then for each file
     * reads, parses, sends and writes the reply to the output directory. An error on one file is
     * reported and the loop moves on to the next file.
     */
    private void button12_click(Object source, Event e) {
        itimeout = Integer.parseInt(edit4.getText());
        this.setCursor(Cursor.WAIT);

        String busComponent = comboBox1.getText();
        String infolder = edit2.getText();
        String foutfolder = edit7.getText();

        // The list holds pairs: an even index is the input directory plus a separator, and the
        // next odd index is the bare file name that is later used to name the reply.
        Vector list = new Vector(); // file list strings
        // An empty field is rejected before any File is built; a path that exists but is not a
        // directory is rejected next.
        if ((infolder.length() == 0) || (foutfolder.length()==0)){
            statusBar1.setText("input and output directories needs to be selected");
            this.setCursor(Cursor.DEFAULT);
            return;
        }

        File infold = new File(infolder);
        File foutfold = new File(foutfolder);
        if (infold.isDirectory() == false || foutfold.isDirectory() == false){
            statusBar1.setText("check your selected input and output directories (not directories)");
            this.setCursor(Cursor.DEFAULT);
            return;
        }
        String[] list_files = infold.list();

        // Sorts the names in place, so files are sent in name order.
        StringSorter.sort(list_files);

        for (int i = 0; i < list_files.length; i++){
            // A name must be longer than four characters, so a file named only ".xml" is skipped.
            // "a.xml" has length 5, substring(1,5) is ".xml", and the case-insensitive match also
            // accepts "B.XML".
            if (list_files[i].length() > 4){
                // if file is a .xml file
                if (list_files[i].substring(list_files[i].length()-4 , list_files[i].length()).equalsIgnoreCase(".xml")){

                    list.addElement(new String(infolder + File.separator));
                    list.addElement(new String(list_files[i]));
                }
            }
        }

        // For example, three matching files give a list of 6 entries and an ifilecount of 3.
        int ifilecount = list.size()/2; //2 entries per file.

        // progressbar functions
        int ipos=0;
        // Each file moves the bar three steps (start, parse, send), so three files set a maximum
        // of 9 and ipos reaches 9 after the last file.
        progressBar1.setMaximum(ifilecount*3);
        progressBar1.setMinimum(0);

        // for each file, send a busdoc and parse the result
        for (int i=0;i<ifilecount;i++){
            // refresh
            Application.doEvents(15);

            progressBar1.setValue(ipos);
            ipos++;

            UserInfo info = null;
            try{
                FileInputStream stream = new FileInputStream((String)list.elementAt(i*2) + (String)list.elementAt(i*2+1));
                // statusbar message
                String status = "file " + (i+1) + "/" + ifilecount + ": ";

                // One read call fills the shared buffer, so a file must fit within its 256000
                // bytes. For an empty file read returns -1, and new byte[-1] throws
                // NegativeArraySizeException, which the generic catch reports.
                int readbytes=stream.read(data_buf);
                stream.close();
                // The loop copies exactly the bytes read, so the parser never sees stale buffer
                // contents left over from a previous file.
                byte[] doc = new byte[readbytes];
                for (int j=0;j<readbytes;j++){
                    doc[j]=data_buf[j];
                }

                Object xmldocument = null;
                org.xml.sax.Parser parser=null;
                Vector header=null;
                ByteArrayInputStream strea = new ByteArrayInputStream(doc);
                InputSource source1 = new InputSource(strea);

                parser = ParserFactory.makeParser();
                EventDelegator handler = new EventDelegator();
                parser.setDocumentHandler(handler);

                statusBar1.setText(status + "Parsing file");

                progressBar1.setValue(ipos);
                ipos++;

                parser.parse(source1);
                BusDoc busdocsend = handler.getBusDoc();

                statusBar1.setText(status + "Sending file");

                progressBar1.setValue(ipos);
                ipos++;

                // Without the check box, info stays null and giveConnection gets no user info.
                if (checkBox1.getChecked()){
                    info = (UserInfo) BoiToolkit.getDefaultToolkit().createUserInfo();
                    info.setUsername(edit5.getText());
                    info.setPassword(edit6.getText());
                }

                // send busdoc
                BusDoc busdocrecv = ConnectionFactory.getInstance().giveConnection(busComponent, info).sendAndWaitForAnswer(busdocsend,itimeout);

                // The reply is named after the source file, so order.xml in the input folder
                // produces reply_on_order.xml in the output folder, and an existing reply with
                // that name is overwritten.
                FileOutputStream output = new FileOutputStream(foutfolder + File.separator + "reply_on_" + (String)list.elementAt(i*2+1));
                statusBar1.setText(status + "Writing incoming busdoc to file");
                // This path writes the message form of the reply, while the single-call path
                // pretty-prints it with NiceDOMWriter.
                WriteString(output, busdocrecv.toMessage().toString());
                output.close();
            }catch (BusException exc) {
                String msg = exc.toString();
                msg += " file :" + (String)list.elementAt(i*2+1);
                statusBar1.setText(msg);
                // The message box is modal, so the batch pauses on each failing file until the
                // user closes it, then goes on with the next file.
                MessageBox.show(msg, "BusDocTool BusException", 0);
            }
            catch (org.xml.sax.SAXParseException exc){
                String msg = exc.toString();
                msg += " file :" + (String)list.elementAt(i*2+1) + " location line:" + exc.getLineNumber() + " column:" + exc.getColumnNumber();
                statusBar1.setText(msg);
                MessageBox.show(msg, "BusDocTool ParseException", 0);
            }
            catch(Exception exc){
                String msg = exc.toString();
                msg += " file :" + (String)list.elementAt(i*2+1);
                statusBar1.setText(msg);
                MessageBox.show(msg, "Exception", 0);

            }

        }
        // Runs after every file, including failed ones, and resets the status, the bar and the
        // cursor.
        statusBar1.setText("Ready for some action . . .");
        progressBar1.setValue(0);
        this.setCursor(Cursor.DEFAULT);

    }

    private void button2_click(Object source, Event e) {
    showHeader(edit1.getText());
    }

    private void button5_click(Object source, Event e) {
    showFirstCO(edit3.getText());

    }

    private void button7_click(Object source, Event e) {
    showCompleteBusdoc(edit3.getText());
    }

    /**
   * The main entry point for the application.
   *
   * @param args Array of arguments passed to the application
   * from the command line
   */
  public static void main(String args[]) {
    // If the licence dialog is declined, the constructor ends the process before the form reaches
    // the message loop.
    Application.run(new BusdocSendTool());
  }

    private void groupBox2_enter(Object source, Event e) {
    }

    /**
     * Bound to the combo box click. On the first call it asks the directory service for all bus
     * components and adds each one's toString to the list. DirectoryException is ignored, and the
     * flag is set anyway, so a failed lookup is not retried.
     */
    public void loadbusComponents(Object source, Event e) {
        if (m_Directoryloaded == false) {
            try {
                DirectoryServiceProvider provider = new DirectoryServiceProvider();
                Enumeration devices = provider.getDirectoryService().findAllBusComponents(0);

                for (; devices.hasMoreElements();) {
                    Object dev = devices.nextElement();
                    comboBox1.addItem(dev.toString());
                }
            }
            catch (DirectoryException e1) {
            }
        }
        m_Directoryloaded = true;
    }

    /**
     * Works like ondragDrop_edit1 but always targets edit3, whatever control raised the event.
     */
    private void ondragDrop_edit3(Object source, DragEvent e) {
       if (e.data.getDataPresent("FileDrop")) {

          String[] s = (String[]) e.data.getData("FileDrop");
          StringBuffer files = new StringBuffer(s[0]);
          for (int i = 1; i < s.length; i++){
            files.append(";" + s[i]);
          }
          edit3.setText(files.toString());
        }
    }

  /**
   * Overriden from Form.  Cleans up any resources allocated by
   * the Form including all components contained by it.
   */
  public void dispose() {
    super.dispose();
    components.dispose();
  }


    /**
     * Single send. It checks the component, the send file and the reply file in that order and
     * reports only the first empty one; otherwise it reads, parses and sends the file and writes
     * the pretty-printed reply to the edit3 path.
     */
    private void button1_click(Object source, Event e) {
    itimeout = Integer.parseInt(edit4.getText());
    statusBar1.setText("reading file");
    String busComponent = comboBox1.getText();
    String filename = edit1.getText();
    String fileback = edit3.getText();

    if (busComponent == null || busComponent.equals(""))
      statusBar1.setText("busComponent not filled");
    else if (filename == null || filename.equals(""))
      statusBar1.setText("fileToSend not filled");
    else if (fileback == null || fileback.equals(""))
      statusBar1.setText("fileToSave not filled");

    else {
        try{
            FileInputStream stream = new FileInputStream(filename);
            // Same single-read rule as the batch path: the file must fit within the shared buffer,
            // and an empty file ends in NegativeArraySizeException.
            int readbytes=stream.read(data_buf);
            byte[] doc = new byte[readbytes];
            for (int j=0;j<readbytes;j++){
                doc[j]=data_buf[j];
            }
            Object xmldocument = null;
            org.xml.sax.Parser parser=null;
            Vector header=null;
            ByteArrayInputStream strea = new ByteArrayInputStream(doc);
            InputSource source1 = new InputSource(strea);
            parser = ParserFactory.makeParser();
            EventDelegator handler = new EventDelegator();
            parser.setDocumentHandler(handler);

            statusBar1.setText("parsing file");

            parser.parse(source1);
            BusDoc busdocsend = handler.getBusDoc();

            statusBar1.setText("sending file");

            // send busdoc
            UserInfo info = null;
            // UserInfo is built only when the box is ticked; otherwise null is passed to the
            // connection.
            if (checkBox1.getChecked()){
                info = (UserInfo) BoiToolkit.getDefaultToolkit().createUserInfo();
                info.setUsername(edit5.getText());
                info.setPassword(edit6.getText());
            }

            BusDoc busdocrecv = ConnectionFactory.getInstance().giveConnection(busComponent, info).sendAndWaitForAnswer(busdocsend, itimeout);

            // Creates the reply file, or truncates it if it already exists, before the reply is
            // written.
            FileOutputStream output = new FileOutputStream(fileback);
            statusBar1.setText("Writing incoming busdoc to file");
            WriteString(output, ((new NiceDOMWriter(busdocrecv))).toString());

            statusBar1.setText("Ready for some action . . .");

            // Both streams are closed only on success; an exception in between skips these calls.
            stream.close();
            output.close();

         }catch (BusException exc) {
            String msg = exc.toString();
            statusBar1.setText(msg);
            MessageBox.show(msg, "BusDocTool BusException", 0);
        }
        catch (org.xml.sax.SAXParseException exc){
            String msg= exc.toString() + " location line:" + exc.getLineNumber() + " column:" + exc.getColumnNumber();
            statusBar1.setText(msg);
            MessageBox.show(msg, "BusDocTool ParseException", 0);
        }
        catch(Exception exc){
            String msg = exc.toString();
            statusBar1.setText(msg);
            MessageBox.show(msg, "Exception", 0);

        }
      }
    }

    private void button4_click(Object source, Event e) {
    showHeader(edit3.getText());
    }

    private void button11_click(Object source, Event e) {
    DirectoryPicker todirectorypicker = new DirectoryPicker();
        todirectorypicker.setDirectory(edit7.getText());

        if (todirectorypicker.showDialog() == 1){
            edit7.setText(todirectorypicker.getDirectory());
        }

    }
    /**
     * OutputStream.write(int) keeps only the low 8 bits of each char, so chars up to 255 are
     * written as single bytes, for example 'é' (0xE9) as 0xE9, and the high byte of any larger
     * char is dropped. The caller still has to close the stream.
     */
    private void WriteString(FileOutputStream fos, String str) {

    try{
        for(int i =0; i < str.length();i++){
            fos.write(str.charAt(i));

        }
    }
    catch(Exception  e){
        // A write error is shown in a message box and the method returns normally, so the caller
        // goes on to close the stream.
        com.ms.wfc.ui.MessageBox.show(e.toString(), "Can't write Properties", 16);
    }

    }
    /**
     * Shared by both send paths, which run on the UI thread one click at a time; its length caps
     * the size of a file that can be sent.
     */
    private byte[] data_buf=new byte[256000];

    /**
     * Reads the nine entries in the order saveSettings writes them, filling each control as it
     * goes, so a file cut short leaves the earlier controls filled. A missing file raises an
     * IOException that is ignored, and the defaults stay.
     */
    private void loadSettings() {

      // try to open object store
      try{


        // read object
        FileInputStream fis = new FileInputStream(strore_cfg);
        ObjectInputStream ois = new ObjectInputStream(fis);
        String storedstring = "";
        storedstring = (String)ois.readObject();
        edit1.setText(storedstring);
        storedstring = (String)ois.readObject();
        edit3.setText(storedstring);
        storedstring = (String)ois.readObject();
        edit4.setText(storedstring);
        storedstring = (String)ois.readObject();
        comboBox1.setText(storedstring);
        storedstring = (String)ois.readObject();
        // A non-numeric fifth entry throws NumberFormatException, which neither catch handles, so
        // it reaches the constructor.
        int check = Integer.parseInt(storedstring);
        checkBox1.setCheckState(check);
        storedstring = (String)ois.readObject();
        edit5.setText(storedstring);
        storedstring = (String)ois.readObject();
        // saveSettings always writes an empty string here, so this clears the password field.
        edit6.setText(storedstring);
        storedstring = (String)ois.readObject();
        edit2.setText(storedstring);
        storedstring = (String)ois.readObject();
        edit7.setText(storedstring);

        ois.close();
      }
      catch(IOException e){

      }
      catch(ClassNotFoundException e){

      }
    }

}
