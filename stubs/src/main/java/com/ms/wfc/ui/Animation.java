// Stand-in for Visual J++'s com.ms.wfc.ui.Animation (WFC), which plays an AVI clip. The JDK plays no AVI and the
// repository holds none, so this shows which clip would run and whether it is running.
package com.ms.wfc.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Animation extends Control {
  private String fileName = "";

  public Animation() {
    super(new JLabel("", SwingConstants.CENTER));
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * The flag is ignored here; WFC draws the clip's background transparent.
   */
  public void setTransparent(boolean transparent) {
  }

  public void start(int repeat, int from, int to) {
    state("running");
  }

  public void stop() {
    state("stopped");
  }

  private void state(final String s) {
    ui(new Runnable() {
      public void run() {
        ((JLabel)comp).setText(s);
        comp.setToolTipText(fileName);
      }
    });
  }
}
