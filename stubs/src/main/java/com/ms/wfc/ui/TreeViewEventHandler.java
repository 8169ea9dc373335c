// Stand-in for Visual J++'s com.ms.wfc.ui.TreeViewEventHandler (WFC): binds a method (Object, TreeViewEvent) by name.
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public class TreeViewEventHandler extends Delegate {
  public TreeViewEventHandler(Object target, String methodName) {
    super(target, methodName, TreeViewEvent.class);
  }

  public void invoke(Object sender, TreeViewEvent e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
