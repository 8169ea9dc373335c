// Stand-in for Visual J++'s com.ms.wfc.ui.NodeLabelEditEvent (WFC): the end of a label edit. label is null when
// the edit was cancelled or left the text unchanged; cancelEdit() keeps the node's old text.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class NodeLabelEditEvent extends Event {
  public TreeNode node;
  public String label;
  boolean cancelled;

  public NodeLabelEditEvent(TreeNode node, String label) {
    this.node = node;
    this.label = label;
  }

  public void cancelEdit() {
    cancelled = true;
  }
}
