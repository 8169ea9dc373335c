// Stand-in for Visual J++'s com.ms.wfc.ui.Point (WFC): a position or a size.
package com.ms.wfc.ui;

public class Point {
  public int x;
  public int y;

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public String toString() {
    return "{x=" + x + ",y=" + y + "}";
  }
}
