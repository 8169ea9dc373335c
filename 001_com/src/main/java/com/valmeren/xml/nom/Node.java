package com.valmeren.xml.nom;

import com.valmeren.util.Util;

/**
 * Node contains several methods and fields used for manipulating a nom node.
 */

public class Node {
    /**
     * The write methods take a mask built from these constants. WRITE_PRETTY | WRITE_HEADER gives
     * 3.
     */
    public static final int WRITE_NORMAL = 0;
    public static final int WRITE_PRETTY = 1;
    public static final int WRITE_HEADER = 2;

    /**
     * Only static members; Node is never instantiated.
     */
    private Node() {}

    /**
     * isValidNode checks if the node s exists.
     *
     * @param s the node to find.
     * @return true if the node exists. False if it doesn't exist.
     */

    public static native boolean isValidNode(int s);

    /**
     * listCompare checks if two list contain the same elements.
     *
     * @param n1 node.
     * @param l1 list.
     * @param n2 node.
     * @param l2 list.
     * @param xpathDepth Defines the number of sub-nodes that are matched.
     * @param checkType Defines how strict the comparison is done. See below for more information:
     * <ul>
     * <li>
     * 0 : Performs most strict matching.</li>
     * <ul>
     * <li>For nodes in l2 where no match is found (either n1 doesn't exist in l2 or multiple matches
     * is found but none of them are unique matches) null node pointer is returned.</li>
     * </ul>
     * <li>-1 : Performs standard parameter matching:</li>
     * <ul>
     * <li>Primitive node types and built-in data element node types are matched like in [ 0 ].</li>
     * <li>Nodes without children (but not with primitive data element node types)
     * <ul>
     * <li>of nodes in l2 to nodes in l1 in the same order as they are in l2; if for some node no
     * match is found then this node is not marked with NOM_PARAMETER_IN and the next node from l2
     * is checked; if more than one match is found then the first is picked up.</li>
     * </ul>
     * </li>
     * <li>Nodes with children: for node n with children c(0)...c(n) in l2 the first match to the
     * nodes in l1 is selected. For this matching all children of candidate node in l1 are compared
     * to the respective nodes in l2 using strict matching [ 0 ]. If strict matching fails (this
     * node is not marked as XMLParamIn) then the next node in l1, also not marked with XMLParamIn,
     * is checked.</li>
     * </ul>
     * <li>1 : Performs less than or equal to comparison:</li>
     * <ul>
     * <li>All nodes from l1 can be found from l2 and order of nodes in l1 is correct. However l2 can
     * contain additional nodes.</li>
     * </ul>
     * </ul>
     *
     * @return 1 if both lists match, 0 if not.
     */

    public native static int listCompare(int n1, int l1, int n2, int l2, int xpathDepth, int checkType);

    /**
     * The prefix of the qualified name of the node
     * @param nodeId The ID of the node to get the prefix for
     * @return The prefix of the node. Returns empty string in case there is no prefix or if the prefix is empty. null if
     *         nodeId is invalid.
     */
    public native static String getPrefix(int nodeId);

    /**
     * The local name of the qualified name of the node
     * @param nodeId The ID of the node to get the local name for
     * @return The local name of the node
     */
    public native static String getLocalName(int nodeId);

    /**
     * The name space URI of the qualified name of the node
     * @param nodeId The ID of the node to get the namespace URI for
     * @return The namespace URI of the node. Returns null if not set.
     */
    public native static String getNamespaceURI(int nodeId);

    /**
     * getRoot retrieves the root node of the xml document
     * @param s The node in the XML document.
     * @return The root node of the XML document of the given node. 0 in case node is not found.
     */

    public native static int getRoot(int s);

    /**
     * rewriteTextElement assigns new Text node to the text element and returns the id of the new
     * node set as text, otherwise it returns 0.
     *
     * @param xml the target node.
     * @param name element name to be used when creating a new node.
     * @param text text for the element.
     * @return The id of the newly created node, otherwise 0.
     */

    public static int rewriteTextElement(int xml, String name, String text) {
        // This delegates entirely to setDataElement, so its return value is whatever that method
        // returns.
        return setDataElement(xml, name, text);
    }

    /**
     * setDataElement assigns new Text node to the text element if it exists, otherwise it creates a
     * new one and sets it to data.
     *
     * @param xml the target node.
     * @param name element name.
     * @param data data content.
     * @return Id of the node that was changed/created.
     */

    public native static int setDataElement(int xml, String name, String data);

    /**
     * setDataElementNS assigns new Text node to the element if it exists, otherwise it creates a
     * new one and sets it to data. Each created/changed node gets the given namespaceURI.
     *
     * @param xml the target node.
     * @param name element name.
     * @param data data content.
     * @param namespaceURI namespace URI.
     * @return Id of the node that was changed/created.
     */

    public native static int setDataElementNS(int xml, String name, String data, String namespaceURI);

    /**
     * setCDataElement assigns new CDATA node to the element if it exists, otherwise it creates a
     * new one and sets its data.
     *
     * @param xml the target node.
     * @param name element name.
     * @param data data content.
     * @return The id of the node that was changed/created.
     */

    public native static int setCDataElement(int xml, String name, String data);

    /**
     * createElement creates a new element node named with "name".
     *
     * @param name name of the node to create.
     * @param parent the parent node.
     * @return The node that was created, 0 if unable to create.
     */

    public static int createElement(String name, int parent) {
        // A parent of 0 returns 0 before Document is called, so no element is created without a
        // parent.
        if (parent == 0) {
            return 0;
        }
        return Document.createElementNode(0, name, parent);
    }

    /**
     * createTextElement creates a new element node named with "name". The node is then populated
     * with the text "data".
     *
     * @param name name of the node to create.
     * @param data data content for the node.
     * @param parent parent node for the elements to create.
     * @return Id of the node that was created, 0 if none created.
     */

    public static int createTextElement(String name, String data, int parent) {
        if (parent == 0) {
            return 0;
        }
        // Null data is replaced by "", so the Document call never receives null text.
        return Document.createDataElement(0, name, data == null ? "" : data, parent);
    }

    /**
     * createCDataElement creates a new cdata node named with "name".
     *
     * @param name name of the node to create.
     * @param data data content for the node.
     * @param parent parent node for the entities to create.
     * @return Id of the node that was created, 0 if none created.
     */

    public static int createCDataElement(String name, String data, int parent) {
        if (parent == 0) {
            return 0;
        }
        // Document.createCDataNode takes the data before the name. That is the reverse of
        // createDataElement above, so keep the argument order when editing.
        return Document.createCDataNode(0, data == null ? "" : data, name, parent);
    }

    /**
     * getDataElement returns the data of the child node with the specified name. If such node is not
     * found or it does not have child elements or its parent element has more than one children,
     * the defaultValue is returned .
     *
     * @param node target parent node.
     * @param name name of the child node.
     * @param defaultValue the default value to be returned if any error occurs.
     * @return data of the found child node, otherwise returns defaultValue.
     */

    public native static String getDataElement(int node, String name, String defaultValue);

    /**
     * getDataElementNS returns the data of the child node with the specified name matching the
     * specified name-space URI. If such node is not found or it does not have child elements or its
     * parent element has more than one children, the defaultValue is returned .
     *
     * @param node target parent node.
     * @param name name of the child node.
     * @param namespaceURI name-space URI of the child node.
     * @param defaultValue the default value to be returned if any error occurs.
     * @return The data of the found child node, otherwise returns defaultValue.
     */

    public native static String getDataElementNS(int node, String name, String namespaceURI, String defaultValue);

    /**
     * delete deletes the subtree from s's tree, starting from node dNode.
     *
     * @param s node to find the children to delete.
     * @param dNode node to delete with all it's children.
     */

    public native static void delete(int s, int dNode);

    /**
     * Deletes a given node with all its children. Nothing is done if the node is not positive.
     *
     * @param node the node to delete.
     */
    public static void delete(int node) {
        // Ids of 0 and below are ignored. Only positive ids reach the native delete.
        if (node > 0) {
            // The node is passed as both the tree and the subtree, so it is deleted with all its
            // children.
            delete(node, node);
        }
    }

    /**
     * unlink removes the node dNode from s's tree, starting from node s. So dNode becomes a
     * top-level node.
     *
     * @param s tree to find the node dNode.
     * @param dNode node to unlink.
     * @return Id of the node that was unlinked.
     */

    public native static int unlink(int s, int dNode);

    /**
     * unlink removes the node dNode from it's parent tree. So dNode becomes a top-level node. The
     * node dNode itself is used instead of a parent in this method.
     *
     * @param dNode node to unlink.
     * @return Id of the node that was unlinked.
     */

    public static int unlink(int dNode) {
        // The node itself stands in for the tree argument, so it is found in its own document.
        return unlink(dNode, dNode);
    }

    /**
     * Inserts the node dNode in s's document prior to the destination node 'dest', and the method
     * returns the new id of the node dNode.
     *
     * @param s document or another node. 'dNode' is inserted into this tree.
     * @param dNode node to insert to s's tree.
     * @param dest destination node.
     * @return Id of the newly inserted node.
     */

    public native static int insert(int s, int dNode, int dest);

    /**
     * Inserts the node dNode in node dest in dNode's document prior to the destination node 'dest',
     * and the method returns dNode.
     *
     * @param dNode the node to insert.
     * @param dest destination node to which the node gets added.
     * @return the inserted node.
     */

    public static int insert(int dNode, int dest) {
        // dNode doubles as the tree argument, so the insert happens within dNode's document.
        return insert(dNode, dNode, dest);
    }

    /**
     * Inserts the node dNode in s's document after the destination node dest, and the method
     * returns the new id of the node dNode.
     *
     * @param s document or another node. dNode is inserted into this tree.
     * @param dNode node to insert to s's tree.
     * @param dest destination node.
     * @return Id of the newly inserted node.
     */

    public native static int add(int s, int dNode, int dest);

    /**
     * Adds the node dNode after the destination node 'dest' in dNode's document, and the method
     * returns the new id of the node dNode.
     *
     * @param dNode the node to add.
     * @param dest destination node to which the node gets added.
     * @return the added node.
     */

    public static int add(int dNode, int dest) {
        // dNode doubles as the tree argument, so the add happens within dNode's document.
        return add(dNode, dNode, dest);
    }

    /**
     * Inserts the node dNode as last child of the node dest within the document containing s, and
     * the method returns the new id of the node dNode.
     *
     * @param s document or another node. 'dNode' is inserted into this tree.
     * @param dNode node to append to s's tree.
     * @param dest destination node.
     * @return The newly appended node.
     */

    public native static int append(int s, int dNode, int dest);

    /**
     * Inserts the node dNode as last child of the node dest within the document containing dNode,
     * and the method returns the new id of the node dNode.
     *
     * @param dNode node to append.
     * @param dest the new parent node.
     * @return The id of the node appended.
     */

    public static int append(int dNode, int dest) {
        // dNode doubles as the tree argument, so the append happens within dNode's document.
        return append(dNode, dNode, dest);
    }

    /**
     * Insert the node dNode in the destination node 'dest' as a child of the node dest, and the
     * method returns the new id of the node dNode.
     *
     * @param s document or another node. 'dNode' is inserted into this tree.
     * @param dNode node to insert into s's tree.
     * @param dest the new parent node.
     * @return The newly inserted node.
     */
    public native static int insertInChildren(int s, int dNode, int dest);

    /**
     * Inserts the node dNode in node dest in dNode's document as last child of the destination node
     * 'dest', and the method returns the new id of the node dNode.
     *
     * @param dNode the node to add.
     * @param dest destination node to which the node gets added
     * @return the added node.
     */
    public static int appendToChildren(int dNode, int dest) {
        // dNode doubles as the tree argument for the three-argument overload below.
        return appendToChildren(dNode, dNode, dest);
    }

    /**
     * Three-argument form used by appendToChildren(int, int), which passes dNode as s.
     */
    public native static int appendToChildren(int s, int dNode, int dest);

    /**
     * Clones the node and returns a new node. Children are copied only if cloneChildren is given
     * with a true value.
     *
     * @param dNode the node to clone.
     * @param cloneChildren true to clone child nodes, false if not.
     * @return The new clone node. 0 if dNode is 0.
     */
    public static int clone(int dNode, boolean cloneChildren) {
        // A 0 id returns 0 without any native call.
        if (dNode == 0) {
            return 0;
        }
        if (cloneChildren) {
            // The deep copy uses duplicate, with dNode as its own tree, so the copy stays in
            // dNode's document.
            return duplicate(dNode, dNode);
        }
        // Without children, duplicateElement is used instead of duplicate.
        return duplicateElement(dNode);
    }

    /**
     * Duplicates the subtree dNode from the document of s's tree into s's tree, and returns the new
     * id of the node returned.
     *
     * @param s tree from which the new node will be created.
     * @param dNode node to duplicate.
     * @return duplicate node.
     */

    public native static int duplicate(int s, int dNode);

    /**
     * Duplicates the subtree dNode from document of dNode without tree link, and returns the new id
     * of the node returned.
     *
     * @param dNode node to duplicate.
     * @return duplicate node.
     */

    public native static int duplicateElement(int dNode);

    /**
     * Duplicates the subtree dNode within the dNode document.
     *
     * @param dNode node to duplicate.
     * @return duplicate node.
     */

    public static int duplicate(int dNode) {
        // dNode doubles as the tree argument, so the duplicate stays within dNode's document.
        return duplicate(dNode, dNode);
    }

    /**
     * Duplicates the subtree dNode from the document of s's document into s's document and inserts
     * it prior to the destination node dest.
     *
     * @param s tree from which the new node will be created.
     * @param dNode node to duplicate.
     * @param dest destination node.
     * @return duplicate node.
     */

    public native static int duplicateAndInsert(int s, int dNode, int dest);

    /**
     * Duplicates the subtree dNode from the dNode's document and inserts the duplicate as a child
     * of the node dest in its document. The * original * will be used instead of the parameter s.
     * So in most cases, instead of duplicateAndInsert( s, dNode, dest ) a user will need write
     * duplicateAndInsert( dNode, dNode, dest ).
     *
     * @param s * original *.
     * @param dNode node to duplicate.
     * @param dest destination node.
     * @return duplicate node.
     */
    public native static int duplicateAndInsertInChildren(int s, int dNode, int dest);

    /**
     * Duplicates the subtree dNode from the dNode's document and inserts the duplicate as the last
     * child of the node dest in its document. The * original * will be used instead of the parameter
     * s. So in most cases, instead of duplicateAndAppendToChildren( s, dNode, dest ) a user will
     * need write duplicateAndAppendToChildren( dNode, dNode, dest ).
     *
     * @param s * original *.
     * @param dNode node to duplicate.
     * @param dest destination node.
     * @return duplicate node.
     */
    public native static int duplicateAndAppendToChildren(int s, int dNode, int dest);

    /**
     * Duplicates the subtree dNode from the document of s's document into s's document and appends
     * it after the destination node dest.
     *
     * @param s tree from which the new node will be created.
     * @param dNode node to duplicate.
     * @param dest destination node.
     * @return duplicate node.
     */

    public native static int duplicateAndAdd(int s, int dNode, int dest);

    /**
     * Duplicates the subtree dNode from the document of s's document into s's document and inserts
     * it as last child of dest.
     *
     * @param s tree from which the new node will be created.
     * @param dNode node to duplicate.
     * @param dest destination node.
     * @return duplicate node.
     */

    public native static int duplicateAndAppend(int s, int dNode, int dest);

    /**
     * Sets the name of the node s.
     *
     * @param s node to change the name from.
     * @param name the new name for the node.
     */

    public native static void setName(int s, String name);

    /**
     * Gives the name string for the node s.
     *
     * @param s node to get the name from.
     * @return The name of the node. null if node is not found.
     */

    public native static String getName(int s);

    /**
     * setData sets data to the node s.
     *
     * @param s node to set the data to.
     * @param data the data for the node.
     */

    public native static void setData(int s, String data);

    /**
     * getData gets the data from the node s.
     *
     * @param s node to get the data from.
     * @param defaultValue default value for the data.
     * @return The data of the node., or the defaultValue parameter
     */

    public native static String getData(int s, String defaultValue);

    /**
     * getDataWithDefault gets the data from the node s.
     *
     * @param s node to get the data from.
     * @param defaultValue default value for the data.
     * @return The data of the node, or the defaultValue parameter on error.
     */

    public native static String getDataWithDefault(int s, String defaultValue);

    /**
     * getData gets the data from the node s.
     *
     * @param s node to get the data from.
     * @return The data of the node, or null if not available
     */

    public static String getData(int s) {
        // The null default makes a missing value come back as null rather than a placeholder
        // string.
        return getData(s, null);
    }

    /**
     * getDataOfFirstDataChild gets the data from the first data node in the children of node n.
     *
     * @param n the node in the xml to get the data from.
     * @param def a default
     * @return The data of the first data type child node if found. Returns param "def" otherwise
     */

    public static String getDataOfFirstDataChild(int n, String def) {
        // Only direct children are scanned, not deeper descendants.
        int child = getFirstChild(n);
        // The loop stops at the first id that is not positive, not only at 0.
        while (child > 0) {
            if (getType(child) == NodeType.DATA) {
                // The first DATA child decides the result, and def is handed on to getData in case
                // that child has no value.
                return getData(child, def);
            }
            child = getNextSibling(child);
        }
        // No children, or no DATA child among them, gives def.
        return def;
    }

    /**
     * setAttribute sets an attribute to the node s.
     *
     * @param s node to set the attribute for.
     * @param attrName name of the attribute.
     * @param attrValue value of the attribute.
     */

    public native static void setAttribute(int s, String attrName, String attrValue);

    /**
     * setAttributeNS sets an attribute to the given node s with given namespace URI.
     *
     * @param s the node to set the attribute for.
     * @param attrQName the qualified attribute name.
     * @param attrNamespaceURI the namespace URI.
     * @param attrValue a string containing the attribute value.
     */

    public native static void setAttributeNS(int s, String attrQName, String attrNamespaceURI, String attrValue);

    /**
     * Sets an attribute with the specified uri to the element.
     *
     * @param node The node which gets a new namespace definition.
     * @param prefix The prefix for the namespace.
     * @param uri The uri for the namespace.
     * @return Id of the attribute node.
     */
    private native static int setNSDefinitionNative(int node, String prefix, String uri);
    /**
     * Sets a namespace definition with the specified uri and prefix to the element.
     * @param node The node which gets a new namespace definition.
     * @param prefix The prefix for the namespace.
     * @param uri The uri for the namespace.
     * @return Id of attribute node.
     * @throws IllegalArgumentException Parameter uri is null or prefix is empty String
     */
    public static int setNSDefinition(int node, String prefix, String uri) {
        // && binds tighter than ||, so this reads uri == null || (prefix != null &&
        // prefix.isEmpty()). A null prefix is allowed; only an empty one is rejected.
        if (uri == null || prefix != null && prefix.isEmpty()) {
            throw new IllegalArgumentException("Either the parameter 'uri' is null or 'prefix'" + "is empty String");
        }
        return setNSDefinitionNative(node, prefix, uri);
    }

    /**
     * Changes the existing prefix.
     *
     * @param nodeId The node id whose namespace prefix will be changed.
     * @param newPrefix The new prefix to replace with the old one.
     * @return Id of the attribute node, or 0 if everything went fine but the definition was identical.
     * @throws IllegalArgumentException Parameter 'newPrefix' is empty String
     */
    private native static int setNSPrefixNative(int nodeId, String newPrefix);

    /**
     * Only an empty prefix is refused here. A null newPrefix goes to the native call unchanged.
     */
    public static int setNSPrefix(int nodeId, String newPrefix){
        if(newPrefix != null && newPrefix.isEmpty()){
            throw new IllegalArgumentException("The parameter 'prefix' is empty String");
        }
        return setNSPrefixNative(nodeId, newPrefix);
    }


    /**
     * Sets a new prefix for the node and childs on the node.
     *
     * @param pNodeId The id of the target node
     * @param pOldPrefix All prefix values found with the old prefix will be replaced with the new prefix
     * @param pNewPrefix The new prefix to replace the old prefix with
     * @return Id of the attribute node
     * @throws IllegalArgumentException Either {@code pOldPrefix} or {@code pNewPrefix} is empty String
     */
    private native static int setNSPrefixRecursiveNative(int pNodeId, String pOldPrefix, String pNewPrefix);

    /**
     * Either prefix may be null and is passed through. Only empty strings are rejected before the
     * native call.
     */
    public static int setNSPrefixRecursive (int pNodeId, String pOldPrefix, String pNewPrefix){
        if( (pOldPrefix !=null && pOldPrefix.isEmpty())
         || (pNewPrefix != null && pNewPrefix.isEmpty())){
            throw new IllegalArgumentException("Either the parameter 'oldPrefix' or 'newPrefix' is empty String");
        }
        return setNSPrefixRecursiveNative(pNodeId, pOldPrefix, pNewPrefix);
    }

    /**
     * Gets the value of an attribute given with it's name. This does not work with qualified names.
     *
     * @param s node to get the attributes from.
     * @param attr name of the attribute.
     * @return The value of the attribute. null if the attribute was not found
     */
    public native static String getAttribute(int s, String attr);

    /**
     * Gets the value of an attribute given with it's fully qualified name and namespace URI. The
     * method looks for the namespace URI from the scope of the subsection of the document pointed by
     * this node.
     *
     * @param s node to get the attributes from.
     * @param attrQName the fully qualified name of the attribute.
     * @param attrNamespaceURI the namespace URI.
     * @return The value of the attribute. null if the attribute was not found
     */

    public native static String getAttributeNS(int s, String attrQName, String attrNamespaceURI);

    /**
     * The removeAttribute method removes an attribute by name.
     *
     * @param s the node to get the attribute from.
     * @param name the name of the attribute to remove.
     * @return 0 on success and nonzero on failure.
     */

    public native static int removeAttribute(int s, String name);

    /**
     * The removeAttributeNS method removes an attribute by local name and namespace URI.
     *
     * @param s the node to get the attribute from.
     * @param attrQName the fully qualified name of the attribute to remove.
     * @param attrNamespaceURI the namespace URI.
     *
     * @return 0 on success and nonzero on failure.
     */

    public native static int removeAttributeNS(int s, String attrQName, String attrNamespaceURI);

    /**
     * Removes the attributes from the node pointed by s, and recursively from its children, that
     * match the parameter criteria. The parameters attrQName, attrPrefix, attrNamespace, and
     * attrValue can be left empty "". No attribute will match to an empty parameter.
     *
     * Note: either both or either one of attrQName and attrPrefix have to be specified.
     *
     * @param s the node to get the attribute from.
     * @param attrQName the fully qualified name of the attribute to remove.
     * @param attrPrefix the prefix of the attribute, or "" if any.
     * @param attrNamespaceURI the namespace URI, or "" if any.
     * @param attrValue the value of the attribute, or "" if any.
     *
     * @return 0 on success and nonzero on failure.
     */

    public native static int removeAttributesRecursive(int s, String attrQName, String attrPrefix,
            String attrNamespaceURI, String attrValue);

    /**
     * Gets the number of attributes of the node s.
     *
     * @param s node to get the attributes from.
     * @return The number of attributes of the node.
     */

    public native static int getNumAttributes(int s);

    /**
     * Get the name of the attribute within the given node. The index given as parameter uses
     * 0-index. If the attribute is not found then null will be returned.
     *
     * @param s node to get the attributes from.
     * @param index index of attribute within the node, starting with 0.
     * @return The name of the attribute. If the attribute is not found then null will be returned.
     */

    public native static String getAttributeName(int s, int index);

    /**
     * Get the local name part of the qualified name of the attribute within the given node. The
     * index given as parameter uses 0-index. If the attribute is not found then null will be
     * returned.
     *
     * @param s node to get the attributes from.
     * @param i index of attribute within the node, looping starting with 0
     * @return The name of the attribute. If the attribute is not found then null will be returned.
     */

    public native static String getAttributeLocalName(int s, int i);

    /**
     * Get the prefix of the qualified name of the attribute within the given node. The index given
     * as parameter uses 0-index.
     *
     * @param s node to get the attributes from.
     * @param i index of attribute within the node, looping starting with 0
     * @return The prefix of the name of the attribute. If the prefix was not found with string "",
     *         and if the index was out of bounds, a null will be returned
     */

    public native static String getAttributePrefix(int s, int i);

    /***
     * Get the namespace URI for the qualified name of the attribute within the given node. The
     * index given as parameter uses 0-index.
     *
     * @param s node to get the attributes from.
     * @param i index of attribute within the node, looping starting with 0
     * @return The namespace URI of the attribute. If not found or index is out of bounds, a null
     *         will be returned
     */

    public native static String getAttributeNamespaceURI(int s, int i);

    /**
     * getType returns the type of the node s.
     *
     * @param s node to get the type from.
     * @return The type of the node. 0 if node the node is not found.
     */

    public native static int getType(int s);

    /**
     * getCompoundType returns the compound type of the node s.
     *
     * @param s node to get the type from.
     * @return The compound type of the node.
     */

    public native static int getCompoundType(int s);

    /**
     * getDataType returns the data type of the node s.
     *
     * @param s node to get the data type from.
     * @return The data type of the node.
     */

    public native static int getDataType(int s);

    /**
     * Returns the parent of the node s.
     *
     * @param s node to get the parent from.
     * @return The parent node. 0 if node is not found.
     */

    public native static int getParent(int s);

    /**
     * getFirstChild returns the first child of the node s.
     *
     * @param s node to get the first child.
     * @return The first child node of a given node. 0 if node is not found.
     */

    public native static int getFirstChild(int s);

    /**
     * getFirstChildElement returns the first child node of given node s, that is of type NOM_ELEMENT.
     *
     * @param s node to get the first child with, that is of type NOM_ELEMENT.
     * @return The first child node of a given node that is of type NOM_ELEMENT. 0 if node is not
     *         found.
     */

    public native static int getFirstChildElement(int s);

    /**
     * getLastChild returns the last child of the node s.
     *
     * @param s node to get the last child from.
     * @return The last child node of the given node. 0 if node is not found.
     */

    public native static int getLastChild(int s);

    /**
     * getLastChildElement returns the last child of the node s that is of type NOM_ELEMENT.
     *
     * @param s node to get the last child from, that has the type NOM_ELEMENT.
     * @return The last child node of the given node that has type NOM_ELEMENT. 0 if node is not
     *         found.
     */

    public native static int getLastChildElement(int s);

    /**
     * getPreviousSibling returns the previous sibling of the node s.
     *
     * @param s for which to get the sibling.
     * @return The previous sibling node of the given node. 0 if node is not found.
     */

    public native static int getPreviousSibling(int s);

    /**
     * getPreviousElement returns the previous element node of the node s.
     *
     * @param s for which to get the element.
     * @return The previous element node of the given node that has type NOM_ELEMENT. 0 if node is
     *         not found.
     */

    public native static int getPreviousElement(int s);

    /**
     * getNextSibling returns the next sibling of the node s.
     *
     * @param s node to get the sibling from.
     * @return The next sibling of the given node. 0 if node is not found.
     */

    public native static int getNextSibling(int s);

    /**
     * getNextElement finds the next element node of the node s.
     *
     * @param s node to get the element from.
     * @return The next element node of the given node that has type NOM_ELEMENT. 0 if node is not
     *         found.
     */

    public native static int getNextElement(int s);

    /**
     * getNumChildren returns the number of children of the node s.
     *
     * @param s node to get the number of children from.
     * @return The number of children this node has.
     */

    public native static int getNumChildren(int s);

    /**
     * getNumChildElements returns the number of children nodes of node s with type NOM_ELEMENT.
     *
     * @param s node to get the number of childElements from.
     * @return The number of children nodes that are of type NOM_ELEMENT.
     */

    public native static int getNumChildElements(int s);

    /**
     * getNumSiblings returns the number of siblings of the node s.
     *
     * @param s node to get the number of siblings from.
     * @return The number of sibling nodes this node has.
     */

    public native static int getNumSiblings(int s);

    /**
     * getNumSiblingElements returns the number of sibling nodes of node s with type NOM_ELEMENT.
     *
     * @param s node to get the number of sibling elements from.
     * @return The number of sibling nodes that are of type NOM_ELEMENT.
     */

    public native static int getNumSiblingElements(int s);

    /**
     * getNumPreviousSiblings returns the number of previous sibling of the node s.
     *
     * @param s node to get the number of previous siblings from.
     * @return The number of previous sibling nodes this node has.
     */

    public native static int getNumPreviousSiblings(int s);

    /**
     * getNumPreviousSiblingElements returns the number of previous sibling nodes of node s with
     * type NOM_ELEMENT.
     *
     * @param s node to get the number of previous sibling elements from.
     * @return The number of previous sibling nodes that are of type NOM_ELEMENT.
     */

    public native static int getNumPreviousSiblingElements(int s);

    /**
     * getNumNextSiblings returns the number of next sibling of the node s.
     *
     * @param s node to get the number sibling from.
     * @return The number of next sibling nodes this node has.
     */

    public native static int getNumNextSiblings(int s);

    /**
     * getNumNextSiblingElements returns the number of next sibling nodes of node s with type
     * NOM_ELEMENT.
     *
     * @param s node to get the number of element from.
     * @return The number of next sibling nodes that are of type NOM_ELEMENT.
     */

    public native static int getNumNextSiblingElements(int s);

    /**
     * Writes the nodes from node from up to node to into a memory buffer, using the format mask
     * defined by the WRITE_* constants in this class.
     *
     * @param from node to write from.
     * @param to node to write up to.
     * @param pretty write flags.
     * @return The written node as byte[]. null if node is not found.
     */
    static public byte[] write(int from, int to, int pretty) {
        // The flags reach writeBytes unchanged, so any WRITE_* combination the native side accepts
        // works here.
        return writeBytes(from, to, pretty);
    }

    /**
     * Writes the nodes from node from up to node to into a memory buffer, using the format mask
     * defined by the WRITE_* constants in this class. Includes namespace context info.
     *
     * @param from node to write from.
     * @param to node to write up to.
     * @param pretty write flags.
     * @return The written node as byte[]. null if node is not found.
     */
    static public byte[] writeWithNSInfo(int from, int to, int pretty) {
        // The flags reach writeBytesWithNSInfo unchanged.
        return writeBytesWithNSInfo(from, to, pretty);
    }

    /**
     * Writes the contents of the node n, and it's children to a buffer.
     *
     * @param n the node to write to memory buffer.
     * @param pretty if true it gets written in a pretty format.
     * @return The written node as byte[]. null if node is not found.
     */

    static public byte[] write(int n, boolean pretty) {
        // true maps to WRITE_PRETTY (1) and false to WRITE_NORMAL (0). WRITE_HEADER is never set
        // on this path.
        if (pretty) {
            // Passing n as both from and to writes just n's own subtree.
            return write(n, n, 1);
        }
        return write(n, n, 0);
    }

    /**
     * Writes the contents of the given node n in condensed form.
     *
     * @param n node to write.
     * @return The condensed node.
     */

    static public byte[] deflate(int n) {
        // Thin wrapper; the result, including null, comes straight from deflateNative.
        return deflateNative(n);
    }

    /**
     * Writes the contents of the given node n in condensed form.
     *
     * @param n node to write.
     * @return The condensed node.
     */

    public native static byte[] deflateNative(int n);

    /**
     * Writes the contents of the node n, and it's children to a String. The bytes are decoded as
     * UTF-8.
     *
     * @param n the node to write to memory buffer.
     * @param pretty if true it gets written in a pretty format.
     * @return The written node as a string. Returns empty string on fail.
     */

    public static String writeToString(int n, boolean pretty) {
        byte[] data = write(n, pretty);
        // null means the node was not found. Returning "" means callers cannot tell that failure
        // from empty output.
        if (data == null) {
            return "";
        }

        try {
            // Naming the charset as a string declares a checked UnsupportedEncodingException. Java
            // requires every runtime to support UTF-8, so the fallback below should not be
            // reached.
            return new String(data, "UTF-8");
        }
        catch (Exception e) {
            // The fallback decodes with the platform default charset, which can differ from UTF-8
            // for non-ASCII bytes.
            return new String(data);
        }
    }

    /**
     * Writes the contents of the node n, and it's children to a String, including namespace
     * context info. The bytes are decoded as UTF-8.
     *
     * @param n the node to write to memory buffer.
     * @param pretty if true it gets written in a pretty format.
     * @return The written node as a string. Returns empty string on fail.
     */

    public static String writeToStringWithNSInfo(int n, boolean pretty) {
        byte[] data;

        // Same flag mapping as write(int, boolean), but through writeWithNSInfo, so namespace
        // context is included.
        if (pretty) {
            data = writeWithNSInfo(n, n, 1);
        }
        else {
            data = writeWithNSInfo(n, n, 0);
        }

        // A missing node gives "" here too, as in writeToString.
        if (data == null) {
            return "";
        }

        try {
            return new String(data, "UTF-8");
        }
        catch (Exception e) {
            return new String(data);
        }
    }

    /**
     * Writes the nodes from node from up to node to into a memory buffer.
     *
     * @param from node to write from.
     * @param to node to write up to.
     * @param flags write flags.
     * @return The written node as byte[]. null if node is not found.
     */
    private native static byte[] writeBytes(int from, int to, int flags);

    /**
     * Writes the nodes from node from up to node to into a memory buffer, including namespace
     * context info.
     *
     * @param from node to write from.
     * @param to node to write up to.
     * @param flags write flags.
     * @return The written node as byte[]. null if node is not found.
     */
    private native static byte[] writeBytesWithNSInfo(int from, int to, int flags);

    /**
     * writeToFile writes the xml of the nodes to the given file.
     *
     * @param to node to write.
     * @param from node to write from.
     * @param fileName name of the file to write to.
     * @param writeFlags flags used for writing the file.
     * @throws XMLException
     */
    public final native static void writeToFile(int to, int from, String fileName, int writeFlags)
            throws XMLException;

    /**
     * getFirstElement returns the first element node type of the children of the given node n.
     *
     * @param n node to look elements from.
     * @return The first element child node. 0 if not found.
     */

    public static int getFirstElement(int n) {
        // Only direct children are checked. A 0 input gives 0, because getFirstChild returns 0 and
        // the loop is skipped.
        int child = getFirstChild(n);
        while (child != 0) {
            if (getType(child) == NodeType.ELEMENT) {
                return child;
            }
            child = getNextSibling(child);
        }

        // No children, or none of type ELEMENT, gives 0.
        return 0;
    }

    /**
     * Gets the first data node of the children of a given node.
     *
     * @param n node to find the data from.
     * @return The first data node of a the children of a given node. 0 if not found.
     */

    public static int getFirstDataNode(int n) {
        // Same scan as getFirstElement, but it returns the first child of type DATA.
        int child = getFirstChild(n);

        while (child != 0) {
            if (getType(child) == NodeType.DATA) {
                return child;
            }
            child = getNextSibling(child);
        }

        return 0;
    }

    /**
     * Get the value of an attribute given with it's name. This does not work with qualified names.
     *
     * @param s node to get the attributes from.
     * @param name name of the attribute.
     * @param defaultValue value returned if the attribute was not found
     * @return The value of the attribute. defaultValue if the attribute was not found
     */
    public native static String getAttribute(int s, String name, String defaultValue);

    /**
     * Get the value of an attribute given with it's local name and namespace URI. Prefix is not
     * taken into account. The attribute value parameters are matched only against the values in the
     * scope of the subsection of the document pointed by this node.
     *
     * @param s node to get the attributes from.
     * @param attrName local name of the attribute.
     * @param attrNamespaceURI the namespace URI.
     * @param defaultValue default value to be used in case no attributes matched.
     * @return The value of the attribute. defaultValue if the attribute was not found
     */

    public native static String getAttributeNS(int s, String attrName, String attrNamespaceURI, String defaultValue);

    /**
     * Get the integer value of an attribute given with it's name. This does not work with qualified
     * names.
     *
     * @param s node to get the attributes from.
     * @param name name of the attribute.
     * @param defaultValue value returned if the attribute was not found
     * @return The value of the attribute. defaultValue if the attribute was not found
     */
    public native static int getAttributeInt(int s, String name, int defaultValue);

    /**
     * getElement returns the first child element of node s that has the given name. The method does
     * an exact match of the given name - it does not look for namespace aliases.
     *
     * @param s node to get the name from.
     * @param name element for which to search.
     * @return The found element. 0 if not found.
     */

    public native static int getElement(int s, String name);

    /**
     * getElementNS returns the first child element of node s that has the name matching the given
     * name and namespace URI.
     *
     * @param s node to get the name from.
     * @param name element for which to search.
     * @param namespaceURI namespace URI of the element.
     * @return The found element. 0 if not found.
     */

    public native static int getElementNS(int s, String name, String namespaceURI);

    /**
     * returns true iff the name of the node matches the given name exactly.
     *
     * @param s node for which the name will be checked.
     * @param name the name that the node's name has to match.
     * @return true if the node name matches with the given name, false if not, or the node was not
     *         found.
     */

    public native static boolean nameEquals(int s, String name);

    /**
     * Gets the owner document of the node as a Document object.
     *
     * @param s node to retrieve the document from.
     * @return The document object of the given node. null if node is not found.
     */

    public native static Document getDocument(int s);

    /**
     * Package-private native hook; not reachable from outside com.valmeren.xml.nom.
     */
    static native void setTrackAllocationStackTraces(boolean track);

    /**
     * Package-private native hook; not reachable from outside com.valmeren.xml.nom.
     */
    static native String getAllocationStackTraceXML(int node);

    /**
     * Creates a data element node and inserts it as last child of the node parent within the
     * document of the given node.
     * @param name name of the data element to create.
     * @param data data of the new node.
     * @param parent parent node within the document of which the new data element will be created.
     * @return Id of the created data element.
     */
    public static int createElementNS(String name, String data, int parent) {
        // The parent must be positive. Unlike createTextElement, a bad parent throws here instead
        // of returning 0.
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        // Only the name is validated. data is passed through as given, null included, with no
        // mapping to "".
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        // The body is identical to createElementWithParentNS, so the two must change together.
        return Document.createDataElementWithParentNS(0, name, data, parent);
    }

    /**
     * Creates a data element node and inserts it as last child of the node parent within the
     * document of the given node. Same as {@link #createElementNS(String, String, int)}.
     *
     * @param name name of the data element to create.
     * @param data data of the new node.
     * @param parent parent node within the document of which the new data element will be created.
     * @return Id of the created data element.
     */
    public static int createElementWithParentNS(String name, String data, int parent) {
        // Same checks and call as createElementNS(String, String, int).
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        return Document.createDataElementWithParentNS(0, name, data, parent);
    }

    /**
     * createElementNS creates a new element node with a given name, text and namespace prefix.
     *
     * @param name name of the node to create.
     * @param data data content for the node.
     * @param prefix prefix of the node. The prefix is just a textual tag.
     * @param parent parent node for the element to create.
     * @return Id of the created element.
     */
    public static int createElementNS(String name, String data, String prefix, int parent) {
        // Checks run in the order parent, prefix, name, so with several bad inputs the message
        // reports the first failure.
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (prefix == null || prefix.length() == 0) {
            throw new IllegalArgumentException("Input prefix is either empty or null");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        // Only a prefix is set here; the namespace URI is passed as null.
        return Document.createElementNodeNS(0, name, data, prefix, null, parent);
    }

    /**
     * createElementNSWithPrefix creates a new element node with a given name, data and namespace prefix.
     * Same as {@link #createElementNS(String, String, String, int)}.
     * @param name name of the node to create.
     * @param data data content for the node.
     * @param prefix prefix of the node. The prefix is just a textual tag.
     * @param parent parent node for the element to create.
     * @return Id of the created element.
     */
    public static int createElementNSWithPrefix(String name, String data, String prefix, int parent) {
        // Same checks, order and call as createElementNS(String, String, String, int).
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (prefix == null || prefix.length() == 0) {
            throw new IllegalArgumentException("Input prefix is either empty or null");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        return Document.createElementNodeNS(0, name, data, prefix, null, parent);
    }

    /**
     * createElementNS creates a new element node with a given name, text and namespace prefix. The
     * prefix is given with a namespaceURI.
     *
     * @param name name of the node to create.
     * @param data data content of the node.
     * @param prefix prefix of the node, or null or empty for no prefix.
     * @param namespaceURI Namespace URI of the node. Must not be null.
     * @param parent parent node for the element to create.
     * @return Id of the created node.
     */
    public static int createElementNS(String name, String data, String prefix, String namespaceURI, int parent) {
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        // The URI must be non-null but may be empty; only null is refused.
        if (namespaceURI == null) {
            throw new IllegalArgumentException("Input namespaceURI is null");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }

        // Util.isStringEmpty decides what counts as an empty prefix. Any such prefix is sent as
        // null, so null and empty both mean no prefix.
        String theprefix = (prefix == null || Util.isStringEmpty(prefix)) ? null : prefix;
        return Document.createElementNodeNS(0, name, data, theprefix, namespaceURI, parent);
    }

    /**
     * createCDataElementNS creates a new cdata element node with a given name and text.
     *
     * @param name name of the node to create.
     * @param data data content for the node.
     * @param parent parent node for the elements to create.
     * @return Id of the node that was created, 0 if none created.
     */
    public static int createCDataElementNS(String name, String data, int parent) {
        // Only parent and name are checked; data may be null.
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        // Prefix and namespace URI are both passed as null, giving an unprefixed CDATA element.
        return Document.createCDataNodeNS(0, name, data, null, null, parent);
    }

    /**
     * Creates a cdata element node and inserts it as last child of the node parent within the
     * document of the given node.
     * @param name name of the cdata element to create.
     * @param data data of the new node.
     * @param parent parent node within the document of which the new data element will be created.
     * @return Id of the created data element.
     */
    public static int createCDataElementWithParentNS(String name, String data, int parent) {
        // The checks match createCDataElementNS(String, String, int), but the call goes to a
        // different Document method.
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        return Document.createNewCDataElementWithParentNS(0, name, data, parent);
    }

    /**
     * createCDataElementNS creates a new cdata element node with a given name, text and namespace
     * prefix.
     *
     * @param name name of the cdata node to create.
     * @param data data content for the node.
     * @param prefix prefix of the node. The prefix is just a textual tag.
     * @param parent parent node for the element to create.
     * @return Id of the node that was created, 0 if none created.
     */
    public static int createCDataElementNS(String name, String data, String prefix, int parent) {
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        // Here the name is checked before the prefix, which is the reverse of the element
        // variants. The message for a double failure differs accordingly.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        if (prefix == null || prefix.length() == 0) {
            throw new IllegalArgumentException("Input prefix is either empty or null");
        }
        // A prefix is set without a namespace URI, which is passed as null.
        return Document.createCDataNodeNS(0, name, data, prefix, null, parent);
    }

    /**
     * Creates a CDATA element node with a given name, data and namespace prefix.
     * Same as {@link #createCDataElementNS(String, String, String, int)}.
     *
     * @param name name of the cdata node to create.
     * @param data data content for the node.
     * @param prefix prefix of the node. The prefix is just a textual tag.
     * @param parent parent node for the element to create.
     * @return Id of the node that was created, 0 if none created.
     */
    public static int createCDataElementNSWithPrefix(String name, String data, String prefix, int parent) {
        // Same checks, order and call as createCDataElementNS(String, String, String, int).
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Input name is either empty or null");
        }
        if (prefix == null || prefix.length() == 0) {
            throw new IllegalArgumentException("Input prefix is either empty or null");
        }
        return Document.createCDataNodeNS(0, name, data, prefix, null, parent);
    }

    /**
     * createCDataElementNS creates a new cdata element node with a given name, text,
     * namespace prefix and namespace URI.
     *
     * @param name name of the cdata node to create.
     * @param data data content for the node.
     * @param prefix prefix of the node, or null or empty for no prefix.
     * @param namespaceURI Namespace URI of the node. Must not be null.
     * @param parent parent node for the elements to create.
     * @return Id of the created cdata element.
     */
    public static int createCDataElementNS(String name, String data, String prefix, String namespaceURI, int parent) {
        if (parent <= 0) {
            throw new IllegalArgumentException("Input parent is 0");
        }
        // The name check uses Util.isStringEmpty rather than length() and runs before the URI
        // check.
        if (name == null || Util.isStringEmpty(name)) {
            throw new IllegalArgumentException("Input tag name is empty");
        }
        if (namespaceURI == null) {
            throw new IllegalArgumentException("Input namespaceURI is null");
        }

        // Same prefix handling as createElementNS with a URI: an empty prefix becomes null.
        String theprefix = (prefix == null || Util.isStringEmpty(prefix)) ? null : prefix;
        return Document.createCDataNodeNS(0, name, data, theprefix, namespaceURI, parent);
    }
}
