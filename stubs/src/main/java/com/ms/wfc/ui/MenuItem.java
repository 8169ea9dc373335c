// Stand-in for Visual J++'s com.ms.wfc.ui.MenuItem (WFC): a JMenu when it has sub-items, else a JMenuItem
// whose selection is the item's Click.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuItem extends Menu {
  String text = "";
  private final Vector clicks = new Vector();

  public MenuItem() {
  }

  public void setText(String text) {
    this.text = text == null ? "" : text;
  }

  public void addOnClick(EventHandler handler) {
    clicks.addElement(handler);
  }

  JMenuItem toSwing() {
    JMenuItem m = items.length > 0 ? new JMenu() : new JMenuItem();
    m.setText(Control.stripMnemonic(text));
    int k = Control.mnemonicIndex(text);
    if (k >= 0) {
      m.setMnemonic(Character.toUpperCase(m.getText().charAt(k)));
      m.setDisplayedMnemonicIndex(k);
    }
    if (items.length > 0) {
      addItems(m);
    } else {
      m.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object[] hs = clicks.toArray();
          for (int i = 0; i < hs.length; i++) ((EventHandler)hs[i]).invoke(MenuItem.this, new Event());
        }
      });
    }
    return m;
  }
}
