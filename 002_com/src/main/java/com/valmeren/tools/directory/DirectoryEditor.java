/*
 * Implements a desktop form for browsing and editing BusComponent records held by a directory
 * service. The constructor builds and wires the controls, fills the address and root fields from
 * bus properties and disables the editing areas. Load connects, choosing an LDAP or file directory
 * class from the address, and lists every component identifier in a sorted tree. Selecting a node
 * fetches that component and spreads it over four tabs: General, Categories, Connection Points and
 * Activation. Edits set a shared dirty flag that enables Apply, and saveChanges re-fetches the
 * record, copies the controls into it through store and writes it back. The directory handle, the
 * connected and dirty flags, and the ConnectionPoint objects held by tree nodes are the state
 * these methods share.
 */
package com.valmeren.tools.directory;

import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.tools.help.HtmlHelp;
import com.ms.wfc.app.Application;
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
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.NodeLabelEditEventHandler;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TabControl;
import com.ms.wfc.ui.TabPage;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.ms.wfc.ui.TreeViewCancelEventHandler;
import com.ms.wfc.ui.TreeViewEventHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The main class of the DirectoryEditor. It displays the various BusComponent's
 * attributes and enables administration of the Directory Service's BusComponent
 * records.
 */
public class DirectoryEditor extends Form 
{

	/**
	 * Port written into a socket or bidisocket URI when the variable policy is off and no port is
	 * given, and the port of every new connection point.
	 */
	private static final int SOCKET_DEFAULT_PORT = 7912;
	/**
	 * Reference limit used for the limitedshared policy when the limit field is empty or invalid.
	 * It is a string because fillActivation joins it into the policy text, as in
	 * "limitedshared:10".
	 */
	private static final String POLICY_SHARED_LIMIT = "10";
	/**
	 * The three policy names are compared with equals, which is case-sensitive, so they must match
	 * the comboBoxPolicy items exactly.
	 */
	private static final String POLICY_LIMITEDSHARED = "limitedshared";
	private static final String POLICY_SHARED = "shared";
	private static final String POLICY_LIMITEDCONNECTION = "limitedconnection";
	/**
	 * Set only by connectDirectory. It stays null until a connection succeeds, and every retrieve,
	 * store, find and delete call goes through it.
	 */
	private Directory directory = null;
	/**
	 * When true, connectDirectory returns at once. getComponents resets it to false on a load
	 * failure, so the next Load builds a new connection.
	 */
	private boolean connected = false; // not connected to Directory Server yet
	/**
	 * Set by the change handlers and cleared by displayComponent and by a successful store. Go
	 * through setDirty so that the Apply button stays in step with it.
	 */
	boolean dirty = false;
	/**
	 * Owns the tooltip component, and dispose releases it after the form.
	 */
	Container components = new Container();
	GroupBox groupBoxDirectory = new GroupBox();
	Label labelDirectoryAddress = new Label();
	Label labelDirectoryRoot = new Label();
	Edit editDirectoryAddress = new Edit();
	Edit editDirectoryRoot = new Edit();
	GroupBox groupBoxComponents = new GroupBox();
	TreeView treeViewComponents = new TreeView();
	TabControl tabControl = new TabControl();
	TabPage tabPageGeneral = new TabPage();
	TabPage tabPageCategories = new TabPage();
	TabPage tabPageConnectionPoints = new TabPage();
	TabPage tabPageActivation = new TabPage();
	Label labelDescription = new Label();
	Label labelOwner = new Label();
	Label labelAdministrator = new Label();
	Label labelPhysicalLocation = new Label();
	Edit editDescription = new Edit();
	Edit editOwner = new Edit();
	Edit editAdministrator = new Edit();
	Edit editPhysicalLocation = new Edit();
	Edit editCompanyNumber = new Edit();
	Button buttonClose = new Button();
	Button buttonHelp = new Button();
	Button buttonNewComponent = new Button();
	Button buttonDeleteComponent = new Button();
	Button buttonLoad = new Button();
	Button buttonApply = new Button();
	TreeView treeViewCategories = new TreeView();
	Button buttonNewCategory = new Button();
	Button buttonDeleteCategory = new Button();
	Label labelCategories = new Label();
	TreeView treeViewConnectionPoints = new TreeView();
	Label labelConnectionPoints = new Label();
	Label labelConnectionPointURI = new Label();
	Edit editConnectionPointURI = new Edit();
	CheckBox checkBoxVariablePolicy = new CheckBox();
	CheckBox checkBoxPreferredConnection = new CheckBox();
	Button buttonNewConnectionPoint = new Button();
	Button buttonDeleteConnectionPoint = new Button();
	CheckBox checkBoxASM = new CheckBox();
	Label LabelASMType = new Label();
	Edit editASMReference = new Edit();
	/**
	 * Created with the components container, so disposing that container also disposes the
	 * tooltip.
	 */
	com.ms.wfc.ui.ToolTip toolTip = new com.ms.wfc.ui.ToolTip(components) ;
	CheckBox checkBoxUseCompanyNumber = new CheckBox();
	ComboBox comboBoxASType = new ComboBox();
	Label LabelASMReference = new Label();
	/**
	 * Reference limit for the limitedshared policy. It is shown only while that policy is
	 * selected, and fillActivation appends it after a colon.
	 */
	Edit editLimit = new Edit();
	Label LabelPoolingPolicy = new Label();
	Edit EditServerTimeOut = new Edit();
	Label LabelServerTimeout = new Label();
	GroupBox GroupBoxActivationServer = new GroupBox();
	GroupBox GroupBoxActivationClient = new GroupBox();
	ComboBox comboBoxPolicy = new ComboBox();
	Label labelLimit = new Label();
	/**
	 * The connection limit, reference limit and release offset below are joined by fillActivation
	 * into "limitedconnection:<conn>:<ref>:<rel>" and are shown only for that policy.
	 */
	Edit connectionlimitedit = new Edit();
	Label label1 = new Label();
	Label label2 = new Label();
	Edit referencelimitedit = new Edit();
	Edit releaseoffset = new Edit();
	Label label3 = new Label();
	
/**
	 * Disable the connection points user interface.
	 */
	private void disableConnectionPoints()
	{
		// Used when a component has no connection points or none is displayed. It greys out the
		// whole tab area and clears its values.
		treeViewConnectionPoints.setEnabled(false);
		buttonNewConnectionPoint.setEnabled(false);
		buttonDeleteConnectionPoint.setEnabled(false);
		
		setDisabled(editConnectionPointURI);
		checkBoxVariablePolicy.setEnabled(false);
		checkBoxPreferredConnection.setEnabled(false);
	
		// Removing the nodes also drops their ConnectionPoint objects. A store made while the list
		// is empty writes an empty connection point vector.
		treeViewConnectionPoints.removeAll();
		editConnectionPointURI.clear();
		checkBoxVariablePolicy.setChecked(false);
		checkBoxPreferredConnection.setChecked(false);
	}
/**
	 * Display the categories.
	 */
	private void displayCategories(Enumeration categories)
	{
		// The list and its New button are enabled even when categories is null, so a component
		// with no categories can still get some.
		treeViewCategories.setEnabled(true);
		buttonNewCategory.setEnabled(true);
		
		// Old nodes are cleared first so that switching components never merges two category
		// lists.
		treeViewCategories.removeAll();

		// getCategories returns null when the attribute is missing. That case leaves an empty,
		// editable list.
		if(categories == null) // no categories
		    return;

		while(categories.hasMoreElements())
		{
			// Each element is shown through toString. Because the tree is sorted, the order on
			// screen is alphabetical rather than the order the directory returned.
			String category = categories.nextElement().toString();
			treeViewCategories.addNode(category);
		}
	}
/**
	 * Set/clear dirty flag.
	 * @param dirty True if dirty.
	 */
	public void setDirty(boolean dirty)
	{
		// The flag is stored as given and mirrored at once by the Apply button.
		if(dirty)
			this.dirty = true;
		else
			this.dirty = false;

		buttonApply.setEnabled(this.dirty);
	}
/**
	 * Check if URI is LDAP URI or File path.
	 * @param uri The URI.
	 * @return True, if LDAP URI.
	 */
	private boolean isLDAP(String uri)
	{
		String prefix = new String("ldap:");
		int prefixLength = prefix.length();

		// The guard keeps substring from throwing on input shorter than the prefix.
		if(uri.length() < prefixLength)
			return false;

		if(uri.substring(0, prefixLength).equalsIgnoreCase(prefix))
			return true;
		else
			return false;
	}
/**
	 * Store data in BusComponent object.
	 * @param component The BusComponent object.
	 */
	private void	store(BusComponent component)
	{
		// Copies every editable control into the given component. The caller has just re-fetched
		// it, so the stored record takes all its attributes from the form.
		component.setOwnerID(editOwner.getText());
		component.setDescription(editDescription.getText());
		component.setAdministratorID(editAdministrator.getText());
		// An unchecked box stores "-1", the same value getCompanyNumber returns for a missing
		// attribute and that displayGeneral shows as an unchecked box.
		String companyNumber = (checkBoxUseCompanyNumber.getChecked() ? editCompanyNumber.getText() : "-1");
		component.setCompanyNumber(companyNumber);
		component.setPhysicalLocationID(editPhysicalLocation.getText());
		// Categories, connection points and activation are rebuilt from the trees and the
		// Activation tab. fillActivation yields null when the Activation Service box is unchecked.
		component.setCategories(fillCategories());
		component.setConnectionPoints(fillConnectionPoints());
		component.setActivation(fillActivation());
	}
/**
	 * Checked changed event-handler for connection point's variable policy checkbox.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
checkBoxVariablePolicy_checkedChanged(Object sender, Event event) 
{
		// Writes the policy to the selected point at once: "variable" when checked, otherwise an
		// empty string. For socket and bidisocket URIs it then rewrites the port. Other protocols
		// and unparsable text leave the URI unchanged.
		TreeNode node = treeViewConnectionPoints.getSelectedNode();
		if(node == null)
			return;
	// Every node in this tree is a ConnectionPointTreeNode. Only displayConnectionPoints and
	// buttonNewConnectionPoint_click add nodes here, and both create that type.
	ConnectionPoint cp = ((ConnectionPointTreeNode)node).getConnectionPoint();
		String policy = "";
		boolean variablePolicy = checkBoxVariablePolicy.getChecked();
		if(variablePolicy)
			policy = "variable";
		cp.setPolicy(policy);
	
		setDirty(true);
	
		String uriStr = editConnectionPointURI.getText();
	try 
	{
		URI uri = URI.createURI(uriStr);
		String protocol = uri.getProtocol();
		// Only socket-style URIs carry a port rule. Any other protocol keeps its URI as typed.
		if(!protocol.equalsIgnoreCase("socket") && !protocol.equalsIgnoreCase("bidisocket"))
			return;

		String host = uri.getHost();
		int port  = uri.getPort();

		if(variablePolicy)
			port = -1;
		else if(port < 0)
			port = SOCKET_DEFAULT_PORT;

		String path = uri.getPath();
			String remainder = uri.getRemainder();
			// Host, path and remainder are carried over unchanged, so only the port differs from
			// the parsed URI.
			uri = URI.createURI(protocol, host, port, path, remainder);
			cp.setURI(uri);
			
			uriStr = uri.toString();
			// Putting the rebuilt text in the edit field keeps it in step with the stored URI, and
			// the field's text handler marks the form dirty.
			editConnectionPointURI.setText(uriStr);
		if(variablePolicy)
			return;
	}
	catch(MalformedURIException e) 
	{
		return;
	}

	// Focus moves to the URI field only after unchecking on a socket URI, where the user may want
	// to edit the port that was just filled in.
	editConnectionPointURI.focus();
	}

	/**
	 * Select changed event-handler for ASTYPE dropdown list box
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
	comboBoxASType_selectedIndexChanged(Object sender, Event event) 
{
	// Any type change counts as an edit. fillActivation reads the combo text lowercased, so "ASM"
	// is stored as "asm".
	setDirty(true);
}

/**
	 * Text changed event-handler for pooling policy box
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void editPoolingPolicy_textChanged(Object sender, Event event) 
{
	setDirty(true);
}

/**
	 * Show a DirectoryException on the screen.
	 * @param e The exception.
	 */
	private void showDirectoryException(DirectoryException e)
	{
		// toString gives the exception class with its message, and that text is shown as is.
		String txt = e.toString();
		String caption = "Directory Error";
		MessageBox.show(txt, caption, 16); // OK button, error icon
	}
/**
	 * Fill ActivationService data into BusComponent object.
	 */
	private Activation	fillActivation()
	{
		// Builds the Activation stored with the component, or null when the Activation Service box
		// is unchecked. Any previous activation is then dropped on store.
		boolean isActivationService = checkBoxASM.getChecked();
		if( !isActivationService ) return(null);			
		
		// get everything else
		String type = comboBoxASType.getText().toLowerCase();
		// Policy text as shown in the combo, one of the three policy constants or empty when
		// nothing is selected.
		String pool = comboBoxPolicy.getText();
		String limit = editLimit.getText();
		String conconlimit = connectionlimitedit.getText();
		String refconlimit = referencelimitedit.getText();
		String relofftime = releaseoffset.getText();		
		// Only the limitedshared limit gets a default. The three limitedconnection fields are
		// joined exactly as typed.
		if (limit.equals(""))
			limit = POLICY_SHARED_LIMIT;
		
		// For example, limit "25" gives "limitedshared:25", and an empty limit gives
		// "limitedshared:10". displayActivation splits this form again at its single colon.
		if (pool.equals(POLICY_LIMITEDSHARED)) // limited for shared connections
			pool = pool + ":" + limit;			

		// For example, fields 5, 20 and 30 give "limitedconnection:5:20:30", the three-colon form
		// that displayActivation parses. Plain "shared" is stored without a suffix.
		if (pool.equals(POLICY_LIMITEDCONNECTION)) // limited connections
			pool = pool + ":" + conconlimit + ":" + refconlimit + ":" + relofftime;
			
		String reference = editASMReference.getText();
		String timeout = EditServerTimeOut.getText();	
						
		// The reference and timeout are passed as typed. The timeout field holds "720" when the
		// box was checked with an empty field.
		return(new Activation(type, reference, pool, timeout));
			
	}
	
/**
 * Select changed event-handler for categories treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
 */
	private void 
treeViewCategories_afterSelect(Object sender, com.ms.wfc.ui.TreeViewEvent event) {
		// Delete is possible only while a category is selected. The delete handler disables the
		// button again.
		buttonDeleteCategory.setEnabled(event.node != null);
	}
/**
	 * Check if the preferred connection criterion is duplicate.
	 * @param node1 The current node.
	 * @return True if criterion is duplicate.
	 */
	private boolean isDuplicatePreferredConnection(TreeNode node1)
	{
		// Reports a conflict only when the given point is marked preferred and some other node in
		// the list is too. A point that is not preferred returns false without scanning.
		ConnectionPointTreeNode node = (ConnectionPointTreeNode)node1;
		ConnectionPoint connectionPoint = node.getConnectionPoint();
		boolean preferredConnection = isPreferredConnection(connectionPoint);
		if(!preferredConnection)
			return(false);

		int count = treeViewConnectionPoints.getNodeCount();
		for(int index = 0; index < count; ++index)
		{
			TreeNode node2 = treeViewConnectionPoints.getNode(index);
			// The point is compared by reference, so only the node itself is skipped, not other
			// points with equal data.
			if(node2 == node)
				continue;
			connectionPoint = ((ConnectionPointTreeNode)node2).getConnectionPoint();
			preferredConnection = isPreferredConnection(connectionPoint);
			// For example, with A preferred and the user checking B, the scan reaches A and
			// returns true, and the caller then undoes B's flag.
			if(preferredConnection)
				return(true);
		}

		return(false);
	}
/**
	 * Display data of given connection point.
	 * @param cp The connection point object.
	 */
	private void	displayConnectionPoint(ConnectionPoint cp)
	{
		// The set-calls below can raise the change handlers, which call setDirty(true). Restoring
		// the saved flag at the end keeps merely displaying a point from counting as an edit.
		boolean dirtyFlag = isDirty();
		// Every detail control follows whether a point is selected. With none selected they are
		// greyed out and cleared.
		setEnabled(editConnectionPointURI, cp != null);
		checkBoxVariablePolicy.setEnabled(cp != null);
		checkBoxPreferredConnection.setEnabled(cp != null);
		buttonDeleteConnectionPoint.setEnabled(cp != null);

		if(cp == null)
		{
			editConnectionPointURI.clear();
			checkBoxVariablePolicy.setChecked(false);
			checkBoxPreferredConnection.setChecked(false);
		}
		else
		{
			try
			{
				// getURI can throw on a malformed stored URI. The field is then cleared instead of
				// showing partial text.
				URI uri = cp.getURI();
				String uriStr = uri.toString();
				editConnectionPointURI.setText(uriStr);
			}
			catch(MalformedURIException e) {editConnectionPointURI.clear();}

			try
			{
				// A null or missing policy counts as not variable. The match with "variable"
				// ignores case.
				String policy = cp.getPolicy();
				if(policy == null)
					policy = "";
				boolean variablePolicy = policy.equalsIgnoreCase("variable");
				checkBoxVariablePolicy.setChecked(variablePolicy);
			}
			catch(AttributeNotSpecifiedException e) {checkBoxVariablePolicy.setChecked(false);}

			// A missing preferred-connection attribute reads as false through
			// isPreferredConnection.
			boolean preferredConnection = isPreferredConnection(cp);
			checkBoxPreferredConnection.setChecked(preferredConnection);
		}

		setDirty(dirtyFlag);
	}
/**
	 * Application main entry point.
	 * @param args args.
	 */
	public static void main(String[] args) {
		// WFC entry point
		Application.run(new DirectoryEditor());
	}
/**
	 * After label edit event-handler for connection points treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewConnectionPoints_afterLabelEdit(Object sender, com.ms.wfc.ui.NodeLabelEditEvent event) 
{
		// Label editing is switched off again so that later clicks on the list select nodes
		// instead of renaming them.
		treeViewConnectionPoints.setLabelEdit(false);
	TreeNode node = event.node;
	String label = event.label;
	// The node is taken out before the duplicate check so that its own label does not match
	// itself. A null label means the edit was cancelled, and the current text is kept.
	node.remove();
	if(label == null)
		label = node.getText();
	// On a duplicate, isDuplicateLabel selects the clashing node and the handler returns without
	// adding this node back.
	if(isDuplicateLabel(treeViewConnectionPoints, label)) 
	{
			String caption = "Error";
			String text = "Duplicate connection point: " + label;
		MessageBox.show(text, caption, 16);
		return;
	}
	
		ConnectionPoint cp = ((ConnectionPointTreeNode)node).getConnectionPoint();
		// The new name is written into the ConnectionPoint, which store later sends to the
		// directory. Adding the node back lets the sorted tree place it, and selecting it shows
		// its details.
		cp.setIdentifier(label);
	treeViewConnectionPoints.addNode(node);
	node.ensureVisible();
	treeViewConnectionPoints.setSelectedNode(node);
	
	
	setDirty(true);

	editConnectionPointURI.focus();
	}
/**
	 * Load the Directory.
	 */
	private void loadDirectory() 
		throws DirectoryException
	{
		// The argument 0 is passed through as given. Each component's toString becomes a node
		// label, and afterSelect and saveChanges later use that label as the identifier to
		// retrieve.
		Enumeration components = directory.findAllBusComponents(0);
		while(components.hasMoreElements()) 
		{
			BusComponent component = (BusComponent)components.nextElement();
			String identifier = component.toString();
			treeViewComponents.addNode(identifier);
		}
	}
/**
	 * Disable control.
	 * @param control The control.
	 */
	private void setDisabled(Control control)
	{
		// Disabling also paints the inactive background, and setEnabled(Control) undoes both, so
		// controls should be switched through this pair.
		control.setEnabled(false);
		control.setBackColor(Color.INACTIVEBORDER);
	}
/**
 * Initialize directory location.
 */
	private void setDefaultDirectory() {
	// Starting values for the address and root fields. The user may change them before Load,
	// because connectDirectory reads the fields, not these properties.
	String address = BusProperties.getProperty("bus.services.directory.ServerURL");
	String root = BusProperties.getProperty("bus.services.directory.Root");
		editDirectoryAddress.setText(address);
		editDirectoryRoot.setText(root);
	}


	/**
	 * Leave event-handler for limit edit box
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void
	editLimit_leave(Object sender, Event event)
	{		
		// Validates the limitedshared limit when focus leaves the field. Empty is accepted because
		// fillActivation substitutes 10.
		String text = editLimit.getText().trim();
		if (text.equals(""))
			return;
		
		boolean invalid = false;
		try
		{
			// For example, "0" or "-3" fails the positive check and "abc" throws
			// NumberFormatException. Both reset the field to "10" and return focus to it.
			int limit = Integer.parseInt(text);
			invalid = limit <= 0;
		}
		catch(NumberFormatException e)
		{
			invalid = true;
		}
	
		if(invalid)
		{
			String caption = "Invalid number";
			String errorText = "Invalid limit value: " + text;
			MessageBox.show(errorText, caption, 16);
			editLimit.setText(POLICY_SHARED_LIMIT);
			editLimit.focus();
		}
	}



/**
	 * Get category names for given BusComponent.
	 * @param component The BusComponent object.
	 */
	private Enumeration getCategories(BusComponent component)
	{
		// A missing attribute becomes null, which displayCategories shows as an empty but editable
		// list.
		Enumeration categories;
		try
		{
			categories = component.getCategories();
		}
		catch(AttributeNotSpecifiedException e) {categories = null;}
		return(categories);
	}
/**
	 * Get physical location identifier for given BusComponent.
	 * @param component The BusComponent object.
	 * @return The physical location identifier.
	 */
	private String getPhysicalLocationID(BusComponent component)
	{
		// A missing attribute or one made only of whitespace is shown as an empty field, so stray
		// blanks in the record are not displayed.
		String physicalLocation;
		try
		{
			physicalLocation = component.getPhysicalLocationID();
			if(isSpace(physicalLocation))
				physicalLocation = "";
		}
		catch(AttributeNotSpecifiedException e) {physicalLocation = "";}
		return(physicalLocation);
	}
/**
	 * Check if there exist unsaved changes.
	 * @return The dirty status.
	 */
	public boolean isDirty()
	{
		// Read by displayConnectionPoint and checkBoxPreferredConnection_checkedChanged to save
		// and restore the flag around their own set-calls.
		return(dirty);
	}
/**
	 * Disable categories.
	 */
	private void disableCategories()
	{
		// Used when no component is displayed. The whole list is cleared so nothing carries over
		// to the next component.
		treeViewCategories.setEnabled(false);
		buttonNewCategory.setEnabled(false);
		buttonDeleteCategory.setEnabled(false);
		treeViewCategories.removeAll();
	}
/**
	 * Fill connection points from treeview.
	 * @return The connection points.
	 */
	private Vector fillConnectionPoints()
	{
		// Returns the ConnectionPoint objects held by the nodes, in the sorted tree order.
		// Handlers edit these objects in place, so URI, policy, preferred flag and renames made in
		// the tab are all included.
		int count = treeViewConnectionPoints.getNodeCount();
		Vector connectionPoints = new Vector(count);
		for(int index = 0; index < count; ++index)
		{
			TreeNode node = treeViewConnectionPoints.getNode(index);
			ConnectionPoint connectionPoint = ((ConnectionPointTreeNode)node).getConnectionPoint();
			connectionPoints.addElement(connectionPoint);
		}
		return(connectionPoints);
	}
/**
	 * Fill categories from treeview.
	 * @return The categories.
	 */
	private Vector fillCategories()
	{
		// Categories are kept only as node text, so the stored list is exactly the labels shown,
		// in alphabetical order.
		int count = treeViewCategories.getNodeCount();
		Vector categories = new Vector(count);
		for(int index = 0; index < count; ++index)
		{
			TreeNode node = treeViewCategories.getNode(index);
			String category = node.getText();
			categories.addElement(category);
		}
		return(categories);
	}
/**
	 * Does connection point qualify as preferred connection?.
	 * @param cp The connection point.
	 * @return True if preferred connection.
	 */
	private boolean isPreferredConnection(ConnectionPoint cp)
	{
		// A missing attribute means not preferred, so callers never deal with
		// AttributeNotSpecifiedException.
		try
		{
			return(cp.isPreferredConnection());
		}
		catch(AttributeNotSpecifiedException e) {return(false);}
	}
/**
	 * Dispose all components.
	 */
	public void dispose() 
	{
		// The form is disposed first and then the container, which releases the tooltip.
		super.dispose();
		components.dispose();
	}
/**
	 * Before select event-handler for component treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewComponents_beforeSelect(Object sender, com.ms.wfc.ui.TreeViewCancelEvent event) 
{
		// Runs before the selection leaves the current component and offers to save it. Cancel, or
		// a failed save, keeps the old node selected. No drops the edits, because the next display
		// resets the dirty flag.
		int result = saveChanges(true);
		if(result == 2) // cancel
			event.cancel = true;
	}
/**
	 * Display data of given component.
	 * @param component The component.
	 */
	private void	displayGeneral(BusComponent component)
	{
		// A null component disables the whole General tab through disableGeneral. Otherwise the
		// tab control is enabled and every field is refilled.
		if(component == null) 
		{
			disableGeneral();
			return;
		}

		tabControl.setEnabled(true);
	
		setEnabled(editOwner);
		setEnabled(editDescription);
		setEnabled(editAdministrator);
		setEnabled(editPhysicalLocation);

		// The owner is read directly from the component, without the blank-to-empty cleanup the
		// other fields get.
		String value = component.getOwnerID();
		editOwner.setText(value);
	
		value = getDescription(component);
		editDescription.setText(value);
	
		value = getAdministratorID(component);
		editAdministrator.setText(value);

		checkBoxUseCompanyNumber.setEnabled(true);
		// For example, 42 checks the box and shows "42". -1, also the missing-attribute value,
		// unchecks the box and disables the field. Any other negative value only clears the field
		// and leaves the checkbox as it was.
		int companyNumber = getCompanyNumber(component);
		if(companyNumber >= 0)
		{
			setEnabled(editCompanyNumber);
			checkBoxUseCompanyNumber.setChecked(true);
			value = Integer.toString(companyNumber);
			editCompanyNumber.setText(value);
		}
		else if(companyNumber == -1)
		{
			editCompanyNumber.clear();
			setDisabled(editCompanyNumber);
			checkBoxUseCompanyNumber.setChecked(false);
		}
		else
			editCompanyNumber.clear(); // must be an old invalid value

		value = getPhysicalLocationID(component);
		editPhysicalLocation.setText(value);
	}
/**
	 * Check for duplicate names. If a duplicate is found,
	 * the corresponding node is selected.
	 * @param tree The treeview.
	 * @param label The node label to check.
	 * @return True if node label is duplicate.
	 */
	private boolean isDuplicateLabel(TreeView tree, String label)
	{
		// Compares the label with each top-level node, ignoring case, so "cn=A" and "CN=a" count
		// as duplicates. On a match it also selects and reveals that node, which fires the tree's
		// select handlers.
		int count = tree.getNodeCount();
		for(int index = 0; index < count; ++index)
		{
			TreeNode node = tree.getNode(index);
			String nodeText = node.getText();
			if(label.equalsIgnoreCase(nodeText))
			{
				tree.setSelectedNode(node);
				node.ensureVisible();
				return(true);
			}
		}
		return(false);
	}
/**
	 * Display Activation data of given component.
	 * @param activation The Activation object.
	 */
	private void	displayActivation(Activation activation)
	{	
		// The activation controls are enabled only when an Activation exists and its type is "asm"
		// or "inproc", in any case.
		boolean enabled = activation != null;
		if(enabled)
		{
			String type = activation.getType();
			enabled = type.equalsIgnoreCase("asm") || type.equalsIgnoreCase("inproc");
		}

		connectionlimitedit.setEnabled(enabled);
		referencelimitedit.setEnabled(enabled);
		releaseoffset.setEnabled(enabled);

		// Both enabling calls are made: the plain one switches the control, and the helper also
		// sets its background color.
		setEnabled(connectionlimitedit, enabled);
		setEnabled(referencelimitedit, enabled);
		setEnabled(releaseoffset, enabled);
 
		editLimit.setEnabled(enabled);
		setEnabled(editLimit, enabled);

		label1.setEnabled(enabled);
		label2.setEnabled(enabled);
		label3.setEnabled(enabled);
		LabelServerTimeout.setEnabled(enabled);
		LabelPoolingPolicy.setEnabled(enabled);
		LabelASMReference.setEnabled(enabled);
		checkBoxASM.setChecked(enabled);		
		GroupBoxActivationClient.setEnabled(enabled);
		GroupBoxActivationServer.setEnabled(enabled);
		LabelASMType.setEnabled(enabled);
		LabelPoolingPolicy.setEnabled(enabled);

		setEnabled(comboBoxASType, enabled);
		setEnabled(editASMReference, enabled);
		setEnabled(EditServerTimeOut, enabled);

		// The stored policy text is split back into the combo choice and its limit fields, the
		// reverse of fillActivation.
		if( activation != null )
		{	
			String reference = activation.getServiceReference();
			if( isSpace(reference) ) reference = "";
			editASMReference.setText(reference);

			String policy = activation.getPolicy();
			// A blank policy reads as plain shared.
			if( isSpace(policy) ) policy = "shared"; // default is shared
			
			// check if policy is a limit shared policy
			int index = policy.indexOf(":");
			// One colon means the limitedshared form. For example, "limitedshared:25" shows limit
			// 25 and leaves "limitedshared". "limitedshared:" shows the default 10.
			if( index != -1 )
			{
				int lastIndex = policy.lastIndexOf(":");
				if(index==lastIndex) // Policy is Limited shared
				{					
					String lim = policy.substring(index+1);
					if (lim.equals("")) lim = POLICY_SHARED_LIMIT;
					editLimit.setText(lim);
					policy = policy.substring(0, index); // remove limit val from policy
				}
				else
				{
					// Several colons mean the limitedconnection form. For example,
					// "limitedconnection:5:20:30" is cut after the first colon to "5:20:30" and
					// split into 5, 20 and 30. The policy name is then set to the constant.
					policy = policy.substring(index+1);
					index = policy.indexOf(":");
					lastIndex = policy.lastIndexOf(":");
					String connlim = policy.substring(0,index);
					String reflim = policy.substring(index+1,lastIndex);
					String reloff = policy.substring(lastIndex+1,policy.length());
					
					policy = POLICY_LIMITEDCONNECTION;					
					connectionlimitedit.setText(connlim);
					referencelimitedit.setText(reflim);
					releaseoffset.setText(reloff);					
				}
			}
			else
			{ 	// Policy is plain shared or variable
				// disable stuff				
				connectionlimitedit.setEnabled(false);
				referencelimitedit.setEnabled(false);
				releaseoffset.setEnabled(false);

				setDisabled(connectionlimitedit);
				setDisabled(referencelimitedit);
				setDisabled(releaseoffset);

				
				editLimit.setEnabled(false);
				setDisabled(editLimit);
				editLimit.clear();
			}
			
			// The combo is selected by exact text, so a policy name that is not one of its items
			// leaves no item selected. The selection change handler then shows or hides the limit
			// fields.
			comboBoxPolicy.setSelectedItem(policy);
						
			policy = activation.getType();
			if( isSpace(policy) ) policy = "";
			
			// The type combo is sorted with items "ASM" and "INPROC", so index 0 is ASM and index
			// 1 is INPROC.
			if (activation.getType().equalsIgnoreCase("asm"))
				comboBoxASType.setSelectedIndex(0);
			if (activation.getType().equalsIgnoreCase("inproc"))
				comboBoxASType.setSelectedIndex(1);

			String timeout = activation.getServerTimeout();
			// A blank timeout shows 720, the same default checkBoxASM_checkedChanged fills in. The
			// tooltip gives the unit as minutes.
			if( isSpace(timeout) ) timeout = "720";
			EditServerTimeOut.setText(timeout);
		}
		else
		{
			disableActivation();
		}
	}
/**
	 * Select changed event-handler for component treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewComponents_afterSelect(Object sender, com.ms.wfc.ui.TreeViewEvent event) {
	// Fetches and shows the newly selected component. A null node, as when the selection is
	// cleared, changes nothing.
	TreeNode node = event.node;
	if(node == null) // no node selected
		return;

	// While a new component's label is being edited, its text is not yet a stored identifier, so
	// nothing is retrieved. Delete stays disabled until the edit ends.
	boolean labelEdit = treeViewComponents.getLabelEdit();
	if(!labelEdit)
	{
		String identifier = node.getText();
		// A retrieval error is reported, and the null result makes displayComponent disable every
		// tab.
		BusComponent component = retrieveBusComponent(identifier, true);
		displayComponent(component);
	}

		buttonDeleteComponent.setEnabled(!labelEdit);
	}
/**
	 * Get company number of given BusComponent.
	 * @param component The BusComponent object.
	 */
	private int	getCompanyNumber(BusComponent component)
	{
		// -1 stands for no company number when the attribute is missing, the value displayGeneral
		// and store also use.
		int value = -1;
		try
		{
			value = component.getCompanyNumber();
		}
		catch(AttributeNotSpecifiedException e) {}
		return(value);
	}
/**
	 * Before select event-handler for connection points treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewConnectionPoints_beforeSelect(Object sender, com.ms.wfc.ui.TreeViewCancelEvent event) 
{
		// The leave handler ignores its parameters, so nulls are fine. Running it before the
		// selection moves validates the URI typed for the old point and writes it into that point,
		// while it is still the selected node.
		editConnectionPointURI_leave(null, null); // update current connection point	
	}
/**
	 * Get owner identifier for given BusComponent.
	 * @param component The BusComponent object.
	 * @return The owner identifier.
	 */
	private String getOwnerID(BusComponent component)
	{
		// Turns a null or whitespace-only owner into an empty string.
		String ownerID = component.getOwnerID();
		if(isSpace(ownerID))
			ownerID = "";
		return(ownerID);
	}
/**
	 * Click event-handler for delete component button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonDeleteComponent_click(Object sender, Event event) 
{
		// Asks for confirmation, then deletes the selected component from the directory. 6 is the
		// Yes result, as the comment below says.
		TreeNode node = treeViewComponents.getSelectedNode();
		if(node == null)
			return;

	String identifier = node.getText();
	String caption = "Confirm delete";
		String text = "Are you sure you want to delete component \"" + identifier + "\" ?";
	int response = MessageBox.show(text, caption, 260); // Yes/No, second button default
	if(response != 6) // not Yes
		return;

	// The component is fetched again so the directory receives a current object to delete. A
	// failed fetch has already shown its error and skips the delete.
	BusComponent component = retrieveBusComponent(identifier, true);
	if(component != null)
	{
		try
		{
			directory.deleteBusComponent(component);
			component = null;
		}
		catch(DirectoryException e)
		{
			showDirectoryException(e);
			// After a failed delete the record is reloaded and kept on screen. If that reload also
			// fails, the node is removed as if deleted.
			component = retrieveBusComponent(identifier, true); // reload to display still available attributes
		}
	}

	// A null component here means it was deleted or could not be loaded. Its node is dropped and
	// the tabs are cleared.
	if(component == null)
	{
		node.remove();
		node = null;
	}

	treeViewComponents.setSelectedNode(node);
	displayComponent(component);

		// Disabled regardless of the outcome. A later selection re-enables it through
		// treeViewComponents_afterSelect.
		buttonDeleteComponent.setEnabled(false);
	}
/**
	 * Retrieve BusComponent object from Directory.
	 * @param identifier The BusComponent's identifier.
	 * @param displayError True if error should be displayed.
	 * @return The BusComponent object.
	 */
	private BusComponent retrieveBusComponent(String identifier, boolean displayError)
	{
		// Returns null instead of throwing on any DirectoryException. Passing false suppresses the
		// message, which treeViewComponents_afterLabelEdit uses to test whether an identifier is
		// free.
		BusComponent component = null;
		try
		{
			component = directory.retrieveBusComponent(identifier);
		}
		catch(DirectoryException e) 
		{
			component = null;
			if (displayError)
				showDirectoryException(e);
		}
		return(component);
	}
/**
	 * AfterLabelEdit event-handler for categories treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewCategories_afterLabelEdit(Object sender, com.ms.wfc.ui.NodeLabelEditEvent event) 
{
		// Label editing is turned back off so that later clicks only select. The node is removed
		// before the duplicate test so its own label is not counted.
		treeViewCategories.setLabelEdit(false);
	TreeNode node = event.node;
	String label = event.label;
	node.remove();
	// A null label means the edit was cancelled, and the placeholder text is used as the name.
	if(label == null)
		label = node.getText();
	// On a duplicate, the existing category is selected and the edited node is not added back.
	if(isDuplicateLabel(treeViewCategories, label)) 
	{
			String caption = "Error";
			String text = "Duplicate category: " + label;
		MessageBox.show(text, caption, 16);
		return;
	}

		// A fresh node is added with the label, so the sorted tree places it by name and
		// fillCategories later reads this text.
		node = treeViewCategories.addNode(label);
	node.ensureVisible();
	treeViewCategories.setSelectedNode(node);
	
	
	setDirty(true);
	}
/**
	 * Click event-handler for connection points treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewConnectionPoints_click(Object sender, Event event) {
		// Clicking a selected point makes Delete available again after a cancelled or finished
		// delete had disabled it.
		TreeNode node = treeViewConnectionPoints.getSelectedNode();
		if(node != null)
				buttonDeleteConnectionPoint.setEnabled(true);
	}
/**
	 * Init form.
	 */
	private void initForm() 
	{
		// Lays out and wires every control. Handlers are bound by method name strings such as
		// "edit_textChanged", so renaming a handler method also needs the matching string changed
		// here.
		IResourceManager resources = new ResourceManager(this, "DirectoryEditor");

		//
		// this form
		//
		this.setText("BusComponent Editor");
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(1);
		this.setClientSize(new Point(622, 407));
		this.setIcon((Icon)resources.getObject("this_icon"));
		this.setMaximizeBox(false);

		//
		// groupBoxDirectory
		//
		groupBoxDirectory.setLocation(new Point(224, 8));
		groupBoxDirectory.setSize(new Point(392, 72));
		groupBoxDirectory.setTabIndex(0);
		groupBoxDirectory.setTabStop(false);
		groupBoxDirectory.setText("Directory");

		//
		// labelDirectoryAddress
		//
		labelDirectoryAddress.setLocation(new Point(16, 16));
		labelDirectoryAddress.setSize(new Point(56, 16));
		labelDirectoryAddress.setTabIndex(0);
		labelDirectoryAddress.setTabStop(false);
		labelDirectoryAddress.setText("Address:");

		//
		// labelDirectoryRoot
		//
		labelDirectoryRoot.setLocation(new Point(16, 40));
		labelDirectoryRoot.setSize(new Point(56, 16));
		labelDirectoryRoot.setTabIndex(2);
		labelDirectoryRoot.setTabStop(false);
		labelDirectoryRoot.setText("Root:");

		//
		// editDirectoryAddress
		//
		editDirectoryAddress.setLocation(new Point(72, 16));
		editDirectoryAddress.setSize(new Point(248, 20));
		editDirectoryAddress.setTabIndex(1);
		editDirectoryAddress.setText("");

		//
		// editDirectoryRoot
		//
		editDirectoryRoot.setLocation(new Point(72, 40));
		editDirectoryRoot.setSize(new Point(248, 20));
		editDirectoryRoot.setTabIndex(3);
		editDirectoryRoot.setText("");

		//
		// groupBoxComponents
		//
		groupBoxComponents.setLocation(new Point(8, 8));
		groupBoxComponents.setSize(new Point(208, 360));
		groupBoxComponents.setTabIndex(1);
		groupBoxComponents.setTabStop(false);
		groupBoxComponents.setText("BusComponents");

		//
		// treeViewComponents
		//
		treeViewComponents.setLocation(new Point(8, 48));
		treeViewComponents.setSize(new Point(192, 304));
		treeViewComponents.setTabIndex(2);
		treeViewComponents.setText("");
		treeViewComponents.setHideSelection(false);
		treeViewComponents.setIndent(19);
		treeViewComponents.setShowPlusMinus(false);
		treeViewComponents.setShowLines(false);
		treeViewComponents.setShowRootLines(false);
		// Sorted trees set the order of fillCategories and fillConnectionPoints and the node order
		// that isDuplicateLabel and isDuplicatePreferredConnection walk.
		treeViewComponents.setSorted(true);
		treeViewComponents.addOnAfterLabelEdit(new NodeLabelEditEventHandler(this, "treeViewComponents_afterLabelEdit"));
		treeViewComponents.addOnAfterSelect(new TreeViewEventHandler(this, "treeViewComponents_afterSelect"));
		// The before-select handler offers to save, and can cancel, before afterSelect loads the
		// next component.
		treeViewComponents.addOnBeforeSelect(new TreeViewCancelEventHandler(this, "treeViewComponents_beforeSelect"));

		//
		// tabControl
		//
		tabControl.setLocation(new Point(224, 88));
		tabControl.setSize(new Point(392, 280));
		tabControl.setTabIndex(2);
		tabControl.setText("");
		tabControl.setItemSize(new Point(94, 21));
		tabControl.setSelectedIndex(1);
		tabControl.setSizeMode(2);

		//
		// tabPageGeneral
		//
		tabPageGeneral.setLocation(new Point(4, 25));
		tabPageGeneral.setSize(new Point(384, 251));
		tabPageGeneral.setTabIndex(0);
		tabPageGeneral.setText("General");

		//
		// tabPageCategories
		//
		tabPageCategories.setLocation(new Point(4, 25));
		tabPageCategories.setSize(new Point(384, 251));
		tabPageCategories.setTabIndex(1);
		tabPageCategories.setText("Categories");

		//
		// tabPageConnectionPoints
		//
		tabPageConnectionPoints.setLocation(new Point(4, 25));
		tabPageConnectionPoints.setSize(new Point(384, 251));
		tabPageConnectionPoints.setTabIndex(2);
		tabPageConnectionPoints.setText("Connection Points");

		//
		// tabPageActivation
		//
		tabPageActivation.setLocation(new Point(4, 25));
		tabPageActivation.setSize(new Point(384, 251));
		tabPageActivation.setTabIndex(3);
		tabPageActivation.setText("Activation");

		//
		// labelDescription
		//
		labelDescription.setLocation(new Point(16, 27));
		labelDescription.setSize(new Point(100, 16));
		labelDescription.setTabIndex(0);
		labelDescription.setTabStop(false);
		labelDescription.setText("Description:");

		//
		// labelOwner
		//
		labelOwner.setLocation(new Point(16, 67));
		labelOwner.setSize(new Point(100, 16));
		labelOwner.setTabIndex(2);
		labelOwner.setTabStop(false);
		labelOwner.setText("Owner:");

		//
		// labelAdministrator
		//
		labelAdministrator.setLocation(new Point(16, 107));
		labelAdministrator.setSize(new Point(100, 16));
		labelAdministrator.setTabIndex(4);
		labelAdministrator.setTabStop(false);
		labelAdministrator.setText("Administrator:");

		//
		// labelPhysicalLocation
		//
		labelPhysicalLocation.setLocation(new Point(16, 146));
		labelPhysicalLocation.setSize(new Point(100, 16));
		labelPhysicalLocation.setTabIndex(6);
		labelPhysicalLocation.setTabStop(false);
		labelPhysicalLocation.setText("Physical Location:");

		//
		// editDescription
		//
		editDescription.setEnabled(false);
		editDescription.setLocation(new Point(128, 24));
		editDescription.setSize(new Point(240, 20));
		editDescription.setTabIndex(1);
		editDescription.setText("");
		// The General fields, the limit field and the connection-limit fields all share
		// edit_textChanged, which only marks the form dirty.
		editDescription.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// editOwner
		//
		editOwner.setEnabled(false);
		editOwner.setLocation(new Point(128, 64));
		editOwner.setSize(new Point(240, 20));
		editOwner.setTabIndex(3);
		editOwner.setText("");
		editOwner.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// editAdministrator
		//
		editAdministrator.setEnabled(false);
		editAdministrator.setLocation(new Point(128, 104));
		editAdministrator.setSize(new Point(240, 20));
		editAdministrator.setTabIndex(5);
		editAdministrator.setText("");
		editAdministrator.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// editPhysicalLocation
		//
		editPhysicalLocation.setEnabled(false);
		editPhysicalLocation.setLocation(new Point(128, 144));
		editPhysicalLocation.setSize(new Point(240, 20));
		editPhysicalLocation.setTabIndex(7);
		editPhysicalLocation.setText("");
		editPhysicalLocation.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// editCompanyNumber
		//
		editCompanyNumber.setEnabled(false);
		editCompanyNumber.setLocation(new Point(128, 184));
		editCompanyNumber.setSize(new Point(240, 20));
		editCompanyNumber.setTabIndex(9);
		editCompanyNumber.setText("");
		editCompanyNumber.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// buttonClose
		//
		buttonClose.setLocation(new Point(376, 376));
		buttonClose.setSize(new Point(75, 23));
		buttonClose.setTabIndex(3);
		buttonClose.setText("Close");
		buttonClose.addOnClick(new EventHandler(this, "buttonClose_click"));

		//
		// buttonHelp
		//
		buttonHelp.setLocation(new Point(536, 376));
		buttonHelp.setSize(new Point(75, 23));
		buttonHelp.setTabIndex(5);
		buttonHelp.setText("Help");
		buttonHelp.addOnClick(new EventHandler(this, "buttonHelp_click"));

		//
		// buttonNewComponent
		//
		buttonNewComponent.setEnabled(false);
		buttonNewComponent.setLocation(new Point(16, 16));
		buttonNewComponent.setSize(new Point(80, 23));
		buttonNewComponent.setTabIndex(0);
		buttonNewComponent.setText("New");
		buttonNewComponent.addOnClick(new EventHandler(this, "buttonNewComponent_click"));

		//
		// buttonDeleteComponent
		//
		buttonDeleteComponent.setEnabled(false);
		buttonDeleteComponent.setLocation(new Point(112, 16));
		buttonDeleteComponent.setSize(new Point(80, 23));
		buttonDeleteComponent.setTabIndex(1);
		buttonDeleteComponent.setText("Delete");
		buttonDeleteComponent.addOnClick(new EventHandler(this, "buttonDeleteComponent_click"));

		//
		// buttonLoad
		//
		buttonLoad.setLocation(new Point(328, 28));
		buttonLoad.setSize(new Point(56, 23));
		buttonLoad.setTabIndex(4);
		buttonLoad.setText("Load");
		buttonLoad.addOnClick(new EventHandler(this, "buttonLoad_click"));

		//
		// buttonApply
		//
		buttonApply.setEnabled(false);
		buttonApply.setLocation(new Point(456, 376));
		buttonApply.setSize(new Point(75, 23));
		buttonApply.setTabIndex(4);
		buttonApply.setText("Apply");
		buttonApply.addOnClick(new EventHandler(this, "buttonApply_click"));

		//
		// treeViewCategories
		//
		treeViewCategories.setEnabled(false);
		treeViewCategories.setLocation(new Point(32, 40));
		treeViewCategories.setSize(new Point(136, 184));
		treeViewCategories.setTabIndex(1);
		treeViewCategories.setText("");
		treeViewCategories.setHideSelection(false);
		treeViewCategories.setIndent(19);
		treeViewCategories.setShowPlusMinus(false);
		treeViewCategories.setShowLines(false);
		treeViewCategories.setShowRootLines(false);
		treeViewCategories.setSorted(true);
		treeViewCategories.addOnAfterLabelEdit(new NodeLabelEditEventHandler(this, "treeViewCategories_afterLabelEdit"));
		treeViewCategories.addOnAfterSelect(new TreeViewEventHandler(this, "treeViewCategories_afterSelect"));

		//
		// buttonNewCategory
		//
		buttonNewCategory.setEnabled(false);
		buttonNewCategory.setLocation(new Point(176, 40));
		buttonNewCategory.setSize(new Point(75, 23));
		buttonNewCategory.setTabIndex(2);
		buttonNewCategory.setText("New");
		buttonNewCategory.addOnClick(new EventHandler(this, "buttonNewCategory_click"));

		//
		// buttonDeleteCategory
		//
		buttonDeleteCategory.setEnabled(false);
		buttonDeleteCategory.setLocation(new Point(176, 72));
		buttonDeleteCategory.setSize(new Point(75, 23));
		buttonDeleteCategory.setTabIndex(3);
		buttonDeleteCategory.setText("Delete");
		buttonDeleteCategory.addOnClick(new EventHandler(this, "buttonDeleteCategory_click"));

		//
		// labelCategories
		//
		labelCategories.setLocation(new Point(32, 24));
		labelCategories.setSize(new Point(64, 16));
		labelCategories.setTabIndex(0);
		labelCategories.setTabStop(false);
		labelCategories.setText("Categories:");

		//
		// treeViewConnectionPoints
		//
		treeViewConnectionPoints.setLocation(new Point(16, 64));
		treeViewConnectionPoints.setSize(new Point(352, 88));
		treeViewConnectionPoints.setTabIndex(3);
		treeViewConnectionPoints.setText("");
		treeViewConnectionPoints.setHideSelection(false);
		treeViewConnectionPoints.setIndent(19);
		treeViewConnectionPoints.setShowPlusMinus(false);
		treeViewConnectionPoints.setShowLines(false);
		treeViewConnectionPoints.setShowRootLines(false);
		treeViewConnectionPoints.setSorted(true);
		treeViewConnectionPoints.addOnClick(new EventHandler(this, "treeViewConnectionPoints_click"));
		treeViewConnectionPoints.addOnAfterLabelEdit(new NodeLabelEditEventHandler(this, "treeViewConnectionPoints_afterLabelEdit"));
		treeViewConnectionPoints.addOnAfterSelect(new TreeViewEventHandler(this, "treeViewConnectionPoints_afterSelect"));
		// The before-select handler commits the URI edit of the outgoing point before afterSelect
		// shows the new one.
		treeViewConnectionPoints.addOnBeforeSelect(new TreeViewCancelEventHandler(this, "treeViewConnectionPoints_beforeSelect"));

		//
		// labelConnectionPoints
		//
		labelConnectionPoints.setLocation(new Point(16, 48));
		labelConnectionPoints.setSize(new Point(100, 16));
		labelConnectionPoints.setTabIndex(2);
		labelConnectionPoints.setTabStop(false);
		labelConnectionPoints.setText("Connection Points:");

		//
		// labelConnectionPointURI
		//
		labelConnectionPointURI.setLocation(new Point(16, 171));
		labelConnectionPointURI.setSize(new Point(24, 16));
		labelConnectionPointURI.setTabIndex(4);
		labelConnectionPointURI.setTabStop(false);
		labelConnectionPointURI.setText("URI:");

		//
		// editConnectionPointURI
		//
		editConnectionPointURI.setEnabled(false);
		editConnectionPointURI.setLocation(new Point(48, 168));
		editConnectionPointURI.setSize(new Point(312, 20));
		editConnectionPointURI.setTabIndex(5);
		editConnectionPointURI.setText("");
		// The leave handler validates the URI and writes it into the selected ConnectionPoint. The
		// text handler only marks the form dirty.
		editConnectionPointURI.addOnLeave(new EventHandler(this, "editConnectionPointURI_leave"));
		editConnectionPointURI.addOnTextChanged(new EventHandler(this, "editConnectionPointURI_textChanged"));

		//
		// checkBoxVariablePolicy
		//
		checkBoxVariablePolicy.setEnabled(false);
		checkBoxVariablePolicy.setLocation(new Point(16, 200));
		checkBoxVariablePolicy.setSize(new Point(100, 16));
		checkBoxVariablePolicy.setTabIndex(6);
		checkBoxVariablePolicy.setText("Variable Policy");
		checkBoxVariablePolicy.addOnCheckedChanged(new EventHandler(this, "checkBoxVariablePolicy_checkedChanged"));

		//
		// checkBoxPreferredConnection
		//
		checkBoxPreferredConnection.setEnabled(false);
		checkBoxPreferredConnection.setLocation(new Point(16, 224));
		checkBoxPreferredConnection.setSize(new Point(144, 16));
		checkBoxPreferredConnection.setTabIndex(7);
		checkBoxPreferredConnection.setText("Preferred Connection");
		checkBoxPreferredConnection.addOnCheckedChanged(new EventHandler(this, "checkBoxPreferredConnection_checkedChanged"));

		//
		// buttonNewConnectionPoint
		//
		buttonNewConnectionPoint.setEnabled(false);
		buttonNewConnectionPoint.setLocation(new Point(16, 16));
		buttonNewConnectionPoint.setSize(new Point(75, 23));
		buttonNewConnectionPoint.setTabIndex(0);
		buttonNewConnectionPoint.setText("New");
		buttonNewConnectionPoint.addOnClick(new EventHandler(this, "buttonNewConnectionPoint_click"));

		//
		// buttonDeleteConnectionPoint
		//
		buttonDeleteConnectionPoint.setEnabled(false);
		buttonDeleteConnectionPoint.setLocation(new Point(104, 16));
		buttonDeleteConnectionPoint.setSize(new Point(75, 23));
		buttonDeleteConnectionPoint.setTabIndex(1);
		buttonDeleteConnectionPoint.setText("Delete");
		buttonDeleteConnectionPoint.addOnClick(new EventHandler(this, "buttonDeleteConnectionPoint_click"));

		//
		// checkBoxASM
		//
		checkBoxASM.setLocation(new Point(16, 8));
		checkBoxASM.setSize(new Point(112, 23));
		checkBoxASM.setTabIndex(0);
		checkBoxASM.setText("Activation Service");
		checkBoxASM.addOnCheckedChanged(new EventHandler(this, "checkBoxASM_checkedChanged"));

		//
		// LabelASMType
		//
		LabelASMType.setLocation(new Point(32, 59));
		LabelASMType.setSize(new Point(32, 16));
		LabelASMType.setTabIndex(2);
		LabelASMType.setTabStop(false);
		LabelASMType.setText("Type:");

		//
		// editASMReference
		//
		editASMReference.setEnabled(false);
		editASMReference.setLocation(new Point(112, 96));
		editASMReference.setSize(new Point(248, 20));
		editASMReference.setTabIndex(5);
		editASMReference.setText("");
		editASMReference.addOnTextChanged(new EventHandler(this, "editASMReference_textChanged"));

		//
		// toolTip
		//
		toolTip.setActivate(true);
		toolTip.setToolTip(editDirectoryAddress, "LDAP Server's URI, or File Name");
		toolTip.setToolTip(editDirectoryRoot, "LDAP Server's Root");
		toolTip.setToolTip(treeViewComponents, "Identifiers of the Bus Components");
		toolTip.setToolTip(editDescription, "Description of the Bus Component");
		toolTip.setToolTip(editOwner, "Owner of the Bus Component");
		toolTip.setToolTip(editAdministrator, "Administrator of the Bus Component");
		toolTip.setToolTip(editPhysicalLocation, "Physical Location of the Bus Component");
		toolTip.setToolTip(editCompanyNumber, "Bus Component's, Acme specific, Company Number");
		toolTip.setToolTip(buttonClose, "Close the BusComponent Editor");
		toolTip.setToolTip(buttonHelp, "Invoke Help");
		toolTip.setToolTip(buttonNewComponent, "Add a new Bus Component");
		toolTip.setToolTip(buttonDeleteComponent, "Delete the selected Bus Component");
		toolTip.setToolTip(buttonLoad, "Load Bus Components data from Directory Service");
		toolTip.setToolTip(buttonApply, "Apply changes to the Bus Component");
		toolTip.setToolTip(treeViewCategories, "Bus Component's Categories");
		toolTip.setToolTip(buttonNewCategory, "Add a new Category");
		toolTip.setToolTip(buttonDeleteCategory, "Delete the selected Category");
		toolTip.setToolTip(treeViewConnectionPoints, "Identifiers of the Connection Points");
		toolTip.setToolTip(editConnectionPointURI, "URI of the selected Connection Point");
		toolTip.setToolTip(checkBoxVariablePolicy, "Checked if Policy is Variable");
		toolTip.setToolTip(checkBoxPreferredConnection, "Checked if Preferred Connection");
		toolTip.setToolTip(buttonNewConnectionPoint, "Add a new Connection Point");
		toolTip.setToolTip(buttonDeleteConnectionPoint, "Delete the selected Connection Point");
		toolTip.setToolTip(checkBoxASM, "Checked if Activation Service applies");
		toolTip.setToolTip(editASMReference, "Activation Reference (depending on activation type)");
		toolTip.setToolTip(checkBoxUseCompanyNumber, "Check to set Company Number");
		toolTip.setToolTip(comboBoxASType, "Type of the Activation Service");
		toolTip.setToolTip(editLimit, "Max references per connection");		
		toolTip.setToolTip(EditServerTimeOut, "Server idle time limit (minutes)");
		toolTip.setToolTip(LabelServerTimeout, "Server timeout in minutes");
		toolTip.setToolTip(comboBoxPolicy, "Connection Pooling Policy (default: shared)");
		toolTip.setToolTip(connectionlimitedit, "Max connections");
		toolTip.setToolTip(referencelimitedit, "Max references per connection");
		toolTip.setToolTip(releaseoffset, "Time (sec.) before releasing connection");
		

		//
		// checkBoxUseCompanyNumber
		//
		checkBoxUseCompanyNumber.setLocation(new Point(16, 186));
		checkBoxUseCompanyNumber.setSize(new Point(104, 16));
		checkBoxUseCompanyNumber.setTabIndex(8);
		checkBoxUseCompanyNumber.setText("Company Number:");
		// Uses the click event, and useCompNumber_click casts its sender to CheckBox. Setting the
		// check state in code, as displayGeneral does, therefore does not run it.
		checkBoxUseCompanyNumber.addOnClick(new EventHandler(this, "useCompNumber_click"));

		//
		// comboBoxASType
		//
		comboBoxASType.setLocation(new Point(112, 56));
		comboBoxASType.setSize(new Point(152, 21));
		comboBoxASType.setTabIndex(3);
		comboBoxASType.setText("");
		// Sorting fixes ASM at index 0 and INPROC at index 1, the indices displayActivation
		// selects by.
		comboBoxASType.setSorted(true);
		comboBoxASType.setStyle(2); // drop-down list
		comboBoxASType.setItems(new Object[] {
        "ASM", 	
        "INPROC"
});
		comboBoxASType.addOnSelectedIndexChanged(new EventHandler(this, "comboBoxASType_selectedIndexChanged"));

		//
		// LabelASMReference
		//
		LabelASMReference.setLocation(new Point(32, 99));
		LabelASMReference.setSize(new Point(64, 16));
		LabelASMReference.setTabIndex(4);
		LabelASMReference.setTabStop(false);
		LabelASMReference.setText("Reference:");

		//
		// editLimit
		//
		editLimit.setLocation(new Point(176, 144));
		editLimit.setSize(new Point(48, 20));
		editLimit.setTabIndex(8);
		editLimit.setText("");
		// Hidden at start. comboBoxPolicy_selectedIndexChanged shows it only for the limitedshared
		// policy.
		editLimit.setVisible(false);
		editLimit.addOnLeave(new EventHandler(this, "editLimit_leave"));
		editLimit.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// LabelPoolingPolicy
		//
		LabelPoolingPolicy.setLocation(new Point(32, 128));
		LabelPoolingPolicy.setSize(new Point(72, 16));
		LabelPoolingPolicy.setTabIndex(6);
		LabelPoolingPolicy.setTabStop(false);
		LabelPoolingPolicy.setText("Pooling policy:");

		//
		// EditServerTimeOut
		//
		EditServerTimeOut.setLocation(new Point(112, 208));
		EditServerTimeOut.setSize(new Point(72, 20));
		EditServerTimeOut.setTabIndex(15);
		EditServerTimeOut.setText("");
		EditServerTimeOut.addOnTextChanged(new EventHandler(this, "editServerTimeout_textChanged"));

		//
		// LabelServerTimeout
		//
		LabelServerTimeout.setLocation(new Point(32, 211));
		LabelServerTimeout.setSize(new Point(80, 16));
		LabelServerTimeout.setTabIndex(14);
		LabelServerTimeout.setTabStop(false);
		LabelServerTimeout.setText("Server Timeout:");

		//
		// GroupBoxActivationServer
		//
		GroupBoxActivationServer.setLocation(new Point(16, 184));
		GroupBoxActivationServer.setSize(new Point(360, 56));
		GroupBoxActivationServer.setTabIndex(13);
		GroupBoxActivationServer.setTabStop(false);
		GroupBoxActivationServer.setText(" Server ");

		//
		// GroupBoxActivationClient
		//
		GroupBoxActivationClient.setLocation(new Point(16, 31));
		GroupBoxActivationClient.setSize(new Point(360, 144));
		GroupBoxActivationClient.setTabIndex(1);
		GroupBoxActivationClient.setTabStop(false);
		GroupBoxActivationClient.setText(" Client ");

		//
		// comboBoxPolicy
		//
		comboBoxPolicy.setLocation(new Point(32, 144));
		comboBoxPolicy.setSize(new Point(128, 21));
		comboBoxPolicy.setTabIndex(7);
		comboBoxPolicy.setText("");
		comboBoxPolicy.setSorted(true);
		comboBoxPolicy.setStyle(2); // drop-down list
		// The items must equal the POLICY_ constants, because fillActivation, displayActivation
		// and the selection handler compare texts exactly.
		comboBoxPolicy.setItems(new Object[] {
        "limitedconnection",
        "limitedshared",
        "shared"
});
		comboBoxPolicy.addOnSelectedIndexChanged(new EventHandler(this, "comboBoxPolicy_selectedIndexChanged"));
		comboBoxPolicy.addOnTextChanged(new EventHandler(this, "editPoolingPolicy_textChanged"));

		//
		// labelLimit
		//
		labelLimit.setLocation(new Point(176, 128));
		labelLimit.setSize(new Point(56, 16));
		labelLimit.setTabIndex(12);
		labelLimit.setTabStop(false);
		labelLimit.setText("Ref.Limit:");
		// Hidden at start, like the other limit labels and fields. The policy selection handler
		// sets their visibility.
		labelLimit.setVisible(false);

		//
		// connectionlimitedit
		//
		connectionlimitedit.setLocation(new Point(160, 112));
		connectionlimitedit.setSize(new Point(48, 20));
		connectionlimitedit.setTabIndex(0);
		connectionlimitedit.setText("");
		connectionlimitedit.setVisible(false);
		connectionlimitedit.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// label1
		//
		label1.setLocation(new Point(176, 128));
		label1.setSize(new Point(56, 16));
		label1.setTabIndex(11);
		label1.setTabStop(false);
		label1.setText("Conn. Limit:");
		label1.setVisible(false);

		//
		// label2
		//
		label2.setLocation(new Point(240, 128));
		label2.setSize(new Point(48, 16));
		label2.setTabIndex(10);
		label2.setTabStop(false);
		label2.setText("Ref. Limit:");
		label2.setVisible(false);

		//
		// referencelimitedit
		//
		referencelimitedit.setLocation(new Point(224, 113));
		referencelimitedit.setSize(new Point(48, 20));
		referencelimitedit.setTabIndex(1);
		referencelimitedit.setText("");
		referencelimitedit.setVisible(false);
		referencelimitedit.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// releaseoffset
		//
		releaseoffset.setLocation(new Point(288, 112));
		releaseoffset.setSize(new Point(48, 20));
		releaseoffset.setTabIndex(2);
		releaseoffset.setText("");
		releaseoffset.setVisible(false);
		releaseoffset.addOnTextChanged(new EventHandler(this, "edit_textChanged"));

		//
		// label3
		//
		label3.setLocation(new Point(304, 128));
		label3.setSize(new Point(64, 16));
		label3.setTabIndex(9);
		label3.setTabStop(false);
		label3.setText("Rel. Timeout:");
		label3.setVisible(false);

		//
		// DirectoryEditor
		//
		this.setNewControls(new Control[] {
        buttonApply,
        buttonClose,
        buttonHelp,
        tabControl,
        groupBoxComponents,
        groupBoxDirectory});
		groupBoxDirectory.setNewControls(new Control[] {
        buttonLoad,
        editDirectoryRoot,
        editDirectoryAddress,
        labelDirectoryRoot,
        labelDirectoryAddress});
		groupBoxComponents.setNewControls(new Control[] {
        treeViewComponents,
        buttonDeleteComponent,
        buttonNewComponent});
		tabControl.setNewControls(new Control[] {
        tabPageGeneral,
        tabPageCategories,
        tabPageConnectionPoints,
        tabPageActivation});
		tabPageGeneral.setNewControls(new Control[] {
        checkBoxUseCompanyNumber,
        labelDescription,
        editDescription,
        labelOwner,
        editOwner,
        labelAdministrator,
        editAdministrator,
        labelPhysicalLocation,
        editPhysicalLocation,
        editCompanyNumber});
		tabPageCategories.setNewControls(new Control[] {
        labelCategories,
        treeViewCategories,
        buttonNewCategory,
        buttonDeleteCategory});
		tabPageConnectionPoints.setNewControls(new Control[] {
        buttonNewConnectionPoint,
        buttonDeleteConnectionPoint,
        labelConnectionPoints,
        treeViewConnectionPoints,
        labelConnectionPointURI,
        editConnectionPointURI,
        checkBoxVariablePolicy,
        checkBoxPreferredConnection});
		tabPageActivation.setNewControls(new Control[] {
        label3,
        label2,
        label1,
        editLimit,
        comboBoxPolicy,
        labelLimit,
        LabelServerTimeout,
        EditServerTimeOut, 
        LabelPoolingPolicy, 
        LabelASMReference, 
        comboBoxASType,
        checkBoxASM, 
        LabelASMType,
        editASMReference,
        GroupBoxActivationServer,
        GroupBoxActivationClient});

		// The three limitedconnection fields belong to the Client group box, so their locations
		// are measured from that box, not from the tab page.
		GroupBoxActivationClient.setNewControls(new Control[] {
		        releaseoffset,
				referencelimitedit,
				connectionlimitedit});
	}
/**
	 * Save changes.
	 * @return The message box result: 6 (yes) if stored, 7 (no) if nothing to store, 2 (cancel) if cancelled or on error.
	 */
	private int saveChanges(boolean ask)
	{
		// Returns 7 when there is nothing to save: the form is not dirty or no component is
		// selected. Callers treat any result other than 2 as leave to proceed.
		int status = 7; // no

		if(!dirty)
			return(status);

		TreeNode node = treeViewComponents.getSelectedNode();
		if(node == null)
			return(status);

		String identifier = node.getText();
		// The component is fetched fresh and then overwritten from the controls by store, so the
		// write always carries the form's full current state.
		BusComponent component = retrieveBusComponent(identifier, true);

		int response = 6; // yes
		// With ask false, as from Apply, the save runs without a dialog. With ask true, No returns
		// 7 and leaves the changes unsaved with the dirty flag still set.
		if(ask)
		{
			String caption = "Confirm apply";
			String text = "Apply changes for component \"" + identifier + "\" ?";
			response = MessageBox.show(text, caption, 515); // Yes/No/Cancel, third button default
		}
		if(response == 6)
		{
			// If the fetch failed, its error has already been shown. 2 makes the caller stay on
			// the current component.
			if(component == null)
				return(2);
			store(component);
			try
			{
				directory.storeBusComponent(component);
				setDirty(false);
			}
			catch(DirectoryException e) 
			{
				showDirectoryException(e);
				// A failed store turns the result into 2, so selection changes, Load, New and
				// Close all stop and the user's edits stay on screen.
				response = 2;
			}
		}

		return(response);
	}
/**
	 * Leave event-handler for connection point's URI edit control.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
editConnectionPointURI_leave(Object sender, Event event) 
{
		TreeNode node = treeViewConnectionPoints.getSelectedNode();
	if(node == null)
		return;

	ConnectionPoint cp = ((ConnectionPointTreeNode)node).getConnectionPoint();

	boolean invalid = false;
	String text = "";

		URI uri = null;
	try
	{
			String url = editConnectionPointURI.getText();
			uri = URI.createURI(url);
		String protocol = uri.getProtocol();
		// Other protocols are accepted with or without a port once they parse.
		if(protocol.equalsIgnoreCase("socket") || protocol.equalsIgnoreCase("bidisocket"))
		{
			boolean variablePolicy = checkBoxVariablePolicy.getChecked();
			int port = uri.getPort();
			if(variablePolicy)
			{
				invalid = port >= 0;
				text = "Port number not allowed when selecting variable policy";
			}
			else
			{
				invalid = port < 0;
				text = "Port mumber missing";
			}
		}
	}
	catch(MalformedURIException e) 
	{
			invalid = true;
			text = e.toString();
	}

	// On failure the point keeps its stored URI. The field is reset to that URI and focus stays
	// there until the input is fixed.
	if(invalid)
	{
		String caption = "Invalid URI";
		MessageBox.show(text, caption, 16);
			try
			{
				URI old = cp.getURI();
				String uriStr = old.toString();
				editConnectionPointURI.setText(uriStr);
			}
			catch(MalformedURIException e) {editConnectionPointURI.clear();}
		editConnectionPointURI.focus();
		return;
	}

		// Only a valid parse reaches here, so the point always holds a parsed URI object, never
		// raw text.
		cp.setURI(uri);
	}
/**
	 * Disable components.
	 */
	private void disableComponents()
	{
		// Keeps the component list inert until Load has run, painting it with the inactive color
		// that setDisabled also uses.
		treeViewComponents.setEnabled(false);
		treeViewComponents.setBackColor(Color.INACTIVEBORDER);
	}
/**
	 * Enable components.
	 */
	private void enableComponents()
	{
		treeViewComponents.setEnabled(true);
		treeViewComponents.setBackColor(Color.WINDOW);
	}
/**
	 * Display connection points.
	 * @param cps The connection points.
	 */
	private void displayConnectionPoints(Enumeration cps)
	{
		// A null enumeration disables the whole tab. An empty one leaves an empty, enabled list to
		// which new points can be added.
		if(cps == null) // no connection points
		{
			disableConnectionPoints();
			return;
		}

		treeViewConnectionPoints.setEnabled(true);
		buttonNewConnectionPoint.setEnabled(true);
		buttonDeleteConnectionPoint.setEnabled(false);
		
		// The detail controls start disabled and are enabled only once a point is shown by
		// displayConnectionPoint.
		setDisabled(editConnectionPointURI);
		checkBoxVariablePolicy.setEnabled(false);
		checkBoxPreferredConnection.setEnabled(false);
	
		treeViewConnectionPoints.removeAll();

		int count = 0;
		TreeNode node = null;
		ConnectionPoint cp = null;
		while(cps.hasMoreElements()) 
		{
			++count;
			cp = (ConnectionPoint)cps.nextElement();
			// Each node holds its ConnectionPoint, so edits in the tab change these objects
			// directly and store picks them up through fillConnectionPoints.
			node = new ConnectionPointTreeNode(this, cp);
			treeViewConnectionPoints.addNode(node);
		}

		// A single point is selected automatically, and its select handler shows its details. With
		// zero or several points the detail area is cleared until the user picks one.
		if(count == 1) // only one connection point
			treeViewConnectionPoints.setSelectedNode(node);
		else
			displayConnectionPoint(null);
	}
/**
	 * Get all components' identifiers from Directory.
	 */
	private void getComponents()
	{
		// Rebuilds the component list. The wait cursor is always reset through finally, even when
		// connecting or loading fails.
		setCursor(Cursor.WAIT);
		treeViewComponents.setSelectedNode(null);
		treeViewComponents.removeAll();
		try
		{
			// connectDirectory reports its own errors and leaves connected false, in which case
			// nothing is loaded.
			connectDirectory();
			if(connected)
				loadDirectory();
		}
		catch(DirectoryException e)
		{
			// Clearing the flag makes the next Load connect again instead of reusing the failed
			// connection.
			connected = false;
			showDirectoryException(e);
			treeViewComponents.removeAll();
		}
		finally
		{
			setCursor(Cursor.DEFAULT);
		}
	}
/**
	 * Checked changed event-handler for preferred connection checkbox.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
checkBoxPreferredConnection_checkedChanged(Object sender, Event event) 
{
		// The dirty state before this click is saved so it can be restored if the change is
		// rejected below.
		boolean dirtyFlag = isDirty();

	setDirty(true);
	TreeNode node = treeViewConnectionPoints.getSelectedNode();
	if(node == null)
		return;
	ConnectionPoint cp = ((ConnectionPointTreeNode)node).getConnectionPoint();

	boolean preferredConnection = checkBoxPreferredConnection.getChecked();
	// The boolean is stored as text, "true" or "false".
	cp.setPreferredConnection(preferredConnection + "");
	
	// Only one point may be preferred. On a clash the flag is reverted on both the point and the
	// checkbox.
	if(isDuplicatePreferredConnection(node))
	{
		String caption = "Error";
			String identifier = node.getText();
			String text = "Duplicate preferred connection: " + identifier;
		MessageBox.show(text, caption, 16);
		preferredConnection = false;
		cp.setPreferredConnection(preferredConnection + "");
		// setChecked(false) can re-enter this handler. That pass finds no clash because the point
		// is no longer preferred, and the outer restore of the dirty flag runs last.
		checkBoxPreferredConnection.setChecked(preferredConnection);

			setDirty(dirtyFlag);
	}
	}
/**
	 * Text changed event-handler for connection point's URI edit control.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void editConnectionPointURI_textChanged(Object sender, Event event) {
		setDirty(true);
	}

/**
	 * Text changed event-handler for server timeout box
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void editServerTimeout_textChanged(Object sender, Event event) 
{
	setDirty(true);
}

/**
	 * Select changed event-handler for PoolingPolicy dropdown list box
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
comboBoxPolicy_selectedIndexChanged(Object sender, Event event) 
{
	setDirty(true);
		
	// The selected policy decides which limit fields are shown. No selection, as after
	// disableActivation sets index -1, is treated as shared.
	String policy = (String)comboBoxPolicy.getSelectedItem();
	
	if (policy == null)
		policy = POLICY_SHARED; // dont allow null policy

	// For example, "limitedshared" shows the single limit field, "limitedconnection" shows the
	// three connection fields and labels, and "shared" hides both groups.
	boolean enable = policy.equals(POLICY_LIMITEDSHARED);
	boolean enableConnectionPool = policy.equals(POLICY_LIMITEDCONNECTION);
	// dont forget to gray out the label
	labelLimit.setEnabled(enable);
	setEnabled(editLimit,enable);
	labelLimit.setVisible(enable);
	editLimit.setVisible(enable);

	label1.setEnabled(enableConnectionPool);
	label2.setEnabled(enableConnectionPool);
	label3.setEnabled(enableConnectionPool);
	
	setEnabled(connectionlimitedit,enableConnectionPool); 
	setEnabled(referencelimitedit,enableConnectionPool);
	setEnabled(releaseoffset,enableConnectionPool);
	
	label1.setVisible(enableConnectionPool);
	label2.setVisible(enableConnectionPool);
	label3.setVisible(enableConnectionPool);
	connectionlimitedit.setVisible(enableConnectionPool);
	referencelimitedit.setVisible(enableConnectionPool);
	releaseoffset.setVisible(enableConnectionPool);
}
/**
	 * Disable general info.
	 */
	private void disableGeneral()
	{
		// Disabling the tab control makes all four tabs inert while no component is displayed.
		// buttonHelp_click reads this state to pick its page.
		tabControl.setEnabled(false);
	
		setDisabled(editOwner);
		setDisabled(editDescription);
		setDisabled(editAdministrator);
		setDisabled(editCompanyNumber);
		checkBoxUseCompanyNumber.setEnabled(false);
		setDisabled(editPhysicalLocation);

		editOwner.clear();
		editDescription.clear();
		editAdministrator.clear();
		editCompanyNumber.clear();
		checkBoxUseCompanyNumber.setChecked(false);
		editPhysicalLocation.clear();
	}
/**
	 * Get description of given BusComponent.
	 * @param component The BusComponent object.
	 * @return The description.
	 */
	private String getDescription(BusComponent component)
	{
		// Turns a missing or whitespace-only description into an empty string.
		String description;
		try
		{
			description = component.getDescription();
			if(isSpace(description))
				description = "";
		}
		catch(AttributeNotSpecifiedException e) {description = "";}
		return(description);
	}
/**
	 * Disable ActivationService data display.
	 */
	private void	disableActivation()
	{
		// Clears and disables every activation control, leaving no type or policy selected.
		// Selecting index -1 in the policy combo can run its handler, which hides the limit fields
		// and marks the form dirty.
		EditServerTimeOut.setEnabled(false);
		EditServerTimeOut.clear();
	
		setDisabled(editASMReference);
		setDisabled(editLimit);
		
		checkBoxASM.setChecked(false);		
		comboBoxASType.setSelectedIndex(-1);		
		comboBoxASType.setEnabled(false);	
		
		setEnabled(comboBoxPolicy,false);
		comboBoxPolicy.setSelectedIndex(-1);
		setEnabled(editLimit,false);
		labelLimit.setEnabled(false);
		
		editASMReference.clear();		
		editLimit.clear();		
				
		LabelPoolingPolicy.setEnabled(false);
		editLimit.setEnabled(false);
		LabelASMReference.setEnabled(false);
		LabelASMType.setEnabled(false);
		LabelServerTimeout.setEnabled(false);		
		GroupBoxActivationClient.setEnabled(false);
		GroupBoxActivationServer.setEnabled(false);
		
		connectionlimitedit.setEnabled(false);
		referencelimitedit.setEnabled(false);
		releaseoffset.setEnabled(false);
		
		setEnabled(connectionlimitedit, false);
		setEnabled(referencelimitedit, false);
		setEnabled(releaseoffset, false);
		
		editLimit.setEnabled(false);
		setEnabled(editLimit, false);
	}

/**
	 * Get Activation data of given BusComponent.
	 * @param component The BusComponent object.
	 * @return The Activation record.
	 */
	private Activation getActivation(BusComponent component)
	{
		// A missing activation becomes null, which displayActivation shows as a disabled
		// Activation tab.
		Activation activation;
		try
		{
			activation = component.getActivation();
		}
		catch(AttributeNotSpecifiedException e) {activation = null;}
		return(activation);
	}

/**
	 * Select changed event-handler for connection point treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewConnectionPoints_afterSelect(Object sender, com.ms.wfc.ui.TreeViewEvent event) 
{
	// A cleared selection passes null, which clears and disables the detail controls.
	ConnectionPointTreeNode node = (ConnectionPointTreeNode)event.node;
	ConnectionPoint connectionPoint = null;
	if(node != null)
		connectionPoint = node.getConnectionPoint();
		displayConnectionPoint(connectionPoint);
	}
/**
	 * Text changed event-handler for component's attributes.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
edit_textChanged(Object sender, Event event) {
		// Marks the form dirty for any edited text field wired to it in initForm.
		setDirty(true);
	}
/**
	 * CheckedChanged event-handler for Activation Service checkbox.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
checkBoxASM_checkedChanged(Object sender, Event event) 
{
		// Checking the box switches the activation controls on, and unchecking switches them off.
		// The limitedshared limit field is enabled only while that policy is selected.
		setDirty(true);

		boolean enable = checkBoxASM.getChecked();	
		
		setEnabled(EditServerTimeOut, enable);
		connectionlimitedit.setEnabled(enable);
		referencelimitedit.setEnabled(enable);
		releaseoffset.setEnabled(enable);
		editLimit.setEnabled(enable);
		
		setEnabled(connectionlimitedit, enable);
		setEnabled(referencelimitedit, enable);
		setEnabled(releaseoffset, enable);
		setEnabled(editLimit, enable);
		
		label1.setEnabled(enable);
		label2.setEnabled(enable);
		label3.setEnabled(enable);
		LabelServerTimeout.setEnabled(enable);
		LabelPoolingPolicy.setEnabled(enable);

		LabelASMReference.setEnabled(enable);
		checkBoxASM.setChecked(enable);		
		GroupBoxActivationClient.setEnabled(enable);
		GroupBoxActivationServer.setEnabled(enable);
		LabelASMType.setEnabled(enable);
		
		LabelPoolingPolicy.setEnabled(enable);
		
		// Enable/Disable based on checkbox and selected item type
		setEnabled(comboBoxASType, enable);
		setEnabled(editASMReference, enable);
		setEnabled(comboBoxPolicy, enable);
		boolean enablePolicy = comboBoxPolicy.getText().equals(POLICY_LIMITEDSHARED);
		// The earlier calls enabled editLimit unconditionally, and this call narrows it again to
		// the limitedshared policy.
		setEnabled(editLimit, enable && enablePolicy);
		labelLimit.setEnabled(enable && enablePolicy);
		
		// set default time
		if (EditServerTimeOut.getText().length() == 0)
			EditServerTimeOut.setText("720");
		
	}
/**
	 * Text changed event-handler for connection point's Activation Service reference edit control.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
editASMReference_textChanged(Object sender, Event event) {
		setDirty(true);
	}
/**
	 * DirectoryEditor constructor.
	 */
    public DirectoryEditor()
	{
        // initForm must come first, because the later calls use the controls it configures. The
        // form then opens with the component list and tabs disabled until Load.
        initForm();

		setDefaultDirectory();
		disableComponents();
		disableGeneral();
	}
/**
	 * Display data of given BusComponent.
	 * @param component The BusComponent object.
	 */
	private void	displayComponent(BusComponent component)
	{
		// Fills the four tabs in order, or disables all of them for null. setDirty(false) comes
		// last because the display calls can run change handlers that mark the form dirty.
		if(component != null) 
		{
			displayGeneral(component);
			Enumeration categories = getCategories(component);
			displayCategories(categories);
			// Connection points are read without an attribute guard, so null from this call makes
			// displayConnectionPoints disable the tab.
			Enumeration connectionPoints = component.getConnectionPoints();
			displayConnectionPoints(connectionPoints);
			Activation activation = getActivation(component);
			displayActivation(activation);
		}
		else
		{
			disableGeneral();
			disableCategories();
			disableConnectionPoints();
			disableActivation();
		}

		setDirty(false);
	}
/**
	 * Get administrator identifier for given BusComponent.
	 * @param component The BusComponent object.
	 * @return The administrator identifier.
	 */
	private String getAdministratorID(BusComponent component)
	{
		// Turns a missing or whitespace-only administrator into an empty string.
		String administratorID;
		try
		{
			administratorID = component.getAdministratorID();
			if(isSpace(administratorID))
				administratorID = "";
		}
		catch(AttributeNotSpecifiedException e) {administratorID = "";}
		return(administratorID);
	}
/**
	 * Click event-handler for help button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonHelp_click(Object sender, Event event) 
{
		// Picks the help page from the editor's state. Before a connection it is the directory
		// page. With the tabs disabled it is the component list page. Otherwise the selected tab
		// index maps to the four pages in tab order, for example index 2 gives
		// "BusComponentEditor/connectionpoints.htm".
		String helpfile = "BusComponentEditor/";
		String postfix;
		if(!connected)
			postfix = "directory.htm";
		else if(!tabControl.getEnabled())
			postfix = "buscomponents.htm";
		else
		{
			String[] htmlList = 
			{
				"general.htm",
				"categories.htm",
				"connectionpoints.htm",
				"activation.htm"
			};
			postfix = htmlList[tabControl.getSelectedIndex()];
		}
	helpfile += postfix;
	HtmlHelp.show(this, "OWAdapter", helpfile);
	}
/**
	 * Click event-handler for load button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonLoad_click(Object sender, Event event) 
{
		// Offers to save the current component first. Cancel, or a failed save, aborts the reload.
		int result = saveChanges(true);
		if(result == 2) // cancel
			return;

	enableComponents();
	// The tabs are cleared before the reload and cleared again after it, so they end empty with
	// the dirty flag reset whether loading succeeded or not.
	displayComponent(null);
	getComponents();
	displayComponent(null);
	// When no connection could be made, the form is closed.
	if(connected) 
	{
		buttonNewComponent.setEnabled(true);
		buttonDeleteComponent.setEnabled(false);
	}
	else
		close();
	}
/**
	 * Click event-handler for close button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonClose_click(Object sender, Event event) 
{
		// Close goes ahead after Yes or No, but stays open after Cancel or a failed save.
		int result = saveChanges(true);
		if(result != 2) // not cancelled
			close();
	}
/**
	 * After label edit event-handler for components treeview.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
treeViewComponents_afterLabelEdit(Object sender, com.ms.wfc.ui.NodeLabelEditEvent event) 
{
		// Ends the naming of a new component begun by buttonNewComponent_click. Label editing is
		// switched off and New re-enabled whatever the outcome.
		treeViewComponents.setLabelEdit(false);
		buttonNewComponent.setEnabled(true);
	
	TreeNode node = event.node;
	String identifier = event.label;
	if(identifier == null)
		identifier = node.getText();
	// The placeholder node is removed. It is added back under the final identifier only after the
	// store succeeds.
	node.remove();
	
	// Errors are suppressed, so any failed retrieval counts as the identifier being free. Finding
	// a component means the name is taken.
	BusComponent component = retrieveBusComponent(identifier, false);
	if(component != null)
	{
		treeViewComponents.setSelectedNode(null);
		displayComponent(null);
		
			buttonDeleteComponent.setEnabled(false);
		
			MessageBox.show("Duplicate identifier: " + identifier, "Cannot add", 16);
		return;
	}
	
	// New records get owner and administrator "uid=" plus the local user name, for example
	// "uid=admin" for user admin.
	String user = System.getProperty("user.name");
	String ownerID = "uid=" + user;
	component = new BusComponent(identifier, ownerID);
	component.setAdministratorID(ownerID);
	try
	{
		// The new record is stored at once with only these attributes. The General tab then lets
		// the user fill in the rest and Apply it.
		directory.storeBusComponent(component);
		setDirty(false);
		
		node = treeViewComponents.addNode(identifier);
		node.ensureVisible();
		// Selecting the node runs afterSelect with label editing off, which loads the just-stored
		// record into the tabs.
		treeViewComponents.setSelectedNode(node);
			
			// Set focus on description and switch to tabcontrol with presenting General tab
			editDescription.focus();
			tabControl.setSelectedTab(tabPageGeneral);
			buttonDeleteComponent.setEnabled(true);
	}
	catch(DirectoryException e) {showDirectoryException(e);}
	}
/**
	 * Click event-handler for new component button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonNewComponent_click(Object sender, Event event) 
{
		// Offers to save the current component first. Cancel, or a failed save, stops the new
		// component.
		int result = saveChanges(true);
		if(result == 2) // cancel
			return;

		buttonNewComponent.setEnabled(false);

	String root = editDirectoryRoot.getText();
	// For example, root "o=example" gives the placeholder "cn=New Identifier, o=example", which
	// the user then edits in place.
	String identifier = "cn=New Identifier, " + root;
	// Label editing is enabled before the node is selected, so treeViewComponents_afterSelect
	// skips retrieval of the not-yet-stored identifier.
	treeViewComponents.setLabelEdit(true);
	TreeNode node = new TreeNode(identifier);
	treeViewComponents.addNode(node);
	displayComponent(null);
	node.ensureVisible();
	treeViewComponents.setSelectedNode(node);
	node.beginEdit();
	
	setDirty(true);
	}
/**
	 * Click event-handler for delete category button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonDeleteCategory_click(Object sender, Event event) 
{
		// Removes the selected category from the list only. The directory changes when the form is
		// applied.
		TreeNode node = treeViewCategories.getSelectedNode();
		if(node == null)
			return;
	node.remove();
	setDirty(true);
	
		buttonDeleteCategory.setEnabled(false);
	treeViewCategories.setSelectedNode(null);
	}
/**
	 * Click event-handler for delete connection point button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonDeleteConnectionPoint_click(Object sender, Event event) 
{
		// Disabled first, then re-enabled only when the user declines, so the button is off after
		// a completed delete.
		buttonDeleteConnectionPoint.setEnabled(false);
		TreeNode node = treeViewConnectionPoints.getSelectedNode();
		if(node == null)
			return;

	String identifier = node.getText();
	String caption = "Confirm delete";
		String text = "Are you sure you want to delete connection point \"" + identifier + "\" ?";
	int response = MessageBox.show(text, caption, 260); // Yes/No, second button default
	if(response != 6) // not Yes
	{
		treeViewConnectionPoints.setSelectedNode(node);
			buttonDeleteConnectionPoint.setEnabled(true);
		return;
	}

	// Only the list changes here. The point disappears from the directory when store later writes
	// fillConnectionPoints.
	node.remove();
	setDirty(true);

	// The details follow whatever node the tree selects after the removal, or are cleared when
	// none is selected.
	node = treeViewConnectionPoints.getSelectedNode();
	if(node == null)
		displayConnectionPoint(null);
	else
	{
		ConnectionPoint cp = ((ConnectionPointTreeNode)node).getConnectionPoint();
		displayConnectionPoint(cp);
	}
	}
/**
	 * Click event-handler for apply button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonApply_click(Object sender, Event event) 
{
	// Saves without asking. Errors are shown inside saveChanges, so the result is not needed.
	saveChanges(false);
	}
/**
	 * Click event-handler for new category button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonNewCategory_click(Object sender, Event event) 
{
		// Adds a placeholder category and starts editing it. treeViewCategories_afterLabelEdit
		// then checks the name for duplicates and re-adds the node.
		treeViewCategories.setLabelEdit(true);
		TreeNode node = treeViewCategories.addNode("New Category");
	node.ensureVisible();
	node.beginEdit();
	setDirty(true);
	}
/**
	 * Click event-handler for new connection point button.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
buttonNewConnectionPoint_click(Object sender, Event event) 
{
		// Creates a connection point named after the selected component, for example "cn=New
		// Connection, cn=Svc, o=x" for component "cn=Svc, o=x". Its URI is a socket URI to this
		// host on port 7912, with no path or remainder.
		TreeNode node = treeViewComponents.getSelectedNode();
		String identifier = node.getText();
		
		ConnectionPoint cp = null;
	try
	{
			InetAddress addr = InetAddress.getLocalHost();
			String host = addr.getHostName();
		URI uri = URI.createURI("socket", host, SOCKET_DEFAULT_PORT, null, null);
		identifier = "cn=New Connection, " + identifier;
		cp = new ConnectionPoint(identifier, uri);
	}
	catch(UnknownHostException e1) 
	{
		// A failed host lookup or URI build leaves cp null, and nothing is added.
		MessageBox.show(e1.toString(), "Unknown host", 48); // OK button, warning icon
	}
	catch(MalformedURIException e2) 
	{
		MessageBox.show(e2.toString(), "Invalid URI", 48);
	}
	if(cp == null)
		return;

		node = new ConnectionPointTreeNode(this, cp);
		treeViewConnectionPoints.addNode(node);
		treeViewConnectionPoints.setSelectedNode(node);
		node.ensureVisible();
		displayConnectionPoint(cp);
		// Label editing is enabled so the user can rename the point at once.
		// treeViewConnectionPoints_afterLabelEdit then checks for duplicates and writes the
		// identifier.
		treeViewConnectionPoints.setLabelEdit(true);
		node.beginEdit();
		setDirty(true);
	}
/**
	 * Click event-handler for use company number checkbox.
	 * @param sender The object that event is directed at.
	 * @param event The event parameter.
	 */
	private void 
useCompNumber_click(Object sender, Event event) 
{
		// Checking the box enables the company number field. Unchecking disables and clears it,
		// which makes store write "-1".
		boolean enabled = ((CheckBox)sender).getChecked();
		if(enabled)
		{
			setEnabled(editCompanyNumber);
		}
		else
		{
			setDisabled(editCompanyNumber);
			editCompanyNumber.clear();
		}
	}
/**
	 * Connect to the Directory Service.
	 */
	private void connectDirectory() 
	{
		// Builds the directory connection from the address and root fields. After the first
		// success it does nothing, as those fields are then read-only.
		if(connected)
			return;

		BusProperties.getProperties();
	String serv = editDirectoryAddress.getText();
		String dir = editDirectoryRoot.getText();

		String dirClass = null;
		String property = BusProperties.getProperty("bus.services.directory.Directory");
		Hashtable props = System.getProperties();

		// The configured class name loses its last two segments and gets an implementation chosen
		// by the address. For example, "p.q.file.FileDirectory" gives base "p.q." and then
		// "p.q.ldap.LDAPDirectory" for an ldap: address. With fewer than two dots the configured
		// class is left as is.
		int dot = property.lastIndexOf('.');
		if(dot > 0)
		{
			dot = property.lastIndexOf('.', dot - 1);
			if(dot > 0)
			{
				String basepath = property.substring(0, dot + 1);
				if(isLDAP(serv))
					dirClass = new String(basepath + "ldap.LDAPDirectory");
				else
					dirClass = new String(basepath + "file.FileDirectory");

				props.put("bus.services.directory.Directory", dirClass);
			}
		}
	// The address and root are written into the system properties before the provider is created,
	// together with any replaced class name.
	props.put("bus.services.directory.ServerURL", serv);
		props.put("bus.services.directory.Root", dir);

		try
		{
			DirectoryServiceProvider dirProvider = new DirectoryServiceProvider();
			directory = dirProvider.getDirectoryService();
			// Any DirectoryException shows a message and leaves connected false, which
			// buttonLoad_click turns into closing the form.
			connected = true;
		}
		catch(DirectoryException e)
		{
			showDirectoryException(e);
			connected = false;
		}

		if(connected)
		{			
		    // Once connected, the address and root cannot be changed, since later Loads reuse the
		    // same directory.
		    editDirectoryAddress.setReadOnly(true);
			editDirectoryAddress.setBackColor(Color.INACTIVEBORDER);
        	editDirectoryRoot.setReadOnly(true);
			editDirectoryRoot.setBackColor(Color.INACTIVEBORDER);
		}
	}
/**
	 * Enable or disable control.
	 * @param control The control.
	 * @param enable True to enable.
	 */
	private void setEnabled(Control control, boolean enable)
	{
		// Routes to the helpers so that the enabled state and the background color always change
		// together.
		if(enable)
			setEnabled(control);
		else
			setDisabled(control);
	}
/**
	 * Enable control.
	 * @param control The control.
	 */
	private void setEnabled(Control control)
	{
		// Restores the normal window background that setDisabled replaced.
		control.setEnabled(true);
		control.setBackColor(Color.WINDOW);
	}
/**
	 * Is string empty?.
	 * @param text The text.
	 * @return True if empty.
	 */
	private boolean isSpace(String text)
	{
		// Null, "" and "  \t" all count as empty, while " a" does not. The getters use this to
		// turn blank attributes into empty strings.
		if(text == null)
			return(true);

		int length = text.length();
		for(int index = 0; index < length; ++index)
		{
			char ch = text.charAt(index);
			if(!Character.isWhitespace(ch))
				return(false);
		}
		return(true);
	}

/**
	 * The connection point related TreeNode class.
	 */
	public static class ConnectionPointTreeNode extends TreeNode
	{
		/**
		 * The ConnectionPoint shown by this node. Handlers change it in place, and
		 * fillConnectionPoints collects it for store.
		 */
		private ConnectionPoint connectionPoint;
		public ConnectionPointTreeNode(DirectoryEditor editor, ConnectionPoint connectionPoint)
		{
			// The label comes from the point's toString at creation and is not updated when the
			// point changes later.
			super(connectionPoint.toString());
			this.connectionPoint = connectionPoint;
		}
		public ConnectionPoint getConnectionPoint()
		{
			return(connectionPoint);
		}
	}
}
