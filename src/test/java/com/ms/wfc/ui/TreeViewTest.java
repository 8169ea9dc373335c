package com.ms.wfc.ui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeViewTest {
  /** Vetoes selecting and expanding the node named "locked"; counts AfterSelect. */
  static class Guard {
    int selected;

    private void beforeSelect(Object sender, TreeViewCancelEvent e) {
      e.cancel = e.node != null && e.node.getText().equals("locked");
    }

    private void beforeExpand(Object sender, TreeViewCancelEvent e) {
      e.cancel = e.node.getText().equals("locked");
      if (!e.cancel && e.node.getNodeCount() == 1) e.node.addNode("loaded lazily");
    }

    private void afterSelect(Object sender, TreeViewEvent e) {
      selected++;
    }
  }

  @Test
  void beforeSelectAndBeforeExpandCanCancel() {
    TreeView tree = new TreeView();
    Guard g = new Guard();
    tree.addOnBeforeSelect(new TreeViewCancelEventHandler(g, "beforeSelect"));
    tree.addOnBeforeExpand(new TreeViewCancelEventHandler(g, "beforeExpand"));
    tree.addOnAfterSelect(new TreeViewEventHandler(g, "afterSelect"));
    tree.setSorted(true);
    TreeNode open = new TreeNode("open");
    open.addNode("child"); // built while detached
    TreeNode locked = tree.addNode("locked");
    locked.addNode("child");
    tree.addNode(open);
    assertEquals("locked", tree.getNode(0).getText()); // sorted
    assertNull(open.getParent());
    assertEquals("open\\child", open.getNodes()[0].getFullPath());

    tree.setSelectedNode(open);
    tree.setSelectedNode(locked);
    assertEquals(open, tree.getSelectedNode());
    assertEquals(1, g.selected);

    locked.expand();
    open.expand();
    assertFalse(locked.isExpanded());
    assertTrue(open.isExpanded());
    assertEquals(2, open.getNodeCount()); // BeforeExpand ran before the children were shown
  }
}
