package com.valmeren.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * An attribute of an ElementImpl.
 */
class AttrImpl extends NodeImpl implements Attr
{
    private String name;
    private String value;
    private ElementImpl owner;

    /**
     * The value starts as null until setValue is called.
     */
    AttrImpl(String name, ElementImpl owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public String getNodeName() {
        return name;
    }

    public short getNodeType() {
        return ATTRIBUTE_NODE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) throws DOMException {
        this.value = value;
    }

    public String getNodeValue() {
        return value;
    }

    public void setNodeValue(String value) {
        this.value = value;
    }

    public String getTextContent() {
        return value;
    }

    public boolean getSpecified() {
        return true;
    }

    public Element getOwnerElement() {
        return owner;
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public boolean isId() {
        return false;
    }

    public Node cloneNode(boolean deep) {
        // The clone has no owner element and no link to the original, so changing it leaves the
        // element unchanged.
        AttrImpl clone = new AttrImpl(name, null);
        clone.value = value;
        return clone;
    }
}
