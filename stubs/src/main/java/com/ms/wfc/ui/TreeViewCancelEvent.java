// Stand-in for Visual J++'s com.ms.wfc.ui.TreeViewCancelEvent (WFC): BeforeSelect/BeforeExpand, cancellable.
package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;

public class TreeViewCancelEvent extends CancelEvent {
  public TreeNode node;

  public TreeViewCancelEvent(TreeNode node) {
    this.node = node;
  }
}
