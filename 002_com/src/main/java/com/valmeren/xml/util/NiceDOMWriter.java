package com.valmeren.xml.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM tree as indented XML text, one element a line, as DebugDOMWriter
 * does but without the class names and without a leading empty line. Text that
 * is only whitespace is left out. The XML declaration is written for a Document node.
 */
public class NiceDOMWriter extends DebugDOMWriter
{
  /** whether anything has been written yet */
  private boolean written = false;

  /**
   * Default Constructor
   */
  public NiceDOMWriter()
  {
  }

  /**
   * Constructor using the default initial level and indent
   * @param n Node to be written with default indents
   */
  public NiceDOMWriter(Node n)
  {
    super(n);
  }

  /**
   * Constructor which specifies initial level value and initial indent.
   * Indent value is in number of spaces
   * @param n Node to be written with specified initial indent level and indent size in spaces
   * @param initialLevel
   * @param initialIndent
   */
  public NiceDOMWriter(Node n, int initialLevel, int initialIndent)
  {
    super(n, initialLevel, initialIndent);
  }

  /**
   * Constructor which specifies initial level value and initial indent.
   * Indent value is in number of spaces
   * @param n Node to be written with specified initial indent level and indent size in spaces
   * @param os Output
   * @param initialLevel
   * @param initialIndent
   */
  public NiceDOMWriter(Node n, OutputStream os, int initialLevel, int initialIndent)
  {
    super(n, os, initialLevel, initialIndent);
  }

  /**
   * Writes a node to a byte array and returns a string representation of the
   * serialized node.
   * @param node Node to be serialized
   * @param indent indent size in spaces
   * @return String representation of serialized byte array
   */
  public String writeNode(Node node, int indent) {
    return new NiceDOMWriter(node, new ByteArrayOutputStream(), 0, indent).toString();
  }

  protected void write(Node n, int level, int initialIndent) throws IOException {
    if (n == null || n.getNodeType() != Node.ELEMENT_NODE) {
      if (n != null && n.getNodeType() == Node.DOCUMENT_NODE) {
        written = true; // the XML declaration comes first
      }
      super.write(n, level, initialIndent);
      return;
    }
    newLine();
    indent(level, initialIndent);
    written = true;
    writer.write(START_TAG);
    String name = n.getNodeName();
    if (name != null) {
      writer.write(name);
    }

    NamedNodeMap attrs = n.getAttributes();
    if (attrs != null) {
      int len = attrs.getLength();
      for (int i = 0; i < len; i++) {
        write(attrs.item(i), level + 1, initialIndent);
      }
    }

    Node child = n.getFirstChild();
    if (child == null) {
      writer.write(SLASH);
      writer.write(END_TAG);
    }
    else {
      writer.write(END_TAG);
      while (child != null) {
        write(child, level + 1, initialIndent);
        child = child.getNextSibling();
      }
      if (needsNewLine) {
        newLine();
        indent(level, initialIndent);
      }
      writer.write(START_TAG);
      writer.write(SLASH);
      writer.write(name);
      writer.write(END_TAG);
      needsNewLine = true;
    }
  }

  protected void newLine() throws IOException {
    if (written) {
      super.newLine();
    }
  }
}
