// Stand-in for Visual J++'s com.ms.wfc.ui.GroupBox (WFC), a JPanel with a titled border holding controls.
package com.ms.wfc.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends Control {
  private final TitledBorder border = BorderFactory.createTitledBorder("");

  public GroupBox() {
    super(new JPanel());
    holdChildren(comp);
    comp.setBorder(border);
    border.setTitleFont(DEFAULT_FONT);
  }

  void showText(String s) {
    border.setTitle(stripMnemonic(s));
    comp.repaint();
  }

  public void setForeColor(Color color) {
    super.setForeColor(color);
    border.setTitleColor(color.awt);
  }

  public void setFont(Font font) {
    super.setFont(font);
    border.setTitleFont(font.awt);
  }
}
