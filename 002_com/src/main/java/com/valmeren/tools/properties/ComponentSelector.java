/*
 * Shows a dialog listing every bus component from the directory service and reports which one the
 * user picked. The identifier is the row text and the description goes in the second column. The
 * directory handle lives in static fields, so it is obtained on the first successful construction
 * and shared by every later dialog. The Select button stays disabled until a click leaves a row
 * selected, and a double-click closes the dialog with the same result as Select.
 */
package com.valmeren.tools.properties;

import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ColumnHeader;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.Point;

import java.util.Enumeration;

/**
 * This class shows a dialog with all the available BusComponents. It returns the selected one.
 *
 */
public class ComponentSelector extends Form {
	/**
	 * Set to true only after a directory has been obtained, so a failed lookup leaves it false and
	 * the next construction tries again.
	 */
	static boolean loaded=false;
	static Directory directory;

	Container components = new Container();
	ListView listViewComponents = new ListView();
	ColumnHeader columnHeader1 = new ColumnHeader();
	ColumnHeader columnHeader2 = new ColumnHeader();
	Button okButton = new Button();
	Button cancelButton = new Button();

/** Default constructor. Loads the directory and fills the list with all BusComponents */
	public ComponentSelector()
		throws DirectoryException
	  {initForm();
	  	// A DirectoryException here propagates out of the constructor, so no dialog is built
	  	// without a directory.
	  	loadDirectory();
	  	refreshView();
	  }

/** Returns the identifier of the selected BusComponent. 
 *	 It can be different from the description of a busComponent 
 */
	String getComponentName(){
		// Multi-select is off, so at most one item is selected. The result is that item's main
		// text, the identifier. With nothing selected it is an empty string, which is also what a
		// caller gets after a double-click that leaves no row selected.
		ListItem item[]=listViewComponents.getSelectedItems();
		if (item.length>0){
			return item[0].getText();
		}
		else {
			return "";
		}
	}

	private void initForm() {
		columnHeader1.setText("Identifier");
		columnHeader1.setWidth(189);
		columnHeader2.setText("Description");
		columnHeader2.setWidth(270);
		listViewComponents.setAnchor(15);
		listViewComponents.setFont(new Font("MS Sans Serif", 11.0f, 2, 400, false, false, false, 1, 0));
		listViewComponents.setLocation(new Point(8, 8));
		listViewComponents.setSize(new Point(479, 267));
		listViewComponents.setTabIndex(0);
		listViewComponents.setText("listView1");
		listViewComponents.setBorderStyle(1);
		listViewComponents.setFullRowSelect(true);
		listViewComponents.setHideSelection(false);
		listViewComponents.setMultiSelect(false);
		listViewComponents.setSorting(1);
		listViewComponents.setView(1);
		listViewComponents.setColumns(new ColumnHeader[] {
			columnHeader1,
			columnHeader2});
		listViewComponents.addOnClick(new EventHandler(this, "listViewComponents_click"));
		listViewComponents.addOnDoubleClick(new EventHandler(this, "listViewComponents_doubleClick"));
		okButton.setAnchor(10);
		// Starts disabled because no row is selected yet; listViewComponents_click decides it from
		// then on.
		okButton.setEnabled(false);
		okButton.setLocation(new Point(332, 285));
		okButton.setSize(new Point(75, 23));
		okButton.setTabIndex(1);
		okButton.setText("Select");
		okButton.setDialogResult(1);
		cancelButton.setAnchor(10);
		cancelButton.setLocation(new Point(412, 285));
		cancelButton.setSize(new Point(75, 23));
		cancelButton.setTabIndex(2);
		cancelButton.setText("Cancel");
		cancelButton.setDialogResult(2);
		this.setText("BusComponent Selector");
		this.setAcceptButton(okButton);
		this.setAutoScale(false);
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(3);
		this.setCancelButton(cancelButton);
		this.setClientSize(new Point(494, 317));
		this.setMaximizeBox(false);
		this.setMinimizeBox(false);
		this.setShowInTaskbar(false);
		this.setNewControls(new Control[] {
			cancelButton,
			okButton,
			listViewComponents});}

	private void listViewComponents_doubleClick(Object sender, Event e) {
		// Uses the same dialog result value as okButton and hides the form, so the caller sees the
		// same outcome as pressing Select.
		this.setDialogResult(1);
		this.hide();
	}

	public void dispose() {
		super.dispose();
		components.dispose();
	}

	private void listViewComponents_click(Object sender, Event e) {
		ListItem item[]=listViewComponents.getSelectedItems();
		// Re-evaluated on every click, so Select is disabled again whenever a click leaves no row
		// selected.
		okButton.setEnabled(item.length>0);
	}

	void refreshView(){
		try {
			// Appends to whatever the list already holds, so a second call would list each
			// component twice. A DirectoryException part way through ends the loop and is
			// swallowed, keeping the rows added so far.
			for (Enumeration enumeration=directory.findAllBusComponents(0);enumeration.hasMoreElements();){
				BusComponent component=(BusComponent)enumeration.nextElement();
				String desc[]=new String[1];
				try {
					// A component without a description gets an empty second column instead of
					// breaking the whole listing.
					desc[0]=component.getDescription();
				}
				catch (AttributeNotSpecifiedException e){
					desc[0]="";
				}
				ListItem item=new ListItem(component.getIdentifier(),desc);
				listViewComponents.addItem(item);
			}
		}
		catch (DirectoryException e){
		}
	}

	static void loadDirectory()
		throws DirectoryException
	{if (!loaded){
		DirectoryServiceProvider provider=new DirectoryServiceProvider();
		directory=provider.getDirectoryService();
		loaded=true;
	}
	}
}
