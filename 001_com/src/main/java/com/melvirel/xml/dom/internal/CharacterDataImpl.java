package com.melvirel.xml.dom.internal;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * Implementation of the XML DOM CharacterData interface.
 */

abstract class CharacterDataImpl extends NodeImpl implements CharacterData {
    /**
     * Constructs the node.
     *
     * @param  ownerDoc  Owner document.
     * @param  nodeID    NOM node handle.
     */
    protected CharacterDataImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * @see org.w3c.dom.CharacterData#appendData(java.lang.String)
     */
    public void appendData(String arg) throws DOMException {
        // A null argument is ignored. Null old data counts as empty, so appending "ab" to null
        // stores "ab".
        if (null != arg) {
            long ID = getNodeID();
            String oldData = getData();
            NOMNativeLayer.setData(ID, (null == oldData) ? arg : oldData + arg);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#deleteData(int, int)
     */
    public void deleteData(int offset, int count) throws DOMException {
        try {
            // Negative values are rejected before the native text is read.
            if (count < 0 || offset < 0) {
                throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid count or offset specified.");
            }
            String nodeValue = NOMNativeLayer.getTextNodeValue(getNodeID());
            int nodeValueLength = nodeValue.length();
            // An offset equal to the length is allowed and deletes nothing.
            if (offset > nodeValueLength) {
                throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset specified.");
            }
            String firstPart = nodeValue.substring(0, offset);
            // The end is clamped to the length. For "hello" with offset 3 and count 10, the result
            // is "hel".
            String lastPart = nodeValue.substring((offset + count) < nodeValueLength ? (offset + count)
                            : nodeValueLength, nodeValueLength);
            NOMNativeLayer.setData(getNodeID(), firstPart + lastPart);
        } catch (StringIndexOutOfBoundsException se) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, se.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#getData()
     */
    public String getData() throws DOMException {
        return NOMNativeLayer.getTextNodeValue(getNodeID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#getLength()
     */
    public int getLength() {
        String nodeValue = NOMNativeLayer.getTextNodeValue(getNodeID());
        // Missing native text is reported as length 0.
        if (null == nodeValue) {
            return 0;
        }
        return nodeValue.length();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#insertData(int, java.lang.String)
     */
    public void insertData(int offset, String arg) throws DOMException {
        if (offset < 0) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset specified.");
        }
        String nodeValue = NOMNativeLayer.getTextNodeValue(getNodeID());
        // With no native text, the insert silently does nothing.
        if (null == nodeValue) {
            return;
        }
        int nodeLength = nodeValue.length();
        if (offset > nodeLength) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset specified.");
        }
        String firstPart = nodeValue.substring(0, offset);
        // For "abc" with offset 1 and arg "X", this stores "aXbc".
        String lastPart = nodeValue.substring(offset, nodeLength);
        NOMNativeLayer.setData(getNodeID(), firstPart + arg + lastPart);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#replaceData(int, int, java.lang.String)
     */
    public void replaceData(int offset, int count, String arg) throws DOMException {
        // A null argument makes the whole call a no-op, and the offset and count checks are
        // skipped as well.
        if (null != arg) {
            if ((offset < 0) || (count < 0)) {
                throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset or count " +
                                "specified.");
            }
            String nodeValue = NOMNativeLayer.getTextNodeValue(getNodeID());
            if (null == nodeValue)
                return;
            int nodeLength = nodeValue.length();
            if (offset > nodeLength) {
                throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalid offset specified.");
            }
            String lastPart = null;
            String firstPart = nodeValue.substring(0, offset);
            // If the range runs past the end, everything from offset on is replaced. For "hello"
            // with offset 1, count 10 and arg "J", the result is "hJ".
            if ((offset + count) <= nodeLength) {
                lastPart = nodeValue.substring(offset + count);
                NOMNativeLayer.setData(getNodeID(), firstPart + arg + lastPart);
            } else {
                NOMNativeLayer.setData(getNodeID(), firstPart + arg);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#setData(java.lang.String)
     */
    public void setData(String data) throws DOMException {
        // Null data leaves the stored value unchanged.
        if (null != data) {
            NOMNativeLayer.setData(getNodeID(), data);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.CharacterData#substringData(int, int)
     */
    public String substringData(int offset, int count) throws DOMException {
        try {
            if (offset < 0 || count < 0) {
                throw new DOMException(DOMException.INDEX_SIZE_ERR, "Invalide offset or count " +
                                "specified.");
            }
            String nodeValue = NOMNativeLayer.getTextNodeValue(getNodeID());
            if (null != nodeValue) {
                int nodeLength = nodeValue.length();
                // count is reused as the end index. For "hello" with offset 1 and count 10, the
                // end is 5 and the result is "ello". An offset past the length makes substring
                // throw, and the catch turns that into INDEX_SIZE_ERR.
                count = (offset + count) > nodeLength ? nodeLength : offset + count;
                nodeValue = nodeValue.substring(offset, count);
            }
            return nodeValue;
        } catch (StringIndexOutOfBoundsException se) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, se.getMessage());
        }
    }
}
