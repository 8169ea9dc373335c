package com.melvirel.xml.dom.internal;

import com.valmeren.xml.nom.Node;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Implementation of the XML DOM Element interface. Attribute values are read and written through
 * NOM (com.valmeren.xml.nom.Node), attribute nodes through the native layer.
 */
class ElementImpl extends NodeImpl implements Element {
    /**
     * Private constructor.
     * @param ownerDoc
     * @param nodeID
     */
    private ElementImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * The static constructor for this class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static ElementImpl getElementImpl(DocumentImpl ownerDoc, long nodeID) {
        // 0 is the ID of no node.
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new ElementImpl(ownerDoc, nodeID);
    }

    private int nomNode() {
        return (int) getNodeID();
    }

    private Attr attr(long attrID) {
        // A zero ID means there is no such attribute, and it maps to null.
        return 0L == attrID ? null : AttrImpl.getAttributeImpl(getOwnerDoc(), attrID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return ELEMENT_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        return NOMNativeLayer.getNodeName(getNodeID());
    }

    /**
     * @see org.w3c.dom.Element#getTagName()
     */
    public String getTagName() {
        return getNodeName();
    }

    /**
     * @see org.w3c.dom.Element#getAttribute(java.lang.String)
     */
    public String getAttribute(String name) {
        String value = Node.getAttribute(nomNode(), name);
        // DOM returns an empty string for an absent attribute. hasAttribute tells an absent
        // attribute from an empty one, since it tests the null that NOM returns.
        return null == value ? "" : value;
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNS(java.lang.String, java.lang.String)
     */
    public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
        String value = Node.getAttributeNS(nomNode(), localName, namespaceURI);
        return null == value ? "" : value;
    }

    /**
     * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
     */
    public void setAttribute(String name, String value) throws DOMException {
        // A null name gives INVALID_CHARACTER_ERR, and the name is checked before anything is
        // written.
        if (null == name || !XMLChar.isValidName(name)) {
            throw new DOMException(DOMException.INVALID_CHARACTER_ERR,
                    "Invalid name for attribute specified");
        }
        Node.setAttribute(nomNode(), name, value);
    }

    /**
     * @see org.w3c.dom.Element#setAttributeNS(java.lang.String, java.lang.String, java.lang.String)
     */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value)
            throws DOMException {
        // Throws before the attribute is written if the qualified name does not fit the namespace
        // URI.
        getOwnerDoc().checkQNameValidity(namespaceURI, qualifiedName);
        Node.setAttributeNS(nomNode(), qualifiedName, namespaceURI, value);
    }

    /**
     * @see org.w3c.dom.Element#removeAttribute(java.lang.String)
     */
    public void removeAttribute(String name) throws DOMException {
        Node.removeAttribute(nomNode(), name);
    }

    /**
     * @see org.w3c.dom.Element#removeAttributeNS(java.lang.String, java.lang.String)
     */
    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        Node.removeAttributeNS(nomNode(), localName, namespaceURI);
    }

    /**
     * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
     */
    public boolean hasAttribute(String name) {
        return null != Node.getAttribute(nomNode(), name);
    }

    /**
     * @see org.w3c.dom.Element#hasAttributeNS(java.lang.String, java.lang.String)
     */
    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
        return null != Node.getAttributeNS(nomNode(), localName, namespaceURI);
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNode(java.lang.String)
     */
    public Attr getAttributeNode(String name) {
        // With byNS false the namespace URI is passed as null and the name is the attribute's full
        // name.
        return attr(NOMNativeLayer.getAttributeNode(getNodeID(), null, name, false));
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNodeNS(java.lang.String, java.lang.String)
     */
    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
        return attr(NOMNativeLayer.getAttributeNode(getNodeID(), namespaceURI, localName, true));
    }

    /**
     * The attribute replaced, if any, becomes an orphan of the document.
     *
     * @see org.w3c.dom.Element#setAttributeNode(org.w3c.dom.Attr)
     */
    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        // Only attributes made by this implementation for the same document can be placed here.
        if (!(newAttr instanceof AttrImpl) || newAttr.getOwnerDocument() != getOwnerDoc()) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                    "Owner doc of the attribute differs from owner doc of node.");
        }
        // The native call comes first, so if it throws, the orphan records stay as they were. The
        // returned ID is the attribute that was replaced, or 0.
        long replaced = NOMNativeLayer.setAttributeNode(getNodeID(), ((AttrImpl) newAttr).getNodeID());
        // Once on the element, the new attribute is no longer released by the document; the
        // attribute it replaced now is.
        getOwnerDoc().removeOrphan((AttrImpl) newAttr);
        if (0L != replaced) {
            getOwnerDoc().addOrphan(replaced);
        }
        return attr(replaced);
    }

    /**
     * @see org.w3c.dom.Element#setAttributeNodeNS(org.w3c.dom.Attr)
     */
    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        // No separate namespace handling: the attribute node is placed as it is.
        return setAttributeNode(newAttr);
    }

    /**
     * @see org.w3c.dom.Element#removeAttributeNode(org.w3c.dom.Attr)
     */
    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        if (!(oldAttr instanceof AttrImpl)) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "The attribute is not on this element.");
        }
        NOMNativeLayer.removeChild(getNodeID(), ((AttrImpl) oldAttr).getNodeID());
        // The detached attribute becomes an orphan, so the document releases it once it is
        // collected.
        getOwnerDoc().addOrphan((AttrImpl) oldAttr);
        return oldAttr;
    }

    /**
     * @see org.w3c.dom.Element#getElementsByTagName(java.lang.String)
     */
    public NodeList getElementsByTagName(String name) {
        if (name == null) {
            // A null name throws IllegalArgumentException, not a DOMException.
            throw new IllegalArgumentException("'name' cannot be null");
        }
        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getElementsByTagName(getNodeID(), name));
    }

    /**
     * @see org.w3c.dom.Element#getElementsByTagNameNS(java.lang.String, java.lang.String)
     */
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
        if (localName == null) {
            throw new IllegalArgumentException("'localName' cannot be null");
        }
        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getElementsByTagNameNS(getNodeID(),
                namespaceURI, localName));
    }

    /**
     * @see org.w3c.dom.Node#getAttributes()
     */
    public NamedNodeMap getAttributes() {
        // A new map is made on each call. It holds the attribute IDs read when it was made, so
        // later changes to the element do not show in it.
        return new AttributeMap();
    }

    /**
     * @see org.w3c.dom.Node#hasAttributes()
     */
    public boolean hasAttributes() {
        return Node.getNumAttributes(nomNode()) > 0;
    }

    /**
     * @see org.w3c.dom.Element#getSchemaTypeInfo()
     */
    public TypeInfo getSchemaTypeInfo() {
        // Thrown as UnsupportedOperationException, not DOMException, so callers that catch only
        // DOMException do not see it.
        throw new UnsupportedOperationException("The 'getSchemaTypeInfo' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttribute(java.lang.String, boolean)
     */
    public void setIdAttribute(String name, boolean isId) throws DOMException {
        throw new UnsupportedOperationException("The 'setIdAttribute' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttributeNS(java.lang.String, java.lang.String, boolean)
     */
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId)
            throws DOMException {
        throw new UnsupportedOperationException("The 'setIdAttributeNS' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttributeNode(org.w3c.dom.Attr, boolean)
     */
    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        throw new UnsupportedOperationException("The 'setIdAttributeNode' operation is not supported.");
    }

    /**
     * The attributes of the element (namespace declarations are not attribute nodes in NOM).
     */
    private class AttributeMap implements NamedNodeMap {
        private final long[] attrIDs = NOMNativeLayer.getAttributes(getNodeID());

        public int getLength() {
            return attrIDs.length;
        }

        public org.w3c.dom.Node item(int index) {
            // An index out of range gives null rather than an exception.
            return index < 0 || index >= attrIDs.length ? null : attr(attrIDs[index]);
        }

        public org.w3c.dom.Node getNamedItem(String name) {
            return getAttributeNode(name);
        }

        public org.w3c.dom.Node getNamedItemNS(String namespaceURI, String localName) {
            return getAttributeNodeNS(namespaceURI, localName);
        }

        public org.w3c.dom.Node setNamedItem(org.w3c.dom.Node arg) throws DOMException {
            // A node that is not an Attr gives HIERARCHY_REQUEST_ERR. An Attr of another
            // implementation or document then fails in setAttributeNode with WRONG_DOCUMENT_ERR.
            if (!(arg instanceof Attr)) {
                throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Only attributes can be set.");
            }
            return setAttributeNode((Attr) arg);
        }

        public org.w3c.dom.Node setNamedItemNS(org.w3c.dom.Node arg) throws DOMException {
            return setNamedItem(arg);
        }

        public org.w3c.dom.Node removeNamedItem(String name) throws DOMException {
            return remove(getAttributeNode(name));
        }

        public org.w3c.dom.Node removeNamedItemNS(String namespaceURI, String localName)
                throws DOMException {
            return remove(getAttributeNodeNS(namespaceURI, localName));
        }

        private org.w3c.dom.Node remove(Attr attr) {
            // No attribute by that name gives NOT_FOUND_ERR.
            if (null == attr) {
                throw new DOMException(DOMException.NOT_FOUND_ERR, "No such attribute.");
            }
            return removeAttributeNode(attr);
        }
    }
}
