// Stand-in for Visual J++'s com.ms.wfc.ui.DragEventHandler (WFC): binds a method (Object, DragEvent) by name.
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public class DragEventHandler extends Delegate {
  public DragEventHandler(Object target, String methodName) {
    super(target, methodName, DragEvent.class);
  }

  public void invoke(Object sender, DragEvent e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
