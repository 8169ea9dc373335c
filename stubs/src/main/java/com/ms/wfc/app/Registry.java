// Stand-in for Visual J++'s com.ms.wfc.app.Registry (WFC): the Windows registry's HKEY_CURRENT_USER, kept in the
// JDK's per-user preferences store (java.util.prefs, under ~/.java/.userPrefs).
package com.ms.wfc.app;

import java.util.prefs.Preferences;

public class Registry {
  public static final RegistryKey CURRENT_USER = new RegistryKey(Preferences.userRoot().node("HKEY_CURRENT_USER"));

  private Registry() {
  }
}
