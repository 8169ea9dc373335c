// Stand-in for Visual J++'s com.ms.wfc.ui.Font (WFC), mapped onto an AWT font.
// Units: 2 = character height in pixels, 8 = points (the only ones the forms use); weight 700 and over = bold.
// Faces missing here fall back to AWT's Dialog.
package com.ms.wfc.ui;

public class Font {
  public static final Font DEFAULT_GUI = new Font("Dialog", 11.0f, 2, 400, false, false, false, 0, 0);

  final java.awt.Font awt;

  public Font(String name, float size) {
    this(name, size, 8, 400, false, false, false, 0, 0);
  }

  public Font(String name, float size, int units, int weight, boolean italic, boolean underline,
              boolean strikeout) {
    this(name, size, units, weight, italic, underline, strikeout, 0, 0);
  }

  /**
   * charSet and pitchAndFamily are ignored in this stub; WFC hands both to Windows when it picks
   * the face.
   */
  public Font(String name, float size, int units, int weight, boolean italic, boolean underline,
              boolean strikeout, int charSet, int pitchAndFamily) {
    float pixels = units == 8 ? size * 96f / 72f : size;
    int style = (weight >= 700 ? java.awt.Font.BOLD : 0) | (italic ? java.awt.Font.ITALIC : 0);
    java.util.Map attrs = new java.util.HashMap();
    if (underline) attrs.put(java.awt.font.TextAttribute.UNDERLINE, java.awt.font.TextAttribute.UNDERLINE_ON);
    if (strikeout) attrs.put(java.awt.font.TextAttribute.STRIKETHROUGH, Boolean.TRUE);
    // Windows' dialog faces are absent here: they take the face of the default font
    String face = name.startsWith("MS ") || name.equals("Microsoft Sans Serif") ? Control.DEFAULT_FONT.getName() : name;
    java.awt.Font f = new java.awt.Font(face, style, 1).deriveFont(pixels);
    awt = attrs.isEmpty() ? f : f.deriveFont(attrs);
  }
}
