package com.valmeren.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A document of the plain-Java DOM. The nodes it creates do not belong to
 * it: they can be appended to any parent, and nodes of other documents can
 * be appended to it without importing them.
 */
public class DocumentImpl extends NodeImpl implements Document
{
    public DocumentImpl() {
    }

    public String getNodeName() {
        return "#document";
    }

    public short getNodeType() {
        return DOCUMENT_NODE;
    }

    boolean isParent() {
        return true;
    }

    /**
     * A document has no owner document, as the W3C DOM defines.
     */
    public Document getOwnerDocument() {
        return null;
    }

    /**
     * @return the first element child, or null
     */
    public Element getDocumentElement() {
        // Text and other non-element children are skipped. With several element children, the
        // first one is returned.
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    public Element createElement(String tagName) throws DOMException {
        return new ElementImpl(tagName);
    }

    public Text createTextNode(String data) {
        return new TextImpl(data);
    }

    /**
     * @return the child elements with the given tag name, as ElementImpl does
     */
    public NodeList getElementsByTagName(String tagname) {
        // Only direct children are searched, so this finds elements at the document element's
        // level and none deeper.
        return ElementImpl.childElements(this, tagname);
    }

    public Node importNode(Node importedNode, boolean deep) throws DOMException {
        // Nodes of any DOM are accepted here, but only NodeImpl copies can be appended later. The
        // copy has no parent and must still be appended. For elements, deep false copies the
        // attributes but no children.
        return importedNode.cloneNode(deep);
    }

    /**
     * A shallow clone is an empty document.
     */
    public Node cloneNode(boolean deep) {
        DocumentImpl clone = new DocumentImpl();
        if (deep) {
            for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
                clone.appendChild(n.cloneNode(true));
            }
        }
        return clone;
    }

    public DocumentType getDoctype() {
        return null;
    }

    public DOMImplementation getImplementation() {
        throw notSupported();
    }

    public DocumentFragment createDocumentFragment() {
        throw notSupported();
    }

    public Comment createComment(String data) {
        throw notSupported();
    }

    public CDATASection createCDATASection(String data) throws DOMException {
        throw notSupported();
    }

    public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
        throw notSupported();
    }

    public Attr createAttribute(String name) throws DOMException {
        throw notSupported();
    }

    public EntityReference createEntityReference(String name) throws DOMException {
        throw notSupported();
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
        throw notSupported();
    }

    public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
        throw notSupported();
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        throw notSupported();
    }

    /**
     * No attribute counts as an ID here, so this always returns null.
     */
    public Element getElementById(String elementId) {
        return null;
    }

    public String getInputEncoding() {
        return null;
    }

    public String getXmlEncoding() {
        return null;
    }

    public boolean getXmlStandalone() {
        return false;
    }

    /**
     * This setter and the ones for version, error checking and document URI are ignored, and their
     * getters keep returning fixed values.
     */
    public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
    }

    public String getXmlVersion() {
        return "1.0";
    }

    public void setXmlVersion(String xmlVersion) throws DOMException {
    }

    public boolean getStrictErrorChecking() {
        return false;
    }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
    }

    public String getDocumentURI() {
        return null;
    }

    public void setDocumentURI(String documentURI) {
    }

    public Node adoptNode(Node source) throws DOMException {
        throw notSupported();
    }

    public DOMConfiguration getDomConfig() {
        return null;
    }

    public void normalizeDocument() {
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
        throw notSupported();
    }
}
