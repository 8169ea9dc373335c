package com.melvirel.xml.dom.internal;

import org.w3c.dom.DocumentFragment;

/**
 * This is the Java DOM implementation of Node that is used to represent DocumentFragment type of
 * Node. Please refere to the class NodeImpl for further documentation
 */
class DocumentFragmentImpl extends NodeImpl implements DocumentFragment
{
    /**
     * Private uninitialized constructor
     */
    private DocumentFragmentImpl(DocumentImpl ownerDoc, long nodeID)
    {
        super(ownerDoc, nodeID);
    }

    /**
     * Only way to build an instance. It rejects a null owner and node ID 0, because the native
     * layer uses 0 to mean no node was created.
     */
    static DocumentFragmentImpl getDocumentFragmentImpl(DocumentImpl ownerDoc, long nodeID)
    {
        if (ownerDoc == null)
            throw new IllegalArgumentException("ownerDoc cannot be null");
        if (nodeID == 0)
            throw new IllegalArgumentException("nodeID cannot be 0");
        return new DocumentFragmentImpl(ownerDoc, nodeID);
    }

    /**
     * @see com.melvirel.xml.dom.internal.NodeImpl#getNodeType()
     */
    @Override
    public short getNodeType()
    {
        return DOCUMENT_FRAGMENT_NODE;
    }

    /**
     * @see com.melvirel.xml.dom.internal.NodeImpl#getNodeName()
     */
    @Override
    public String getNodeName()
    {
        return "#document-fragment";
    }
}
