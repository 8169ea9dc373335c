package com.melvirel.xml.dom.internal;

import com.melvirel.xml.dom.NOMNode;
import com.valmeren.xml.nom.XMLException;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * This is the Java DOM implementation of Node, the base of all the node classes. A node is known
 * by its node ID, the handle of the NOM node it wraps; the wrapper objects themselves are made on
 * demand, so two wrappers of one node are the same node (isSameNode) but not the same object. A
 * node made by a document but not inserted into it is an orphan of the document, which releases
 * it when it is garbage collected.
 */
abstract class NodeImpl implements Node, NOMNode
{
    /** User data of the nodes of each document, by node ID. */
    private static final Map<DocumentImpl, Hashtable<Long, Hashtable<String, Object>>> s_userData =
            new WeakHashMap<DocumentImpl, Hashtable<Long, Hashtable<String, Object>>>();

    private final DocumentImpl ownerDoc;

    private final long nodeID;

    /**
     * Constructs the node.
     *
     * @param  ownerDoc  Owner document (null for the document itself).
     * @param  nodeID    NOM node handle.
     */
    protected NodeImpl(DocumentImpl ownerDoc, long nodeID)
    {
        this.ownerDoc = ownerDoc;
        this.nodeID = nodeID;
    }

    /**
     * Returns the wrapper of the given node: the class is chosen by the type of the node.
     *
     * @param  doc     The owner document.
     * @param  nodeID  The node ID.
     * @return The node, or null if there is no such node.
     */
    static NodeImpl getNodeImpl(DocumentImpl doc, long nodeID)
    {
        // Native navigation gives 0 where there is no node, and that becomes null.
        if (0 == nodeID)
        {
            return null;
        }
        // The wrapper class follows the native type on every call, so two calls for one ID give
        // two distinct objects for the same node.
        switch (NOMNativeLayer.getNodeType(nodeID))
        {
            case ELEMENT_NODE:
                return ElementImpl.getElementImpl(doc, nodeID);
            case ATTRIBUTE_NODE:
                return AttrImpl.getAttributeImpl(doc, nodeID);
            case TEXT_NODE:
                return TextImpl.getTextImpl(doc, nodeID);
            case CDATA_SECTION_NODE:
                return CDATASectionImpl.getCDATASectionImpl(doc, nodeID);
            case PROCESSING_INSTRUCTION_NODE:
                return ProcessingInstructionImpl.getProcessingInstructionImpl(doc, nodeID);
            case COMMENT_NODE:
                return CommentImpl.getCommentImpl(doc, nodeID);
            // The document node is not wrapped again; the owner document object itself is
            // returned.
            case DOCUMENT_NODE:
                return doc;
            case DOCUMENT_FRAGMENT_NODE:
                return DocumentFragmentImpl.getDocumentFragmentImpl(doc, nodeID);
            // Other types, such as entities or notations, have no wrapper and give null.
            default:
                return null;
        }
    }

    /**
     * Returns the ID of the node.
     */
    long getNodeID()
    {
        return this.nodeID;
    }

    /**
     * Returns the owner document of the node (null for a document).
     */
    DocumentImpl getOwnerDoc()
    {
        return this.ownerDoc;
    }

    /**
     * The document the node belongs to: its owner, or the node itself for a document.
     */
    private DocumentImpl getDoc()
    {
        // A null owner marks the document itself.
        return null == this.ownerDoc ? (DocumentImpl) this : this.ownerDoc;
    }

    private NodeImpl wrap(long id)
    {
        return getNodeImpl(getDoc(), id);
    }

    private NodeImpl checkChild(Node child, String name)
    {
        // A null child throws IllegalArgumentException rather than a DOMException.
        if (child == null)
        {
            throw new IllegalArgumentException("'" + name + "' cannot be null");
        }
        // Nodes of another implementation or another document give WRONG_DOCUMENT_ERR. The check
        // uses getDoc so that the document node counts as belonging to itself.
        if (!(child instanceof NodeImpl) || getDoc() != ((NodeImpl) child).getDoc())
        {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,
                    "Owner doc of the child differs from owner doc of node.");
        }
        return (NodeImpl) child;
    }

    /**
     * @see com.melvirel.xml.dom.NOMNode#getNOMNode()
     */
    public int getNOMNode() throws XMLException
    {
        // The long ID is narrowed to the int NOM handle.
        return (int) this.nodeID;
    }

    /**
     * The node is no longer released by its document; NOM owns it.
     *
     * @see com.melvirel.xml.dom.NOMNode#unwrap()
     */
    public int unwrap() throws XMLException
    {
        // Taken out of the orphans so that the document no longer releases it; from here NOM owns
        // the node.
        getDoc().removeOrphan(this);
        return (int) this.nodeID;
    }

    /**
     * @see com.melvirel.xml.dom.NOMNode#deleteNode()
     */
    public void deleteNode() throws XMLException
    {
        // Removed from the orphans first, so the document never releases the handle a second time
        // after it is freed.
        getDoc().removeOrphan(this);
        NOMNativeLayer.delete(this.nodeID);
    }

    public abstract String getNodeName();

    public abstract short getNodeType();

    /**
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() throws DOMException
    {
        return null;
    }

    /**
     * Sets the data of character data and processing instructions; no effect on other nodes.
     *
     * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
     */
    public void setNodeValue(String nodeValue) throws DOMException
    {
        NOMNativeLayer.setData(this.nodeID, nodeValue);
    }

    /**
     * @see org.w3c.dom.Node#getParentNode()
     */
    public Node getParentNode()
    {
        return wrap(NOMNativeLayer.getParent(this.nodeID));
    }

    /**
     * @see org.w3c.dom.Node#getChildNodes()
     */
    public NodeList getChildNodes()
    {
        return NodeListImpl.getNodeListImpl(this, NOMNativeLayer.getChildNodes(this.nodeID));
    }

    /**
     * @see org.w3c.dom.Node#getFirstChild()
     */
    public Node getFirstChild()
    {
        return wrap(NOMNativeLayer.getFirstChild(this.nodeID));
    }

    /**
     * @see org.w3c.dom.Node#getLastChild()
     */
    public Node getLastChild()
    {
        return wrap(NOMNativeLayer.getLastChild(this.nodeID));
    }

    /**
     * @see org.w3c.dom.Node#getPreviousSibling()
     */
    public Node getPreviousSibling()
    {
        return wrap(NOMNativeLayer.getPreviousSibling(this.nodeID));
    }

    /**
     * @see org.w3c.dom.Node#getNextSibling()
     */
    public Node getNextSibling()
    {
        return wrap(NOMNativeLayer.getNextSibling(this.nodeID));
    }

    /**
     * Only elements have attributes.
     *
     * @see org.w3c.dom.Node#getAttributes()
     */
    public NamedNodeMap getAttributes()
    {
        return null;
    }

    /**
     * @see org.w3c.dom.Node#getOwnerDocument()
     */
    public Document getOwnerDocument()
    {
        // Null for a document itself.
        return this.ownerDoc;
    }

    /**
     * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        NodeImpl child = checkChild(newChild, "newChild");
        // 0 tells the native layer to insert at the end. appendChild relies on this by passing
        // null.
        long refChildNodeID = 0;
        if (null != refChild)
        {
            // A reference node of another implementation cannot be a child here, so the result is
            // NOT_FOUND_ERR.
            if (!(refChild instanceof NodeImpl))
            {
                throw new DOMException(DOMException.NOT_FOUND_ERR, "Given reference node not found.");
            }
            refChildNodeID = ((NodeImpl) refChild).getNodeID();
        }
        // The native call comes first, so if it throws, the child keeps its orphan status.
        NOMNativeLayer.insertBefore(this.nodeID, child.getNodeID(), refChildNodeID);
        getDoc().removeOrphan(child);
        return newChild;
    }

    /**
     * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        NodeImpl child = checkChild(newChild, "newChild");
        NodeImpl old = checkChild(oldChild, "oldChild");
        NOMNativeLayer.replaceChild(this.nodeID, child.getNodeID(), old.getNodeID());
        // The new child is now in the tree. The old one is detached and is released by the
        // document once it is collected.
        getDoc().removeOrphan(child);
        getDoc().addOrphan(old);
        return oldChild;
    }

    /**
     * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
     */
    public Node removeChild(Node oldChild) throws DOMException
    {
        NodeImpl old = checkChild(oldChild, "oldChild");
        NOMNativeLayer.removeChild(this.nodeID, old.getNodeID());
        // The detached child is released by the document once it is collected, unless it is
        // inserted again.
        getDoc().addOrphan(old);
        return oldChild;
    }

    /**
     * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
     */
    public Node appendChild(Node newChild) throws DOMException
    {
        return insertBefore(newChild, null);
    }

    /**
     * @see org.w3c.dom.Node#hasChildNodes()
     */
    public boolean hasChildNodes()
    {
        // Asks only for the first child, so no child list is built.
        return 0 != NOMNativeLayer.getFirstChild(this.nodeID);
    }

    /**
     * The copy has no parent; it is an orphan of the document.
     *
     * @see org.w3c.dom.Node#cloneNode(boolean)
     */
    public Node cloneNode(boolean deep)
    {
        // The copy is imported into this node's own document. An ID of 0 means no copy was made,
        // and null is returned.
        long id = NOMNativeLayer.importNode(getDoc().getNodeID(), this.nodeID, deep);
        if (0 == id)
        {
            return null;
        }
        // Registered as an orphan before wrapping, so the document releases the copy if the caller
        // drops it without inserting it.
        getDoc().addOrphan(id);
        return wrap(id);
    }

    /**
     * @see org.w3c.dom.Node#normalize()
     */
    public void normalize()
    {
        NOMNativeLayer.normalize(this.nodeID);
    }

    /**
     * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
     */
    public boolean isSupported(String feature, String version)
    {
        return getDoc().getImplementation().hasFeature(feature, version);
    }

    /**
     * @see org.w3c.dom.Node#getNamespaceURI()
     */
    public String getNamespaceURI()
    {
        return NOMNativeLayer.getNamespaceURI(this.nodeID);
    }

    /**
     * @see org.w3c.dom.Node#getPrefix()
     */
    public String getPrefix()
    {
        return NOMNativeLayer.getPrefix(this.nodeID);
    }

    /**
     * Changes the prefix of an element or attribute; no effect on other nodes.
     *
     * @see org.w3c.dom.Node#setPrefix(java.lang.String)
     */
    public void setPrefix(String prefix) throws DOMException
    {
        short type = getNodeType();
        // Nodes other than elements and attributes ignore the call without an exception.
        if (type != ELEMENT_NODE && type != ATTRIBUTE_NODE)
        {
            return;
        }
        String nsUri = getNamespaceURI();
        // A null or empty prefix leaves the local name alone. For example, prefix "x" and local
        // name "item" give "x:item".
        String qualifiedName = null == prefix || prefix.length() == 0 ? getLocalName() : prefix + ":"
                + getLocalName();
        // Throws before the rename if the prefix does not fit the namespace URI.
        getDoc().checkQNameValidity(nsUri, qualifiedName);
        NOMNativeLayer.renameNode(this.nodeID, nsUri, qualifiedName);
    }

    /**
     * @see org.w3c.dom.Node#getLocalName()
     */
    public String getLocalName()
    {
        return NOMNativeLayer.getLocalName(this.nodeID);
    }

    /**
     * @see org.w3c.dom.Node#hasAttributes()
     */
    public boolean hasAttributes()
    {
        return false;
    }

    /**
     * @see org.w3c.dom.Node#getBaseURI()
     */
    public String getBaseURI()
    {
        return null;
    }

    /**
     * @see org.w3c.dom.Node#compareDocumentPosition(org.w3c.dom.Node)
     */
    public short compareDocumentPosition(Node other) throws DOMException
    {
        throw new UnsupportedOperationException(
                "The 'compareDocumentPosition' operation is not supported.");
    }

    /**
     * @see org.w3c.dom.Node#getTextContent()
     */
    public String getTextContent() throws DOMException
    {
        return NOMNativeLayer.getTextContent(this.nodeID);
    }

    /**
     * @see org.w3c.dom.Node#setTextContent(java.lang.String)
     */
    public void setTextContent(String textContent) throws DOMException
    {
        NOMNativeLayer.setTextContent(this.nodeID, textContent);
    }

    /**
     * @see org.w3c.dom.Node#isSameNode(org.w3c.dom.Node)
     */
    public boolean isSameNode(Node other)
    {
        // Compares node IDs, since wrappers are made on demand and object identity says nothing
        // about the node.
        return other instanceof NodeImpl && ((NodeImpl) other).getNodeID() == this.nodeID;
    }

    /**
     * @see org.w3c.dom.Node#lookupPrefix(java.lang.String)
     */
    public String lookupPrefix(String namespaceURI)
    {
        return NOMNativeLayer.lookupPrefix(this.nodeID, namespaceURI);
    }

    /**
     * @see org.w3c.dom.Node#isDefaultNamespace(java.lang.String)
     */
    public boolean isDefaultNamespace(String namespaceURI)
    {
        // The null prefix looks up the default namespace. When there is no default namespace, only
        // a null URI matches.
        String uri = lookupNamespaceURI(null);
        return null == uri ? null == namespaceURI : uri.equals(namespaceURI);
    }

    /**
     * @see org.w3c.dom.Node#lookupNamespaceURI(java.lang.String)
     */
    public String lookupNamespaceURI(String prefix)
    {
        return NOMNativeLayer.lookupNamespaceURI(this.nodeID, prefix);
    }

    /**
     * Compares type, names, value, attributes and children.
     *
     * @see org.w3c.dom.Node#isEqualNode(org.w3c.dom.Node)
     */
    public boolean isEqualNode(Node arg)
    {
        if (null == arg || arg.getNodeType() != getNodeType() || !equal(getNodeName(), arg.getNodeName())
                || !equal(getLocalName(), arg.getLocalName()) || !equal(getPrefix(), arg.getPrefix())
                || !equal(getNamespaceURI(), arg.getNamespaceURI())
                || !equal(getNodeValue(), arg.getNodeValue()))
        {
            return false;
        }
        NamedNodeMap attrs = getAttributes(), otherAttrs = arg.getAttributes();
        // Attributes are matched by name, not by position: namespaced ones by URI and local name,
        // the others by node name. A null map on this side skips the check.
        if (null != attrs)
        {
            if (null == otherAttrs || attrs.getLength() != otherAttrs.getLength())
            {
                return false;
            }
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                Node other = null == attr.getNamespaceURI() ? otherAttrs.getNamedItem(attr.getNodeName())
                        : otherAttrs.getNamedItemNS(attr.getNamespaceURI(), attr.getLocalName());
                if (!attr.isEqualNode(other))
                {
                    return false;
                }
            }
        }
        // The attribute's value was compared above; its children are not compared.
        if (getNodeType() == ATTRIBUTE_NODE)
        {
            return true;
        }
        // Children are compared in order.
        NodeList children = getChildNodes(), otherChildren = arg.getChildNodes();
        if (children.getLength() != otherChildren.getLength())
        {
            return false;
        }
        for (int i = 0; i < children.getLength(); i++)
        {
            if (!children.item(i).isEqualNode(otherChildren.item(i)))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean equal(String a, String b)
    {
        return null == a ? null == b : a.equals(b);
    }

    /**
     * @see org.w3c.dom.Node#getFeature(java.lang.String, java.lang.String)
     */
    public Object getFeature(String feature, String version)
    {
        // Returns this node itself when the feature is supported.
        return isSupported(feature, version) ? this : null;
    }

    /**
     * The data is kept per node ID while the document lives; the handler is not called.
     *
     * @see org.w3c.dom.Node#setUserData(java.lang.String, java.lang.Object,
     *      org.w3c.dom.UserDataHandler)
     */
    public Object setUserData(String key, Object data, UserDataHandler handler)
    {
        // WeakHashMap is not thread safe, so every access locks the map. The map holds its
        // document keys weakly, so a document's data goes when the document is collected.
        synchronized (s_userData)
        {
            Hashtable<Long, Hashtable<String, Object>> docData = s_userData.get(getDoc());
            if (null == docData)
            {
                docData = new Hashtable<Long, Hashtable<String, Object>>();
                s_userData.put(getDoc(), docData);
            }
            // Keyed by node ID, so every wrapper of the same node sees the same data.
            Hashtable<String, Object> nodeData = docData.get(Long.valueOf(this.nodeID));
            if (null == nodeData)
            {
                nodeData = new Hashtable<String, Object>();
                docData.put(Long.valueOf(this.nodeID), nodeData);
            }
            // Null data removes the key. The previous value, or null, is returned, and the handler
            // is not stored.
            return null == data ? nodeData.remove(key) : nodeData.put(key, data);
        }
    }

    /**
     * @see org.w3c.dom.Node#getUserData(java.lang.String)
     */
    public Object getUserData(String key)
    {
        synchronized (s_userData)
        {
            Hashtable<Long, Hashtable<String, Object>> docData = s_userData.get(getDoc());
            // When there is no data for the document or the node, the result is null and no tables
            // are created.
            Hashtable<String, Object> nodeData = null == docData ? null : docData.get(Long
                    .valueOf(this.nodeID));
            return null == nodeData ? null : nodeData.get(key);
        }
    }
}
