package com.valmeren.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A text node of the plain-Java DOM. It can be created without a document.
 */
public class TextImpl extends CharacterDataImpl implements Text
{
    public TextImpl(String data) {
        super(data);
    }

    public Text splitText(int offset) throws DOMException {
        // The tail from offset to the end goes into a new node and this one keeps the head:
        // "abcdef" split at 2 leaves "ab" here and returns "cdef".
        TextImpl rest = new TextImpl(substringData(offset, getLength() - offset));
        deleteData(offset, getLength() - offset);
        // A detached node only splits its data; an attached one gets the new node right after it.
        if (parent != null) {
            parent.insertBefore(rest, nextSibling);
        }
        return rest;
    }

    public boolean isElementContentWhitespace() {
        return false;
    }

    /**
     * Neighbouring text nodes are not joined; only this node's data is returned.
     */
    public String getWholeText() {
        return getData();
    }

    public Text replaceWholeText(String content) throws DOMException {
        setData(content);
        return this;
    }

    /**
     * deep makes no difference; the copy has the same data and no parent.
     */
    public Node cloneNode(boolean deep) {
        return new TextImpl(getData());
    }
}
