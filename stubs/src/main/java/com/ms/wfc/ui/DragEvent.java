// Stand-in for Visual J++'s com.ms.wfc.ui.DragEvent (WFC): a drop onto a control.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class DragEvent extends Event {
  public IDataObject data;

  public DragEvent(IDataObject data) {
    this.data = data;
  }
}
