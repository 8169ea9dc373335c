package com.valmeren.java.james;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.valmeren.services.licensing.ILicense;
import com.ms.wfc.core.Container;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.Point;

/**
 * The about box of James: the product, its version and, when James holds a
 * license, the license's expiration, days left, user and host
 */
public class About extends Form
{
/**
 * @param license The license of the James server, null when it has none
 */
public About(ILicense license)
{
	// This must come first: initForm() sets every label's text to "", which would overwrite the
	// texts set below.
	initForm();

	AdapterComponentInfo info = new AdapterComponentInfo();
	labelVersion.setText(info.getComponentName() + " Version " + info.getVersion()
						 + " Patch level " + info.getPatchLevel());
	labelCopyright.setText(info.getCopyrightMessage());

	// Without a license only the expiration label gets text; the user and host labels stay empty.
	if(license != null)
	{
		labelExpires.setText("Expires: " + license.getFormattedExpirationDate()
							 + " (" + license.getDaysLeft() + " days left)");
		labelUser.setText("User: " + license.getUserName());
		labelHost.setText("Host: " + license.getHostName());
	}
	else
		labelExpires.setText("No valid license");
}

Container components = new Container();
Label labelTitle = new Label();
Label labelVersion = new Label();
Label labelCopyright = new Label();
GroupBox groupBox1 = new GroupBox();
Label labelExpires = new Label();
Label labelUser = new Label();
Label labelHost = new Label();
Button okButton = new Button();

	/**
	 * The form is disposed first, then the components container.
	 */
	public void dispose()
	{
		super.dispose();
		components.dispose();
	}

private void initForm()
{
    labelTitle.setFont(new Font("MS Sans Serif", 11.0F, 2, 700, true, false, false, 1, 0));
    labelTitle.setLocation(new Point(16, 16));
    labelTitle.setSize(new Point(296, 16));
    labelTitle.setTabIndex(0);
    labelTitle.setTabStop(false);
    labelTitle.setText("James - OpenWorld Server for Java");
    labelVersion.setLocation(new Point(16, 40));
    labelVersion.setSize(new Point(296, 16));
    labelVersion.setTabIndex(1);
    labelVersion.setTabStop(false);
    labelVersion.setText("");
    labelCopyright.setLocation(new Point(16, 64));
    labelCopyright.setSize(new Point(296, 32));
    labelCopyright.setTabIndex(2);
    labelCopyright.setTabStop(false);
    labelCopyright.setText("");
    groupBox1.setLocation(new Point(8, 104));
    groupBox1.setSize(new Point(312, 88));
    groupBox1.setTabIndex(3);
    groupBox1.setTabStop(false);
    groupBox1.setText("License");
    // These three positions are relative to groupBox1, because the labels are its child controls
    // (see setNewControls below).
    labelExpires.setLocation(new Point(8, 16));
    labelExpires.setSize(new Point(296, 16));
    labelExpires.setTabIndex(0);
    labelExpires.setTabStop(false);
    labelExpires.setText("");
    labelUser.setLocation(new Point(8, 40));
    labelUser.setSize(new Point(296, 16));
    labelUser.setTabIndex(1);
    labelUser.setTabStop(false);
    labelUser.setText("");
    labelHost.setLocation(new Point(8, 64));
    labelHost.setSize(new Point(296, 16));
    labelHost.setTabIndex(2);
    labelHost.setTabStop(false);
    labelHost.setText("");
    // The button sits under the group box: 104 + 88 = 192, plus a gap gives y 200. It is centered:
    // (328 - 80) / 2 = 124, close to 120.
    okButton.setLocation(new Point(120, 200));
    okButton.setSize(new Point(80, 24));
    okButton.setTabIndex(4);
    okButton.setText("OK");
    okButton.setDialogResult(1);
    this.setText("About James");
    // The OK button is both the accept and the cancel button, so Enter and Escape both close the
    // dialog.
    this.setAcceptButton(okButton);
    this.setCancelButton(okButton);
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setBorderStyle(3);
    // The client area holds the group box (8 + 312 = 320 wide) and the button (200 + 24 = 224
    // high).
    this.setClientSize(new Point(328, 232));
    this.setMaximizeBox(false);
    this.setMinimizeBox(false);
    this.setShowInTaskbar(false);
    this.setNewControls(new Control[] {
        okButton, 
        groupBox1, 
        labelCopyright, 
        labelVersion, 
        labelTitle});
    groupBox1.setNewControls(new Control[] {
        labelHost, 
        labelUser, 
        labelExpires});
}
}
