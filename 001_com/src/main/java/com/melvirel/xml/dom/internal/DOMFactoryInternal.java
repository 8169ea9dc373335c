package com.melvirel.xml.dom.internal;

import com.valmeren.xml.nom.Node;
import com.valmeren.xml.nom.XMLException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * This class provides APIs to wrap the NOM document and nodes into DOM document and nodes.
 */
public class DOMFactoryInternal {

    /**
     * Private constructor.
     */
    private DOMFactoryInternal() {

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
        // This is checked only when assertions are enabled. Otherwise a zero handle goes on to the
        // native layer.
        assert (0 != node);

        com.valmeren.xml.nom.Document nomDoc = Node.getDocument(node);
        // The document ID comes from the native layer, not from the int handle itself.
        long docID = NOMNativeLayer.wrapDocument(node);

        DocumentBuilderImpl docBuilder = 
                DocumentBuilderImpl.getNewDocumentBuilderImplWithNOMDoc(nomDoc);
        // A null system ID is passed. wrapDocument passes true as the last flag, while wrapNode
        // passes false.
        return DocumentImpl.getDocumentImpl(docBuilder, docID, null, true);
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
    public static org.w3c.dom.Node wrapNode(int node) throws XMLException {
        assert (0 != node);

        com.valmeren.xml.nom.Document nomDoc = Node.getDocument(node);
        long nodeID = NOMNativeLayer.wrapNode(node);
        // The owner document ID is derived from the wrapped node ID, so the node and its document
        // come from the same native wrapping.
        long docID = NOMNativeLayer.getDocumentID(nodeID);

        DocumentBuilderImpl docBuilder = 
                DocumentBuilderImpl.getNewDocumentBuilderImplWithNOMDoc(nomDoc);
        DocumentImpl doc = DocumentImpl.getDocumentImpl(docBuilder, docID, null, false);

        return NodeImpl.getNodeImpl(doc, nodeID);
    }
    
    /**
     * Returns a DocumentBuilder that works on the given NOM document.
     *
     * @param nomDoc The NOM document to wrap.
     * @return The wrapped DocumentBuilder.
     */
    public static DocumentBuilder getWrappedDocumentBuilder(com.valmeren.xml.nom.Document nomDoc) {
        return DocumentBuilderImpl.getNewDocumentBuilderImplWithNOMDoc(nomDoc);
    }
    
}
