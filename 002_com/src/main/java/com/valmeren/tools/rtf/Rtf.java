package com.valmeren.tools.rtf;

/**
 * Builds a Rich Text Format document paragraph by paragraph, for display in a
 * RichEdit control.
 * Every paragraph is written in the current font, font size (in half points),
 * colour and weight; setPlain returns to those given to the constructor.
 * The indent (in twips) is the position where the value column of property
 * lines and of two-column list items begins.
 */
public class Rtf
{
   //fonts, indexes into the font table
   public static final int FONT_TIMES_NEW_ROMAN = 0;
   public static final int FONT_MS_SANS_SERIF = 1;

   //colors, indexes into the color table
   public static final int COLOR_BLACK = 0;
   public static final int COLOR_BLUE = 1;
   public static final int COLOR_RED = 2;

   /**
    * The order of the font table must match FONT_TIMES_NEW_ROMAN and FONT_MS_SANS_SERIF, and the
    * colour table must match the COLOR_ constants. Black is an explicit first entry, so index 0 is
    * black.
    */
   private static final String HEADER = "{\\rtf1\\ansi\\deff0"
      + "{\\fonttbl{\\f0\\froman Times New Roman;}{\\f1\\fswiss MS Sans Serif;}}"
      + "{\\colortbl\\red0\\green0\\blue0;\\red0\\green0\\blue255;\\red255\\green0\\blue0;}\n";

   //the indent of list items, in twips
   private static final int LIST_INDENT = 360;

   private StringBuffer m_text = new StringBuffer(HEADER);
   private int m_plainFont;
   private int m_plainSize;
   private int m_plainColor;
   private boolean m_plainBold;
   private boolean m_plainItalic;
   private int m_font;
   private int m_size;
   private int m_color;
   private boolean m_bold;
   private boolean m_italic;
   private int m_indent = 0;
   private int m_number = 0;

   /**
    * Constructor - the plain font, font size in half points, color, bold and italic
    */
   public Rtf(int font, int size, int color, boolean bold, boolean italic)
   {
      m_plainFont = font;
      m_plainSize = size;
      m_plainColor = color;
      m_plainBold = bold;
      m_plainItalic = italic;
      // Starts the current format from the plain one.
      setPlain();
   }

   /**
    * Write the following text in bold
    */
   public void setBold()
   {
      m_bold = true;
   }

   /**
    * Return to the font, size, color and weight given to the constructor
    */
   public void setPlain()
   {
      m_font = m_plainFont;
      m_size = m_plainSize;
      m_color = m_plainColor;
      m_bold = m_plainBold;
      m_italic = m_plainItalic;
   }

   public void setFont(int font)
   {
      m_font = font;
   }

   /**
    * @param size the font size in half points
    */
   public void setFontSize(int size)
   {
      m_size = size;
   }

   public void setFontColor(int color)
   {
      m_color = color;
   }

   /**
    * @param indent the position of the value column in twips
    */
   public void setIndent(int indent)
   {
      m_indent = indent;
   }

   /**
    * Add a line of text
    */
   public void addTextNewLine(String text)
   {
      // Any paragraph other than a numbered item resets the counter, so numbering restarts at 1
      // after it.
      m_number = 0;
      addParagraph("", text);
   }

   /**
    * Add a line with a property name and its value in the value column
    */
   public void addPropertyValue(String property, String value)
   {
      m_number = 0;
      addParagraph("\\tx" + m_indent, property + ":\t" + value);
   }

   /**
    * Add a bullet list item
    */
   public void addBulletListItem(String text)
   {
      m_number = 0;
      addParagraph(listFormat(), "\u2022\t" + text);
   }

   /**
    * Add a bullet list item of two columns, the second in the value column
    */
   public void addBulletListItem(String text, String value)
   {
      m_number = 0;
      addParagraph(listFormat() + "\\tx" + m_indent, "\u2022\t" + text + "\t" + value);
   }

   /**
    * Add a numbered list item of two columns; successive items are numbered 1, 2, 3...
    */
   public void addNumberListItem(String text, String value)
   {
      m_number++;
      addParagraph(listFormat() + "\\tx" + m_indent, m_number + ".\t" + text + "\t" + value);
   }

   /**
    * @return the RTF document
    */
   public String getRtf()
   {
      // Closes the group on a copy, so more paragraphs may still be added and getRtf can be called
      // again.
      return new StringBuffer(m_text.toString()).append("}").toString();
   }

   private static String listFormat()
   {
      // A hanging indent: the bullet or number starts at the margin, while its text and any
      // wrapped lines start at 360 twips.
      return "\\li" + LIST_INDENT + "\\fi-" + LIST_INDENT + "\\tx" + LIST_INDENT;
   }

   /**
    * Write a paragraph with its paragraph format and the current character format
    */
   private void addParagraph(String paragraphFormat, String text)
   {
      m_text.append("\\pard").append(paragraphFormat);
      // \plain clears the previous paragraph's character format, so bold or italic never carries
      // over.
      m_text.append("\\plain\\f").append(m_font).append("\\fs").append(m_size).append("\\cf").append(m_color);
      if(m_bold)
      {
         m_text.append("\\b");
      }
      if(m_italic)
      {
         m_text.append("\\i");
      }
      // The space ends the last control word; without it, text such as "old" after \b would read
      // as \bold.
      m_text.append(" ");
      for(int x=0;x<text.length();x++)
      {
         char c = text.charAt(x);
         if(c == '\\' || c == '{' || c == '}')
         {
            m_text.append('\\').append(c);
         }
         else if(c == '\t')
         {
            m_text.append("\\tab ");
         }
         else if(c == '\u2022')
         {
            m_text.append("\\bullet ");
         }
         else if(c > 127 && c < 256)
         {
            // Here c is 128 to 255, so toHexString always gives two digits; for example, 233 gives
            // \'e9.
            m_text.append("\\'").append(Integer.toHexString(c));
         }
         else if(c > 255)
         {
            m_text.append("\\u").append((int)(short)c).append('?');
         }
         else
         {
            m_text.append(c);
         }
      }
      m_text.append("\\par\n");
   }
}
