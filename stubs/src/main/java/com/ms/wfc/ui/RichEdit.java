// Stand-in for Visual J++'s com.ms.wfc.ui.RichEdit (WFC): a JTextPane in a scroll pane; setRTF reads the text
// with Swing's RTFEditorKit.
package com.ms.wfc.ui;

import java.io.StringReader;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class RichEdit extends Control {
  public RichEdit() {
    super(new JScrollPane(new JTextPane()));
    inner = (JTextPane)((JScrollPane)comp).getViewport().getView();
    inner.setFont(DEFAULT_FONT);
  }

  private JTextPane pane() {
    return (JTextPane)inner;
  }

  void showText(String s) {
    pane().setContentType("text/plain");
    pane().setText(s);
  }

  public String getText() {
    return pane().getText();
  }

  public void setRTF(final String rtf) {
    ui(new Runnable() {
      public void run() {
        RTFEditorKit kit = new RTFEditorKit();
        Document doc = kit.createDefaultDocument();
        try {
          kit.read(new StringReader(rtf == null ? "" : rtf), doc, 0);
        } catch (Exception e) {
          throw new RuntimeException("RichEdit.setRTF: " + e);
        }
        pane().setEditorKit(kit);
        pane().setDocument(doc);
        pane().setCaretPosition(0);
      }
    });
  }

  public void setReadOnly(boolean readOnly) {
    pane().setEditable(!readOnly);
  }

  public void setScrollBars(int value) {
  }

  public void setWordWrap(boolean value) {
  }
}
