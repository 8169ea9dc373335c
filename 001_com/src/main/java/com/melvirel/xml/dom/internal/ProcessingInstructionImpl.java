package com.melvirel.xml.dom.internal;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * Implementation of the XML DOM ProcessingInstruction interface.
 */
class ProcessingInstructionImpl extends NodeImpl implements ProcessingInstruction {
    /**
     * Private constructor.
     * @param ownerDoc
     * @param nodeID
     */
    private ProcessingInstructionImpl(DocumentImpl ownerDoc, long nodeID) {
        super(ownerDoc, nodeID);
    }

    /**
     * The static constructor for this class.
     * @param ownerDoc
     * @param nodeID
     * @return
     */
    static ProcessingInstructionImpl getProcessingInstructionImpl(DocumentImpl ownerDoc, long nodeID) {
        // A node ID of 0 is refused, so every instance wraps a non-zero native node ID.
        if (0 == nodeID)
            throw new IllegalArgumentException("nodeID cannot be 0");
        if (null == ownerDoc)
            throw new IllegalArgumentException("ownerDoc cannot be null");

        return new ProcessingInstructionImpl(ownerDoc, nodeID);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType() {
        return Node.PROCESSING_INSTRUCTION_NODE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        // The node name of a processing instruction is its target, so it is read as the native
        // node name.
        return getTarget();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() {
        // The node value is the data, so it is read as the native node value.
        return getData();
    }

    /**
     * @see org.w3c.dom.ProcessingInstruction#getTarget()
     */
    public String getTarget() {
        return NOMNativeLayer.getNodeName(getNodeID());
    }

    /**
     * @see org.w3c.dom.ProcessingInstruction#getData()
     */
    public String getData() {
        return NOMNativeLayer.getNodeValue(getNodeID());
    }

    /**
     * @see org.w3c.dom.ProcessingInstruction#setData(java.lang.String)
     */
    public void setData(String data) throws DOMException {
        // The data is written straight to the native node; no field here holds a copy to keep in
        // step.
        NOMNativeLayer.setData(getNodeID(), data);
    }
}
