// Stand-in for Visual J++'s com.ms.wfc.core.Event (WFC): the argument of every event.
package com.ms.wfc.core;

public class Event {
  public Event() {
  }
}
