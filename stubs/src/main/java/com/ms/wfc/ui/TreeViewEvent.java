// Stand-in for Visual J++'s com.ms.wfc.ui.TreeViewEvent (WFC): the node an AfterSelect is about (may be null).
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class TreeViewEvent extends Event {
  public TreeNode node;

  public TreeViewEvent(TreeNode node) {
    this.node = node;
  }
}
