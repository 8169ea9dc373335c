package com.valmeren.xml.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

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
    // A new writer for each call, so this writer's output stream and first-line state are left
    // untouched.
    return new NiceDOMWriter(node, new ByteArrayOutputStream(), 0, indent).toString();
  }

  protected void write(Node n, int level, int initialIndent) throws IOException {
    // Wrapped only once; the instanceof check keeps later calls from stacking one filter on
    // another.
    if (!(writer instanceof WithoutClassNames)) {
      writer = new WithoutClassNames(writer);
    }
    // A Document starts with the XML declaration, so the first newLine after it must be kept; for
    // any other node the first newLine is dropped, which removes the leading empty line.
    if (n != null && n.getNodeType() == Node.DOCUMENT_NODE) {
      written = true; // the XML declaration comes first
    }
    super.write(n, level, initialIndent);
  }

  /**
   * The first call only marks that output has begun; every later call writes the line break.
   */
  protected void newLine() throws IOException {
    if (written) {
      super.newLine();
    }
    written = true;
  }

  /**
   * Leaves out the Class="..." attribute that DebugDOMWriter writes in each element.
   */
  private static class WithoutClassNames extends BufferedWriter
  {
    WithoutClassNames(Writer out)
    {
      super(out);
    }

    /**
     * Drops the whole string when it starts with the Class attribute, so this depends on
     * DebugDOMWriter writing that attribute in one write(String) call.
     */
    public void write(String s) throws IOException {
      if (!s.startsWith(" Class=\"")) {
        super.write(s);
      }
    }
  }
}
