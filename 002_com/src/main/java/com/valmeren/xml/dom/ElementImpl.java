package com.valmeren.xml.dom;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * An element of the plain-Java DOM. It can be created without a document.
 * Its attributes keep the order in which they were set; getAttribute
 * returns null for an attribute that is not there.
 */
public class ElementImpl extends NodeImpl implements Element
{
    /**
     * This is null for an element made with the no-argument constructor, and getNodeName is then
     * null too.
     */
    private String tagName;
    /** the attributes (AttrImpl), in the order they were set */
    private Vector attributes = new Vector();

    public ElementImpl() {
    }

    public ElementImpl(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getNodeName() {
        return getTagName();
    }

    public short getNodeType() {
        return ELEMENT_NODE;
    }

    boolean isParent() {
        return true;
    }

    /**
     * A new map is made on each call, but it reads the live attribute list, so it shows later
     * changes.
     */
    public NamedNodeMap getAttributes() {
        return new AttributeMap();
    }

    public boolean hasAttributes() {
        return attributes.size() > 0;
    }

    /**
     * Linear search in the order the attributes were set. Names compare exactly and
     * case-sensitively.
     */
    private AttrImpl findAttribute(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            AttrImpl attr = (AttrImpl) attributes.elementAt(i);
            if (attr.getName().equals(name)) {
                return attr;
            }
        }
        return null;
    }

    public String getAttribute(String name) {
        AttrImpl attr = findAttribute(name);
        // An attribute set to null also reads as null, so only hasAttribute tells that case apart
        // from an absent one.
        return (attr == null) ? null : attr.getValue();
    }

    public void setAttribute(String name, String value) throws DOMException {
        AttrImpl attr = findAttribute(name);
        // A new name goes to the end of the list, while setting an existing name keeps its
        // position.
        if (attr == null) {
            attr = new AttrImpl(name, this);
            attributes.addElement(attr);
        }
        attr.setValue(value);
    }

    public void removeAttribute(String name) throws DOMException {
        AttrImpl attr = findAttribute(name);
        if (attr != null) {
            attributes.removeElement(attr);
        }
    }

    public boolean hasAttribute(String name) {
        return findAttribute(name) != null;
    }

    public Attr getAttributeNode(String name) {
        return findAttribute(name);
    }

    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        // The old attribute is cloned before setAttribute overwrites its value, so the returned
        // node keeps the old value. newAttr itself is never stored; only its name and value are
        // copied.
        Attr old = (Attr) cloneAttr(findAttribute(newAttr.getName()));
        setAttribute(newAttr.getName(), newAttr.getValue());
        return old;
    }

    private static Node cloneAttr(AttrImpl attr) {
        return (attr == null) ? null : attr.cloneNode(false);
    }

    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        // The match is by equals, which NodeImpl leaves as identity. Only the AttrImpl instance
        // held by this element matches, not another attribute with the same name.
        if (!attributes.removeElement(oldAttr)) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Not an attribute of this element");
        }
        return oldAttr;
    }

    /**
     * Unlike a W3C DOM, this looks at the child elements only (as the
     * directory's readers expect: a BusComponent and its connection points
     * each have an identifier child).
     *
     * @return the child elements with the given tag name ("*" for all), in document order
     */
    public NodeList getElementsByTagName(String name) {
        return childElements(this, name);
    }

    static NodeList childElements(Node parent, String name) {
        Vector found = new Vector();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // "*" matches every element child. Only direct children are looked at, never deeper
            // descendants.
            if (n instanceof Element && (name.equals("*") || name.equals(n.getNodeName()))) {
                found.addElement(n);
            }
        }
        // The list is a snapshot, so later changes to the children do not show in it.
        return new NodeVector(found);
    }

    /**
     * Sets every attribute of this element on target.
     */
    public void copyAttributesInto(ElementImpl target) {
        // Attributes of target with the same names are overwritten, and its other attributes stay.
        for (int i = 0; i < attributes.size(); i++) {
            AttrImpl attr = (AttrImpl) attributes.elementAt(i);
            target.setAttribute(attr.getName(), attr.getValue());
        }
    }

    /**
     * Appends copies of the children of this element to target.
     *
     * @param deep whether the children are copied with their own children
     */
    public void copyChildrenInto(ElementImpl target, boolean deep) {
        // target must not be this element, or the appended copies would be visited again and the
        // loop would not end.
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            target.appendChild(n.cloneNode(deep));
        }
    }

    public Node cloneNode(boolean deep) {
        // With deep false, the attributes are copied but no children.
        ElementImpl clone = new ElementImpl(getTagName());
        copyAttributesInto(clone);
        if (deep) {
            copyChildrenInto(clone, true);
        }
        return clone;
    }

    public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
        throw notSupported();
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        throw notSupported();
    }

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        throw notSupported();
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
        throw notSupported();
    }

    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        throw notSupported();
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
        throw notSupported();
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
        throw notSupported();
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException {
        throw notSupported();
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        throw notSupported();
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        throw notSupported();
    }

    /**
     * The attributes of this element as a NamedNodeMap.
     */
    class AttributeMap implements NamedNodeMap
    {
        /**
         * Gives the live AttrImpl, so changing its value changes the element.
         */
        public Node getNamedItem(String name) {
            return findAttribute(name);
        }

        public Node setNamedItem(Node arg) throws DOMException {
            // Returns a copy of the replaced attribute, or null if there was none.
            return setAttributeNode((Attr) arg);
        }

        public Node removeNamedItem(String name) throws DOMException {
            AttrImpl attr = findAttribute(name);
            if (attr == null) {
                throw new DOMException(DOMException.NOT_FOUND_ERR, "No attribute " + name);
            }
            attributes.removeElement(attr);
            return attr;
        }

        public Node item(int index) {
            // An index out of range gives null rather than an exception.
            return (index >= 0 && index < attributes.size()) ? (Node) attributes.elementAt(index) : null;
        }

        public int getLength() {
            return attributes.size();
        }

        public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
            throw notSupported();
        }

        public Node setNamedItemNS(Node arg) throws DOMException {
            throw notSupported();
        }

        public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
            throw notSupported();
        }
    }
}
