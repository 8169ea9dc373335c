// Stand-in for Visual J++'s com.ms.wfc.app.SystemInformation (WFC): this machine's name and the user's name.
package com.ms.wfc.app;

import java.net.InetAddress;

public class SystemInformation {
  private SystemInformation() {
  }

  /** A name InetAddress can resolve: the local host name, else $HOSTNAME, else "localhost". */
  public static String getComputerName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      String h = System.getenv("HOSTNAME");
      return h != null && h.length() > 0 ? h : "localhost";
    }
  }

  public static String getUserName() {
    return System.getProperty("user.name");
  }
}
