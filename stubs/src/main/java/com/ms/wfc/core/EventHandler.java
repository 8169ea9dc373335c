// Stand-in for Visual J++'s com.ms.wfc.core.EventHandler (WFC): binds a method (Object, Event) by name.
package com.ms.wfc.core;

import com.ms.lang.Delegate;

public class EventHandler extends Delegate {
  public EventHandler(Object target, String methodName) {
    super(target, methodName, Event.class);
  }

  public void invoke(Object sender, Event e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
