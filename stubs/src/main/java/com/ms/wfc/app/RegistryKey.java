// Stand-in for Visual J++'s com.ms.wfc.app.RegistryKey (WFC): a registry key as a java.util.prefs node; key paths
// are split at "\".
package com.ms.wfc.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryKey {
  private final Preferences node;

  RegistryKey(Preferences node) {
    this.node = node;
  }

  private static String path(String name) {
    return name.replace('\\', '/');
  }

  /** The existing sub-key, or null. */
  public RegistryKey getSubKey(String name) {
    try {
      return node.nodeExists(path(name)) ? new RegistryKey(node.node(path(name))) : null;
    } catch (BackingStoreException e) {
      return null;
    }
  }

  public RegistryKey createSubKey(String name) {
    return new RegistryKey(node.node(path(name)));
  }

  /** The value's string, or null. */
  public Object getValue(String name) {
    // This always gives a String, even for a number that was set; WFC gives DWORD values as
    // Integer.
    return node.get(name, null);
  }

  public void setValue(String name, Object value) {
    node.put(name, String.valueOf(value));
    try {
      node.flush();
    } catch (BackingStoreException e) {
      throw new RuntimeException("Registry: " + e.getMessage());
    }
  }
}
