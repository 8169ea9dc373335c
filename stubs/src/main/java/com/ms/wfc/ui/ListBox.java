// Stand-in for Visual J++'s com.ms.wfc.ui.ListBox (WFC), a JList. Items may come from other threads: the index
// addItem answers is counted here and the change itself is handed to the Swing thread.
package com.ms.wfc.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListBox extends Control {
  private final DefaultListModel model = new DefaultListModel();
  private int count;

  public ListBox() {
    super(new JScrollPane(new JList()));
    inner = (JList)((JScrollPane)comp).getViewport().getView();
    inner.setFont(DEFAULT_FONT);
    list().setModel(model);
  }

  private JList list() {
    return (JList)inner;
  }

  public synchronized int addItem(final Object item) {
    ui(new Runnable() {
      public void run() {
        model.addElement(item);
      }
    });
    return count++;
  }

  public synchronized void removeAll() {
    count = 0;
    ui(new Runnable() {
      public void run() {
        model.clear();
      }
    });
  }

  public void setSelectedIndex(final int index) {
    ui(new Runnable() {
      public void run() {
        if (index < 0) {
          list().clearSelection();
        } else {
          list().setSelectedIndex(index);
          list().ensureIndexIsVisible(index);
        }
      }
    });
  }

  /**
   * Ignored here; WFC would expand tabs in items to tab stops.
   */
  public void setUseTabStops(boolean value) {
  }
}
