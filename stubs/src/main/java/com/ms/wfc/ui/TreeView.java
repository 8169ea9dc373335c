// Stand-in for Visual J++'s com.ms.wfc.ui.TreeView (WFC), a JTree over the TreeNodes. BeforeSelect and
// BeforeExpand fire before the change and may cancel it; AfterSelect fires for programmatic selections too;
// AfterLabelEdit ends a label edit (label null when cancelled or unchanged). When the tree gets the focus with
// nothing selected, the first node is selected, as the Win32 control does.
package com.ms.wfc.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeView extends Control {
  private final TreeNode root = new TreeNode("");
  private final Model model = new Model();
  private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
  boolean sorted;
  private boolean labelEdit;
  private TreeNode editing;

  public TreeView() {
    super(new JScrollPane());
    root.view = this;
    JTree tree = new JTree(model) {
      public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                       boolean hasFocus) {
        return value instanceof TreeNode ? ((TreeNode)value).text : "";
      }

      public boolean isPathEditable(TreePath path) {
        if (labelEdit) editing = (TreeNode)path.getLastPathComponent();
        return labelEdit;
      }
    };
    inner = tree;
    tree.setFont(DEFAULT_FONT);
    ((JScrollPane)comp).setViewportView(tree);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(renderer);
    tree.setInvokesStopCellEditing(true);
    tree.setSelectionModel(new Selection());
    DefaultTreeCellEditor editor = new DefaultTreeCellEditor(tree, renderer);
    editor.addCellEditorListener(new CellEditorListener() {
      public void editingStopped(ChangeEvent e) {
      }

      public void editingCanceled(ChangeEvent e) {
        if (editing != null) endEdit(editing, null);
      }
    });
    tree.setCellEditor(editor);
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        TreeViewCancelEvent ev = new TreeViewCancelEvent((TreeNode)e.getPath().getLastPathComponent());
        fire("beforeExpand", ev);
        if (ev.cancel) throw new ExpandVetoException(e);
      }

      public void treeWillCollapse(TreeExpansionEvent e) {
      }
    });
    tree.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        if (getSelectedNode() == null && root.getNodeCount() > 0) setSelectedNode(root.getNodes()[0]);
      }
    });
  }

  JTree tree() {
    return (JTree)inner;
  }

  //------------------------------------------------------------------ nodes

  public TreeNode addNode(TreeNode node) {
    return root.addNode(node);
  }

  public TreeNode addNode(String text) {
    return root.addNode(text);
  }

  public TreeNode getNode(int index) {
    return (TreeNode)root.nodes.elementAt(index);
  }

  public int getNodeCount() {
    return root.getNodeCount();
  }

  public TreeNode[] getNodes() {
    return root.getNodes();
  }

  public void removeAll() {
    root.removeAll();
  }

  /** The node at a point in client coordinates (see pointToClient), or null. */
  public TreeNode getNodeAt(Point p) {
    if (p == null) return null;
    TreePath path = tree().getPathForLocation(p.x, p.y);
    return path == null ? null : (TreeNode)path.getLastPathComponent();
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  void inserted(TreeNode parent, int index, TreeNode node) {
    model.fire(new TreeModelEvent(model, parent.path(), new int[] { index }, new Object[] { node }), true);
  }

  void removed(TreeNode parent, int index, TreeNode node) {
    model.fire(new TreeModelEvent(model, parent.path(), new int[] { index }, new Object[] { node }), false);
  }

  //------------------------------------------------------------------ selection

  public TreeNode getSelectedNode() {
    TreePath p = tree().getSelectionPath();
    return p == null ? null : (TreeNode)p.getLastPathComponent();
  }

  public void setSelectedNode(TreeNode node) {
    if (node == null) {
      tree().getSelectionModel().setSelectionPaths(null);
      return;
    }
    TreePath p = node.path();
    if (p == null || node.getTreeView() != this) return;
    tree().setSelectionPath(p);
    tree().scrollPathToVisible(p);
  }

  /** Fires BeforeSelect (cancellable) and AfterSelect around every selection the user or the program makes. */
  private class Selection extends DefaultTreeSelectionModel {
    Selection() {
      setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public void setSelectionPaths(TreePath[] paths) {
      TreeNode node = paths == null || paths.length == 0 || paths[0] == null ? null
                      : (TreeNode)paths[0].getLastPathComponent();
      if (node == getSelectedNode()) return;
      TreeViewCancelEvent before = new TreeViewCancelEvent(node);
      fire("beforeSelect", before);
      if (before.cancel) return;
      super.setSelectionPaths(paths);
      fire("afterSelect", new TreeViewEvent(node));
    }
  }

  public void addOnBeforeSelect(TreeViewCancelEventHandler handler) {
    addHandler("beforeSelect", handler);
  }

  public void addOnAfterSelect(TreeViewEventHandler handler) {
    addHandler("afterSelect", handler);
  }

  public void addOnBeforeExpand(TreeViewCancelEventHandler handler) {
    addHandler("beforeExpand", handler);
  }

  //------------------------------------------------------------------ label editing

  public void setLabelEdit(boolean labelEdit) {
    this.labelEdit = labelEdit;
    tree().setEditable(labelEdit);
  }

  public boolean getLabelEdit() {
    return labelEdit;
  }

  public void addOnAfterLabelEdit(NodeLabelEditEventHandler handler) {
    addHandler("afterLabelEdit", handler);
  }

  private void endEdit(TreeNode node, String label) {
    editing = null;
    if (label != null && label.equals(node.text)) label = null;
    NodeLabelEditEvent e = new NodeLabelEditEvent(node, label);
    fire("afterLabelEdit", e);
    if (!e.cancelled && label != null) node.text = label;
    TreePath p = node.path();
    if (p != null && node.owner != null) {
      model.fire(new TreeModelEvent(model, node.owner.path(), new int[] { node.owner.nodes.indexOf(node) },
                                    new Object[] { node }), null);
    }
  }

  //------------------------------------------------------------------ look

  public void setBackColor(Color color) {
    super.setBackColor(color);
    renderer.setBackgroundNonSelectionColor(color.awt);
  }

  public void setForeColor(Color color) {
    super.setForeColor(color);
    renderer.setTextNonSelectionColor(color.awt);
  }

  /**
   * Ignored in this stub; in WFC it sets how far child nodes are indented.
   */
  public void setIndent(int indent) {
  }

  /**
   * Ignored in this stub; in WFC it decides whether the selection stays highlighted when the tree
   * loses focus.
   */
  public void setHideSelection(boolean value) {
  }

  /**
   * Ignored in this stub; in WFC it turns the lines joining the nodes on or off.
   */
  public void setShowLines(boolean value) {
  }

  /**
   * Ignored in this stub; in WFC it shows or hides the plus/minus buttons of expandable nodes.
   */
  public void setShowPlusMinus(boolean value) {
  }

  public void setShowRootLines(boolean value) {
    tree().setShowsRootHandles(value);
  }

  /**
   * Ignored in this stub; in WFC the list supplies the images the nodes draw.
   */
  public void setImageList(ImageList list) {
  }

  /** The JTree's view of the nodes under the hidden root. */
  private class Model implements TreeModel {
    private final EventListenerList listeners = new EventListenerList();

    public Object getRoot() {
      return root;
    }

    public Object getChild(Object parent, int index) {
      return ((TreeNode)parent).nodes.elementAt(index);
    }

    public int getChildCount(Object parent) {
      return ((TreeNode)parent).nodes.size();
    }

    public boolean isLeaf(Object node) {
      return node != root && ((TreeNode)node).nodes.size() == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
      return ((TreeNode)parent).nodes.indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object value) {
      endEdit((TreeNode)path.getLastPathComponent(), value == null ? null : value.toString());
    }

    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(TreeModelListener.class, l);
    }

    /** inserted: true, removed: false, changed: null. */
    void fire(TreeModelEvent e, Boolean inserted) {
      TreeModelListener[] ls = (TreeModelListener[])listeners.getListeners(TreeModelListener.class);
      for (int i = ls.length - 1; i >= 0; i--) {
        if (inserted == null) ls[i].treeNodesChanged(e);
        else if (inserted.booleanValue()) ls[i].treeNodesInserted(e);
        else ls[i].treeNodesRemoved(e);
      }
    }
  }
}
