package com.valmeren.xml.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM tree as compact XML text: no whitespace is added between the
 * XML declaration and the root nor between elements, and text is written as
 * it is. The XML declaration is written for a Document node only; a Text
 * node gives its (escaped) text.
 */
public class DOMWriter
{
  private static final String s_encoding= "UTF8";
  protected BufferedWriter writer;
  ByteArrayOutputStream output;

  private boolean initialized = false;
  private Node root;

  protected void initialize() throws IOException {
    // wrap the output stream in a buffered writer
    writer = new BufferedWriter(new OutputStreamWriter(output, s_encoding));
    write(root);
    writer.flush();
    initialized = true;
  }

  public String toString() {
    try {
      if (!initialized) {
        initialize();
      }
      return output.toString(s_encoding);
    } catch (IOException ioe) {
      // ignore
      return super.toString();
    }
  }

  /**
   * Constructor
   * @param n Node to be written
   */
  public DOMWriter(Node n)
  {
    this.root = n;
    output = new ByteArrayOutputStream();
  }

  protected void write(Node n) throws IOException {
    if (n == null) {
      return;
    }
    switch (n.getNodeType()) {

      case Node.DOCUMENT_NODE: {
        writer.write(HEADER);
        for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
          write(child);
        }
        break;
      }
      case Node.ELEMENT_NODE: {
        String name = n.getNodeName();
        writer.write(START_TAG);
        writer.write(name);

        NamedNodeMap attrs = n.getAttributes();
        if (attrs != null) {
          int len = attrs.getLength();
          for (int i = 0; i < len; i++) {
            write(attrs.item(i));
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
            write(child);
            child = child.getNextSibling();
          }
          writer.write(START_TAG);
          writer.write(SLASH);
          writer.write(name);
          writer.write(END_TAG);
        }
        break;
      }
      case Node.ATTRIBUTE_NODE: {
        writer.write(WHITESPACE);
        writer.write(n.getNodeName());
        writer.write(EQUALS);
        writer.write(QUOTE);
        String value = n.getNodeValue();
        if (value != null) {
          for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '"') {
              writer.write(QUOTE_ENTITY);
            } else if (ch == '<') {
              writer.write(LT);
            } else if (ch == '&') {
              writer.write(AMP);
            } else {
              writer.write(ch);
            }
          }
        }
        writer.write(QUOTE);
        break;
      }
      case Node.TEXT_NODE: {
        String value = n.getNodeValue();
        for (int i = 0; i < value.length(); i++) {
          char ch = value.charAt(i);
          if (ch == '<') {
            writer.write(LT);
          } else if (ch == '&') {
            writer.write(AMP);
          } else if (ch == '>') {
            writer.write(GT);
          } else {
            writer.write(ch);
          }
        }
        break;
      }
      case Node.CDATA_SECTION_NODE: {
        writer.write(CDATA_START);
        writer.write(n.getNodeValue());
        writer.write(CDATA_END);
        break;
      }
      case Node.COMMENT_NODE: {
        writer.write(COMMENT_START);
        writer.write(n.getNodeValue());
        writer.write(COMMENT_END);
        break;
      }
    }
  }

  protected static final String COMMENT_START= "<!--";
  protected static final String COMMENT_END= "-->";
  protected static final String CDATA_START= "<![CDATA[";
  protected static final String CDATA_END= "]]>";
  protected static final String HEADER = "<?xml version=\"1.0\"?>";
  protected static final char WHITESPACE = ' ';
  protected static final char EQUALS = '=';
  protected static final char QUOTE = '"';
  protected static final char START_TAG = '<';
  protected static final char END_TAG = '>';
  protected static final char SLASH = '/';
  protected static final char[] AMP = { '&', 'a', 'm', 'p', ';' };
  protected static final char[] LT = { '&', 'l', 't', ';' };
  protected static final char[] GT = { '&', 'g', 't', ';' };
  protected static final char[] QUOTE_ENTITY = { '&', 'q', 'u', 'o', 't', ';' };

  /**
   * Gets the DOM contents into a byte array.
   * @return byte[] of the DOM contents serialized
   */
  public byte[] getBytes() {
    try {
      if (!initialized) {
        initialize();
      }
      return output.toByteArray();
    } catch (IOException ioe) {
      // ignore
      return super.toString().getBytes();
    }
  }
}
