// Stand-in for Visual J++'s com.ms.wfc.ui.StatusBar (WFC): a sunken JLabel docked at the bottom by default.
package com.ms.wfc.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StatusBar extends Control {
  public StatusBar() {
    super(new JLabel());
    comp.setBorder(BorderFactory.createLoweredBevelBorder());
    dock = 2;
  }

  void showText(String s) {
    ((JLabel)comp).setText(s);
  }
}
