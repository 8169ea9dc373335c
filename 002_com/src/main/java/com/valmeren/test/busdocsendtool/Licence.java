/*
 * Shows a licence-key dialog that, on construction, checks that the adapter component class can be
 * loaded and reports the expected version, and ends the process with exit code -2 otherwise. When
 * Proceed is clicked, the entered text is encrypted with a fixed key and compared with a list of
 * accepted encrypted values; the outcome is left in the form's dialog result, 1 for a match and 3
 * otherwise.
 */
package com.valmeren.test.busdocsendtool;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.valmeren.services.security.BlockEncryption;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.PictureBox;

public class Licence extends Form {

	/**
	 * The three parts are joined in this order to form the encryption key used in button1_click,
	 * so their order and content must stay in step with the stored values there.
	 */
	private static final String sKey0 = "50B980C00EAD833F4889984";
	private static final String sKey1 = "865B9442D8F4DCE6BA3851B4CD";
	private static final String sKey2 = "D5EE05DA10F78F8";
	/**
	 * Must equal the adapter's reported version exactly, and is also shown in the messages and
	 * label text.
	 */
	public static final String sVersion = "2.3";
	

	Container components = new Container();
	Edit edit1 = new Edit();
	Label label2 = new Label();
	Label label1 = new Label();
	Button button1 = new Button();
	PictureBox pictureBox1 = new PictureBox();

	/**
	 * Licence overrides dispose so it can dispose the
	 * components that it created.
	 */
	public void dispose(){
		super.dispose();

		components.dispose();
	}
	private void Licence_click(Object sender, Event event) {
	
	}

	private void edit1_textChanged(Object sender, Event event) {

	}

	public Licence() {

		//Required for Visual Form Designer support
		initForm();

		// Stays null if no version could be read, which the check below treats like a mismatch.
		String sVer = null;

		try
		{
			final AdapterComponentInfo info = new AdapterComponentInfo();
			sVer = info.getVersion();
		}
		catch (NoClassDefFoundError e)
		{
			MessageBox.show("OpenWorld Adapter " + sVersion + " Not installed,\nOr classpath is not correct",
			             "Support Tool for OpenWorld " + sVersion + ":",
			             0);
			System.exit(-2);
		}
		
		// The comparison is an exact string match, so a reported "2.3.1" fails against "2.3" and
		// ends the process.
		if (sVer == null || !sVer.equals(sVersion))
		{
			MessageBox.show("Found Adapter version " + sVer + '\n' 
				+ "Required: OpenWorld Adapter " + sVersion + " and the CLASSPATH environment\n"
				+ "variable must contain the proper b3.jar.",
			             "Support Tool for OpenWorld " + sVersion + ":",
			             0);
			System.exit(-2);
		}

		// Set here rather than in initForm so the label shows the version constant; initForm has
		// already run, so label2 is set up.
		label2.setText("The licence key for OpenWorld " + sVersion  + " support Tool:");
		
	}

	private void initForm() {
		IResourceManager resources = new ResourceManager(this,"Licence");
		edit1.setBackColor(Color.DARKGRAY);
		edit1.setFont(new Font("Wingdings", 11F));
		edit1.setForeColor(Color.GREEN);
		edit1.setLocation(new com.ms.wfc.ui.Point(8, 80));
		edit1.setSize(new com.ms.wfc.ui.Point(304, 22));
		edit1.setTabIndex(1);
		edit1.setText("");
		edit1.setAcceptsReturn(false);
		// Masks the typed key with this character instead of showing it.
		edit1.setPasswordChar('J');
		edit1.addOnTextChanged(new com.ms.wfc.core.EventHandler(this,"edit1_textChanged"));
		label2.setForeColor(Color.YELLOW);
		label2.setLocation(new com.ms.wfc.ui.Point(8, 64));
		label2.setSize(new com.ms.wfc.ui.Point(376, 16));
		label2.setTabIndex(3);
		label2.setTabStop(false);
		label2.setText("Will be filled in aT RUNTIME");
		label1.setFont(new Font("Arial", 9F));
		label1.setForeColor(Color.YELLOW);
		label1.setLocation(new com.ms.wfc.ui.Point(128, 8));
		label1.setSize(new com.ms.wfc.ui.Point(256, 48));
		label1.setTabIndex(2);
		label1.setTabStop(false);
		label1.setText("This tool may only be used by Northwind, Fabrikam and OpenWorld support personal. Therefore a License key is required.");
		button1.setFont(new Font("Arial", 10F, 8, 700, true, false, false));
		button1.setLocation(new com.ms.wfc.ui.Point(320, 80));
		button1.setSize(new com.ms.wfc.ui.Point(64, 24));
		button1.setTabIndex(4);
		button1.setText("Proceed");
		// Result 1 by default; the click handler overrides it according to the key check, and as
		// the accept button it also responds to Enter.
		button1.setDialogResult(1);
		button1.addOnClick(new com.ms.wfc.core.EventHandler(this,"button1_click"));
		setBackColor(Color.BLACK);
		setText("Enter License Key");
		setAcceptButton(button1);
		setAutoScaleBaseSize(new com.ms.wfc.ui.Point(5, 13));
		setBorderStyle(2);
		setClientSize(new com.ms.wfc.ui.Point(389, 109));
		setIcon((com.ms.wfc.ui.Icon)(resources.getObject("this_icon")));
		setMaximizeBox(false);
		setStartPosition(1);
		setTopMost(true);
		addOnClick(new com.ms.wfc.core.EventHandler(this,"Licence_click"));
		pictureBox1.setSize(new com.ms.wfc.ui.Point(128, 56));
		pictureBox1.setTabIndex(0);
		pictureBox1.setTabStop(false);
		pictureBox1.setText("pictureBox1");
		pictureBox1.setImage((com.ms.wfc.ui.Bitmap)(resources.getObject("pictureBox1_image")));
		setNewControls(new Control[] {
			button1,
			edit1,
			label1,
			pictureBox1,
			label2});
	}
	
	/**
	 * Returns true in every case; the key check's outcome is carried by the dialog result instead.
	 */
	public boolean mayContinue(){
		return true;
	}

	private void button1_click(Object sender, Event event) {
				
		// Used exactly as typed, without trimming or case changes.
		String sKey = edit1.getText();
				
		// Any one match is enough; the order of these values does not matter.
		String[] key = {
			"8D03017DE48AED2955FB53017267213E",
		   "1D23C4F82048E141F64BE1874DBBBDAC",
		   "5A81FF077863680EE1F34E3891FD7331",
		   "E72E98AEF77A793A8B301E81435554C9", 
		   "493D6C9E2E658DE2F11EFA8EC80FE3FD",
		   "15754A9E81429EC7B48CD29597E9BD18",
		   "D061FE27EF7371ABF6FCE8E3234F18DB",
		   "CA4EADD93A05F6C04521271E0048E616",
		   "9E3B8D9116F39C45408EA756F0B6BD6E",   
		   "3288F9EB093D6C80931AE82928DD2BCE",
		   "857F0750B55F386BF7C4E241FD121261",
		   "34775DD0121DB4C44FA0FB9C13065D3A",
		   "9959F81A2F6270489AA0141BB6E51D20",
		   "54C8915759C72290D9CE9AE93B4A1339",
		   "4F54DBB0CF256139140677D9C66BC94A",
		   "7C23753590662C11920E852976D50062",
		   "7FB8E15E3B6268DB93E57806FE9A2D3C",
		   "A220381E64F7DC9C1A7F000FF7526A15",
		   "8DDBD022767BA874207C146CD311E66F", 
		   "9F4158EC9C3E88E2485535A129B246AB",

		   "D8B3ACB643BFEB85D1C45D5B599E781D",
		   "50A0A24E02FB4FE78587174F2EF03918",
		   "2E3D5F54D5179DD313C31DE7774AB55A",
		   "D46605D673D3C4E29D943EB13B1D6D15",
		   "29A2F9A60BFFF989B943D602D9661FBA"
			};

		// Starting at 3 makes any entry that matches none of the stored values leave the form with
		// result 3.
		setDialogResult(3);
		for(int n=0; n<key.length; n++)
		{
			// Compared as exact text; the loop does not stop at a match, but once set to 1 the
			// result stays 1 because nothing later resets it.
			if (BlockEncryption.Encrypt(sKey, sKey0+sKey1+sKey2).equals(key[n]))
			{
				setDialogResult(1);

			}
		}
	}
}
