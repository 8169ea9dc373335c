package com.valmeren.xml.dom;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * Base of the plain-Java DOM nodes. A node needs no owner document: it can
 * be created on its own and appended to any parent, also one of another
 * document (appending takes it away from its former parent).
 */
public abstract class NodeImpl implements Node
{
    /**
     * These five links form a doubly linked list of children. insertBefore and removeChild must
     * update them together.
     */
    NodeImpl parent;
    NodeImpl firstChild;
    NodeImpl lastChild;
    NodeImpl previousSibling;
    NodeImpl nextSibling;

    public abstract String getNodeName();

    public abstract short getNodeType();

    public String getNodeValue() throws DOMException {
        return null;
    }

    public void setNodeValue(String nodeValue) throws DOMException {
    }

    public Node getParentNode() {
        return parent;
    }

    public NodeList getChildNodes() {
        Vector children = new Vector();
        for (NodeImpl n = firstChild; n != null; n = n.nextSibling) {
            children.addElement(n);
        }
        // This is a snapshot, unlike a live W3C NodeList: later changes to the children do not
        // show in it.
        return new NodeVector(children);
    }

    public Node getFirstChild() {
        return firstChild;
    }

    public Node getLastChild() {
        return lastChild;
    }

    public Node getPreviousSibling() {
        return previousSibling;
    }

    public Node getNextSibling() {
        return nextSibling;
    }

    public NamedNodeMap getAttributes() {
        return null;
    }

    public Document getOwnerDocument() {
        // Walks up the ancestors to the nearest Document. A node with no such ancestor returns
        // null.
        NodeImpl n = parent;
        while (n != null && !(n instanceof Document)) {
            n = n.parent;
        }
        return (Document) n;
    }

    public boolean hasChildNodes() {
        return firstChild != null;
    }

    /**
     * Whether this kind of node can hold children.
     */
    boolean isParent() {
        return false;
    }

    public Node appendChild(Node newChild) throws DOMException {
        return insertBefore(newChild, null);
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        // Only node kinds whose isParent returns true, such as elements and documents, accept
        // children.
        if (!isParent()) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, getNodeName() + " cannot hold children");
        }
        if (!(newChild instanceof NodeImpl)) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Not a node of this DOM");
        }
        // A null refChild means append at the end.
        if (refChild != null && refChild.getParentNode() != this) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Reference node is not a child");
        }
        NodeImpl child = (NodeImpl) newChild;
        // This node and all its ancestors are checked, so a node is never put under itself, which
        // would make a cycle.
        for (NodeImpl n = this; n != null; n = n.parent) {
            if (n == child) {
                throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "A node cannot hold its ancestor");
            }
        }
        // Inserting a node before itself leaves it where it is.
        if (child == refChild) {
            return child;
        }
        // The child must be detached first, because removing it can change lastChild or refChild's
        // previousSibling, which are read next.
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        NodeImpl next = (NodeImpl) refChild;
        NodeImpl previous = (next == null) ? lastChild : next.previousSibling;
        child.parent = this;
        child.previousSibling = previous;
        child.nextSibling = next;
        if (previous == null) {
            firstChild = child;
        } else {
            previous.nextSibling = child;
        }
        if (next == null) {
            lastChild = child;
        } else {
            next.previousSibling = child;
        }
        return child;
    }

    public Node removeChild(Node oldChild) throws DOMException {
        // null and nodes that are not children of this node fail with NOT_FOUND_ERR before the
        // cast.
        if (oldChild == null || oldChild.getParentNode() != this) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Not a child of this node");
        }
        NodeImpl child = (NodeImpl) oldChild;
        if (child.previousSibling == null) {
            firstChild = child.nextSibling;
        } else {
            child.previousSibling.nextSibling = child.nextSibling;
        }
        if (child.nextSibling == null) {
            lastChild = child.previousSibling;
        } else {
            child.nextSibling.previousSibling = child.previousSibling;
        }
        // Clearing the links lets the node be inserted elsewhere without old sibling links.
        child.parent = null;
        child.previousSibling = null;
        child.nextSibling = null;
        return child;
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        // newChild is inserted while oldChild is still a child to place it before, and only then
        // is oldChild removed. A newChild with another parent is moved here.
        insertBefore(newChild, oldChild);
        if (newChild != oldChild) {
            removeChild(oldChild);
        }
        return oldChild;
    }

    public abstract Node cloneNode(boolean deep);

    public void normalize() {
    }

    public boolean isSupported(String feature, String version) {
        return false;
    }

    public String getNamespaceURI() {
        return null;
    }

    public String getPrefix() {
        return null;
    }

    public void setPrefix(String prefix) throws DOMException {
        throw notSupported();
    }

    public String getLocalName() {
        return null;
    }

    public boolean hasAttributes() {
        return false;
    }

    public String getBaseURI() {
        return null;
    }

    public short compareDocumentPosition(Node other) throws DOMException {
        throw notSupported();
    }

    /**
     * Joins the text of all descendants in document order. A node without children gives "".
     */
    public String getTextContent() throws DOMException {
        StringBuffer sb = new StringBuffer();
        for (NodeImpl n = firstChild; n != null; n = n.nextSibling) {
            sb.append(n.getTextContent());
        }
        return sb.toString();
    }

    public void setTextContent(String textContent) throws DOMException {
        // All children are removed first. A null or empty textContent leaves the node with no
        // children at all.
        while (firstChild != null) {
            removeChild(firstChild);
        }
        if (textContent != null && textContent.length() > 0) {
            appendChild(new TextImpl(textContent));
        }
    }

    public boolean isSameNode(Node other) {
        return this == other;
    }

    public String lookupPrefix(String namespaceURI) {
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }

    public String lookupNamespaceURI(String prefix) {
        return null;
    }

    public boolean isEqualNode(Node arg) {
        throw notSupported();
    }

    public Object getFeature(String feature, String version) {
        return null;
    }

    public Object setUserData(String key, Object data, UserDataHandler handler) {
        throw notSupported();
    }

    public Object getUserData(String key) {
        return null;
    }

    static DOMException notSupported() {
        return new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported by this DOM");
    }

    /**
     * A NodeList over a Vector of nodes.
     */
    static class NodeVector implements NodeList
    {
        private Vector nodes;

        NodeVector(Vector nodes) {
            this.nodes = nodes;
        }

        /**
         * An index out of range gives null rather than an exception.
         */
        public Node item(int index) {
            return (index >= 0 && index < nodes.size()) ? (Node) nodes.elementAt(index) : null;
        }

        public int getLength() {
            return nodes.size();
        }
    }
}
