// Stand-in for Visual J++'s com.ms.wfc.ui.Panel (WFC), a JPanel holding controls. Its text is not shown.
package com.ms.wfc.ui;

import javax.swing.JPanel;

public class Panel extends Control {
  public Panel() {
    super(new JPanel());
    holdChildren(comp);
  }
}
