// Stand-in for Visual J++'s com.ms.wfc.ui.Help (WFC), which opens HTML Help (.chm) files. Linux has no HTML Help
// viewer, so this tells the user which file and topic it would open.
package com.ms.wfc.ui;

public class Help {
  private Help() {
  }

  public static void showHelp(Control parent, String url, String topic) {
    MessageBox.show("No HTML Help viewer on this system.\nHelp file: " + url + "\nTopic: " + topic, "Help", 64);
  }

  public static void showHelp(Control parent, String url, int command, Object param) {
    MessageBox.show("No HTML Help viewer on this system.\nHelp file: " + url + "\nCommand: " + command
                    + (param == null ? "" : "\nTopic: " + param), "Help", 64);
  }
}
