// Stand-in for Visual J++'s com.ms.wfc.core.Container (WFC): the designer's component container.
// No component is ever added to it here, so disposing it has nothing to release.
package com.ms.wfc.core;

public class Container {
  public Container() {
  }

  public void dispose() {
  }
}
