package com.valmeren.xml.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM tree as indented XML text, one element a line. Text that is
 * only whitespace is left out. The XML declaration is written for a Document node.
 */
public class NiceDOMWriter
{
  private static final String s_encoding= "UTF8";
  protected BufferedWriter writer;
  OutputStream output; 

  private boolean initialized = false;
  private Node root;
  private int initialLevel = 0;
  private int initialIndent = 4;

  protected void initialize() throws IOException {
    // wrap the output stream in a buffered writer
    written = false;
    writer = new BufferedWriter(new OutputStreamWriter(output, s_encoding));
    write(root, initialLevel, initialIndent);
    writer.flush();
    initialized = true;
  }

  protected void writeDocumentFragment(Node node) throws IOException {
  }


  public String toString() {
    if (output instanceof ByteArrayOutputStream) {
      try {
          if (!initialized) {
            initialize();
          }
          return ((ByteArrayOutputStream)output).toString(s_encoding);
      } catch (IOException ioe) {
          // ignore
          return super.toString();
      }
    } else {
      return super.toString();
    }
  }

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
    this(n, new ByteArrayOutputStream(), 0, 4);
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
    this(n, new ByteArrayOutputStream(), initialLevel, initialIndent); 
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
    this.root = n;
    output = os;
    this.initialLevel = initialLevel;
    this.initialIndent = initialIndent; 
  }
       

  protected void writeDTD(Node n) throws IOException {
  }

        
  protected void writeNotation(Node n) throws IOException {
  }
        
  protected void writeEntityReference(Node n) throws IOException { 
  }

  protected void writeEntity(Node n) throws IOException {
  }

  protected void write(Node n, int level, int initialIndent) throws IOException {
    if (n == null) {
      return;
    }
    int type = n.getNodeType();
    switch (type) {
            
      case Node.DOCUMENT_NODE: {
        writer.write(HEADER);
        written = true;
                
        Node child = n.getFirstChild();
        while (child != null) {
          write(child, level, initialIndent);
          child = child.getNextSibling();
        }
        if (needsNewLine) {
          newLine();
          indent(level, initialIndent);
        }
        break;
      }
      case Node.ELEMENT_NODE: {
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
            } else if (ch == '\'') {
              writer.write(APOS_ENTITY);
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
        String node_value = n.getNodeValue();
        if (isSpace(node_value)) {
          needsNewLine = true;
          break;
        }
        needsNewLine = false;
        int len = node_value.length();
        for (int i = 0; i < len; i++) {
          char ch = node_value.charAt(i);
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
        writeCDATA(n);
        break;
      }

      case Node.ENTITY_REFERENCE_NODE: {
        writeEntityReference(n);
        break;
      }

      case Node.ENTITY_NODE: {
        writeEntity(n);
        break;
      }

      case Node.PROCESSING_INSTRUCTION_NODE: {
        writePI(n);
        break;
      }
      case Node.COMMENT_NODE: {
        newLine();
        indent(level, initialIndent);
        writer.write(COMMENT_START);
        writer.write(n.getNodeValue());
        writer.write(COMMENT_END);
        break;
      }
      case Node.DOCUMENT_TYPE_NODE: {
        writeDTD(n);
        break;
      }
      case Node.DOCUMENT_FRAGMENT_NODE: {
        writeDocumentFragment(n);
        break;
      }
      case Node.NOTATION_NODE: {
        writeNotation(n);
        break;
      }
    }
  }
        

  boolean needsNewLine = true;
  /** whether anything has been written yet */
  private boolean written = false;
  protected void newLine() throws IOException {
    if (written) {
      writer.newLine();
    }
  }

  void indent(int level, int initialIndent) throws IOException {
    for (int i = 0; i < level; i++) {
      for (int j = 0; j < initialIndent; j++) {
        writer.write(WHITESPACE);                
      }
    }           
  }

  protected static final String COMMENT_START= "<!--";
  protected static final String COMMENT_END= "-->";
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
  protected static final char[] APOS_ENTITY = { '&', 'a', 'p', 'o', 's', ';' };

  /**
   * Writes a node to a byte array and returns a string representation of the
   * serialized node.
   * @param node Node to be serialized
   * @param indent indent size in spaces
   * @return String representation of serialized byte array
   */
  public String writeNode(Node node, int indent) {
    try {
      root = node;
      initialIndent = indent;
      output = new ByteArrayOutputStream();
      initialize();
      return toString();
    } catch (IOException e) {
      return "Could not serialize node";
    }
  }

  protected void writeCDATA(Node n) throws IOException {
  }

  protected void writePI(Node n) throws IOException {
  }


    /**
     * Serializes the root node if that has not been done yet
     */
    public void flush() {
        try {
            if (initialized) {
                return;
            }
            initialize();
        }catch(IOException ioe) {
            // ignore
        }
    }
    
  /**
   * Gets the DOM contents into a byte array.
   * @return byte[] of the DOM contents serialized
   */
  public byte[] getBytes() {
    if (output instanceof ByteArrayOutputStream) {
      try {
          if (!initialized) {
            initialize();
          }
          return ((ByteArrayOutputStream)output).toByteArray();
      } catch (IOException ioe) {
          // ignore
          return super.toString().getBytes();
      }
    } else {
      return super.toString().getBytes();
    }
  }


  boolean isSpace(String node_value) {
    for (int i = 0, len = node_value.length(); i < len; i++) {
      if (!Character.isWhitespace(node_value.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  
}
