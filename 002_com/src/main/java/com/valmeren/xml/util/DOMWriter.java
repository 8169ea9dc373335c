package com.valmeren.xml.util;

import org.w3c.dom.Node;

/**
 * Writes a DOM tree as compact XML text: NiceDOMWriter's output without
 * newlines and indents. The XML declaration is written for a Document node
 * only; a Text node gives its (escaped) text.
 */
public class DOMWriter extends NiceDOMWriter
{
  /**
   * Constructor
   * @param n Node to be written
   */
  public DOMWriter(Node n)
  {
    // Level 0 and indent 0 put no spaces before any element.
    super(n, 0, 0);
  }

  /**
   * Empty, so no line breaks are written.
   */
  protected void newLine() {
  }
}
