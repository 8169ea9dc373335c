package com.melvirel.xml.dom.internal;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the XML DOM NodeList interface over the node IDs the native layer returned.
 */
class NodeListImpl implements NodeList {

    private final DocumentImpl ownerDoc;

    private final long[] nodeIDs;

    /**
     * Private constructor.
     * @param ownerDoc
     * @param nodeIDs
     */
    private NodeListImpl(DocumentImpl ownerDoc, long[] nodeIDs) {
        this.ownerDoc = ownerDoc;
        this.nodeIDs = nodeIDs;
    }

    /**
     * The static constructor for this class.
     * @param owner The node the list was taken from.
     * @param nodeIDs The IDs of the nodes in the list.
     * @return
     */
    static NodeListImpl getNodeListImpl(NodeImpl owner, long[] nodeIDs) {
        if (null == owner)
            throw new IllegalArgumentException("owner cannot be null");

        // A document is its own owner; any other node supplies its owner document, which item()
        // needs to wrap each ID.
        DocumentImpl doc = owner instanceof DocumentImpl ? (DocumentImpl) owner : owner.getOwnerDoc();
        // A null ID array becomes an empty one, so getLength() gives 0 and item() gives null
        // instead of failing.
        return new NodeListImpl(doc, null == nodeIDs ? new long[0] : nodeIDs);
    }

    /**
     * @see org.w3c.dom.NodeList#getLength()
     */
    public int getLength() {
        return nodeIDs.length;
    }

    /**
     * @see org.w3c.dom.NodeList#item(int)
     */
    public Node item(int index) {
        // An out-of-range index, negative included, returns null as NodeList requires rather than
        // throwing.
        if (index < 0 || index >= nodeIDs.length) {
            return null;
        }
        return NodeImpl.getNodeImpl(ownerDoc, nodeIDs[index]);
    }
}
