// Stand-in for Visual J++'s com.ms.wfc.ui.Splitter (WFC): a fixed divider between docked controls.
package com.ms.wfc.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class Splitter extends Control {
  public Splitter() {
    super(new JPanel());
    comp.setBorder(BorderFactory.createRaisedBevelBorder());
  }
}
