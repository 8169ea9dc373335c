// Stand-in for Visual J++'s com.ms.wfc.ui.TreeNode (WFC): a node of a TreeView. Nodes work while detached and
// may be added anywhere at any time; getParent() is null for top-level nodes. The overridable remove() is only
// ever called by the program: removeAll() and all bookkeeping here detach nodes without it.
package com.ms.wfc.ui;

import java.util.Vector;
import javax.swing.tree.TreePath;

public class TreeNode {
  String text;
  /** The parent node, or the tree's hidden root for a top-level node, or null when detached. */
  TreeNode owner;
  final Vector nodes = new Vector();
  /** Set on a TreeView's hidden root only. */
  TreeView view;

  public TreeNode(String text) {
    this.text = text == null ? "" : text;
  }

  public String getText() {
    return text;
  }

  public TreeNode getParent() {
    return owner == null || owner.view != null ? null : owner;
  }

  public TreeView getTreeView() {
    TreeNode n = this;
    while (n.owner != null) n = n.owner;
    return n.view;
  }

  public TreeNode addNode(TreeNode node) {
    if (node.owner != null) node.owner.detach(node);
    TreeView tv = getTreeView();
    int i = nodes.size();
    if (tv != null && tv.sorted) {
      while (i > 0 && String.CASE_INSENSITIVE_ORDER.compare(((TreeNode)nodes.elementAt(i - 1)).text, node.text) > 0) i--;
    }
    nodes.insertElementAt(node, i);
    node.owner = this;
    if (tv != null) tv.inserted(this, i, node);
    return node;
  }

  public TreeNode addNode(String text) {
    return addNode(new TreeNode(text));
  }

  public TreeNode[] getNodes() {
    TreeNode[] a = new TreeNode[nodes.size()];
    nodes.copyInto(a);
    return a;
  }

  public int getNodeCount() {
    return nodes.size();
  }

  public int getNodeCount(boolean includeSubTrees) {
    int n = nodes.size();
    if (includeSubTrees) {
      for (int i = 0; i < nodes.size(); i++) n += ((TreeNode)nodes.elementAt(i)).getNodeCount(true);
    }
    return n;
  }

  /** The texts from the top-level node down to this one, joined by "\". */
  public String getFullPath() {
    TreeNode p = getParent();
    return p == null ? text : p.getFullPath() + "\\" + text;
  }

  /** The Swing path from the hidden root, or null when the node is not in a tree. */
  TreePath path() {
    if (owner == null) return view != null ? new TreePath(this) : null;
    TreePath p = owner.path();
    return p == null ? null : p.pathByAddingChild(this);
  }

  public boolean isExpanded() {
    TreeView tv = getTreeView();
    return tv != null && tv.tree().isExpanded(path());
  }

  public void expand() {
    TreeView tv = getTreeView();
    if (tv != null) tv.tree().expandPath(path());
  }

  public void ensureVisible() {
    TreeView tv = getTreeView();
    if (tv != null) {
      tv.tree().makeVisible(path());
      tv.tree().scrollPathToVisible(path());
    }
  }

  public void beginEdit() {
    TreeView tv = getTreeView();
    if (tv != null) tv.tree().startEditingAtPath(path());
  }

  public void remove() {
    if (owner != null) owner.detach(this);
  }

  public void removeAll() {
    while (nodes.size() > 0) detach((TreeNode)nodes.lastElement());
  }

  void detach(TreeNode node) {
    int i = nodes.indexOf(node);
    if (i < 0) return;
    TreeView tv = getTreeView();
    nodes.removeElementAt(i);
    node.owner = null;
    if (tv != null) tv.removed(this, i, node);
  }
}
