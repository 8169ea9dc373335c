// Stand-in for Visual J++'s com.ms.wfc.ui.RichEdit (WFC): a JTextPane in a scroll pane; setRTF reads the text
// with Swing's RTFEditorKit. Its reader keeps the tab stops (\tx, from the margin) where its views don't look:
// they are handed on as each paragraph's TabSet, measured from the paragraph's left indent as the views do.
package com.ms.wfc.ui;

import java.io.StringReader;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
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
          StyledDocument sd = (StyledDocument)doc;
          for (int i = 0; i < doc.getLength(); i = sd.getParagraphElement(i).getEndOffset()) {
            AttributeSet p = sd.getParagraphElement(i).getAttributes();
            if (!(p.getAttribute("tabs") instanceof TabStop[])) continue;
            TabStop[] tabs = ((TabStop[])p.getAttribute("tabs")).clone();
            for (int t = 0; t < tabs.length; t++) {
              tabs[t] = new TabStop(tabs[t].getPosition() - StyleConstants.getLeftIndent(p));
            }
            SimpleAttributeSet a = new SimpleAttributeSet();
            StyleConstants.setTabSet(a, new TabSet(tabs));
            sd.setParagraphAttributes(i, 1, a, false);
          }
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

  /**
   * Ignored: the scroll pane shows bars as needed, whatever the value.
   */
  public void setScrollBars(int value) {
  }

  /**
   * Ignored: the JTextPane wraps to the view width even when false.
   */
  public void setWordWrap(boolean value) {
  }
}
