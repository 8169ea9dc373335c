// Stand-in for Visual J++'s com.ms.wfc.ui.ToolTip (WFC): Swing tool tips; line breaks are kept.
package com.ms.wfc.ui;

import com.ms.wfc.core.Container;

public class ToolTip {
  public ToolTip(Container container) {
  }

  public void setToolTip(Control control, String text) {
    String html = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
    control.inner.setToolTipText("<html>" + html + "</html>");
  }

  public void setActivate(boolean value) {
  }

  /**
   * Ignored; Swing's ToolTipManager delays apply.
   */
  public void setAutoPopDelay(int ms) {
  }

  public void setInitialDelay(int ms) {
  }

  public void setReshowDelay(int ms) {
  }
}
