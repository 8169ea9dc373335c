package com.melvirel.xml.dom.internal;

import com.valmeren.xml.nom.XMLException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Implementation of the XML DOM Attr interface.
 */
class AttrImpl extends NodeImpl implements Attr {
    /**
     * Private constructor.
     * 
     * @param ownerDoc
     * @param nodeID
     */
    private AttrImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * The static constructor for this class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static AttrImpl getAttributeImpl(DocumentImpl ownerDoc, long nodeID) {
        // A zero ID marks "no node" throughout the native layer, so a wrapper for ID 0 is refused
        // at creation. The ID is checked before the owner document.
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new AttrImpl(ownerDoc, nodeID);
    }

    /**
     *
     * @see org.w3c.dom.Attr#getName()
     */
    public String getName() {
        return NOMNativeLayer.getAttributeName(getNodeID());
    }

    /**
     *
     * @see org.w3c.dom.Attr#getOwnerElement()
     */
    public Element getOwnerElement() {
        // The native parent of an attribute is its owner element. A zero parent means the
        // attribute is attached to no element, and null is returned.
        long ownerNodeID = NOMNativeLayer.getParent(getNodeID());
        Element element = null;
        if (0L != ownerNodeID) {
            element = ElementImpl.getElementImpl(getOwnerDoc(), ownerNodeID);
        }
        return element;
    }

    /**
     * Only getOwnerElement reaches the element through the native parent. DOM keeps attributes out
     * of the tree, so this method stays null.
     */
    @Override
    public Node getParentNode(){
        //Attributes should not have a parent node even if they have a owner element
        return null;
    }

    /**
     * No base URI is tracked for attributes.
     */
    @Override
    public String getBaseURI() {
        return null;
    }

    /**
     *
     * @see org.w3c.dom.Attr#getSchemaTypeInfo()
     */
    public TypeInfo getSchemaTypeInfo() {
        // This throws an unchecked UnsupportedOperationException, not DOMException, so DOM-level
        // catch blocks will not see it.
        throw new UnsupportedOperationException(
                "The 'getSchemaTypeInfo' operation is not supported.");
    }

    /**
     *
     * @see org.w3c.dom.Attr#getSpecified()
     */
    public boolean getSpecified() {
        throw new UnsupportedOperationException("The 'getSpecified' operation is not supported.");
    }

    /**
     *
     * @see org.w3c.dom.Attr#getValue()
     */
    public String getValue() {
        // The value is read from the native node on every call. Nothing is cached in the wrapper.
        return NOMNativeLayer.getAttributeValue(getNodeID());
    }

    /**
     *
     * @see org.w3c.dom.Attr#isId()
     */
    public boolean isId() {
        // TODO - The id attributes are not yet implemented.
        return false;
    }

    /**
     * @see org.w3c.dom.Attr#setValue(java.lang.String)
     */
    public void setValue(String value) throws DOMException {
        // The new value is written straight to the native node. setNodeValue also routes here, so
        // both paths stay in step.
        NOMNativeLayer.setAttributeValue(getNodeID(), value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
     */
    public void setNodeValue(String nodeValue) throws DOMException {
        setValue(nodeValue);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getOwnerDocument()
     */
    public Document getOwnerDocument() {
        return getOwnerDoc();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        // The node name is the qualified name as reported by the native layer.
        return getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return Node.ATTRIBUTE_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getLocalName()
     */
    public String getLocalName() {
        // The local name, prefix and namespace come from separate native queries, not from
        // splitting getName.
        return NOMNativeLayer.getAttributeLocalName(getNodeID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getPrefix()
     */
    public String getPrefix() {
        return NOMNativeLayer.getAttributePrefix(getNodeID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNamespaceURI()
     */
    public String getNamespaceURI() {
        return NOMNativeLayer.getAttributeNamespaceURI(getNodeID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getFirstChild()
     */
    public Node getFirstChild() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getLastChild()
     */
    public Node getLastChild() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNextSibling()
     */
    public Node getNextSibling() {
        // Siblings are the other attributes of the same element, taken from the native attribute
        // chain rather than from child nodes. A zero ID ends the chain. The next attribute is
        // wrapped through the generic NodeImpl factory.
        long nextNodeID = NOMNativeLayer.getAttributeRightSibling(getNodeID());
        Node siblingNode = null;
        if (0L != nextNodeID) {
            siblingNode = NodeImpl.getNodeImpl(getOwnerDoc(), nextNodeID);
        }
        return siblingNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getPreviousSibling()
     */
    public Node getPreviousSibling() {
        // Walks the same attribute chain backwards. Zero means this is the first attribute.
        long prevNodeID = NOMNativeLayer.getAttributeLeftSibling(getNodeID());
        Node siblingNode = null;
        if (0L != prevNodeID) {
            siblingNode = NodeImpl.getNodeImpl(getOwnerDoc(), prevNodeID);
        }
        return siblingNode;
    }
    /**
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() throws DOMException {
        return getValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
     */
    public Node removeChild(Node oldChild) throws DOMException {
        // All child changes throw UnsupportedOperationException. getChildNodes also throws, while
        // getFirstChild and getLastChild return null and hasChildNodes returns false. Code that
        // walks children should therefore use those methods instead of getChildNodes.
        throw new UnsupportedOperationException(
                "The 'removeChild' operation is not supported for Attr nodes.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        throw new UnsupportedOperationException(
                "The 'replaceChild' operation is not supported for Attr nodes.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
     */
    public Node appendChild(Node newChild) throws DOMException {
        throw new UnsupportedOperationException(
                "The 'appendChild' operation is not supported for Attr nodes.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw new UnsupportedOperationException(
                "The 'insertBefore' operation is not supported for Attr nodes.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getChildNodes()
     */
    public NodeList getChildNodes() {
        throw new UnsupportedOperationException(
                "The 'getChildNodes' operation is not supported for Attr nodes.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#hasChildNodes()
     */
    public boolean hasChildNodes() {
        return false;
    }
    /**
     * @see com.melvirel.xml.dom.NOMNode#unwrap()
     */
    public int unwrap() throws XMLException {
        // Both unwrap and getNOMNode always throw, so an Attr can never be turned back into an int
        // NOM handle.
        throw new XMLException("NOM does not expose attribute handles.");
    }

    /**
     * This method throws an exception because NOM does not store attributes as nodes.
     *
     * @see com.melvirel.xml.dom.NOMNode#getNOMNode()
     */
    public int getNOMNode() throws XMLException {
        throw new XMLException("NOM does not expose attribute handles.");
    }
}
