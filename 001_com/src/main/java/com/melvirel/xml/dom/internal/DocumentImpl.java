package com.melvirel.xml.dom.internal;

import com.melvirel.util.memmgmt.nativeresource.ResourceContainer;
import com.melvirel.util.memmgmt.nativeresource.ResourceManager;
import com.melvirel.util.memmgmt.nativeresource.ResourceOwner;
import com.valmeren.xml.nom.XMLException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;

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
 * This is the Java DOM implementation of Document that is used to represent Document type of
 * Node. Please refer to the class NodeImpl for further documentation
 */
class DocumentImpl extends NodeImpl implements Document, ResourceContainer
{
    private ResourceManager nomCleanupManager;

    private final DocumentBuilderImpl docBuilder;

    /**
     * Read by checkQNameValidity and checkNCNameValidity. Turning it off relaxes the name checks.
     */
    private boolean isStrictErrorChecking = true;

    private NOMResourceOwner nomResourceOwner;

    /**
     * Returned by both getDocumentURI and getBaseURI.
     */
    private String documentURI;

    private boolean isStandAlone = true;

    /**
     * Frees the native nodes this document is responsible for. docNodeID is 0 when the native
     * document is not ours to delete: either it was created without cleanup responsibility, or
     * unwrap gave it to NOM. Orphans are nodes created through this document that are not attached
     * to its tree.
     */
    private static class NOMResourceOwner implements ResourceOwner
    {
        private volatile Set<Long> orphanNodes;

        private long docNodeID;

        private final DocumentBuilderImpl docBuilder;

        NOMResourceOwner(DocumentBuilderImpl docBuilder, long nodeID)
        {
            assert (null != docBuilder);

            this.docNodeID = nodeID;
            this.docBuilder = docBuilder;
        }

        /**
         * @see com.melvirel.util.memmgmt.nativeresource.ResourceOwner#releaseResource()
         */
        public void releaseResource()
        {
            // An ID of 0 means the native document belongs elsewhere, so only the orphans are
            // deleted.
            if (this.docNodeID != 0)
            {
                NOMNativeLayer.delete(this.docNodeID);
            }

            if (null != this.orphanNodes)
            {
                for (long orphanNode : this.orphanNodes)
                    NOMNativeLayer.delete(orphanNode);
            }
        }

        private Set<Long> getOrphans()
        {
            // Lazy double-checked creation. The field is volatile, so a thread that sees it
            // non-null also sees the finished set. The set is synchronized, so adds and removes
            // from several threads are safe.
            if (null == this.orphanNodes)
            {
                synchronized (this)
                {
                    if (null == this.orphanNodes)
                    {
                        this.orphanNodes = Collections
                                .synchronizedSet(new HashSet<Long>());
                    }
                }
            }
            return this.orphanNodes;
        }

        void addOrphan(long orphan)
        {
            getOrphans().add(Long.valueOf(orphan));
        }

        void removeOrphan(long orphan)
        {
            // If no orphan was ever added there is nothing to remove, and the set is not created
            // just for this.
            if (null != this.orphanNodes)
            {
                getOrphans().remove(Long.valueOf(orphan));
            }
        }

        void removeDocument()
        {
            this.docNodeID = 0;
        }

        long getDocNodeID()
        {
            return this.docNodeID;
        }
    }

    /**
     * Private uninitialized constructor
     */
    private DocumentImpl(DocumentBuilderImpl docBuilder, long nodeID, String uri,
            boolean hasCleanupResponsiblity)
    {
        // A document has no owner document, so null is passed as the owner.
        super(null, nodeID);

        this.docBuilder = docBuilder;

        this.documentURI = uri;

        // Without cleanup responsibility the owner holds 0 instead of the document ID, so
        // releasing resources leaves the native document alone but still frees orphans created
        // through this document.
        if (hasCleanupResponsiblity)
        {
            this.nomResourceOwner = new NOMResourceOwner(docBuilder, nodeID);
        }
        else
        {
            this.nomResourceOwner = new NOMResourceOwner(docBuilder, 0);
        }
        this.nomCleanupManager = ResourceManager.newInstance(this);
    }

    /**
     * Checks if the given namespace details form valid namespace details or not.
     * NAMESPACE_ERR: Raised if the qualifiedName is null, or, when strict error checking is on,
     * if the qualifiedName is a valid QName and the namespaceURI is null, or if the
     * qualifiedName has a prefix that is "xml" and the namespaceURI is different from
     * "http://www.w3.org/XML/1998/namespace".
     *
     * @param namespaceURI
     *            The namespace URI to use.
     * @param qualifiedName
     *            The qualified name of the new document to be created.
     * @throws DOMException
     *             DOMExceptions if any of the conditions noted above are violated.
     */
    void checkQNameValidity(String namespaceURI, String qualifiedName) throws DOMException
    {
        // A null qualifiedName is always rejected. The other checks apply only under strict error
        // checking. For example, "a:b" with a null URI fails, and so does "xml:lang" with any URI
        // other than XMLConstants.XML_NS_URI. With strict checking off, "a:b" and a null URI pass.
        if (null == qualifiedName
                || (getStrictErrorChecking()
                && ((qualifiedName.indexOf(':') != -1 && null == namespaceURI) || (qualifiedName
                .startsWith("xml:") && !XMLConstants.XML_NS_URI.equals(namespaceURI)))))
        {
            throw new DOMException(DOMException.NAMESPACE_ERR, "Invalid namespace details specified");
        }
    }

    /**
     * Checks whether the specified name is a valid name as per the XML 1.0 spec.
     *
     * @param name
     *            The name to be checked for validity.
     * @throws DOMException
     *             If the name is not valid.
     */
    private void checkNCNameValidity(String name)
    {
        // null is always rejected. With strict checking off, any non-null name is accepted without
        // checking its characters.
        if (null != name && (!getStrictErrorChecking() || XMLChar.isValidName(name)))
        {
            return;
        }
        throw new DOMException(DOMException.INVALID_CHARACTER_ERR,
                "Invalid name for element specified");
    }

    static DocumentImpl getDocumentImpl(DocumentBuilderImpl docBuilder, long nodeID, String uri,
            boolean hasCleanupResponsiblity)
    {
        // The ID must name an existing native document. hasCleanupResponsiblity decides whether
        // releasing resources deletes it.
        assert (nodeID != 0);
        return new DocumentImpl(docBuilder, nodeID, uri, hasCleanupResponsiblity);
    }

    static DocumentImpl getDocumentImpl(DocumentBuilderImpl docBuilder, String docElementNsUri,
            String docElementQualifiedName)
    {
        // Same namespace rules as checkQNameValidity, but always applied, since there is no
        // instance whose strict flag could be read. A null qualified name is allowed here.
        if (null != docElementQualifiedName
                && ((docElementQualifiedName.indexOf(':') != -1 && null == docElementNsUri) || (docElementQualifiedName
                        .startsWith("xml:") && !XMLConstants.XML_NS_URI.equals(docElementNsUri))))
        {
            throw new DOMException(DOMException.NAMESPACE_ERR, "Invalid namespace details specified");
        }
        long nodeID = NOMNativeLayer.createDocument(docBuilder.getDocBuilderHandle(),
                docElementNsUri, docElementQualifiedName);
        // A native ID of 0 means creation failed, and null is returned. A document created here
        // always owns its native document.
        if (nodeID != 0)
        {
            return new DocumentImpl(docBuilder, nodeID, null, true);
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#adoptNode(org.w3c.dom.Node)
     */
    public Node adoptNode(Node arg0) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Node adoption is not supported");
    }

    /**
     * @see org.w3c.dom.Document#createAttribute(java.lang.String)
     */
    public Attr createAttribute(String name) throws DOMException
    {
        checkNCNameValidity(name);

        // Each create method follows the same pattern. A native ID of 0 means failure and yields
        // null. Otherwise the new node is unattached, so it is recorded as an orphan until it is
        // inserted.
        long nodeID = NOMNativeLayer.createOrphanAttribute(getNodeID(), name, "");

        if (nodeID != 0)
        {
            addOrphan(nodeID);
            return (Attr) getNodeImpl(this, nodeID);
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createAttributeNS(java.lang.String, java.lang.String)
     */
    public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
    {
        checkQNameValidity(namespaceURI, qualifiedName);

        long nodeID = NOMNativeLayer
                .createOrphanAttributeNS(getNodeID(), namespaceURI, qualifiedName, "");

        if (nodeID != 0)
        {
            addOrphan(nodeID);
            return (Attr) getNodeImpl(this, nodeID);
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createCDATASection(java.lang.String)
     */
    public CDATASection createCDATASection(String data) throws DOMException
    {
        long nodeID = NOMNativeLayer.createCDATASection(this.docBuilder.getDocBuilderHandle(),
                data);

        if (nodeID != 0)
        {
            CDATASectionImpl cdata = CDATASectionImpl.getCDATASectionImpl(this, nodeID);
            addOrphan(cdata);
            return cdata;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createComment(java.lang.String)
     */
    public Comment createComment(String data)
    {
        long nodeID = NOMNativeLayer.createComment(this.docBuilder.getDocBuilderHandle(), data);
        if (nodeID != 0)
        {
            CommentImpl comment = CommentImpl.getCommentImpl(this, nodeID);
            addOrphan(comment);
            return comment;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createDocumentFragment()
     */
    public DocumentFragment createDocumentFragment()
    {
        long nodeID = NOMNativeLayer.createDocumentFragment(this.docBuilder.getDocBuilderHandle());
        if (nodeID != 0)
        {
            DocumentFragmentImpl df = DocumentFragmentImpl.getDocumentFragmentImpl(this, nodeID);
            addOrphan(df);
            return df;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createElement(java.lang.String)
     */
    public Element createElement(String name) throws DOMException
    {
        checkNCNameValidity(name);
        long nodeID = NOMNativeLayer.createElement(this.docBuilder.getDocBuilderHandle(), name);
        if (nodeID != 0)
        {
            ElementImpl elem = ElementImpl.getElementImpl(this, nodeID);
            addOrphan(elem);
            return elem;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createElementNS(java.lang.String, java.lang.String)
     */
    public Element createElementNS(String nsUri, String qualifiedName) throws DOMException
    {
        // A null qualifiedName returns null here instead of raising NAMESPACE_ERR, because the
        // validity check is reached only for non-null names.
        if (null != qualifiedName)
        {
            checkQNameValidity(nsUri, qualifiedName);

            long nodeID = NOMNativeLayer.createElementNS(this.docBuilder.getDocBuilderHandle(),
                    nsUri, qualifiedName);

            if (nodeID != 0)
            {
                ElementImpl elem = ElementImpl.getElementImpl(this, nodeID);
                addOrphan(elem);
                return elem;
            }
        }
        return null;
    } // createElementNS(String,String):Element

    /**
     * @see org.w3c.dom.Document#createEntityReference(java.lang.String)
     */
    public EntityReference createEntityReference(String arg0) throws DOMException
    {
        throw new UnsupportedOperationException("The 'createEntityReference' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Document#createProcessingInstruction(java.lang.String, java.lang.String)
     */
    public ProcessingInstruction createProcessingInstruction(String target, String data)
            throws DOMException
    {
        checkNCNameValidity(target);

        long nodeID = NOMNativeLayer.createProcessingInstruction(this.docBuilder
                .getDocBuilderHandle(), target, data);

        if (nodeID != 0)
        {
            ProcessingInstructionImpl pi = ProcessingInstructionImpl
                    .getProcessingInstructionImpl(this, nodeID);
            addOrphan(pi);
            return pi;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#createTextNode(java.lang.String)
     */
    public Text createTextNode(String data)
    {
        long nodeID = NOMNativeLayer.createTextNode(this.docBuilder.getDocBuilderHandle(), data);
        if (nodeID != 0)
        {
            TextImpl text = TextImpl.getTextImpl(this, nodeID);
            addOrphan(text);
            return text;
        }
        return null;
    }

    /**
     * Setting the text content of a document has no effect.
     *
     * @see org.w3c.dom.Node#setTextContent(java.lang.String)
     */
    @Override
    public void setTextContent(String textContent) throws DOMException
    {
    }

    /**
     * This always returns the name '#document'.
     *
     * @see org.w3c.dom.Node#getLocalName()
     */
    @Override
    public String getLocalName()
    {
        return "#document";
    }

    /**
     * Since this is the root of the document, it never has any next sibling.
     *
     * @see org.w3c.dom.Node#getNextSibling()
     */
    @Override
    public Node getNextSibling()
    {
        return null;
    }

    /**
     * Gets the first child of the document. This will return the document element.
     *
     * @see org.w3c.dom.Node#getFirstChild()
     */
    @Override
    public Node getFirstChild()
    {
        // A native ID of 0 means the document has no children.
        long nodeID = NOMNativeLayer.getFirstChild(getNodeID());
        if (0 != nodeID)
        {
            return getNodeImpl(this, nodeID);
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the last child of the document. This will be the document element.
     *
     * @see org.w3c.dom.Node#getLastChild()
     */
    @Override
    public Node getLastChild()
    {
        // A native ID of 0 means the document has no children.
        long nodeID = NOMNativeLayer.getLastChild(getNodeID());
        if (0 != nodeID)
        {
            return getNodeImpl(this, nodeID);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns all child nodes of the document. Since the document will have a single child (the
     * document element) this returns this list. You can never set a list to this node.
     *
     * @see org.w3c.dom.Node#getChildNodes()
     */
    @Override
    public NodeList getChildNodes()
    {
        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getChildNodes(getNodeID()));
    }

    /**
     * This method always returns null, since there is no node value for the node.
     *
     * @see org.w3c.dom.Node#getNodeValue()
     */
    @Override
    public String getNodeValue() throws DOMException
    {
        return null;
    }

    /**
     * This method always returns null, since the document node does not have any owner document.
     *
     * @see org.w3c.dom.Node#getOwnerDocument()
     */
    @Override
    public Document getOwnerDocument()
    {
        return null;
    }

    /**
     * This method always returns null, since the document does not have any parent.
     *
     * @see org.w3c.dom.Node#getParentNode()
     */
    @Override
    public Node getParentNode()
    {
        return null;
    }

    /**
     * Always returns null since the document does not have any sibling.
     *
     * @see org.w3c.dom.Node#getPreviousSibling()
     */
    @Override
    public Node getPreviousSibling()
    {
        return null;
    }

    /**
     * This always returns null as the text content is same as the node value.
     *
     * @see org.w3c.dom.Node#getTextContent()
     */
    @Override
    public String getTextContent() throws DOMException
    {
        return null;
    }

    /**
     * Document types are not supported; this always returns null.
     *
     * @see org.w3c.dom.Document#getDoctype()
     */
    public DocumentType getDoctype()
    {
        return null;
    }

    /**
     * @see org.w3c.dom.Document#getDocumentElement()
     */
    public Element getDocumentElement()
    {
        long nodeID = NOMNativeLayer.getFirstChild(getNodeID());
        if (0 != nodeID)
        {
            Node child = getNodeImpl(this, nodeID);
            // Leading children that are not elements, such as comments or processing instructions,
            // are skipped. The result is null if no child is an element.
            while (null != child && child.getNodeType() != ELEMENT_NODE)
            {
                child = child.getNextSibling();
            }
            return (ElementImpl) child;
        }
        return null;
    }

    /**
     * @see org.w3c.dom.Document#getDocumentURI()
     */
    public String getDocumentURI()
    {
        return this.documentURI;
    }

    /**
     * @see org.w3c.dom.Document#getDomConfig()
     */
    public DOMConfiguration getDomConfig()
    {
        throw new UnsupportedOperationException("The 'getDomConfig' operation is not supported.");
    }

    /**
     * This operation is not supported.
     *
     * @see org.w3c.dom.Document#getElementById(java.lang.String)
     */
    public Element getElementById(String arg0)
    {
        throw new UnsupportedOperationException("The 'getElementById' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Document#getElementsByTagName(java.lang.String)
     */
    public NodeList getElementsByTagName(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("'name' cannot be null");
        }
        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getElementsByTagName(getNodeID(),
                name));
    }

    /**
     * @see org.w3c.dom.Document#getElementsByTagNameNS(java.lang.String, java.lang.String)
     */
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
    {
        if (localName == null)
        {
            throw new IllegalArgumentException("'localName' cannot be null");
        }

        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getElementsByTagNameNS(
                getNodeID(), namespaceURI, localName));
    }

    /**
     * @see org.w3c.dom.Document#getImplementation()
     */
    public DOMImplementation getImplementation()
    {
        return this.docBuilder.getDOMImplementation();
    }

    /**
     * @see org.w3c.dom.Document#getInputEncoding()
     */
    public String getInputEncoding()
    {
        throw new UnsupportedOperationException("The 'getInputEncoding()' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Document#getStrictErrorChecking()
     */
    public boolean getStrictErrorChecking()
    {
        return this.isStrictErrorChecking;
    }

    /**
     * @see org.w3c.dom.Document#getXmlEncoding()
     */
    public String getXmlEncoding()
    {
        throw new UnsupportedOperationException("The 'getXmlEncoding' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Document#getXmlStandalone()
     */
    public boolean getXmlStandalone()
    {
        return this.isStandAlone;
    }

    /**
     * Always "1.0" since NOM supports only 1.0
     *
     * @see org.w3c.dom.Document#getXmlVersion()
     */
    public String getXmlVersion()
    {
        return "1.0";
    }

    /**
     * @see org.w3c.dom.Document#importNode(org.w3c.dom.Node, boolean)
     */
    public Node importNode(Node nodeToImport, boolean deep) throws DOMException
    {
        if (nodeToImport == null)
        {
            throw new IllegalArgumentException("'nodeToImport' cannot be null");
        }

        // Document nodes cannot be imported.
        if (nodeToImport.getNodeType() == DOCUMENT_NODE)
        {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                    "Document node cannot be imported.");
        }

        // The cast means only nodes from this implementation can be imported; any other Node type
        // fails with ClassCastException. The copy starts unattached, so it is tracked as an
        // orphan.
        Node importedNode = getNodeImpl(this, NOMNativeLayer.importNode(getNodeID(),
                ((NodeImpl) nodeToImport).getNodeID(), deep));

        addOrphan((NodeImpl) importedNode);

        return importedNode;
    }

    /**
     * @see org.w3c.dom.Document#normalizeDocument()
     */
    public void normalizeDocument()
    {
        NOMNativeLayer.normalize(getNodeID());
    }

    /**
     * @see org.w3c.dom.Document#renameNode(org.w3c.dom.Node, java.lang.String, java.lang.String)
     */
    public Node renameNode(Node node, String namespaceURI, String qualifiedName)
            throws DOMException
    {
        if (node == null)
        {
            throw new IllegalArgumentException("'node' cannot be null");
        }

        if (qualifiedName == null)
        {
            throw new IllegalArgumentException("'qualifiedName' cannot be null");
        }


        // Only element and attribute nodes can be renamed.
        if (node.getNodeType() != ATTRIBUTE_NODE && node.getNodeType() != ELEMENT_NODE)
        {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                    "Only element and attribute nodes can be renamed.");
        }
        // Renaming happens in place on the native node, so the same Java object is returned with
        // its new name.
        if (this != node.getOwnerDocument())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                    "The Document is not the owner document of the given node.");
        }
        checkQNameValidity(namespaceURI, qualifiedName);
        NOMNativeLayer.renameNode(((NodeImpl) node).getNodeID(), namespaceURI, qualifiedName);
        return node;
    }

    /**
     * @see org.w3c.dom.Document#setDocumentURI(java.lang.String)
     */
    public void setDocumentURI(String arg0)
    {
        this.documentURI = arg0;
    }

    /**
     * @see org.w3c.dom.Document#setStrictErrorChecking(boolean)
     */
    public void setStrictErrorChecking(boolean checkError)
    {
        this.isStrictErrorChecking = checkError;
    }

    /**
     * @see org.w3c.dom.Document#setXmlStandalone(boolean)
     */
    public void setXmlStandalone(boolean arg0) throws DOMException
    {
        // Only stored and returned by getXmlStandalone; nothing else reads it.
        this.isStandAlone = arg0;
    }

    /**
     * @see org.w3c.dom.Document#setXmlVersion(java.lang.String)
     */
    public void setXmlVersion(String version) throws DOMException
    {
        if (null == version)
        {
            throw new IllegalArgumentException("'version' cannot be null");
        }

        // Only "1.0" is accepted. Nothing is stored, because getXmlVersion always returns "1.0".
        if(!"1.0".equals(version))
        {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                    "Specified xml version is not supported.");
        }
    }

    /**
     * @see org.w3c.dom.Node#getNodeType()
     */
    @Override
    public short getNodeType()
    {
        return DOCUMENT_NODE;
    }

    /**
     * This method always returns document.
     *
     * @see org.w3c.dom.Node#getNodeName()
     */
    @Override
    public String getNodeName()
    {
        return "#document";
    }

    /**
     * Always returns the same uri that was used to create the document. This should be same as
     * returned by getDocumentURI method.
     *
     * @see org.w3c.dom.Node#getBaseURI()
     */
    @Override
    public String getBaseURI()
    {
        return this.documentURI;
    }


    /**
     * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        if (newChild == null)
        {
            throw new IllegalArgumentException("'newChild' cannot be null");
        }
        if (this != newChild.getOwnerDocument())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                    "Owner doc of new child differs from owner doc of node.");
        }

        long refChildNodeID = 0;
        if (null != refChild)
        {
            if (this != refChild.getOwnerDocument())
            {
                throw new DOMException(DOMException.NOT_FOUND_ERR, "Given reference node not found.");
            }
            refChildNodeID = ((NodeImpl) refChild).getNodeID();
        }

        // A refChildNodeID of 0 stands for "no reference node". The bookkeeping happens only after
        // the native insert returns, so a failed insert leaves newChild in the orphan set.
        NOMNativeLayer.insertBefore(getNodeID(), ((NodeImpl) newChild).getNodeID(), refChildNodeID);
        removeOrphan((NodeImpl) newChild);
        return newChild;
    }

    /**
     * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    @Override
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        if (newChild == null)
        {
            throw new IllegalArgumentException("'newChild' cannot be null");
        }
        if (oldChild == null)
        {
            throw new IllegalArgumentException("'oldChild' cannot be null");
        }

        if (newChild.getNodeType() == DOCUMENT_NODE || oldChild.getNodeType() == DOCUMENT_NODE)
        {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Document node cannot be replaced.");
        }
        // Invariant kept by the mutators: a native node created through this document that is not
        // in its tree is in the orphan set, so releaseResource frees it.
        if (this != newChild.getOwnerDocument() || this != oldChild.getOwnerDocument())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                    "Owner doc of new child differs from that of old child or node.");
        }
        // The native replace runs before the orphan bookkeeping. If it throws, newChild stays
        // tracked as an orphan and oldChild stays untracked.
        NOMNativeLayer.replaceChild(getNodeID(), ((NodeImpl) newChild).getNodeID(),
                ((NodeImpl) oldChild).getNodeID());
        // oldChild is detached by the replace, so it becomes an orphan. newChild is now in the
        // tree and must not be deleted with the orphans.
        addOrphan((NodeImpl) oldChild);
        removeOrphan((NodeImpl) newChild);
        return oldChild;
    }

    /**
     * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
     */
    @Override
    public Node appendChild(Node newChild) throws DOMException
    {
        // validate the node
        if (newChild == null)
        {
            throw new IllegalArgumentException("'newChild' cannot be null");
        }

        if (this != newChild.getOwnerDocument())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Owner documents differs.");
        }

        // Once attached, the node is freed with the native document rather than as an orphan, so
        // it leaves the orphan set.
        NOMNativeLayer.appendChild(getNodeID(), ((NodeImpl) newChild).getNodeID());
        removeOrphan((NodeImpl) newChild);
        return newChild;
    }

    /**
     * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
     */
    @Override
    public Node removeChild(Node oldChild) throws DOMException
    {
        // validate the node
        if (oldChild == null)
        {
            throw new IllegalArgumentException("'oldChild' cannot be null");
        }
        // There is no owner-document check here. The removed node is tracked as an orphan so it is
        // freed when the document is released.
        NOMNativeLayer.removeChild(getNodeID(), ((NodeImpl) oldChild).getNodeID());
        addOrphan((NodeImpl) oldChild);
        return oldChild;
    }

    /**
     * Documents can never have a namespace URI according to DOM, Hence null is returned.
     *
     * @see org.w3c.dom.Node#getNamespaceURI()
     */
    @Override
    public String getNamespaceURI()
    {
        // Documents cannot have namespaces
        return null;
    }

    /**
     * Since NOM does not have a notion of document, the document cannot be given out as a NOM
     * node and this method always throws.
     *
     * @throws XMLException
     *             Always.
     */
    public int getNOMNode() throws XMLException
    {
        throw new XMLException("NOM has no notion of Document and hence cannot be given out as NOM node");
    }

    /**
     * Releases the native document and all orphan nodes and stops the resource management.
     */
    @Override
    public void deleteNode() throws XMLException
    {
        // Native memory is freed before resource management stops. Both fields are then nulled, so
        // any later call that adds or removes orphans on this document fails.
        this.nomResourceOwner.releaseResource();
        this.nomCleanupManager.stopResourceManagement();
        this.nomCleanupManager = null;
        this.nomResourceOwner = null;
    }

    /**
     * This method will unwrap the document, handing memory management over to NOM and returning
     * the native ID of the document element.
     */
    @Override
    public int unwrap() throws XMLException
    {
        ElementImpl firstElemChild = (ElementImpl) getDocumentElement();
        // Hands the native document to NOM before any cleanup runs. The document element is
        // fetched first, because after deleteNode this object can no longer reach the native tree.
        NOMNativeLayer.setMemoryManagementOwnershipToNOM(getNodeID());
        // Zeroing the document ID here means the following deleteNode frees only the orphan nodes,
        // not the native document that NOM now owns.
        removeDocument();
        deleteNode();
        // The element's native ID is narrowed from long to int for the caller.
        return (int) firstElemChild.getNodeID();
    }

    void addOrphan(NodeImpl orphan)
    {
        addOrphan(orphan.getNodeID());
    }

    void addOrphan(long orphanID)
    {
        this.nomResourceOwner.addOrphan(orphanID);
    }

    void removeOrphan(NodeImpl orphan)
    {
        this.nomResourceOwner.removeOrphan(orphan.getNodeID());
    }

    void removeOrphan(long orphanID)
    {
        this.nomResourceOwner.removeOrphan(orphanID);
    }

    void removeDocument()
    {
        this.nomResourceOwner.removeDocument();
    }

    public ResourceOwner getResourceOwner()
    {
        // The owner that frees the native document and the orphan nodes.
        return this.nomResourceOwner;
    }
}
