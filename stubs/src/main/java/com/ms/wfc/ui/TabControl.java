// Stand-in for Visual J++'s com.ms.wfc.ui.TabControl (WFC), a JTabbedPane of TabPages. A selected index given
// before the pages exist is applied when they are added.
package com.ms.wfc.ui;

import javax.swing.JTabbedPane;

public class TabControl extends Control {
  private int selected;

  public TabControl() {
    super(new JTabbedPane());
  }

  private JTabbedPane tabs() {
    return (JTabbedPane)comp;
  }

  public void setNewControls(Control[] pages) {
    tabs().removeAll();
    controls = pages;
    for (int i = 0; i < pages.length; i++) {
      pages[i].parent = this;
      tabs().addTab(pages[i].getText(), pages[i].comp);
      pages[i].applyEnabled();
    }
    if (selected < pages.length) tabs().setSelectedIndex(selected);
  }

  void caption(TabPage page, String s) {
    int i = tabs().indexOfComponent(page.comp);
    if (i >= 0) tabs().setTitleAt(i, s);
  }

  public void setSelectedIndex(int index) {
    selected = index;
    if (index < tabs().getTabCount()) tabs().setSelectedIndex(index);
  }

  public int getSelectedIndex() {
    return controls.length == 0 ? selected : tabs().getSelectedIndex();
  }

  public TabPage getSelectedTab() {
    int i = getSelectedIndex();
    return i >= 0 && i < controls.length ? (TabPage)controls[i] : null;
  }

  public void setSelectedTab(TabPage page) {
    for (int i = 0; i < controls.length; i++) {
      if (controls[i] == page) setSelectedIndex(i);
    }
  }

  public void setItemSize(Point size) {
  }

  public void setSizeMode(int mode) {
  }
}
