// Stand-in for Visual J++'s com.ms.wfc.core.CancelEventHandler (WFC): binds a method (Object, CancelEvent) by name.
package com.ms.wfc.core;

import com.ms.lang.Delegate;

public class CancelEventHandler extends Delegate {
  public CancelEventHandler(Object target, String methodName) {
    super(target, methodName, CancelEvent.class);
  }

  public void invoke(Object sender, CancelEvent e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
