// Stand-in for Visual J++'s com.ms.wfc.ui.Cursor (WFC): the wait and default cursors.
package com.ms.wfc.ui;

public class Cursor {
  public static final Cursor DEFAULT = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
  public static final Cursor WAIT = new Cursor(java.awt.Cursor.WAIT_CURSOR);

  final java.awt.Cursor awt;

  private Cursor(int type) {
    awt = java.awt.Cursor.getPredefinedCursor(type);
  }
}
