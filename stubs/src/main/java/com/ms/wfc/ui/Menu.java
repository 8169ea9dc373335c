// Stand-in for Visual J++'s com.ms.wfc.ui.Menu (WFC): the base of menus and menu items, holding the sub-items.
package com.ms.wfc.ui;

import javax.swing.JComponent;

public abstract class Menu {
  MenuItem[] items = new MenuItem[0];

  public void setMenuItems(MenuItem[] items) {
    this.items = items;
  }

  /** Adds the Swing form of the sub-items to the Swing menu m. */
  void addItems(JComponent m) {
    for (int i = 0; i < items.length; i++) {
      if (items[i].text.equals("-")) {
        m.add(new javax.swing.JSeparator());
      } else {
        m.add(items[i].toSwing());
      }
    }
  }
}
