// Stand-in for Visual J++'s com.ms.wfc.ui.ColumnHeader (WFC): a column of a ListView in report view.
package com.ms.wfc.ui;

public class ColumnHeader {
  String text = "";
  int width = 60;

  public ColumnHeader() {
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setWidth(int width) {
    this.width = width;
  }
}
