// Stand-in for Visual J++'s com.ms.wfc.ui.ProgressBar (WFC), a JProgressBar.
package com.ms.wfc.ui;

import javax.swing.JProgressBar;

public class ProgressBar extends Control {
  public ProgressBar() {
    super(new JProgressBar());
  }

  private JProgressBar bar() {
    return (JProgressBar)comp;
  }

  public void setMinimum(int value) {
    bar().setMinimum(value);
  }

  public void setMaximum(int value) {
    bar().setMaximum(value);
  }

  public void setValue(final int value) {
    ui(new Runnable() {
      public void run() {
        bar().setValue(value);
      }
    });
  }
}
