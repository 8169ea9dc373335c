package com.melvirel.xml.dom.internal;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Implementation of the XML DOM Text interface.
 */
class TextImpl extends CharacterDataImpl implements Text {
    /**
     * Constructor, also used by CDATASectionImpl.
     * @param ownerDoc
     * @param nodeID
     */
    protected TextImpl(DocumentImpl ownerDoc, long nodeID) {
        // Protected rather than private so CDATASectionImpl can extend this class.
        super(ownerDoc, nodeID);
    }

    /**
     * The static constructor for this class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static TextImpl getTextImpl(DocumentImpl ownerDoc, long nodeID) {
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new TextImpl(ownerDoc, nodeID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return Node.TEXT_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        return "#text";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() {
        return NOMNativeLayer.getTextNodeValue(getNodeID());
    }

    /**
     * The new node follows this one in the parent, if there is one.
     *
     * @see org.w3c.dom.Text#splitText(int)
     */
    public Text splitText(int offset) throws DOMException {
        String data = getData();
        // An offset equal to the length is allowed: "abcd" split at 4 keeps "abcd" and returns an
        // empty new node.
        if (offset < 0 || offset > data.length()) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset specified.");
        }
        // The node type is asked rather than fixed, so a subclass reporting CDATA_SECTION_NODE
        // splits into a CDATA section and plain text splits into text.
        Text newText = getNodeType() == CDATA_SECTION_NODE ? getOwnerDoc().createCDATASection(data
                .substring(offset)) : getOwnerDoc().createTextNode(data.substring(offset));
        // The new node is built from the full data before this node is shortened: "hello" split at
        // 2 leaves "he" here and "llo" in the new node.
        setData(data.substring(0, offset));
        Node parent = getParentNode();
        if (null != parent) {
            // Inserting before the next sibling puts the new node right after this one; a null
            // next sibling appends it at the end.
            parent.insertBefore(newText, getNextSibling());
        }
        return newText;
    }

    /**
     * Whitespace in element content is not told apart without a schema.
     *
     * @see org.w3c.dom.Text#isElementContentWhitespace()
     */
    public boolean isElementContentWhitespace() {
        return false;
    }

    /**
     * CDATA sections count as text, so the whole-text methods run across both kinds of node.
     */
    private static boolean isText(Node node) {
        return null != node
                && (node.getNodeType() == TEXT_NODE || node.getNodeType() == CDATA_SECTION_NODE);
    }

    /**
     * @see org.w3c.dom.Text#getWholeText()
     */
    public String getWholeText() {
        Node first = this;
        // Walk back to the first node of the run of adjacent text nodes, then append forward until
        // a non-text node or the end.
        while (isText(first.getPreviousSibling())) {
            first = first.getPreviousSibling();
        }
        StringBuilder text = new StringBuilder();
        for (Node node = first; isText(node); node = node.getNextSibling()) {
            text.append(node.getNodeValue());
        }
        return text.toString();
    }

    /**
     * The logically adjacent text nodes are removed and this node takes the content.
     *
     * @see org.w3c.dom.Text#replaceWholeText(java.lang.String)
     */
    public Text replaceWholeText(String content) throws DOMException {
        Node parent = getParentNode();
        if (null != parent) {
            // Neighbours are only removed when there is a parent; a detached node has none.
            while (isText(getPreviousSibling())) {
                parent.removeChild(getPreviousSibling());
            }
            while (isText(getNextSibling())) {
                parent.removeChild(getNextSibling());
            }
        }
        // Null or empty content removes this node as well and returns null instead of this node.
        if (null == content || content.length() == 0) {
            if (null != parent) {
                parent.removeChild(this);
            }
            return null;
        }
        setData(content);
        return this;
    }
}
