/*
 * Shows a modal window whose tree lists the fixed and remote drives and their folders, and lets
 * the user pick, create, rename and delete folders on disk. The tree is filled lazily: a drive
 * node gets its child folders when it is added, and a node's grandchildren are listed the first
 * time it expands, tracked by the node's subDirectoriesAdded flag. This way child nodes already
 * hold their own children and show as expandable. Context menu commands act on the node under the
 * right-click point saved when the menu pops up. Selection changes keep currentDirectory in step,
 * and refresh rebuilds a subtree from disk while restoring its expanded nodes and selection.
 */
package com.valmeren.tools.dirpicker;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.io.File;
import com.ms.wfc.io.FileEnumerator;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.MenuItem;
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

//-----------------------------------------------------------------------------------------------------------------------
// | This class is a graphical extension to a windows FolderBrowser dialog. This class allows directory renaming,        |
// | Directory creation and other options not allowed easily by the standard dialog.                                     |
//=======================================================================================================================

public class DirectoryPicker extends Form {
  /**
   * Holds the answer that getDirectory returns; it is set by setDirectory, by every selection
   * change and by the OK and Cancel handlers.
   */
  private String currentDirectory = null;
  Container components = new Container();
  TreeView directoryTree = new TreeView();
  Panel panel1 = new Panel();
  ImageList imageList1 = new ImageList();
  ContextMenu contextMenu1 = new ContextMenu();
  MenuItem menuItem1 = new MenuItem();
  MenuItem menuItem2 = new MenuItem();
  MenuItem menuItem3 = new MenuItem();
  MenuItem menuItem4 = new MenuItem();
  Button buttonOk = new Button();
  Button buttonCancel = new Button();
  Button button1 = new Button();
 /**
  * Tree client coordinates of the mouse when the context menu opened, so Rename, Delete and Create
  * Folder act on the node that was right-clicked, not the selected one.
  */
 private Point cursor; // needed for right click context menu

  private void menuItem4_click(Object sender, Event e) {
    // getNodeAt gives null when the click was on empty tree space, and then nothing is deleted.
    TreeNode target = directoryTree.getNodeAt(cursor);
    if (target != null) target.remove();
  }

  private void buttonOk_click(Object sender, Event e) {
    // The button's dialog result closes the form, and this handler copies the selected node's
    // folder path so getDirectory has it afterwards.
    currentDirectory=((DirectoryNode)directoryTree.getSelectedNode()).getDirectory();
  }

  private void directoryTree_beforeExpand(Object sender, TreeViewCancelEvent e) {
    DirectoryNode node = (DirectoryNode)e.node;
    // Expanding a node for the first time lists the folders inside each of its children; the flag
    // stops a second listing, which would add duplicate nodes.
    if (!node.subDirectoriesAdded) {
      addSubDirectories(node);
    }
  }

  private void buttonCancel_click(Object sender, Event e) {
     currentDirectory=((DirectoryNode)directoryTree.getSelectedNode()).getDirectory();
  }

  /**
   * The tree is filled here, so a caller's later setDirectory can find and select existing nodes.
   */
  public DirectoryPicker() {
    initForm();
    fillDirectoryTree();
  }

  // retrieve the path of the selected directory
  public String getDirectory(){
    return(currentDirectory);
  }

  /**
   * The given name is kept even when no matching node exists, so getDirectory returns it unchanged
   * if the user never changes the selection.
   */
  public void setDirectory(String dirname){
    currentDirectory = dirname;
    TreeNode node = getNodeFromPath(dirname);
    if (node != null){
      // ensureVisible opens the ancestors of the found node so the selection is shown in the tree.
      node.ensureVisible();;
      directoryTree.setSelectedNode(node);
    }
  }

  private void fillDirectoryTree(){
    String[] Drives=File.getLogicalDrives();
    for(int i=0;i<Drives.length;i++ ){
      // fixed (3) and remote (4) drives only
      if ( (Kernel32.GetDriveType(Drives[i]) == 3) || (Kernel32.GetDriveType(Drives[i]) == 4)) {
        // A drive whose listing throws stays in the tree as a node without children, because the
        // exception is caught and ignored.
        DirectoryNode node = new DirectoryNode(Drives[i]);
        directoryTree.addNode(node);
       try {
          addDirectories(node);
       } catch (Exception e) {}
     }
    }
  }

  /**
   * Builds a node's path by joining the texts of its ancestors, starting at the drive node and
   * ending with its own text.
   */
  private String getPathFromNode(TreeNode node){
    if(node.getParent()==null){ return(node.getText()); }
    return(File.combine(getPathFromNode(node.getParent()),node.getText()));
  }

  private void initForm() {
    IResourceManager resources = new ResourceManager(this,"DirectoryPicker");

    panel1.setDock(2);
    panel1.setLocation(new Point(0,222));
    panel1.setSize(new Point(310,56));
    panel1.setTabIndex(1);
    panel1.setText("panel1");
    // The folder icons come from the resources stored under the name DirectoryPicker.
    imageList1.setImageStream((ImageListStreamer)resources.getObject  ("imageList1_imageStream"));
    menuItem1.setText("&Select");
    // Select reuses the double-click handler, so it closes the dialog just as OK does.
    menuItem1.addOnClick(new EventHandler(this, "directoryTree_doubleClick"));
    menuItem2.setText("Create &Folder");
    menuItem2.addOnClick(new EventHandler(this, "menuItem2_click"));
    menuItem3.setText("&Rename");
    menuItem3.addOnClick(new EventHandler(this, "menuItem3_click"));
    menuItem4.setText("&Delete");
    menuItem4.addOnClick(new EventHandler(this, "menuItem4_click"));
    contextMenu1.setMenuItems(new MenuItem[] { menuItem1,
                                               menuItem2,
                                               menuItem3,
                                               menuItem4});
    contextMenu1.addOnPopup(new EventHandler(this, "contextMenu1_popup"));

    directoryTree.setAnchor(15);
    directoryTree.setContextMenu(contextMenu1);
    directoryTree.setLocation(new Point(8, 8));
    directoryTree.setSize(new Point(291, 202));
    directoryTree.setTabIndex(0);
    directoryTree.setText("treeView1");
    directoryTree.setImageList(imageList1);
    directoryTree.setIndent(19);
    // Label editing is what Rename starts with beginEdit; the finished label then goes to
    // directoryTree_afterLabelEdit.
    directoryTree.setLabelEdit(true);
    directoryTree.addOnDoubleClick(new EventHandler(this, "directoryTree_doubleClick"));
    directoryTree.addOnAfterLabelEdit(new NodeLabelEditEventHandler(this, "directoryTree_afterLabelEdit"));
    directoryTree.addOnAfterSelect(new TreeViewEventHandler(this, "directoryTree_afterSelect"));
    directoryTree.addOnBeforeExpand(new TreeViewCancelEventHandler(this, "directoryTree_beforeExpand"));
    buttonOk.setAnchor(2);
    buttonOk.setLocation(new Point(76, 16));
    buttonOk.setSize(new Point(48, 25));
    buttonOk.setTabIndex(0);
    buttonOk.setText("OK");
    // Form1 compares showDialog against 1, the result that this button and the double-click
    // handler set.
    buttonOk.setDialogResult(1);
    buttonOk.addOnClick(new EventHandler(this, "buttonOk_click"));
    buttonCancel.setAnchor(2);
    buttonCancel.setLocation(new Point(130, 16));
    buttonCancel.setSize(new Point(48, 25));
    buttonCancel.setTabIndex(1);
    buttonCancel.setText("Cancel");
    buttonCancel.setDialogResult(2);
    buttonCancel.addOnClick(new EventHandler(this, "buttonCancel_click"));
    this.setText("Select Directory");
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setBorderStyle(3);
    this.setCancelButton(buttonCancel);
    this.setClientSize(new Point(310, 278));
    this.setMaximizeBox(false);
    this.setMinimizeBox(false);
    this.setShowInTaskbar(false);
    button1.setAnchor(2);
    button1.setLocation(new Point(186, 16));
    button1.setSize(new Point(48, 25));
    button1.setTabIndex(2);
    button1.setText("&Refresh");
    button1.addOnClick(new EventHandler(this, "button1_click"));
    this.setNewControls(new Control[] { panel1,
                                        directoryTree});
    panel1.setNewControls(new Control[] {
                                        button1,
                                        buttonCancel,
                                        buttonOk});
}

  private void menuItem2_click(Object sender, Event e) {
    DirectoryNode target = (DirectoryNode)directoryTree.getNodeAt(cursor);
    if (target != null) target.createSubDirectory();
  }

private TreeNode refresh_selected_checkChildren(String path, TreeNode node){
  TreeNode tnode;
  // Only expanded branches are searched, since a node under a collapsed branch cannot be shown as
  // selected.
  if(node.getNodeCount()>0 && node.isExpanded()) {
    TreeNode[] Nodes = node.getNodes();
    for(int i=0; i < Nodes.length;i++){
      if(path.equals(Nodes[i].getFullPath())){
        return(Nodes[i]);
      }
      tnode =  refresh_selected_checkChildren(path, Nodes[i]);
      if(tnode!=null){ return(tnode); }
    }
  }
  return(null); // no matching node found.
}

  /**
   * Stores, in depth-first order, the text of each expanded node from this node down, and returns
   * the next free slot in names.
   */
  private final int refresh_getExpanded(TreeNode node, String[] names, int index){
    TreeNode[] nodes;
    int x = index;
      if (x >= names.length) return(-1);
      if (node.isExpanded()) {
         names[x]=node.getText();
         x++;
        nodes=node.getNodes();
        for (int i=0; i < nodes.length; i++) {
          x = refresh_getExpanded(nodes[i], names, x);
        }
      }
    return(x);
    }

  /**
   * Walks names from last to first; a node whose text matches any remembered name gets its
   * grandchildren loaded and is expanded, then its children are checked the same way. Matching is
   * by name only, so any folder with a remembered name is expanded.
   */
  private final  void refresh_expand(TreeNode node, String[] names) {
    int j;
    j = names.length;
    TreeNode[] nodes;
    String s = node.getText();
    for (int i=(j-1); i >= 0; i--) {
      if (names[i].equals(s)) {
        DirectoryNode dnode = (DirectoryNode)node;
        addSubDirectories(dnode);
        node.expand();
        nodes = node.getNodes();
        for (j=0; j < nodes.length; j++) {
          refresh_expand(nodes[j], names);
        }
        return;
      }
    }
  }

  private void button1_click(Object sender, Event e) {
    viewRefresh_click(sender,e);
  }

  private void menuItem3_click(Object sender, Event e) {
    TreeNode target = directoryTree.getNodeAt(cursor);
    if (target != null) target.beginEdit();
  }

  /**
   * The edit is cancelled in both cases; after a successful rename on disk the parent's children
   * are rebuilt, so the new label comes from the file system.
   */
  private void directoryTree_afterLabelEdit(Object sender, NodeLabelEditEvent e) {
    DirectoryNode node = (DirectoryNode)e.node;
    if(node.rename(e.label)==false){
      e.cancelEdit();
      return;
    }
    e.cancelEdit();
    refresh(node.getParent());
  }

  public static void main(String[] args) {
    Application.run(new DirectoryPicker());
  }

  private DirectoryNode getNodeFromPath(String path) {
    DirectoryNode node = null;
    // A null or empty path selects nothing, and the search then returns null.
    if (path == null || path.length() <= 0) return(node);
    // Upper-casing both sides makes the match ignore case, which follows Windows path rules.
    String p = path.toUpperCase();
    TreeNode[] nodes = directoryTree.getNodes();
    for (int i=0; i < nodes.length && node == null; i++) {
      node = getNodeFromPath(nodes[i], p);
    }
    return(node);
  }

  private DirectoryNode getNodeFromPath(TreeNode node, String path) {
    DirectoryNode tnode = null;
    String p = getPathFromNode(node).toUpperCase();
    if (path.equals(p)) {
      tnode = (DirectoryNode)node;
    } else if (path.startsWith(p)) {
      DirectoryNode dnode = (DirectoryNode)node;
      if (!dnode.subDirectoriesAdded) addSubDirectories(dnode);
      TreeNode[] nodes = node.getNodes();
      for (int i=0; i < nodes.length && tnode == null; i++) {
        tnode = getNodeFromPath(nodes[i], path);
      }
    }
    return(tnode);
  }

  private void addDirectories(TreeNode node){
    FileEnumerator fe;
    int attrs;
    String fn;
    // The wildcard pattern lists every entry; the attribute test below keeps only folders that are
    // not hidden.
    fe = new FileEnumerator(File.combine(getPathFromNode(node),"*.*"));
    while (fe.hasMoreFiles()) {
      fn=fe.getName();
      attrs = fe.getAttributes();
      // Existing children are not cleared here, so callers that reload a node call removeAll
      // first.
      if ( ((attrs&0x00000010)!=0) && ((attrs&0x00000002)==0) ) {
        // directory and not hidden
        if ( (!fn.equals(".")) && (!fn.equals("..")) ){
          DirectoryNode subnode = new DirectoryNode(fn);
          node.addNode(subnode);
        }
      }
      // Moves the enumerator on for every entry, including skipped files, or the loop would never
      // end.
      fe.getNextFile();
    }
  }

  /**
   * Refreshes every drive node, and so the whole tree; the Refresh button calls this.
   */
  private void viewRefresh_click(Object sender, Event e) {
    TreeNode[] nodes = directoryTree.getNodes();
    for (int i=0; i < nodes.length; i++) {
      refresh(nodes[i]);
    }
  }

  public void dispose() {
    super.dispose();
    components.dispose();
}

  /**
   * Setting the dialog result closes the form as OK does, and buttonOk_click then records the
   * selected path.
   */
  private void directoryTree_doubleClick(Object sender, Event e) {
    this.setDialogResult(1);
    buttonOk_click(sender,e);
  }

  private void contextMenu1_popup(Object sender, Event e) {
    // Screen mouse position changed into tree coordinates, for getNodeAt in the menu handlers.
    cursor = directoryTree.pointToClient(Control.getMousePosition());
  }

  /**
   * Fills in the folders inside each child of the node, which lets those children show as
   * expandable.
   */
  private void addSubDirectories(DirectoryNode node) {
    TreeNode[] nodes = node.getNodes();
    for (int i=0; i < nodes.length; i++) {
      addDirectories(nodes[i]);
    }
    node.subDirectoriesAdded = true;
  }

  private void refresh(TreeNode node) {
    TreeNode tNode;
    String[] names;
    // The selected path is saved before the rebuild, because removeAll drops the selected node if
    // it lies under this node.
    String path=directoryTree.getSelectedNode().getFullPath();

    if (node.getNodeCount()>0) {
      if (node.isExpanded()) {
        // remember the expanded nodes, rebuild the children and expand them again
        names = new String[node.getNodeCount(true) + 1];
        int j = refresh_getExpanded(node, names, 0);
        String[] newnames = new String[j];
        // Keeps only the j filled entries, so refresh_expand never compares against empty slots.
        System.arraycopy(names,0,newnames,0,j);
        node.removeAll();
        addDirectories(node);
        addSubDirectories((DirectoryNode)node);
        node.expand();
        TreeNode[] nodes = node.getNodes();
        for (int i=0; i < nodes.length; i++) {
          // Childless nodes are skipped, since they have nothing to expand.
          if (nodes[i].getNodeCount() > 0) {
            refresh_expand(nodes[i], newnames);
          }
        }
      } else {
        // A collapsed node reloads only its children and clears the flag, so its grandchildren are
        // listed on the next expansion.
        node.removeAll();
        addDirectories(node);
        ((DirectoryNode)node).subDirectoriesAdded = false;
      }
    } else {
      node.removeAll();
      addDirectories(node);
      ((DirectoryNode)node).subDirectoriesAdded = false;
    }

    // Selection is restored only when the saved path is found again under an expanded branch, for
    // example when the folder still exists after the rebuild.
    if((tNode=refresh_selected_checkChildren(path, node))!=null){
      // restore the previously selected node
      directoryTree.setSelectedNode(tNode);
    }
  }

  private void directoryTree_afterSelect(Object sender, TreeViewEvent e) {
    currentDirectory=((DirectoryNode)directoryTree.getSelectedNode()).getDirectory();
  }
}
