// Stand-in for Visual J++'s com.ms.wfc.ui.ContextMenu (WFC): a JPopupMenu shown on the platform's popup
// trigger (right button); Popup fires before it shows.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ContextMenu extends Menu {
  private final Vector popups = new Vector();

  public ContextMenu() {
  }

  public void addOnPopup(EventHandler handler) {
    popups.addElement(handler);
  }

  void show(JComponent owner, int x, int y) {
    Object[] hs = popups.toArray();
    for (int i = 0; i < hs.length; i++) ((EventHandler)hs[i]).invoke(this, new Event());
    JPopupMenu popup = new JPopupMenu();
    addItems(popup);
    popup.show(owner, x, y);
  }
}
