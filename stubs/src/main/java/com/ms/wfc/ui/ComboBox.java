// Stand-in for Visual J++'s com.ms.wfc.ui.ComboBox (WFC), a JComboBox: editable drop-down (style 1, the
// default) or drop-down list (style 2). getText() is the typed text or the selected item, "" if none; a new
// selection fires SelectedIndexChanged, then TextChanged.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ComboBox extends Control {
  private boolean sorted;
  private int lastIndex = -1;

  public ComboBox() {
    super(new JComboBox());
    box().setEditable(true);
    box().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int i = box().getSelectedIndex();
        if (i != lastIndex) {
          lastIndex = i;
          fire("selectedIndexChanged", new Event());
          fire("textChanged", new Event());
        }
      }
    });
    box().addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        fire("dropDown", new Event());
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  private JComboBox box() {
    return (JComboBox)comp;
  }

  public void addOnClick(EventHandler handler) {
    addHandler("click", handler);
    MouseAdapter m = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        fire("click", new Event());
      }
    };
    Component[] parts = box().getComponents();
    for (int i = 0; i < parts.length; i++) parts[i].addMouseListener(m);
    box().getEditor().getEditorComponent().addMouseListener(m);
  }

  public void addOnDropDown(EventHandler handler) {
    addHandler("dropDown", handler);
  }

  public void addOnSelectedIndexChanged(EventHandler handler) {
    addHandler("selectedIndexChanged", handler);
  }

  /** 1 editable drop-down, 2 drop-down list. */
  public void setStyle(int style) {
    box().setEditable(style != 2);
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  public int addItem(Object item) {
    int i = box().getItemCount();
    if (sorted) {
      while (i > 0 && String.valueOf(box().getItemAt(i - 1)).compareToIgnoreCase(String.valueOf(item)) > 0) i--;
    }
    Object typed = box().isEditable() ? box().getEditor().getItem() : null;
    box().insertItemAt(item, i);
    if (typed != null) box().getEditor().setItem(typed);
    return i;
  }

  public void setItems(Object[] items) {
    removeAll();
    for (int i = 0; i < items.length; i++) addItem(items[i]);
  }

  public void removeAll() {
    Object typed = box().isEditable() ? box().getEditor().getItem() : null;
    box().removeAllItems();
    if (typed != null) box().getEditor().setItem(typed);
  }

  public Object getSelectedItem() {
    return box().getSelectedIndex() < 0 ? null : box().getSelectedItem();
  }

  public void setSelectedItem(Object item) {
    box().setSelectedItem(item);
  }

  public void setSelectedIndex(int index) {
    box().setSelectedIndex(index);
    if (index < 0 && box().isEditable()) box().getEditor().setItem("");
  }

  void showText(String s) {
    if (box().isEditable()) {
      box().getEditor().setItem(s);
    } else {
      box().setSelectedItem(s);
    }
  }

  public String getText() {
    if (box().isEditable()) {
      Object o = box().getEditor().getItem();
      return o == null ? "" : o.toString();
    }
    Object o = getSelectedItem();
    return o == null ? "" : o.toString();
  }
}
