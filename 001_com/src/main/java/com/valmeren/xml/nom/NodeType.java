package com.valmeren.xml.nom;

/**
 * NodeType provides static final values of the node types used in the XML tree within the
 * Nom instance.
 */
public class NodeType {
    // / Element
    public static final int ELEMENT = 8;
    // / DTD Directive
    public static final int DTD = 9;
    // / CDATA
    public static final int CDATA = 12;
    // / Data Block
    public static final int DATA = 16;
    // / Processing Instruction;
    public static final int PI = 18;
    // / Comment
    public static final int COMMENT = 20;
    // / Attribute node
    public static final int ATTRIBUTE = 23;
    // / Document fragment node
    public static final int DOCUMENT_FRAGMENT = 10;
    // / Document node
    public static final int DOCUMENT = 14;
}
