package com.melvirel.xml.dom.internal;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

/**
 * Implementation of the XML DOM Comment interface.
 */
class CommentImpl extends CharacterDataImpl implements Comment {
    /**
     * Private constructor.
     * @param ownerDoc
     * @param nodeID
     */
    private CommentImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * The static constructor for the class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static CommentImpl getCommentImpl(DocumentImpl ownerDoc, long nodeID) {
        // A zero ID is rejected first, then a null owner document.
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new CommentImpl(ownerDoc, nodeID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return Node.COMMENT_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        return "#comment";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() {
        // The value is read with the native getNodeValue, while the inherited data methods use
        // getTextNodeValue.
        return NOMNativeLayer.getNodeValue(getNodeID());
    }

    /**
     * Comments carry no base URI here.
     */
    @Override
    public String getBaseURI() {
        return null;
    }

}
