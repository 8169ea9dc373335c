package com.melvirel.xml.dom;

import com.melvirel.xml.dom.internal.DOMFactoryInternal;
import com.valmeren.xml.nom.XMLException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class provides APIs to wrap the NOM document and nodes into DOM document and nodes.
 */
public class DOMFactory {

    /**
     * Private constructor.
     */
    private DOMFactory() {

    }

    /**
     * This is a static api, that can be used to obtain the DOM Document wrapper for a given
     * NOM Document Node.
     * 
     * @param node A handle to the NOM document node.
     * 
     * @return A DOM Document interface that wraps the document node. 
     * 
     * @throws XMLException If the DOM Document could not be obtained.
     */
    public static Document wrapDocument(int node) throws XMLException {
        // The returned Document uses a new builder around the node's own NOM document, so no
        // separate NOM document is created for it.
        return DOMFactoryInternal.wrapDocument(node);
    }

    /**
     * This is a static api, that can be used to obtain a DOM Node that wraps a given NOM Node.
     * 
     * @param node A handle to NOM node that can be wrapped as DOM node.
     * 
     * @return A DOM Node that wraps the NOM node.
     * 
     * @throws XMLException If we could not obtain a wrapped DOM Node.
     */
    public static Node wrapNode(int node) throws XMLException {
        // Both the node and its owner document wrapper are built from the single native wrapping
        // of this handle.
        return DOMFactoryInternal.wrapNode(node);
    }

    /**
     * @param nomDoc The NOM document to wrap.
     * @return The wrapped DocumentBuilder
     * @throws IllegalArgumentException if the input parameter is null
     */
    public static DocumentBuilder wrapNomDocument(com.valmeren.xml.nom.Document nomDoc) {
        // Checked here because the internal factory stores the given document as it is, without
        // any check.
        if (nomDoc == null) {
            throw new IllegalArgumentException("The input parameter 'nomDoc' shouldn't be null");
        }
        return DOMFactoryInternal.getWrappedDocumentBuilder(nomDoc);
    }

}
