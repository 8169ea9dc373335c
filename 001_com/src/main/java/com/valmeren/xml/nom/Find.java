package com.valmeren.xml.nom;

/**
 * Find provides functionality to find a specific node or nodes with a certain path.
 */

public class Find {
    /**
     * Only static members; the private constructor keeps Find from being instantiated.
     */
    private Find() {}

    /**
     * Find finds the first node from node s's tree which can be found with path.
     *
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @return The node found in the node's tree with the path. 0 if no node was found.
     */

    public native static int first(int s, String path);

    /**
     * firstInList finds the first node from node s's tree which can be found with path and is in the
     * list l.
     *
     * @param l list to filter the found node with. If this is 0 then no filtering will occur.
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @return The node found in the node's tree with the path. 0 if no node was found.
     */

    public native static int firstInList(int l, int s, String path);

    /**
     * firstMatch finds the first node from node s's tree which can be found with path.
     *
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @return The node found in the node's tree with the path. 0 if no node was found.
     */

    public native static int firstMatch(int s, String path);

    /**
     * firstData finds the first node from node s's tree which can be found with path, and returns its
     * data value. If the node is not found, then the default value will be returned.
     *
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @param def default value.
     * @return The data value of the node. Default value if no node was found or the data value if
     *         the node was found.
     */

    public static String firstData(int s, String path, String def) {
        // There is no check for a miss here. When nothing matches, firstMatch gives 0 and that 0
        // goes straight to Node.getData, which must then return def.
        return Node.getData(firstMatch(s, path), def);
    }

    /**
     * firstDataWithDefault finds the first node from node s's tree which can be found with path, and
     * returns its data value. If the node is not found, then the default value will be returned.
     *
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @param def default value.
     * @return The data value of the node. Default value if no node was found or the data value if
     *         the node was found.
     */

    public static String firstDataWithDefault(int s, String path, String def) {
        // Same as firstData, except the lookup goes through getDataWithDefault. Per its doc, that
        // method returns def on error as well as on a missing node.
        return Node.getDataWithDefault(firstMatch(s, path), def);
    }

    /**
     * firstElement finds the first node from node s's tree which can be found with path, and returns
     * the first element from its children.
     *
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @return The first element node from the children of the node found in the given node's tree
     *         with the path. 0 if no node was found.
     */

    public static int firstElement(int s, String path) {
        // A miss passes 0 along. getFirstChild of 0 gives 0, so getFirstElement skips its loop and
        // returns 0.
        return Node.getFirstElement(firstMatch(s, path));
    }

    /**
     * data finds all the nodes from node s's tree which can be found with path, and returns their data
     * values.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @return The data values of the nodes.
     */

    public static String[] data(int s, String path) {
        // Get the matching nodes
        int numFound[] = match(s, path);
        // The result has one entry per matched node, in match order. No match gives an empty
        // array, not null.
        String[] found = new String[numFound.length];
        // Get the data for each one of them
        for (int i = 0; i < numFound.length; i++) {
            // The single-argument getData uses a null default, so entries can be null.
            found[i] = Node.getData(numFound[i]);
        }
        return found;
    }

    /**
     * firstElements finds the nodes from node s's tree which can be found with path, and returns the
     * first element node from the children of each of them.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @return The first elements from the children of the nodes found with the given path. 0 for a
     *         node without a child element.
     */

    public static int[] firstElements(int s, String path) {
        // Find matching nodes
        int numFound[] = match(s, path);
        // Each slot lines up with the matched node at the same index in numFound.
        int[] found = new int[numFound.length];
        // For each node found, find the first element node in its children
        for (int i = 0; i < numFound.length; i++) {
            // A matched node with no element child leaves 0 in its slot rather than being dropped.
            found[i] = Node.getFirstElement(numFound[i]);
        }
        return found;
    }

    /**
     * firstMatchInList finds the first node from node s's tree which can be found with path and is in
     * the list l.
     *
     * @param l list to filter the found node with. If this is 0 then no filtering will occur.
     * @param s node to find the nodes from.
     * @param path path to the node.
     * @return The node found in the node's tree with the path. 0 if no node was found.
     */

    public native static int firstMatchInList(int l, int s, String path);

    /**
     * match finds the nodes from node s's tree which can be found with path.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @return The found nodes. Empty array if no nodes were found.
     */

    public static int[] match(int s, String path) {
        // matchAll builds a temporary list node whose children hold the matched ids. This method
        // owns that list and must delete it.
        int tmp = matchAll(s, path);
        int[] retval;
        // A result of 0 means no list was built, so there is nothing to delete. Returning before
        // the try keeps the finally from deleting node 0.
        if (tmp == 0) {
            return new int[0];
        }
        try {
            // The last child's name holds the highest index after its first character
            int lastIndex = Integer.parseInt(Node.getName(Node.getLastChild(tmp)).substring(1));
            // The array holds the highest index plus one. A last child whose name is one character
            // followed by 4 gives 5 slots.
            retval = new int[lastIndex + 1];
            int node = Node.getFirstChild(tmp);
            int i = 0;
            while (node != 0) {
                // Each child holds a matched id as decimal text. A child with no data reads as
                // "0", so its slot holds 0.
                retval[i] = Integer.parseInt(Node.getDataWithDefault(node, "0"));
                node = Node.getNextSibling(node);
                i++;
            }
        }
        catch (NumberFormatException e) {
            // Any name or data that does not parse throws away the partial results. The caller
            // then gets the same empty array as for no match.
            retval = new int[0];
        }
        finally {
            // This runs on every path, including the parse failure, so the temporary list is
            // always released. Passing tmp as both tree and subtree deletes the whole list.
            Node.delete(tmp, tmp);
        }
        return retval;
    }

    /**
     * Find all the node from s's tree that can be found with path.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @return List of nodes found.
     */
    private native static int matchAll(int s, String path);

    /**
     * Find all the node from s's tree that can be found with path and are in list l.
     *
     * @param l list to filter the found node with. If this is 0 then no filtering will occur.
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @return List of nodes found.
     */

    public native static int matchInList(int l, int s, String path);

    /**
     * listCompare compares the nodes in the two lists.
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
     * <li>For nodes in l2 where no match is found (either n1 doesn't exist in l2 or multiple
     * matches is found but none of them are unique matches) null node pointer is returned.</li>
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
     * nodes fills the array receiver with the matching nodes from s's tree, with the given path.
     *
     * @param s node to find the nodes from
     * @param path path to the nodes
     * @param size size of the receiver array.
     * @param receiver the array to fill with the returned result.
     * @return The amount of nodes found and copied to the receiver.
     */
    public native static int nodes(int s, String path, int size, int[] receiver);

    /**
     * setOfSiblingNodes returns the nodes that match the path and have the same parent as the
     * specified node s.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @param size size of the receiver array.
     * @param receiver the array to fill with the returned result.
     * @return The amount of nodes found and copied to the receiver.
     */

    public native static int setOfSiblingNodes(int s, String path, int size, int[] receiver);

    /**
     * node checks if the node s exists.
     *
     * @param s the node to find.
     * @return true if the node exists. False if it doesn't exist.
     */

    public native static boolean node(int s);

    /**
     * Similar to match() but this does not return the node ids in an array.
     *
     * @param s node to find the nodes from.
     * @param path path to the nodes.
     * @param handler handler that receives the found nodes.
     */
    public native static void match(int s, String path, FindHandler handler);
}
