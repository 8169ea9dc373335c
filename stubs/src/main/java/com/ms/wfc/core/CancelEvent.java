// Stand-in for Visual J++'s com.ms.wfc.core.CancelEvent (WFC): an event whose handlers may cancel the action.
package com.ms.wfc.core;

public class CancelEvent extends Event {
  public boolean cancel;

  public CancelEvent() {
  }
}
