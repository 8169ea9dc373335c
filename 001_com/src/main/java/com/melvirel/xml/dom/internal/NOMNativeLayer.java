package com.melvirel.xml.dom.internal;

import com.valmeren.xml.nom.XMLException;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * The native half of the DOM view of NOM (library xmlForJava). A DOM node ID is the NOM handle of the
 * node widened to long; attributes have handles of their own. A DOM document node is a native node that
 * holds the document element and the top level comments and processing instructions. The "doc" parameters
 * are NOM document handles ({@link com.valmeren.xml.nom.Document#getHandle()}), new nodes are created in
 * that NOM document without a parent. Node types are returned as the DOM node type codes.
 */
final class NOMNativeLayer
{
    static
    {
        // Loaded when the class is first used, before any native call. A missing library fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("xmlForJava");
    }

    /**
     * Private constructor.
     */
    private NOMNativeLayer()
    {
    }

    // creating documents and nodes
    static native long createDocument(long doc, String nsUri, String qualifiedName);
    /**
     * These take a NOM document handle and return the ID of the new node, which has no parent.
     */
    static native long createDocumentFragment(long doc);
    static native long createElement(long doc, String name);
    static native long createElementNS(long doc, String nsUri, String qualifiedName);
    static native long createTextNode(long doc, String data);
    static native long createCDATASection(long doc, String data);
    static native long createComment(long doc, String data);
    static native long createProcessingInstruction(long doc, String target, String data);
    /**
     * Unlike the calls above, these take the ID of the DOM document node.
     */
    static native long createOrphanAttribute(long docNodeID, String name, String value);
    static native long createOrphanAttributeNS(long docNodeID, String nsUri, String qualifiedName, String value);
    static native long importNode(long docNodeID, long nodeID, boolean deep);

    // parsing, the result is a document node
    static native long parseFromByteArray(long doc, byte[] data, int length,
            com.valmeren.xml.nom.Document nomDoc) throws SAXException;
    static native long parseFromStream(long doc, InputStream in, com.valmeren.xml.nom.Document nomDoc)
            throws SAXException;
    static native long parsefromFile(long doc, String path, com.valmeren.xml.nom.Document nomDoc)
            throws SAXException;

    // wrapping NOM nodes and handing them back
    static native long wrapDocument(int nomNode) throws XMLException;
    static native long wrapNode(int nomNode) throws XMLException;
    /**
     * Returns the ID of the DOM document node that holds the node.
     */
    static native long getDocumentID(long nodeID);
    static native void setMemoryManagementOwnershipToNOM(long docNodeID);
    /**
     * Frees the native node; its ID must not be used afterwards.
     */
    static native void delete(long nodeID);

    // node properties
    static native short getNodeType(long nodeID);
    static native String getNodeName(long nodeID);
    static native String getLocalName(long nodeID);
    static native String getPrefix(long nodeID);
    static native String getNamespaceURI(long nodeID);
    static native String getNodeValue(long nodeID);
    static native String getTextNodeValue(long nodeID);
    static native void setData(long nodeID, String data);
    static native String getTextContent(long nodeID);
    static native void setTextContent(long nodeID, String text);
    static native String lookupNamespaceURI(long nodeID, String prefix);
    static native String lookupPrefix(long nodeID, String nsUri);

    // navigation
    static native long getParent(long nodeID);
    /**
     * Navigation gives 0 where there is no such node, and NodeImpl maps 0 to null.
     */
    static native long getFirstChild(long nodeID);
    static native long getLastChild(long nodeID);
    static native long getNextSibling(long nodeID);
    static native long getPreviousSibling(long nodeID);
    static native long[] getChildNodes(long nodeID);
    static native long[] getElementsByTagName(long nodeID, String name);
    static native long[] getElementsByTagNameNS(long nodeID, String nsUri, String localName);

    // edits
    static native void appendChild(long parentID, long childID);
    static native void insertBefore(long parentID, long newChildID, long refChildID);
    static native void replaceChild(long parentID, long newChildID, long oldChildID);
    static native void removeChild(long parentID, long childID);
    static native void normalize(long nodeID);
    static native void renameNode(long nodeID, String nsUri, String qualifiedName);

    // attributes
    static native long[] getAttributes(long elementID);
    /**
     * ElementImpl passes null for nsUri when byNS is false; with byNS true the name is the local
     * name. 0 means no match.
     */
    static native long getAttributeNode(long elementID, String nsUri, String name, boolean byNS);
    /**
     * Returns the ID of the attribute that was replaced, or 0.
     */
    static native long setAttributeNode(long elementID, long attrID);
    static native String getAttributeName(long attrID);
    static native String getAttributeLocalName(long attrID);
    static native String getAttributePrefix(long attrID);
    static native String getAttributeNamespaceURI(long attrID);
    static native String getAttributeValue(long attrID);
    static native void setAttributeValue(long attrID, String value);
    static native long getAttributeLeftSibling(long attrID);
    static native long getAttributeRightSibling(long attrID);
}
