package com.valmeren.tools.rtf;

import java.awt.Color;
import java.io.StringReader;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabStop;
import javax.swing.text.rtf.RTFEditorKit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RtfTest {
  @Test
  void swingReadsTheTextWithItsFontsColoursIndentsAndLists() throws Exception {
    Rtf rtf = new Rtf(Rtf.FONT_TIMES_NEW_ROMAN, 20, Rtf.COLOR_BLACK, false, false);
    rtf.setBold();
    rtf.setFontSize(28);
    rtf.setFontColor(Rtf.COLOR_BLUE);
    rtf.addTextNewLine("Head:");
    rtf.setPlain();
    rtf.setIndent(2170);
    rtf.setFont(Rtf.FONT_MS_SANS_SERIF);
    rtf.addPropertyValue("Name", "{a\\b} \u00e9");
    rtf.setPlain();
    rtf.addBulletListItem("one");
    rtf.addNumberListItem("int", "x");
    rtf.addNumberListItem("short", "y");
    rtf.addBulletListItem("int", "z");
    rtf.addNumberListItem("byte", "w");
    rtf.setFontColor(Rtf.COLOR_RED);
    rtf.addTextNewLine("end");

    StyledDocument doc = read(rtf.getRtf());
    assertEquals("Head:\nName:\t{a\\b} \u00e9\n\u2022\tone\n1.\tint\tx\n2.\tshort\ty\n\u2022\tint\tz\n1.\tbyte\tw\nend\n",
                 doc.getText(0, doc.getLength()));

    AttributeSet head = doc.getCharacterElement(0).getAttributes();
    assertTrue(StyleConstants.isBold(head));
    assertEquals(14, StyleConstants.getFontSize(head));
    assertEquals(Color.BLUE, StyleConstants.getForeground(head));
    assertEquals("Times New Roman", StyleConstants.getFontFamily(head));

    Element property = doc.getParagraphElement(7);
    AttributeSet name = doc.getCharacterElement(7).getAttributes();
    assertFalse(StyleConstants.isBold(name));
    assertEquals(10, StyleConstants.getFontSize(name));
    assertEquals("MS Sans Serif", StyleConstants.getFontFamily(name));
    TabStop[] tabs = (TabStop[])property.getAttributes().getAttribute("tabs"); // where Swing's reader keeps \tx
    assertEquals(108.5f, tabs[0].getPosition());

    AttributeSet item = doc.getParagraphElement(doc.getText(0, doc.getLength()).indexOf("1.")).getAttributes();
    assertEquals(18f, StyleConstants.getLeftIndent(item));
    assertEquals(-18f, StyleConstants.getFirstLineIndent(item));
    assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(doc.getLength() - 2).getAttributes()));
  }

  private static StyledDocument read(String text) throws Exception {
    RTFEditorKit kit = new RTFEditorKit();
    Document doc = kit.createDefaultDocument();
    kit.read(new StringReader(text), doc, 0);
    return (StyledDocument)doc;
  }
}
