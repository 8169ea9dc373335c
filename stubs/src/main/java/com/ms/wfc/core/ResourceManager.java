// Stand-in for Visual J++'s com.ms.wfc.core.ResourceManager (WFC). WFC reads <baseName>.resources next to the
// form's class; the repository holds no such file (nor any icon or image), so every object is absent: null.
package com.ms.wfc.core;

public class ResourceManager implements IResourceManager {
  public ResourceManager(Object owner, String baseName) {
  }

  public Object getObject(String name) {
    return null;
  }
}
