// Stand-in for Visual J++'s com.ms.wfc.ui.TabPage (WFC): a page of a TabControl; its text is the tab caption.
package com.ms.wfc.ui;

public class TabPage extends Panel {
  public TabPage() {
  }

  void showText(String s) {
    if (parent instanceof TabControl) ((TabControl)parent).caption(this, s);
  }
}
