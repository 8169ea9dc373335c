// Stand-in for Visual J++'s com.ms.wfc.ui.TreeViewCancelEventHandler (WFC): binds a method (Object, TreeViewCancelEvent) by name.
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public class TreeViewCancelEventHandler extends Delegate {
  public TreeViewCancelEventHandler(Object target, String methodName) {
    super(target, methodName, TreeViewCancelEvent.class);
  }

  public void invoke(Object sender, TreeViewCancelEvent e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
