/*
 * Windows form with two file tools. The first splits a log file into numbered XML files: it finds
 * every send or receive marker, cuts out the document that follows each one, and writes it into
 * the output directory. The second compares two directories file by file, pairing files by their
 * sorted names. It can strip header and userinfo sections before comparing and can tolerate
 * differences that fall inside a timestamp. Both tools use the one data_buf field as their read
 * buffer, and the "..." buttons fill the path fields through a DirectoryPicker dialog.
 */
package com.valmeren.test.busdocsendtool;

import com.valmeren.services.runtime.BusProperties;
import com.valmeren.tools.dirpicker.DirectoryPicker;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.PictureBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.ProgressBar;
import com.ms.wfc.ui.RadioButton;
import com.ms.wfc.ui.StatusBar;
import com.ms.wfc.util.StringSorter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class BusDocTestTool extends Form
{
    /**
     * Read buffer shared by both click handlers. Extraction replaces it with a larger array when
     * the log file is longer than 4096000 bytes, and the larger size stays for later runs.
     * Comparison reads each file into it and copies the bytes out before reading the next file.
     */
    private byte[] data_buf = new byte[4096000];
  
    /**
     * Markers searched for in the log: the first when "Get the Request's" is checked, the second
     * otherwise. They are matched as raw bytes, so they must match the log's bytes exactly.
     */
    private static String SEND_SEARCH_STRING = "): Now sending";
    private static String RECEIVE_SEARCH_STRING = "Received a message of size";

    /**
     * Bounds of one extracted document: the text written to a file runs from the first "<?xml"
     * after a marker through the end of the first "</busdoc>" after that marker.
     */
    private static String BUSDOC_START = "<?xml";
    private static String BUSDOC_STOP = "</busdoc>";


    public BusDocTestTool()
    {
        initForm();

        // do some Bus specific initialisaing
        String logfilename = BusProperties.getProperties().getProperty("bus.log.file");

        // Must come after initForm, because initForm clears edit1's text and would wipe the
        // configured log file path.
        this.edit1.setText(logfilename);
    }

    /**
     * Disposed together with the form in dispose.
     */
    Container components = new Container();
    Edit edit1 = new Edit();
    Edit edit2 = new Edit();
    Label label9 = new Label();
    Label label1 = new Label();
    Button button1 = new Button();
    Button button2 = new Button();
    PictureBox pictureBox1 = new PictureBox();
    ProgressBar progressBar1 = new ProgressBar();
    StatusBar statusBar1 = new StatusBar();
    RadioButton radioButton1 = new RadioButton();
    RadioButton radioButton2 = new RadioButton();
    PictureBox pictureBox2 = new PictureBox();
    GroupBox groupBox1 = new GroupBox();
    GroupBox groupBox2 = new GroupBox();
    Edit edit3 = new Edit();
    Button button3 = new Button();
    Label label2 = new Label();
    Edit edit4 = new Edit();
    Button button4 = new Button();
    Label label3 = new Label();
    Button button5 = new Button();
    CheckBox checkBox1 = new CheckBox();
    CheckBox checkBox2 = new CheckBox();
    CheckBox checkBox3 = new CheckBox();
    PictureBox pictureBox3 = new PictureBox();

    /**
     * Sets up every control's look, position and tab order and wires the click handlers. It must
     * run before any field is read or shown.
     */
    private void initForm()
    {
        IResourceManager resources = new ResourceManager(this, "BusDocTestTool");
        this.setBackColor(Color.BLACK);
        this.setForeColor(Color.YELLOW);
        this.setText("BusDoc Test Tool");
        this.setAutoScaleBaseSize(new Point(5, 13));
        this.setBorderStyle(2);
        this.setClientSize(new Point(438, 324));
        this.setIcon((Icon)(resources.getObject("this_icon")));
        this.setMaximizeBox(false);
        edit1.setBackColor(Color.DARKGRAY);
        edit1.setFont(new Font("Arial", 9.0f));
        edit1.setForeColor(Color.GREEN);
        edit1.setLocation(new Point(120, 80));
        edit1.setSize(new Point(304, 22));
        edit1.setTabIndex(4);
        edit1.setText("");
        edit2.setBackColor(Color.DARKGRAY);
        edit2.setFont(new Font("Arial", 9.0f));
        edit2.setForeColor(Color.GREEN);
        edit2.setLocation(new Point(120, 104));
        edit2.setSize(new Point(272, 22));
        edit2.setTabIndex(2);
        edit2.setText("");
        label9.setBackColor(Color.BLACK);
        label9.setForeColor(Color.YELLOW);
        label9.setLocation(new Point(16, 80));
        label9.setSize(new Point(96, 16));
        label9.setTabIndex(6);
        label9.setTabStop(false);
        label9.setText("Log file to process:");
        label1.setBackColor(Color.BLACK);
        label1.setForeColor(Color.YELLOW);
        label1.setLocation(new Point(16, 104));
        label1.setSize(new Point(96, 16));
        label1.setTabIndex(5);
        label1.setTabStop(false);
        label1.setText("Output directory:");
        button1.setFont(new Font("Arial", 14.0f, 8, 400, false, false, false, 1, 0));
        button1.setLocation(new Point(400, 104));
        button1.setSize(new Point(24, 24));
        button1.setTabIndex(10);
        button1.setText("...");
        // The handler is bound by its method name, so this string must match the method exactly or
        // the click does nothing.
        button1.addOnClick(new EventHandler(this, "button1_click"));
        button2.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
        button2.setLocation(new Point(352, 48));
        button2.setSize(new Point(72, 24));
        button2.setTabIndex(9);
        button2.setText("Extract...");
        button2.addOnClick(new EventHandler(this, "button2_click"));
        pictureBox1.setLocation(new Point(16, 0));
        pictureBox1.setSize(new Point(256, 40));
        pictureBox1.setTabIndex(11);
        pictureBox1.setTabStop(false);
        pictureBox1.setText("pictureBox1");
        pictureBox1.setImage((Bitmap)resources.getObject("pictureBox1_image"));
        progressBar1.setLocation(new Point(16, 136));
        progressBar1.setSize(new Point(408, 8));
        progressBar1.setTabIndex(12);
        progressBar1.setText("progressBar1");
        statusBar1.setBackColor(Color.CONTROL);
        statusBar1.setLocation(new Point(0, 308));
        statusBar1.setSize(new Point(438, 16));
        statusBar1.setTabIndex(13);
        statusBar1.setText("Ready For Some Action ...");
        radioButton1.setLocation(new Point(168, 56));
        radioButton1.setSize(new Point(144, 16));
        radioButton1.setTabIndex(14);
        radioButton1.setTabStop(true);
        radioButton1.setText("Get the Request's");
        // Request extraction is the default. radioButton2 selects reply extraction through the
        // else branches in button2_click.
        radioButton1.setChecked(true);
        radioButton2.setLocation(new Point(168, 40));
        radioButton2.setSize(new Point(128, 16));
        radioButton2.setTabIndex(15);
        radioButton2.setText("Get the Reply's");
        pictureBox2.setLocation(new Point(16, 152));
        pictureBox2.setSize(new Point(168, 40));
        pictureBox2.setTabIndex(16);
        pictureBox2.setTabStop(false);
        pictureBox2.setText("pictureBox2");
        pictureBox2.setImage((Bitmap)resources.getObject("pictureBox2_image"));
        groupBox1.setFont(new Font("Microsoft Sans Serif", 11.0f, 8, 700, true, false, false, 1, 0));
        groupBox1.setLocation(new Point(8, 8));
        groupBox1.setSize(new Point(424, 144));
        groupBox1.setTabIndex(17);
        groupBox1.setTabStop(false);
        groupBox1.setText("groupBox1");
        groupBox1.addOnEnter(new EventHandler(this, "groupBox1_enter"));
        groupBox2.setLocation(new Point(8, 160));
        groupBox2.setSize(new Point(424, 144));
        groupBox2.setTabIndex(18);
        groupBox2.setTabStop(false);
        groupBox2.setText("groupBox2");
        edit3.setBackColor(Color.DARKGRAY);
        edit3.setFont(new Font("Arial", 9.0f));
        edit3.setForeColor(Color.GREEN);
        edit3.setLocation(new Point(120, 272));
        edit3.setSize(new Point(272, 22));
        edit3.setTabIndex(1);
        edit3.setText("");
        button3.setFont(new Font("Arial", 14.0f, 8, 400, false, false, false, 1, 0));
        button3.setLocation(new Point(400, 272));
        button3.setSize(new Point(24, 24));
        button3.setTabIndex(7);
        button3.setText("...");
        button3.addOnClick(new EventHandler(this, "button3_click"));
        label2.setBackColor(Color.BLACK);
        label2.setForeColor(Color.YELLOW);
        label2.setLocation(new Point(16, 272));
        label2.setSize(new Point(96, 16));
        label2.setTabIndex(3);
        label2.setTabStop(false);
        label2.setText("Directory two:");
        edit4.setBackColor(Color.DARKGRAY);
        edit4.setFont(new Font("Arial", 9.0f));
        edit4.setForeColor(Color.GREEN);
        edit4.setLocation(new Point(112, 88));
        edit4.setSize(new Point(272, 22));
        edit4.setTabIndex(0);
        edit4.setText("");
        button4.setFont(new Font("Arial", 14.0f, 8, 400, false, false, false, 1, 0));
        button4.setLocation(new Point(392, 88));
        button4.setSize(new Point(24, 24));
        button4.setTabIndex(1);
        button4.setText("...");
        button4.addOnClick(new EventHandler(this, "button4_click"));
        label3.setBackColor(Color.BLACK);
        label3.setForeColor(Color.YELLOW);
        label3.setLocation(new Point(8, 88));
        label3.setSize(new Point(96, 16));
        label3.setTabIndex(2);
        label3.setTabStop(false);
        label3.setText("Directory one:");
        button5.setFont(new Font("Arial", 10.0f, 8, 700, true, false, false, 1, 0));
        button5.setLocation(new Point(336, 216));
        button5.setSize(new Point(88, 24));
        button5.setTabIndex(8);
        button5.setText("Compare...");
        button5.addOnClick(new EventHandler(this, "button5_click"));
        checkBox1.setLocation(new Point(168, 192));
        checkBox1.setSize(new Point(104, 16));
        checkBox1.setTabIndex(20);
        checkBox1.setText("Ignore Header");
        // The header, userinfo and date-time options all start checked, so a comparison strips and
        // tolerates all three unless the user unchecks them.
        checkBox1.setChecked(true);
        checkBox1.setCheckState(1);
        checkBox2.setLocation(new Point(168, 208));
        checkBox2.setSize(new Point(120, 16));
        checkBox2.setTabIndex(19);
        checkBox2.setText("Ignore UserInfo");
        checkBox2.setChecked(true);
        checkBox2.setCheckState(1);
        checkBox3.setLocation(new Point(160, 64));
        checkBox3.setSize(new Point(120, 16));
        checkBox3.setTabIndex(3);
        checkBox3.setText("Ignore DateTimes");
        checkBox3.setChecked(true);
        checkBox3.setCheckState(1);
        pictureBox3.setLocation(new Point(16, 184));
        pictureBox3.setSize(new Point(128, 56));
        pictureBox3.setTabIndex(0);
        pictureBox3.setTabStop(false);
        pictureBox3.setText("pictureBox1");
        pictureBox3.setImage((Bitmap)resources.getObject("pictureBox3_image"));
        // Every control except the four listed below sits directly on the form, positioned in form
        // coordinates.
        this.setNewControls(new Control[] {
            button2,
            pictureBox3,
            button5,
            checkBox2,
            checkBox1,
            label2,
            button3,
            edit3,
            pictureBox2,
            radioButton2,
            radioButton1,
            statusBar1,
            progressBar1,
            pictureBox1,
            button1,
            label1,
            label9,
            edit2,
            edit1,
            groupBox1,
            groupBox2});
        // These four controls are children of groupBox2, so their locations are relative to the
        // group box rather than to the form.
        groupBox2.setNewControls(new Control[] {
            checkBox3,
            label3,
            button4,
            edit4});
    }

    /**
     * Extracts documents from the log file named in edit1 into the directory in edit2. It makes
     * two passes over the buffer: the first only counts markers to set the progress bar's maximum,
     * and the second finds each document and writes it. Any exception ends the whole run and is
     * reported in a message box.
     */
    private void button2_click(Object sender, Event e) {

        int i, k, ofs1, outputfilecount = 0;
        int logFileSize, searchStringLen, StartStringLen, StopStringLen;
        int startPosition = 0, stopPosition = 0;
        byte[] searchStringBytes, startStringBytes, stopStringBytes;
        boolean foundALLStartCharandPosition = true;

        // set the cursor
        this.setCursor(Cursor.WAIT);
        statusBar1.setText("Reading Logfile");

        try {
            // An empty output directory stops the run before the log file is opened.
            if (this.edit2.getText().equals("")) {

                this.setCursor(Cursor.DEFAULT);
                statusBar1.setText("You need to select a directory for the output files");
            }

            else {

                FileInputStream logStream = new FileInputStream(this.edit1.getText());

                // read the log file into the buffer
                long logLength = new File(this.edit1.getText()).length();
                // Grows the buffer to the file's length so that the whole log fits. A shorter log
                // reuses the existing buffer.
                if (logLength > data_buf.length) data_buf = new byte[(int) logLength];
                logFileSize = 0;
                int bytesRead;
                // read may return fewer bytes than asked, so the loop keeps reading until the
                // buffer is full or read returns -1 at end of file. logFileSize ends up as the
                // number of valid bytes.
                while ((logFileSize < data_buf.length) && ((bytesRead = logStream.read(data_buf, logFileSize, data_buf.length - logFileSize)) > 0)) {
                    logFileSize += bytesRead;
                }
                logStream.close();

                // which file do we get, REQUEST or REPLY

                if (radioButton1.getChecked() == true) {

                    // Get request
                    searchStringBytes = SEND_SEARCH_STRING.getBytes();
                } else {

                    // get reply
                    searchStringBytes = RECEIVE_SEARCH_STRING.getBytes();
                }

                searchStringLen = searchStringBytes.length;

                // convert start string and end string
                startStringBytes = BUSDOC_START.getBytes();
                stopStringBytes = BUSDOC_STOP.getBytes();
                StartStringLen = startStringBytes.length;
                StopStringLen = stopStringBytes.length;

                // walk trough the complete log file searching for the request or reply
                for (i=0;i<=logFileSize-searchStringLen;i++) {
                    // The loop bound stops i at logFileSize minus the marker length, so i+k always
                    // stays inside the valid bytes.
                    foundALLStartCharandPosition = true;

                    for (k=0; k<searchStringLen; k++)
                    {
                        if (data_buf[i+k] != searchStringBytes[k])
                        {
                            foundALLStartCharandPosition = false;
                            break;
                        }
                    }

                    if (foundALLStartCharandPosition == true)
                    {
                        // count each request / reply found
                        outputfilecount++;
                    }
                }

                // output filecount will now contain the nr of requests / replies found
                progressBar1.setMaximum(outputfilecount);
                // The maximum is the number of markers. Markers that have no following start or
                // end tag are skipped below, so the bar may never reach it.
                progressBar1.setMinimum(0);

                // Reset so that the counter now numbers only the documents actually written.
                outputfilecount = 0;

                // walk trough the complete log file searching for the request or reply
                for (i=0;i<=logFileSize-searchStringLen;i++) {
                    foundALLStartCharandPosition = true;

                    // retrieve the start of the search string
                    for (k=0; k<searchStringLen; k++)
                    {
                        if (data_buf[i+k] != searchStringBytes[k])
                        {
                            foundALLStartCharandPosition = false;
                            break;
                        }
                    }

                    if (foundALLStartCharandPosition == true)
                    {
                        // we found the request / reply, now seek the start and the end of the busdoc
                        // do some progressbar stuff
                        progressBar1.setValue(outputfilecount);
                        // Lets the form repaint and handle pending events during the long scan.
                        Application.doEvents(15);

                        // start searching from here
                        ofs1 = i;
                        // Scans forward from the marker for the start tag. ofs1 is incremented
                        // after each comparison, so after a match it is one past the tag's first
                        // byte.
                        foundALLStartCharandPosition = false;
                        while ((foundALLStartCharandPosition == false) && (ofs1+StartStringLen <= logFileSize))
                        {
                            foundALLStartCharandPosition = true;

                            // search for a start of the busdoc, compare StartStringLen bytes
                            for (k=ofs1; k<StartStringLen+ofs1; k++)
                            {
                                if (data_buf[k] != startStringBytes[k-ofs1])
                                {
                                    foundALLStartCharandPosition = false;
                                    break;
                                }
                            }

                            ofs1++;
                        }

                        // Without a start tag before the end of the data, this marker produces no
                        // file and the count does not advance.
                        if (foundALLStartCharandPosition == false) continue;
                        // One past the index of "<?xml". The write loop subtracts 1 again.
                        startPosition = ofs1;
                        foundALLStartCharandPosition = false;

                        // AND RIGHT NOW SEARCH FOR THE END OF THE busdoc
                        ofs1 = i;

                        // The end-tag search also starts at the marker, not at the start tag, and
                        // takes the first "</busdoc>" it meets. stopPosition is again one past the
                        // match.
                        while ((foundALLStartCharandPosition == false) && (ofs1+StopStringLen <= logFileSize))
                        {
                            foundALLStartCharandPosition = true;

                            // search for the end of the busdoc, compare StopStringLen bytes
                            for (k=ofs1; k<StopStringLen+ofs1; k++)
                            {
                                if (data_buf[k] != stopStringBytes[k-ofs1])
                                {
                                    foundALLStartCharandPosition = false;
                                    break;
                                }
                            }

                            ofs1++;
                        }

                        if (foundALLStartCharandPosition == false) continue;
                        stopPosition = ofs1;
                        foundALLStartCharandPosition = false;

                        // WRITE THE BUSDOC TO A FILE
                        outputfilecount++;
                        // Positions shown here are the one-past values, not the byte indexes.
                        statusBar1.setText("file " + outputfilecount +" on " + startPosition + "-" + stopPosition +" found");

                        // create an unique name for the file
                        String str1 = "";
                        // The prefix follows the radio button, so request and reply runs into the
                        // same directory use different names.
                        if (radioButton1.getChecked() == true) {str1="request_";}
                        else {str1 = "reply_";}

                        // zero padding keeps the files in alphabetical order
                        if (outputfilecount < 10) {str1 += "000";}
                        else if (outputfilecount < 100) {str1 += "00";}
                        else if (outputfilecount < 1000) {str1 += "0";}
                        else if (outputfilecount < 10000) {str1 += "";}

                        // With padding, file 7 becomes request_0007.xml and file 42 becomes
                        // request_0042.xml, so names sort in numeric order up to 9999. From 10000
                        // on no padding is added. An existing file with the same name is
                        // overwritten.
                        FileOutputStream output = new FileOutputStream(this.edit2.getText()+ File.separator + str1 + outputfilecount + ".xml");
                        statusBar1.setText("file " + outputfilecount + " wrote to file");

                        // write the file
                        for (k=startPosition-1; k<stopPosition+StopStringLen-1; k++)
                        {
                            // With "<?xml" at index 100 and "</busdoc>" (9 bytes) at index 500,
                            // startPosition is 101 and stopPosition is 501. k then runs from 100
                            // through 508, writing 409 bytes that end with the closing '>'.
                            output.write(data_buf[k]);
                        }
                        output.close();
                    }
                }

                // reset progressbar to nothing
                progressBar1.setValue(0);

                // Reports only the documents actually written, not the marker count from the first
                // pass.
                MessageBox.show(outputfilecount+" Busdocs sucessfully created out of the logfile, and write to directory '" + this.edit2.getText() +"'.", "Success", 1);

                // reset cursor
                this.setCursor(Cursor.DEFAULT);
                statusBar1.setText("Ready For Some Action ...");
            }
            
        } catch (Exception ex) {

            // The cursor and status text are restored here as well, so the form is usable after a
            // failure.
            String exstring = ex.toString();
            statusBar1.setText(exstring);
            MessageBox.show(exstring, "Exception", 0);
            this.setCursor(Cursor.DEFAULT);
            statusBar1.setText("Ready For Some Action ...");
        }

    }

    /**
     * Compares each file in the "Directory one" field (edit4) with the same-position file in the
     * "Directory two" field (edit3), after both name lists are sorted. Files are therefore paired
     * by rank, not by name, and the counts must be equal. A failure on one pair is reported and
     * the loop moves on to the next pair.
     */
    private void button5_click(Object sender, Event e) {

        // set the cursor
        this.setCursor(Cursor.WAIT);

        String filename1 = "";
        String inputdirectory = "";
        Vector fileNames1 = new Vector();
        Vector fileNames2 = new Vector();

        inputdirectory = edit4.getText();
        filename1 = edit3.getText();

        // Either field empty ends the handler without touching the file system.
        if ((inputdirectory.length()==0) || (filename1.length()==0))
        {
            statusBar1.setText("input and output directories needs to be selected");
            this.setCursor(Cursor.DEFAULT);
            Application.doEvents(15);
        }
        else {

            File dir1 = new File(inputdirectory);
            File dir2 = new File(filename1);

            // Both paths must exist and be directories. Otherwise only a status message is shown.
            if ((dir1.isDirectory()==true) && (dir2.isDirectory()==true))
            {
                String[] names1 = dir1.list();
                String[] names2 = dir2.list();

                // sort them both in the same order, alfabetically
                StringSorter.sort(names1);
                // Sorting both lists the same way is what lines up file n of one directory with
                // file n of the other.
                StringSorter.sort(names2);

                int num_files = names1.length;
                // Unequal counts stop the whole comparison, because pairing by position would no
                // longer make sense.
                if (num_files != names2.length)
                {
                    statusBar1.setText("check your selected input and output directories, the number of files are not equal");
                    this.setCursor(Cursor.DEFAULT);
                    Application.doEvents(15);
                }
                else
                {	
                    int differences = 0;

                    // read all files and see what is going on
                    boolean same_file[] = new boolean[num_files];

                    // Each pair has its own try block, so an unreadable pair is reported and the
                    // loop continues with the rest.
                    for (int iii=0; iii<num_files; iii++)
                    {
                        try 
                        {
                            // do some UI Stuff
                            Application.doEvents(15);

                            // Both paths join the directory with the name from that directory's
                            // own sorted list, so the two names can differ.
                            FileInputStream input1 = new FileInputStream(inputdirectory+ File.separator +names1[iii]);
                            FileInputStream input2 = new FileInputStream(filename1+ File.separator +names2[iii]);

                            // do some UI Stuff
                            statusBar1.setText("comparing " + iii + "/" +num_files +" filenames are: " + names1[iii]);

                            // get numbers of bytes we read
                            int no_bytes1 = input1.read(data_buf);
                            // The data is copied out of the shared buffer because the second
                            // file's read overwrites it. Only one read call is made, so a file
                            // longer than the buffer is compared only up to the bytes that call
                            // returns. An empty file makes read return -1, the array size is
                            // negative, and the exception is reported through the catch.
                            byte[] file1_buf = new byte[no_bytes1];
                            for (int jjj=0; jjj<no_bytes1; jjj++)	file1_buf[jjj] = data_buf[jjj];

                            int no_bytes2 = input2.read(data_buf);
                            byte[] file2_buf = new byte[no_bytes2];
                            for (int jjj=0; jjj<no_bytes2; jjj++)	file2_buf[jjj] = data_buf[jjj];
                            input1.close();
                            input2.close();

                            // Stripping runs on both copies alike, so the two buffers keep
                            // matching where only those sections differed. Remove strips only the
                            // first such section in each buffer.
                            if (checkBox1.getChecked() == true) {
                                file1_buf = Remove(file1_buf, "<header>","</header>");
                                file2_buf = Remove(file2_buf, "<header>","</header>");
                            }

                            if (checkBox2.getChecked() == true) {
                                // remove userinfo
                                file1_buf = Remove(file1_buf, "<userinfo>","</userinfo>");
                                file2_buf = Remove(file2_buf, "<userinfo>","</userinfo>");
                            }

                            // in some cases one of the to messages shows different info for a date
                            // stripping of dates to resolve that.

                            same_file[iii]=true;

                            // Different lengths always count as a difference: the date-time
                            // tolerance applies only to buffers of equal length.
                            if (file1_buf.length == file2_buf.length)
                            {
                                // compare them bytewise and see what you find

                                for (int jjj=0; jjj<file1_buf.length; jjj++)
                                {
                                    // When an earlier date-time match moved jjj forward, the bytes
                                    // up to the end of that timestamp are never compared.
                                    if (file1_buf[jjj] != file2_buf[jjj])
                                    {
                                        boolean datetime_found = false;

                                        // Around the first differing byte, from 17 bytes before it
                                        // to 16 bytes after, looks for a "YYYY-MM-DDThh:mm:ss"
                                        // pattern. kkk is the index of the first '-'. The kkk+12
                                        // bound keeps every probe inside file1_buf. Only file1_buf
                                        // is checked for the pattern.
                                        if (checkBox3.getChecked() == true) {

                                            // check for a datetime in the format: "YYYY-MM-DDThh:mm:ss"
                                            for (int kkk=Math.max(jjj-17, 0); (kkk < jjj+17) && (kkk+12 < file1_buf.length); kkk++) {

                                                // Relative to the first '-', the pattern has '-' at
                                                // +3, 'T' at +6 and ':' at +9 and +12. For a
                                                // timestamp starting at p, kkk is p+4.
                                                if ((file1_buf[kkk]=='-') && (file1_buf[kkk+3]=='-')
                                                && (file1_buf[kkk+6]=='T')
                                                && (file1_buf[kkk+9]==':')
                                                && (file1_buf[kkk+12]==':')) {

                                                    // we found a datetime that the messages are probably different at
                                                    datetime_found = true;
                                                    // Moves jjj to the last seconds digit (kkk+14, which
                                                    // is p+18), so the loop's jjj++ resumes at p+19,
                                                    // just past the timestamp. max keeps jjj from moving
                                                    // backwards.
                                                    jjj = Math.max(jjj, kkk+14);

                                                    // The printed location is kkk-2, not the timestamp's
                                                    // first byte, which is at kkk-4.
                                                    System.out.println("found datetime in file " + names1[iii] + ", at location " + (kkk-2) );
                                                    break;
                                                }
                                            }
                                        }

                                        // A difference with no timestamp nearby, or with date-time
                                        // tolerance off, marks the pair as different. The loop
                                        // still keeps scanning, but each pair is counted at most
                                        // once below.
                                        if (datetime_found == false) same_file[iii]=false;
                                    }		
                                }
                            }
                            else
                            {
                                same_file[iii]=false;
                            }

                            if (same_file[iii]==true)
                            {
                                // the files were the same

                            }
                            else
                            {
                                // the files were different
                                differences++;

                                same_file[iii]=false;

                                // Shows one dialog for each differing pair, which blocks the loop
                                // until it is dismissed.
                                MessageBox.show("The file(s) with the name " + names1[iii] + " differ." , "Difference found", 0);				
                            }

                            // do some UI Stuff
                            Application.doEvents(15);
                        }
                        catch (Exception ex) {

                            String exstring = ex.toString();

                            // The message joins paths with a backslash, unlike the File.separator
                            // used when opening the files.
                            String filenames = exstring + " files : '" +inputdirectory+ "\\" +names1[iii] + "' - '" + filename1+ "\\" +names2[iii] + "'" ;

                            statusBar1.setText(filenames);
                            MessageBox.show(filenames, "Exception", 0);		
                            this.setCursor(Cursor.DEFAULT);
                            statusBar1.setText("Ready For Some Action ...");
                        }
                    }

                    // The count includes only pairs that were compared to the end, not pairs that
                    // failed with an exception.
                    MessageBox.show("found " + differences + " files which differ, out of " + num_files + " files", "results:", 0);		

                    // set the cursor
                    this.setCursor(Cursor.DEFAULT);
                    statusBar1.setText("Ready For Some Action ...");
                }
            }
            else {
                // Reached when either path is missing or is not a directory.
                statusBar1.setText("check your selected input and output directories (not directories)");
                this.setCursor(Cursor.DEFAULT);
                Application.doEvents(15);
            }
        }
    }

    /**
     * Fills the output directory field for extraction. The dialog opens at the field's current
     * text.
     */
    private void button1_click(Object sender, Event e)
    {

        // set up a popup window for selecting a directory
        DirectoryPicker filedlg = new DirectoryPicker();

        // which path do you want
        filedlg.setDirectory(this.edit2.getText());

        // The field changes only when showDialog returns 1. Any other result leaves it as it was.
        if (filedlg.showDialog() == 1) {

            this.edit2.setText(filedlg.getDirectory());
        }
    }

    /**
     * Same pattern as button1_click, for the "Directory two" field of the comparison.
     */
    private void button3_click(Object sender, Event e) {

        DirectoryPicker filedlg = new DirectoryPicker();

        // which path do you want
        filedlg.setDirectory(this.edit3.getText());

        if (filedlg.showDialog() == 1) {

            this.edit3.setText(filedlg.getDirectory());
        }
    }
    /**
    * Forms override dispose, to clean up
    * the component list.
    */
    public void dispose()
    {
        // The form is disposed before the components container.
        super.dispose();
        components.dispose();
    }

    private void groupBox1_enter(Object sender, Event e)
    {
    }

    /**
     * Same pattern as button1_click, for the "Directory one" field inside groupBox2.
     */
    private void button4_click(Object sender, Event e)
    {
        DirectoryPicker filedlg = new DirectoryPicker();

        // which path do you want
        filedlg.setDirectory(this.edit4.getText());

        if (filedlg.showDialog() == 1) {

            this.edit4.setText(filedlg.getDirectory());
        }
    }

    /**
     * Writes a string one char at a time. write(int) keeps only the low 8 bits of each char, so
     * characters above 255 lose their high bits. Failures are shown in a message box and not
     * passed on to the caller.
     */
    private void WriteString (FileOutputStream stream, String s) 
    {
        try { 
            for (int i=0; i<s.length(); i++) 
            {
                stream.write(s.charAt(i));
            }
        } 

        catch (Exception ex) {

            String exstring = ex.toString();

            MessageBox.show(exstring, "Can't write Properties", 16);
        }
    }

/**
 * Returns a new array without the first start tag, everything up to the next end tag after it, and
 * that end tag. When the start tag is not found, the same array is returned unchanged. Bytes are
 * compared with chars, so the tags match only as ASCII bytes.
 */
private byte[] Remove(byte[] dataInPut, String start, String end)
{

    int i, j, k, l, firstbyte, lastbyte;
    boolean found_start_char = false;
    boolean found_end_char = false;

    // first get the first byte

    for ( i=0; (i<dataInPut.length) && (found_start_char==false); i++)
    {
        found_start_char = true;

        for (k=i; k<(i+start.length()); k++)
        {
            if (dataInPut[k] != start.charAt(k-i))
            {
                found_start_char = false;
                break;
            }
        }
    }

    // The loop's i++ runs once after a match, so i is one past the match and firstbyte is the
    // start tag's index.
    firstbyte = i-1;

    // no special xml info detected

    if (i == dataInPut.length)
    {
        // The scan ran to the end of the data without a match, so there is nothing to remove.
        return dataInPut;
    }

    // The end-tag search starts one byte after the start tag's first byte, so it finds the first
    // end tag after that point. j again ends one past the match.
    for (j=i; (j<dataInPut.length) && (found_end_char==false); j++)
    {
        found_end_char = true;

        for (l=j; l<(j+end.length()); l++)
        {
            if (dataInPut[l] != end.charAt(l-j))
            {
                found_end_char = false;
                break;
            }
        }
    }

    // One past the end tag's last byte: an end tag of 9 bytes at index 15 gives 16+9-1 = 24.
    lastbyte = j+end.length()-1;

    // Removes the span firstbyte through lastbyte-1. Example: length 30, "<header>" at 5 and
    // "</header>" at 15 give firstbyte 5 and lastbyte 24, so the result has 30-19 = 11 bytes.
    byte[] dataOutPut = new byte[dataInPut.length-(lastbyte-firstbyte)];

    // first bytes of the original String
    for (k=0; k<firstbyte; k++) {

        dataOutPut[k]=dataInPut[k];
    }

    // last bytes of the original String
    for (k=lastbyte; k<dataInPut.length; k++) {

        // Moves the tail left so that it starts at firstbyte. In the example, bytes 24 through 29
        // land at 5 through 10.
        dataOutPut[firstbyte+k-lastbyte]=dataInPut[k];

    }

    // return it back to the caller
    return dataOutPut;
}
}
