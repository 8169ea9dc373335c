/*
 * Ties a tree node to a directory on disk, whose path is built by joining node labels from the
 * root down, and performs create, delete and rename on that directory. The File is resolved from
 * that path on first use and cached; createSubDirectory and rename set it directly instead.
 */
package com.valmeren.test.busdocsendtool;

import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.TreeNode;

import java.io.File;

public class DirectoryNode extends TreeNode{

	/**
	 * Set by DirectoryPicker once the children of this node's children have been listed; false
	 * means that level still has to be loaded.
	 */
	boolean subDirectoriesAdded;
	File directory = null;

	public DirectoryNode(String text){
		super(text);
	}

	public String getPathFromNode(){

		if(getParent()==null)
			return getText();

		DirectoryNode p = (DirectoryNode) getParent();
		return com.ms.wfc.io.File.combine(p.getPathFromNode(), getText());

	}

	void setDirectory(){
		if(directory == null)
			directory = new File(getPathFromNode());
	}

	public String getDirectory(){

		setDirectory();

		return directory.toString();
	}

	public void createSubDirectory(){
		setDirectory();

		String base="New Folder";
		File newDir = new File(directory.getPath()+File.separator+base);
		// If "New Folder" and "New Folder0" already exist, the loop ends at "New Folder1".
		int i=0;
		while(newDir.exists()){
			newDir = new File(directory.getPath()+File.separator+base+i);
			i++;
		}

		if(newDir.mkdirs()){
			DirectoryNode node = new DirectoryNode(newDir.getName());
			node.directory = newDir;
			super.addNode(node);
			getTreeView().setSelectedNode(node);
		}
		else{
			MessageBox.show("Cannot create subdirectory","Error",16);
			return;
		}
	}

	public void remove(){
		setDirectory();

		// java.io.File.delete removes only an empty directory, so a folder with contents stays
		// both on disk and in the tree.
		if(directory.delete())
			super.remove();
		else
			MessageBox.show("Failed to delete directory","Error",16);
	}

	public boolean rename(String name){

		setDirectory();
		String path = directory.getAbsolutePath();

		File newDir = new File(directory.getParent()+File.separator+name);

		// Renaming to the current name counts as failure, which makes the picker cancel the label
		// edit.
		if(newDir.equals(directory))
			return false;

		if(directory.renameTo(newDir)){
			directory = newDir;
			return true;
		}

		return false;
	}
}
