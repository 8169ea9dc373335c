// Stand-in for Visual J++'s com.ms.wfc.ui.MainMenu (WFC): a form's menu bar, a JMenuBar.
package com.ms.wfc.ui;

import javax.swing.JMenuBar;

public class MainMenu extends Menu {
  public MainMenu() {
  }

  JMenuBar toSwing() {
    JMenuBar bar = new JMenuBar();
    addItems(bar);
    return bar;
  }
}
