package com.melvirel.xml.dom;

import com.valmeren.xml.nom.XMLException;

/**
 * This interface provides methods to access the corresponding NOM Node.
 */
public interface NOMNode {

    /**
     * This method can be used to access the corresponding document node of this DOM node.
     * 
     * @throws XMLException If the underlying document node could not be obtained.
     */
    public int getNOMNode() throws XMLException;

    /**
     * This method can be used to unwrap a DOM node and return its corresponding NOM node
     * handle.   After this method returns, the state of the DOM node is no longer rightfully
     * usable.
     * 
     * @throws XMLException If the underlying document node could not be obtained.
     */
    public int unwrap() throws XMLException;

    /**
     * This method deletes the underlying node from the document.
     * 
     * @throws XMLException If the deletion fails.
     */
    public void deleteNode() throws XMLException;
}
