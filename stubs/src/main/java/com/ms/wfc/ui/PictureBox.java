// Stand-in for Visual J++'s com.ms.wfc.ui.PictureBox (WFC). Its images come from .resources files the
// repository does not hold, so it stays empty.
package com.ms.wfc.ui;

import javax.swing.JLabel;

public class PictureBox extends Control {
  public PictureBox() {
    super(new JLabel());
  }

  public void setImage(Image image) {
  }
}
