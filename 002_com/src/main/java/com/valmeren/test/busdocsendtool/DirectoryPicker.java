/*
 * Shows a dialog with a tree of the fixed and network drives, lets the user pick, create, rename
 * or delete directories, and exposes the chosen path through getDirectory. Directory lists load
 * lazily: drive roots get their subdirectories when the tree is filled, and a node's grandchildren
 * are listed just before it first expands, tracked by DirectoryNode.subDirectoriesAdded. refresh
 * rebuilds a subtree from disk while keeping which nodes were expanded and which was selected.
 * setDirectory walks down from the drive roots, loading levels as needed, to select a given path.
 */
package com.valmeren.test.busdocsendtool;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.io.File;
import com.ms.wfc.io.FileEnumerator;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.NodeLabelEditEvent;
import com.ms.wfc.ui.NodeLabelEditEventHandler;
import com.ms.wfc.ui.Panel;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.ms.wfc.ui.TreeViewCancelEvent;
import com.ms.wfc.ui.TreeViewCancelEventHandler;
import com.ms.wfc.ui.TreeViewEvent;
import com.ms.wfc.ui.TreeViewEventHandler;
import com.ms.win32.Kernel32;

public class DirectoryPicker extends Form {

	/**
	 * Updated on every selection change and by OK, Cancel and double-click, so it follows the tree
	 * selection rather than only a confirmed choice.
	 */
	private String currentDirectory = null;
	Container components = new Container();
	TreeView directoryTree = new TreeView();
	Panel panel1 = new Panel();
	ImageList imageList1 = new ImageList();
	Button buttonOk = new Button();
	Button buttonCancel = new Button();
	Button button1 = new Button();
	/**
	 * Tree-relative mouse position captured when the context menu opens; the menu item handlers
	 * act on the node under this point, so the popup handler must run first.
	 */
	private Point cursor;

	private void menuItem3_click(Object sender, Event event) {
		directoryTree.getNodeAt(cursor).beginEdit();
	}

	public String getDirectory(){
		return currentDirectory;
	}

	/**
	 * The stored value stays as given even when no node matches it.
	 */
	public void setDirectory(String filename){
		currentDirectory=filename;

		TreeNode node = getNodeFromPath(currentDirectory);

		if(node!=null){
			node.ensureVisible();
			directoryTree.setSelectedNode(node);
		}
	}

	private void fillDirectoryTree(){

		String[] drives = File.getLogicalDrives();

		for(int i = 0; i< drives.length; i++) {
			// only fixed (3) and network (4) drives
			if(Kernel32.GetDriveType(drives[i])==3 || Kernel32.GetDriveType(drives[i]) ==4){
				DirectoryNode node = new DirectoryNode(drives[i]);
				directoryTree.addNode(node);
				// Any exception from listing a drive is swallowed, leaving its root node in the
				// tree with no children.
				try{
				 	addDirectories(node);
				}
				catch (Exception ex){
				}
			}
		}
	}

	private String getPathFromNode(TreeNode node){
		if(node.getParent()==null)
			return node.getText();

		return File.combine(getPathFromNode(node.getParent()),node.getText());
	}

	private void initForm() {
		IResourceManager resources = new ResourceManager(this,"DirectoryPicker");
		panel1.setDock(2);
		panel1.setLocation(new com.ms.wfc.ui.Point(0, 196));
		panel1.setSize(new com.ms.wfc.ui.Point(263, 40));
		panel1.setTabIndex(1);
		panel1.setText("panel1");
		imageList1.setImageStream((com.ms.wfc.ui.ImageListStreamer)(resources.getObject("imageList1_imageStream")));
		directoryTree.setAnchor(7);
		directoryTree.setBackColor(Color.DARKGRAY);
		directoryTree.setForeColor(Color.YELLOW);
		directoryTree.setLocation(new com.ms.wfc.ui.Point(8, 8));
		directoryTree.setSize(new com.ms.wfc.ui.Point(248, 192));
		directoryTree.setTabIndex(0);
		directoryTree.setText("treeView1");
		directoryTree.setImageList(imageList1);
		directoryTree.setIndent(19);
		// Handlers are bound by method name, so renaming a handler method means changing the
		// string here too.
		directoryTree.addOnDoubleClick(new com.ms.wfc.core.EventHandler(this,"directoryTree_doubleClick"));
		directoryTree.addOnAfterLabelEdit(new NodeLabelEditEventHandler(this,"directoryTree_afterLabelEdit"));
		directoryTree.addOnAfterSelect(new TreeViewEventHandler(this,"directoryTree_afterSelect"));
		directoryTree.addOnBeforeExpand(new TreeViewCancelEventHandler(this,"directoryTree_beforeExpand"));
		buttonOk.setAnchor(0);
		buttonOk.setLocation(new com.ms.wfc.ui.Point(57, 8));
		buttonOk.setSize(new com.ms.wfc.ui.Point(48, 24));
		buttonOk.setTabIndex(0);
		buttonOk.setText("OK");
		// Dialog result 1 for OK and 2 for Cancel; the double-click handler also sets 1.
		buttonOk.setDialogResult(1);
		buttonOk.addOnClick(new com.ms.wfc.core.EventHandler(this,"buttonOk_click"));
		buttonCancel.setAnchor(0);
		buttonCancel.setLocation(new com.ms.wfc.ui.Point(105, 8));
		buttonCancel.setSize(new com.ms.wfc.ui.Point(48, 24));
		buttonCancel.setTabIndex(1);
		buttonCancel.setText("Cancel");
		buttonCancel.setDialogResult(2);
		buttonCancel.addOnClick(new com.ms.wfc.core.EventHandler(this,"buttonCancel_click"));
		setBackColor(Color.BLACK);
		setText("Select Directory");
		setAcceptButton(buttonOk);
		setAutoScaleBaseSize(new com.ms.wfc.ui.Point(5, 13));
		setBorderStyle(3);
		setCancelButton(buttonCancel);
		setClientSize(new com.ms.wfc.ui.Point(263, 236));
		setMaximizeBox(false);
		setMinimizeBox(false);
		setShowInTaskbar(false);
		button1.setAnchor(0);
		button1.setLocation(new com.ms.wfc.ui.Point(153, 8));
		button1.setSize(new com.ms.wfc.ui.Point(48, 24));
		button1.setTabIndex(2);
		button1.setText("&Refresh");
		button1.addOnClick(new com.ms.wfc.core.EventHandler(this,"button1_click"));
		setNewControls(new Control[] {
			directoryTree,
			panel1});
		panel1.setNewControls(new Control[] {
			button1,
			buttonCancel,
			buttonOk});
	}

	private void menuItem2_click(Object sender, Event event) {
		DirectoryNode node = (DirectoryNode) directoryTree.getNodeAt(cursor);
		node.createSubDirectory();
	}

	/**
	 * Searches only below node and descends only through expanded nodes, so a selection inside a
	 * collapsed node is not restored.
	 */
	private TreeNode refresh_selected_checkChildren(String filename, TreeNode node){
		if(node.getNodeCount()<1 || !node.isExpanded()) return null;

		TreeNode[] nodes = node.getNodes();

		for(int i = 0; i < nodes.length; i++){
			if(filename.equals(nodes[i].getFullPath()))
				return nodes[i];

			TreeNode n = refresh_selected_checkChildren(filename,nodes[i]);
			if(n != null) return n;
		}

		return null;
	}

/**
 * Writes the labels of node and of each expanded descendant reached through expanded parents,
 * depth-first, from slot i, and returns the next free slot, or -1 once i reaches the array's end.
 * Example: an expanded node with one expanded leaf child and one collapsed child fills two slots
 * and returns 2.
 */
private final int refresh_getExpanded(TreeNode node, String[] nodes,int i){
	if(i<nodes.length){
		if(node.isExpanded()){
			nodes[i] = node.getText();
			++i;
			TreeNode[] n = node.getNodes();
			for(int j = 0; j < n.length; j++)
				i = refresh_getExpanded(n[j],nodes,i);
			return i;
		}
		return i;
	}
	else
		return -1;
}

	/**
	 * The edit is cancelled either way: on failure the old label comes back, and on success the
	 * parent is reloaded from disk so the folder appears under its new name.
	 */
	private void directoryTree_afterLabelEdit(Object sender, NodeLabelEditEvent e) {
		DirectoryNode node = (DirectoryNode) directoryTree.getSelectedNode();
		if(!node.rename(e.label)){
			e.cancelEdit();
			return;
		}

		e.cancelEdit();

		refresh(node.getParent());
	}

	// Entry point for the application.
	public static void main(String[] args) {
		Application.run(new DirectoryPicker());
	}

	private DirectoryNode getNodeFromPath(String filename){
		DirectoryNode n = null;

		if(filename == null || filename.length()<1)return n;

		filename = filename.toUpperCase();

		TreeNode[] nodes = directoryTree.getNodes();

		for(int i = 0; i < nodes.length && n == null; i++)
			n = getNodeFromPath(nodes[i],filename);

		return n;
	}

	private DirectoryNode getNodeFromPath(TreeNode node, String filename){
		DirectoryNode n = null;
		String p = getPathFromNode(node).toUpperCase();

		if(filename.equals(p)){
			n = (DirectoryNode) node;
		}
		else{
			// A node whose path is a prefix of the wanted path may contain it, so its next level
			// is loaded before its children are searched; a plain text prefix such as C:\FOO for
			// C:\FOOBAR also qualifies.
			if(filename.startsWith(p)){
				DirectoryNode dirNode =(DirectoryNode) node;
				if(!dirNode.subDirectoriesAdded){
					addSubDirectories(dirNode);
				}

				TreeNode[] nodes = node.getNodes();

				for(int i = 0; i < nodes.length && n == null; i++)
					n = getNodeFromPath(nodes[i],filename);
			}
		}
		return n;
	}

	/**
	 * Adds one child per non-hidden subdirectory, skipping "." and ".."; existing children are not
	 * checked, so calling it twice on a node duplicates them.
	 */
	private void addDirectories(TreeNode node){
		String s = getPathFromNode(node);
		FileEnumerator fe = new FileEnumerator(File.combine(s,"*.*"));

		while(fe.hasMoreFiles()){
			String filename = fe.getName();
			// directories (0x10) only, skipping hidden ones (2)
			if((fe.getAttributes() & 0x10)!=0){
				if((fe.getAttributes() & 2)==0){

					if(!filename.equals(".") && !filename.equals(".."))
						node.addNode(new DirectoryNode(filename));
				}
			}
			fe.getNextFile();
		}
	}

	private void viewRefresh_click(Object sender, Event e) {
		TreeNode[] nodes = directoryTree.getNodes();
		for(int i = 0; i < nodes.length; i++)
			refresh(nodes[i]);
	}

	/**
	 * DirectoryPicker overrides dispose so it can dispose the
	 * components that it created.
	 */
	public void dispose(){
		super.dispose();

		components.dispose();
	}

	private void menuItem4_click(Object sender, Event event) {
		TreeNode node = directoryTree.getNodeAt(cursor);
		node.remove();
	}

	private void contextMenu1_popup(Object sender, Event event) {


		cursor = ((Control)directoryTree).pointToClient(Control.getMousePosition());
	}
	/**
	 * Loads the level below node's children and sets the flag so beforeExpand and getNodeFromPath
	 * do not load it again.
	 */
	private void addSubDirectories(DirectoryNode node){
		TreeNode[] nodes = node.getNodes();

		for(int i = 0; i < nodes.length; i++)
			addDirectories(nodes[i]);

		node.subDirectoriesAdded = true;
	}

	private void refresh(TreeNode node){
		// Kept as a path, because every node below node is replaced further down.
		String selectedFileName = directoryTree.getSelectedNode().getFullPath();

		if(node.getNodeCount()>0){
			if(node.isExpanded()){

				// Room for node plus all its descendants, enough for every label
				// refresh_getExpanded can write; n is the count actually written.
				String[] nodes = new String[node.getNodeCount(true) + 1];
				int n =refresh_getExpanded(node,nodes,0);
				String[] treeFile = new String[n];
				System.arraycopy(nodes,0,treeFile,0,n);
				// Two levels are rebuilt from disk and the flag is set, so expanding node below
				// does not load again.
				node.removeAll();
				addDirectories(node);
				addSubDirectories((DirectoryNode) node);

				/*recursive add subdirs for subnodes*/
				node.expand();
				TreeNode[] treeNodes = node.getNodes();
				for(int i = 0; i < treeNodes.length; i++){
					if(treeNodes[i].getNodeCount()>0)
						refresh_expand(treeNodes[i],treeFile);
				}
			}
			else{
				// A collapsed node needs only its children; clearing the flag makes the next
				// expand load the level below.
				node.removeAll();
				addDirectories(node);
				((DirectoryNode) node).subDirectoriesAdded = false;
			}
		}
		else{
			node.removeAll();
			addDirectories(node);
			((DirectoryNode) node).subDirectoriesAdded = false;
		}

		TreeNode n = refresh_selected_checkChildren(selectedFileName, node);
		if(n != null)
			directoryTree.setSelectedNode(n);
	}

	private void directoryTree_doubleClick(Object sender, Event event) {
		setDialogResult(1);
		buttonOk_click(sender,event);
	}

	/**
	 * Matches by label alone, so any node whose name equals a saved label is expanded, wherever
	 * that label came from; each match gets its next level loaded and its children are checked in
	 * turn.
	 */
	private final void refresh_expand(TreeNode node, String[] nodes){
		for(int i = nodes.length-1; i >= 0; i--){
			if(nodes[i].equals(node.getText())){
				addSubDirectories((DirectoryNode) node);
				node.expand();
				TreeNode[] n = node.getNodes();
				for(int j = 0; j < n.length; j++)
					refresh_expand(n[j],nodes);
				return;
			}
		}
	}

	private void button1_click(Object sender, Event event) {
		viewRefresh_click(sender,event);
	}

	private void buttonOk_click(Object sender, Event event) {
		currentDirectory = ((DirectoryNode) directoryTree.getSelectedNode()).getDirectory();
	}

	private void buttonCancel_click(Object sender, Event event) {
		// Cancel records the selected directory as well, so getDirectory gives the selection
		// whichever button closed the form; only the dialog result differs.
		currentDirectory = ((DirectoryNode) directoryTree.getSelectedNode()).getDirectory();
	}

	/**
	 * Loads the grandchildren before the node opens, so its children already hold their own
	 * subdirectories when shown.
	 */
	private void directoryTree_beforeExpand(Object sender, TreeViewCancelEvent e) {
		DirectoryNode node = (DirectoryNode) e.node;
		if(!node.subDirectoriesAdded){
			addSubDirectories(node);
		}
	}

	private void directoryTree_afterSelect(Object sender, TreeViewEvent event) {
		currentDirectory = ((DirectoryNode) directoryTree.getSelectedNode()).getDirectory();
	}

	public DirectoryPicker() {

		//Required for Visual Form Designer support
		initForm();

		fillDirectoryTree();
	}
}
