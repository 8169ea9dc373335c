// Stand-in for Visual J++'s com.ms.wfc.core.IResourceManager (WFC).
package com.ms.wfc.core;

public interface IResourceManager {
  public Object getObject(String name);
}
