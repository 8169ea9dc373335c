package com.melvirel.xml.dom.internal;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Implementation of the XML DOM CDATASection interface.
 */
class CDATASectionImpl extends TextImpl implements CDATASection {
    /**
     * Private constructor.
     * @param ownerDoc
     * @param nodeID
     */
    private CDATASectionImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * The global constructor for this class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static CDATASectionImpl getCDATASectionImpl(DocumentImpl ownerDoc, long nodeID) {
        // Same checks as the other factories: a zero ID is rejected first, then a null owner
        // document.
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new CDATASectionImpl(ownerDoc, nodeID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return Node.CDATA_SECTION_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        // This is the fixed DOM name for CDATA sections. It does not depend on the content.
        return "#cdata-section";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() {
        // The content is read with the native getNodeValue. The editing methods in
        // CharacterDataImpl read the current text with getTextNodeValue instead.
        return NOMNativeLayer.getNodeValue(getNodeID());
    }

    /**
     * @see org.w3c.dom.CharacterData#getData()
     */
    public String getData() throws DOMException {
        // getData is overridden so that it returns the same native value as getNodeValue.
        return NOMNativeLayer.getNodeValue(getNodeID());
    }


}
