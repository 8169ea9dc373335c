/*
 * Lets the user pick logging categories as checkboxes and converts between those boxes and an
 * integer bit mask, one bit per box. A caller passes the current setting as a string to
 * setLogCategories, which parses it and checks the boxes through logMask2dialog. After the dialog
 * closes, getLogCategories reads the boxes back through dialog2logMask and returns a lowercase
 * hexadecimal string with a 0x prefix. The two conversion methods must give each box the same bit,
 * or a setting would change on its way through the dialog. The Help button opens a page of the
 * adapter's HTML help.
 */
package com.valmeren.tools.properties;

import com.valmeren.tools.help.HtmlHelp;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.ToolTip;

/**
 * This class manages a dialog to handle logging flags. The selected logging mask can be
 * obtained with getLogCategories()
 *
 */
public class LogCategories extends Form {
	Container components = new Container();
	CheckBox logREPOSITORY = new CheckBox();
	GroupBox groupBox_Levels = new GroupBox();
	GroupBox groupBox_Connector = new GroupBox();
	CheckBox logDIRECTORY = new CheckBox();
	CheckBox logREGISTRY = new CheckBox();
	CheckBox logXML_SENT = new CheckBox();
	CheckBox logXML_RECEIVE = new CheckBox();
	ToolTip toolTip1 = new ToolTip(components);
	CheckBox logPROPERTIES = new CheckBox();
	GroupBox groupBox_BusdocSending = new GroupBox();
	CheckBox logCONNECTION = new CheckBox();
	CheckBox logCO = new CheckBox();
	CheckBox logBDF = new CheckBox();
	CheckBox logFULL = new CheckBox();
	CheckBox logFATAL_ERRORS = new CheckBox();
	CheckBox logEXCEPTIONS = new CheckBox();
	CheckBox logWARNINGS = new CheckBox();
	CheckBox logSERVER = new CheckBox();
	GroupBox groupBox_BusdocHandling = new GroupBox();
	Button okButton = new Button();
	Button cancelButton = new Button();
	CheckBox logMESSAGES = new CheckBox();
	Button Helpbutton = new Button();
	CheckBox logCORBA = new CheckBox();

	/**
	 * Every box is written, checked exactly when its bit is set, so earlier states are
	 * overwritten. Example: 0x1021 checks Messages, Full Busdocs and Network Layer and clears all
	 * others. Bits with no box, such as 0x100, are ignored here and so are missing from the mask
	 * read back later.
	 */
	public void logMask2dialog(int mask){
		logMESSAGES.setChecked((mask&1)!=0);
		logWARNINGS.setChecked((mask&2)!=0);
		logEXCEPTIONS.setChecked((mask&4)!=0);
		logFATAL_ERRORS.setChecked((mask&8)!=0);
		logXML_RECEIVE.setChecked((mask&0x10000)!=0);
		logXML_SENT.setChecked((mask&0x20000)!=0);
		logFULL.setChecked((mask&0x0020)!=0);
		logCONNECTION.setChecked((mask&0x1000)!=0);
		logDIRECTORY.setChecked((mask&0x80000)!=0);
		logPROPERTIES.setChecked((mask&0x200000)!=0);
		logREPOSITORY.setChecked((mask&0x1000000)!=0);
		logSERVER.setChecked((mask&0x4000000)!=0);
		logCORBA.setChecked((mask&0x200)!=0);
		logBDF.setChecked((mask&0x400)!=0);
		logCO.setChecked((mask&0x800)!=0);
		logREGISTRY.setChecked((mask&0x40000)!=0);
	}

	public void setLogCategories(String categories){
		int mask;
		// Only a lowercase "0x" prefix selects hexadecimal; anything else is read as octal, so
		// "17" gives 15, the four bits 1, 2, 4 and 8, while "0X1F" fails. An empty or non-numeric
		// string, or a value above 0x7fffffff, throws NumberFormatException, and null throws
		// NullPointerException.
		if (categories.startsWith("0x")){
			mask=Integer.parseInt(categories.substring(2),16);
		}
		else {
			mask=Integer.parseInt(categories,8);
		}
		logMask2dialog(mask);
	}
/**
 * Returns the selected mask from this dialog
 */
	public String getLogCategories(){
		int mask=dialog2logMask();
		// Integer.toHexString gives lowercase digits without leading zeros, so a mask of 33
		// returns "0x21", which setLogCategories reads back to the same mask.
		return "0x"+Integer.toHexString(mask);
	}

	/**
	 * All boxes start unchecked, so getLogCategories on a dialog that never received a mask
	 * returns "0x0".
	 */
	public LogCategories()
	  {initForm();
	  }

	private void initForm() {
		// Checkbox locations and tab indexes count within the group box holding each box, as
		// assigned by the setNewControls calls at the end, so equal points such as (16, 64) for
		// Full Busdocs and Errors lie in different boxes.
		logREPOSITORY.setLocation(new Point(16, 24));
		logREPOSITORY.setSize(new Point(128, 23));
		logREPOSITORY.setTabIndex(0);
		logREPOSITORY.setText("BOI Modeler");
		groupBox_Levels.setLocation(new Point(8, 112));
		groupBox_Levels.setSize(new Point(176, 120));
		groupBox_Levels.setTabIndex(1);
		groupBox_Levels.setTabStop(false);
		groupBox_Levels.setText("MQ Series Connector");
		groupBox_Connector.setLocation(new Point(192, 8));
		groupBox_Connector.setSize(new Point(176, 224));
		groupBox_Connector.setTabIndex(2);
		groupBox_Connector.setTabStop(false);
		groupBox_Connector.setText("Adapter Internal");
		logDIRECTORY.setLocation(new Point(16, 40));
		logDIRECTORY.setSize(new Point(120, 23));
		logDIRECTORY.setTabIndex(1);
		logDIRECTORY.setText("Directory");
		logREGISTRY.setLocation(new Point(16, 88));
		logREGISTRY.setSize(new Point(128, 23));
		logREGISTRY.setTabIndex(3);
		logREGISTRY.setText("Registry");
		logXML_SENT.setLocation(new Point(16, 40));
		logXML_SENT.setSize(new Point(152, 23));
		logXML_SENT.setTabIndex(1);
		logXML_SENT.setText("XML Documents sent");
		logXML_RECEIVE.setLocation(new Point(16, 16));
		logXML_RECEIVE.setSize(new Point(152, 23));
		logXML_RECEIVE.setTabIndex(0);
		logXML_RECEIVE.setText("XML Documents received");
		toolTip1.setAutoPopDelay(10000);
		toolTip1.setInitialDelay(500);
		toolTip1.setReshowDelay(100);
		toolTip1.setActivate(true);
		toolTip1.setToolTip(logREPOSITORY,"Enable repository logging");
		toolTip1.setToolTip(logDIRECTORY,"Enable directory logging");
		toolTip1.setToolTip(logREGISTRY,"Enable business object registry logging");
		toolTip1.setToolTip(logXML_SENT,"XML documents sent by this connector are logged");
		toolTip1.setToolTip(logXML_RECEIVE,"XML documents received by this connector are logged");
		toolTip1.setToolTip(logPROPERTIES,"Enable property logging");
		toolTip1.setToolTip(logCONNECTION,"Enable network layer logging");
		toolTip1.setToolTip(logCO,"Enable communication object layer logging");
		toolTip1.setToolTip(logBDF,"Enable manager logging");
		toolTip1.setToolTip(logFULL,"Specifies that the complete content of a busdoc is logged, when not checked only headers are logged");
		toolTip1.setToolTip(logFATAL_ERRORS,"Log (fatal) errors");
		toolTip1.setToolTip(logEXCEPTIONS,"Log exceptions");
		toolTip1.setToolTip(logWARNINGS,"Log warnings");
		toolTip1.setToolTip(logSERVER,"Enable server logging");
		toolTip1.setToolTip(okButton,"Enable selected logging categories");
		toolTip1.setToolTip(cancelButton,"Cancel modifications");
		toolTip1.setToolTip(logMESSAGES,"Log messages");
		toolTip1.setToolTip(logCORBA,"Enable CORBA logging");
		logPROPERTIES.setLocation(new Point(16, 64));
		logPROPERTIES.setSize(new Point(152, 23));
		logPROPERTIES.setTabIndex(2);
		logPROPERTIES.setText("Properties");
		groupBox_BusdocSending.setLocation(new Point(8, 8));
		groupBox_BusdocSending.setSize(new Point(176, 96));
		groupBox_BusdocSending.setTabIndex(0);
		groupBox_BusdocSending.setTabStop(false);
		groupBox_BusdocSending.setText("Adapter Protocol");
		logCONNECTION.setLocation(new Point(16, 16));
		logCONNECTION.setSize(new Point(152, 23));
		logCONNECTION.setTabIndex(0);
		logCONNECTION.setText("Network Layer");
		logCO.setLocation(new Point(16, 160));
		logCO.setSize(new Point(128, 23));
		logCO.setTabIndex(6);
		logCO.setText("Parser");
		logBDF.setLocation(new Point(16, 136));
		logBDF.setSize(new Point(144, 23));
		logBDF.setTabIndex(5);
		logBDF.setText("Managers");
		logFULL.setLocation(new Point(16, 64));
		logFULL.setSize(new Point(144, 23));
		logFULL.setTabIndex(2);
		logFULL.setText("Full Busdocs");
		logFATAL_ERRORS.setLocation(new Point(16, 64));
		logFATAL_ERRORS.setSize(new Point(144, 23));
		logFATAL_ERRORS.setTabIndex(2);
		logFATAL_ERRORS.setText("Errors");
		logEXCEPTIONS.setLocation(new Point(16, 88));
		logEXCEPTIONS.setSize(new Point(144, 23));
		logEXCEPTIONS.setTabIndex(3);
		logEXCEPTIONS.setText("Exceptions");
		logWARNINGS.setLocation(new Point(16, 40));
		logWARNINGS.setSize(new Point(136, 23));
		logWARNINGS.setTabIndex(1);
		logWARNINGS.setText("Warnings");
		logSERVER.setLocation(new Point(16, 112));
		logSERVER.setSize(new Point(128, 23));
		logSERVER.setTabIndex(4);
		logSERVER.setText("Server");
		groupBox_BusdocHandling.setLocation(new Point(192, 240));
		groupBox_BusdocHandling.setSize(new Point(176, 56));
		groupBox_BusdocHandling.setTabIndex(3);
		groupBox_BusdocHandling.setTabStop(false);
		groupBox_BusdocHandling.setText("Studio");
		okButton.setLocation(new Point(112, 312));
		okButton.setSize(new Point(80, 23));
		okButton.setTabIndex(4);
		okButton.setText("Select");
		// okButton and cancelButton close the dialog with different result values, so a caller can
		// tell Select from Cancel before reading the mask.
		okButton.setDialogResult(1);
		cancelButton.setLocation(new Point(200, 312));
		cancelButton.setSize(new Point(80, 23));
		cancelButton.setTabIndex(5);
		cancelButton.setText("Cancel");
		cancelButton.setDialogResult(2);
		this.setText("Logging categories");
		this.setAcceptButton(okButton);
		this.setAutoScale(false);
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(3);
		this.setCancelButton(cancelButton);
		this.setClientSize(new Point(375, 340));
		this.setMaximizeBox(false);
		this.setMinimizeBox(false);
		logMESSAGES.setLocation(new Point(16, 16));
		logMESSAGES.setSize(new Point(152, 23));
		logMESSAGES.setTabIndex(0);
		logMESSAGES.setText("Messages");
		Helpbutton.setLocation(new Point(288, 312));
		Helpbutton.setSize(new Point(80, 24));
		Helpbutton.setTabIndex(6);
		Helpbutton.setText("Help");
		Helpbutton.addOnClick(new EventHandler(this, "Helpbutton_click"));
		logCORBA.setLocation(new Point(16, 184));
		logCORBA.setSize(new Point(136, 24));
		logCORBA.setTabIndex(7);
		logCORBA.setText("CORBA");
		// The form holds only the buttons and group boxes; each checkbox appears only through its
		// group box list below, so a box left out of those lists is never shown.
		this.setNewControls(new Control[] {
			Helpbutton,
			groupBox_BusdocSending,
			cancelButton,
			okButton,
			groupBox_Levels,
			groupBox_Connector,
			groupBox_BusdocHandling});
		// Despite its field name, this box carries the title "MQ Series Connector" and holds the
		// four message-level boxes; groupBox_Connector, titled "Adapter Internal", holds the eight
		// component boxes.
		groupBox_Levels.setNewControls(new Control[] {
			logMESSAGES,
			logWARNINGS,
			logFATAL_ERRORS,
			logEXCEPTIONS});
		groupBox_Connector.setNewControls(new Control[] {
			logCORBA,
			logCONNECTION,
			logSERVER,
			logDIRECTORY,
			logPROPERTIES,
			logREGISTRY,
			logBDF,
			logCO});
		groupBox_BusdocSending.setNewControls(new Control[] {
			logFULL,
			logXML_RECEIVE,
			logXML_SENT});
		groupBox_BusdocHandling.setNewControls(new Control[] {
			logREPOSITORY});}

	private void Helpbutton_click(Object sender, Event e) {
		// Opens the LogCategories topic under the OWAdapter help name, passing this form.
		HtmlHelp.show(this,"OWAdapter","AdapterConfiguration/LogCategories.htm");
	}

	public void dispose() {
		super.dispose();
		// The components container also holds toolTip1, which was created with it, so this call
		// releases the tooltips together with the form.
		components.dispose();
	}

	/**
	 * Starts from zero and ORs in the bit of each checked box, so the result depends only on the
	 * current checkbox states. Example: Warnings, Errors and CORBA checked gives 2 | 8 | 0x200 =
	 * 0x20A. The bits match logMask2dialog one for one, and the highest used, 0x4000000 for
	 * Server, keeps the result positive.
	 */
	public int dialog2logMask(){
		int mask=0;
		if (logMESSAGES.getChecked()) mask|=1;
		if (logWARNINGS.getChecked()) mask|=2;
		if (logEXCEPTIONS.getChecked()) mask|=4;
		if (logFATAL_ERRORS.getChecked()) mask|=8;
		if (logXML_RECEIVE.getChecked()) mask|=0x10000;
		if (logXML_SENT.getChecked()) mask|=0x20000;
		if (logFULL.getChecked()) mask|=0x0020;
		if (logCONNECTION.getChecked()) mask|=0x1000;
		if (logDIRECTORY.getChecked()) mask|=0x80000;
		if (logPROPERTIES.getChecked()) mask|=0x200000;
		if (logREPOSITORY.getChecked()) mask|=0x1000000;
		if (logSERVER.getChecked()) mask|=0x4000000;
		if (logCORBA.getChecked()) mask|=0x0200;
		if (logBDF.getChecked()) mask|=0x0400;
		if (logCO.getChecked()) mask|=0x0800;
		if (logREGISTRY.getChecked()) mask|=0x40000;
		return mask;
	}

}
