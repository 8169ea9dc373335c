package com.valmeren.tools.dirpicker;

import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.TreeNode;

import java.io.File;

/**
 * Tree node for one directory. Its path is rebuilt from the texts of its ancestors, and the
 * java.io.File for it is created on first use and then kept.
 */
public class DirectoryNode extends TreeNode {
  /**
   * Set once this node's children have had their own subdirectories loaded, so expanding the node
   * again does not add them twice.
   */
  boolean subDirectoriesAdded;
  File directory;
  public DirectoryNode(String cp1) {
    super(cp1);
    directory = null;
  }

//-----------------------------------------------------------------------------------------------------------------------
// | This method will get the path to the treenode                                                                       |
//-----------------------------------------------------------------------------------------------------------------------
  public String getPathFromNode(){
    // A root node's text is the drive string itself, for example "C:\", so nothing is combined
    // above it.
    if(getParent()==null){ return(getText()); }
    return(com.ms.wfc.io.File.combine(((DirectoryNode)getParent()).getPathFromNode(),getText()));
  }

//-----------------------------------------------------------------------------------------------------------------------
// | This method will retrieve the directory string from the node and update the directory property                      |
//-----------------------------------------------------------------------------------------------------------------------
  void setDirectory(){
    // The path is worked out only once; after that, rename and createSubDirectory update this
    // field directly.
    if(directory == null){
      directory = new File(getPathFromNode());
    }
  }

  public String getDirectory(){
    setDirectory();
    return(directory.toString());
  }

//-----------------------------------------------------------------------------------------------------------------------
//  This method will create a "New Folder" subdirectory (numbered if the name is taken) and select its node
//-----------------------------------------------------------------------------------------------------------------------
  public void createSubDirectory(){
    setDirectory();
    String tmp = "New Folder";
    // The plain name is tried first and then a number is appended starting at 0. If "New Folder"
    // and "New Folder0" exist, this creates "New Folder1".
    File c_dir = new File(directory.getPath() + File.separator + tmp);
    int i = 0;
    while(c_dir.exists()){
      c_dir = new File(directory.getPath() + File.separator + tmp + i);
      i++;
    }
    if(!c_dir.mkdirs()){
      MessageBox.show("Cannot create subdirectory","Error",16);
      return;
    }
    DirectoryNode node = new DirectoryNode(c_dir.getName());
    // The new node has no parent yet, so its directory is set here instead of being computed from
    // the tree.
    node.directory = c_dir;
    super.addNode(node);
    getTreeView().setSelectedNode(node);
  }

//-----------------------------------------------------------------------------------------------------------------------
// | This method will remove the current directory from the tree                                                         |
//-----------------------------------------------------------------------------------------------------------------------
  public void remove(){
    // java.io.File.delete removes only an empty directory. The node leaves the tree only if the
    // directory is really gone.
    setDirectory();
    // use the java.io.File delete method
    if(directory.delete()){
      // the actual directory was deleted remove from UI also
      super.remove();
    } else {
      MessageBox.show("Failed to delete directory", "Error",16);
    }
  }

//-----------------------------------------------------------------------------------------------------------------------
// | This method will rename the directory                                                                               |
//-----------------------------------------------------------------------------------------------------------------------
  public boolean rename(String s_dirname){
    if (s_dirname == null) {
      MessageBox.show("Internal Error: directory name is null");
      return false;
    }
    setDirectory();
    directory.getAbsolutePath();
    File newdir = new File(directory.getParent() + File.separator + s_dirname);
    // Renaming to the same name does nothing and returns false, so the caller cancels the edit.
    if (!newdir.equals(directory)) {
      if (directory.renameTo(newdir)) {
        // Keep the cached File in step so that getDirectory returns the new path.
        directory = newdir;
        return true;
      }
    }
    return false;
  }
}
