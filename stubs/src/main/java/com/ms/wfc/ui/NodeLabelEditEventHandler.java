// Stand-in for Visual J++'s com.ms.wfc.ui.NodeLabelEditEventHandler (WFC): binds a method (Object, NodeLabelEditEvent) by name.
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public class NodeLabelEditEventHandler extends Delegate {
  public NodeLabelEditEventHandler(Object target, String methodName) {
    super(target, methodName, NodeLabelEditEvent.class);
  }

  public void invoke(Object sender, NodeLabelEditEvent e) {
    dynamicInvoke(new Object[] { sender, e });
  }
}
