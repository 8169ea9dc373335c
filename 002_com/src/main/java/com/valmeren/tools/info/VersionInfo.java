/*
 * Shows a fixed-size, read-only window with installation details, followed by the computer name,
 * the user name and, when that name resolves, its IP address. The constructor lays out the
 * controls first, then builds the report as one string, converts its line ends and places it in
 * the text box. A single Close button ends the dialog.
 */
package com.valmeren.tools.info;

import com.garrarix.b3tools.info.Installation;
import com.ms.wfc.app.Application;
import com.ms.wfc.app.SystemInformation;
import com.ms.wfc.core.Container;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Point;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class shows the information of the installation
 *
 */

public class VersionInfo extends Form {
	Container components = new Container();
	Edit Info=new Edit();
	Button button1 = new Button();

/**
 * Default constructor
 */
	public VersionInfo(){
		// Must run before the report is assigned, because initForm sets the edit box text to an
		// empty string and would otherwise wipe it.
		initForm();
		String info=((("Platform independent information\n"+
						"--------------------------------\n")+
						Installation.getAllInfo())+
						"\n\n\n")+
						("Microsoft specific information\n")+
						("------------------------------\n")+
						("System name : " + SystemInformation.getComputerName() + "\n")+
						("User name   : " + SystemInformation.getUserName() + "\n");
		try {
			// Resolves the computer name through the network stack; if resolution fails, the
			// exception is swallowed and the IP line is left out of the report.
			String address = InetAddress.getByName(SystemInformation.getComputerName()).getHostAddress();
			info+=("IP adress   : " + address + "\n");
		} catch (UnknownHostException e) {}
		Info.setText(ToWfcString(info));
		}

	// Converts line feeds to the carriage return / line feed pairs the edit control expects
	private String ToWfcString(String string){
		String wfcstring="";
		// Characters are copied in order, with a carriage return inserted before every line feed,
		// so "a\nb" becomes "a\r\nb"; an empty string comes back empty, and an existing "\r\n"
		// turns into "\r\r\n".
		for (int i=0;i<string.length();i++){
			if (string.charAt(i)=='\n')wfcstring+='\r';
			wfcstring+=string.charAt(i);
		}
		return wfcstring;
	}

	private void initForm() {
		Info.setAnchor(15);
		Info.setBackColor(Color.CONTROL);
		Info.setFont(new Font("Courier New", 9.0f, 8, 400, false, false, false, 1, 0));
		Info.setForeColor(Color.BLACK);
		Info.setLocation(new Point(8, 8));
		Info.setSize(new Point(480, 360));
		Info.setTabIndex(0);
		Info.setText("");
		Info.setAutoSize(false);
		Info.setMultiline(true);
		Info.setReadOnly(true);
		Info.setScrollBars(3);
		button1.setAnchor(10);
		button1.setLocation(new Point(411, 373));
		button1.setSize(new Point(80, 24));
		button1.setTabIndex(1);
		button1.setText("Close");
		button1.setDialogResult(2);
		this.setText("Detailed Adapter Information");
		// The Close button is both the accept and the cancel button, so Enter and Escape close the
		// dialog just like a click on it.
		this.setAcceptButton(button1);
		this.setAutoScale(false);
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setAutoScroll(true);
		this.setBorderStyle(3);
		this.setCancelButton(button1);
		this.setClientSize(new Point(496, 402));
		this.setMaximizeBox(false);
		this.setMinimizeBox(false);
		this.setShowInTaskbar(false);
		this.setNewControls(new Control[] {
			button1,
			Info});
	}

	public static void main(String args[]) {
		Application.run(new VersionInfo());
	}
}
