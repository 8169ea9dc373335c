// Stand-in for Visual J++'s com.ms.wfc.ui.Label (WFC), a JLabel whose text wraps at the label's width.
package com.ms.wfc.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Label extends Control {
  public Label() {
    super(new JLabel());
    ((JLabel)comp).setVerticalAlignment(SwingConstants.TOP);
  }

  void showText(String s) {
    String plain = stripMnemonic(s);
    int m = mnemonicIndex(s);
    StringBuffer sb = new StringBuffer("<html>");
    for (int i = 0; i < plain.length(); i++) {
      char c = plain.charAt(i);
      String h = c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '\n' ? "<br>" : String.valueOf(c);
      sb.append(i == m ? "<u>" + h + "</u>" : h);
    }
    ((JLabel)comp).setText(sb.append("</html>").toString());
  }

  /** 0 left, 1 right, 2 centre. */
  public void setTextAlign(int align) {
    ((JLabel)comp).setHorizontalAlignment(align == 2 ? SwingConstants.CENTER
                                          : align == 1 ? SwingConstants.RIGHT : SwingConstants.LEFT);
  }
}
