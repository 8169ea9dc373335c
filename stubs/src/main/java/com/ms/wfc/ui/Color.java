// Stand-in for Visual J++'s com.ms.wfc.ui.Color (WFC): the named and system colours the forms use.
package com.ms.wfc.ui;

import java.awt.SystemColor;

public class Color {
  public static final Color BLACK = new Color(java.awt.Color.BLACK);
  public static final Color WHITE = new Color(java.awt.Color.WHITE);
  public static final Color YELLOW = new Color(new java.awt.Color(255, 255, 0));
  public static final Color GREEN = new Color(new java.awt.Color(0, 128, 0));
  public static final Color DARKGRAY = new Color(new java.awt.Color(169, 169, 169));
  public static final Color CONTROL = new Color(SystemColor.control);
  public static final Color WINDOW = new Color(SystemColor.window);
  public static final Color WINDOWTEXT = new Color(SystemColor.windowText);
  public static final Color INFOTEXT = new Color(SystemColor.infoText);
  public static final Color INACTIVEBORDER = new Color(SystemColor.inactiveCaptionBorder);

  final java.awt.Color awt;

  private Color(java.awt.Color awt) {
    this.awt = new java.awt.Color(awt.getRGB());
  }
}
