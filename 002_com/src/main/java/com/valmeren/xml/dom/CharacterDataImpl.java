package com.valmeren.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Character data of the plain-Java DOM. It is written out as text, so it
 * reports itself as a text node; subclasses hold other kinds of data.
 */
public class CharacterDataImpl extends NodeImpl implements CharacterData
{
    private String data;

    public CharacterDataImpl() {
        this("");
    }

    public CharacterDataImpl(String data) {
        this.data = data;
    }

    public String getNodeName() {
        return "#text";
    }

    public short getNodeType() {
        return TEXT_NODE;
    }

    public String getData() throws DOMException {
        return data;
    }

    public void setData(String data) throws DOMException {
        this.data = data;
    }

    public String getNodeValue() {
        return getData();
    }

    public void setNodeValue(String value) {
        setData(value);
    }

    public String getTextContent() {
        return getData();
    }

    public void setTextContent(String textContent) {
        setData(textContent);
    }

    /**
     * Counts UTF-16 chars, as String.length does.
     */
    public int getLength() {
        return getData().length();
    }

    public String substringData(int offset, int count) throws DOMException {
        String s = getData();
        checkOffset(s, offset);
        // A count past the end stops at the end. On "abc", substringData(1, 10) gives "bc".
        return s.substring(offset, Math.min(s.length(), offset + count));
    }

    public void appendData(String arg) throws DOMException {
        setData(getData() + arg);
    }

    public void insertData(int offset, String arg) throws DOMException {
        replaceData(offset, 0, arg);
    }

    public void deleteData(int offset, int count) throws DOMException {
        replaceData(offset, count, "");
    }

    public void replaceData(int offset, int count, String arg) throws DOMException {
        String s = getData();
        checkOffset(s, offset);
        // Replaces count chars from offset, stopping at the end. On "abcd", replaceData(1, 2, "X")
        // gives "aXd".
        setData(s.substring(0, offset) + arg + s.substring(Math.min(s.length(), offset + count)));
    }

    private static void checkOffset(String s, int offset) {
        // offset may equal the length, so insertData and replaceData can add text at the end.
        if (offset < 0 || offset > s.length()) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "Offset " + offset + " out of range");
        }
    }

    /**
     * Character data cannot hold children, so deep makes no difference.
     */
    public Node cloneNode(boolean deep) {
        return new CharacterDataImpl(getData());
    }
}
