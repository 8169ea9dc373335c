// Stand-in for Visual J++'s com.ms.wfc.ui.ListItem (WFC): a row of a ListView, its text and sub-items.
package com.ms.wfc.ui;

public class ListItem {
  private final String text;
  final String[] subItems;

  public ListItem(String text, String[] subItems) {
    this.text = text;
    this.subItems = subItems == null ? new String[0] : subItems;
  }

  public String getText() {
    return text;
  }
}
