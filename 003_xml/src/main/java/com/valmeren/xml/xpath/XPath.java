package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.util.Vector;

/**
 * An XPath or XPath expression represents a well formed valid XPath expression.
 */
public final class XPath {
    /**
     * Package-visible so XPathMetaInfo can check it before calling initialize().
     */
    static boolean init = false;
    private static final String ERR_NULLEXPR = "Cannot create instance of a null expression";
    private long iNativeXPath = 0;

    static {
        initialize();
    }

    /**
     * Loads the native library and registers the Java custom function hook.
     */
    static synchronized void initialize() {
        // Loading the library and registering the custom-function hook happen at most once per
        // class loader.
        if (init) return;

        System.loadLibrary("xmlForJava");
        // Set before addJavaFunction(): that call loads XPathMetaInfo, whose static block reads
        // XPath.init, and with init already true it does not run initialize() again.
        init = true;

        XPathMetaInfo.addJavaFunction();
    }

    /**
     * Constructs an XPath instance given an XPath expression
     * @param expression String
     */
    public XPath(String expression) {
        // A null expression throws IllegalOperationException; an expression the native side cannot
        // compile (handle 0) throws InvalidFormatException.
        if (null != expression) {
            iNativeXPath = getInstance(expression);
            if (iNativeXPath == 0)
                throw new InvalidFormatException("Invalid expression " + expression);
        } else throw new IllegalOperationException(ERR_NULLEXPR);
    }

    /**
     * Returns an XPath expression instance as represented by iNativeXPath.
     *
     * @param expression A valid XPath expression.
     * @return XPath - An XPath instance.
     */
    public static XPath getXPathInstance(String expression) {
        return new XPath(expression);
    }

    /** Returns an XPath instance from a given XPath expression object.
     *
     * @param expression String
     * @return long - The native memory handle.
     */
    private static native long getInstance(String expression);

    //the first Object after the first parameter is the "XPathResultEx" object.
    private static native long evaluateAsXPathResult1(long lExpr, int lNode, XPathMetaInfo lXPathMetaInfo, Object obj);

    //the first Object after the first parameter is the "XPathResultEx" object.
    private static native long evaluateAsXPathResult2(long lExpr, long lNode, XPathMetaInfo lXPathMetaInfo, Object obj);


    /**
     * @param iResultNode long
     * @param iNode int
     * @param obj Object
     * @return boolean - Returns true if evaluating the expression results in true.
     */
    private static native boolean evaluateBoolean(long iResultNode, int iNode, Object obj);

    /**
     * @param iResultNode long
     * @param iNode int
     * @param obj Object
     * @return String - String result of evaluating this XPath.
     */
    private static native String evaluateString(long iResultNode, int iNode, Object obj);

    /**
     * Returns a double representing the result of evaluating this XPath expression.
     * @param iResultNode The native memory handle as returned by selectNodeSet().
     * @param iNode The node on which to evaluate this XPath expression
     * @param obj This XPath object instance
     * @return double - Number result.
     */
    private static native double evaluateNumber(long iResultNode, int iNode, Object obj);

    /**
     * Returns an array of nominlized XML element nodes, given a native memory handle result and nominlized node.
     * @param iResultNode long - The native memory handle for the result.
     * @param fNode int - Nominlized node of this XML DOM node tree.
     * @param obj Object - This XPath object.
     * @return int [] - The array of the nominlized XML element nodes.
     */
    private static native int[] getNomNodes(long iResultNode, int fNode, Object obj);

    /**
     * Returns a String array  of attributes, given a native memory handle result and nominlized node.
     * @param iResultNode long - The native memory handle for the result.
     * @param fNode int - The nominlized node.
     * @param obj Object - This XPath object.
     * @return String []  - The array of attributes returned as String values.
     */
    private static native String[] getAttributeValues(long iResultNode, int fNode, Object obj);


    /**
     * Returns the array of nominalized nodes.
     * @param iResultNode long - The native communication handle.
     * @param fNode       int - The nominlized node.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param obj Object - This XPath object.
     * @return int [] - The array of nominalized nodes.
     */
    private static native int[] getNomNodesWithMetaInfo(long iResultNode, int fNode, XPathMetaInfo lXPathMetaInfo, Object obj);

    /**
     * Returns an array of the string values of attributes, given a native message handle.
     * @param iResultNode long The native message to communicate with the C++ API layer.
     * @param fNode       int - The nominalized representation.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param obj    Object       This XPath object instance.
     * @return String[] - The array of string values of attributes.
     */
    private static native String[] getAttributeValuesWithMetaInfo(long iResultNode, int fNode, XPathMetaInfo lXPathMetaInfo, Object obj);



    /**
     * Removes the XPath DOM structure and decrements the reference count. Hence, attempts a garbage collection.
     * @param xpathNative long - The native memory handle.
     */
    private static native void deleteXPathInstance(long xpathNative);

    /**
     * The native interface to resolve the result and context node. Returns a native memory handle result to the performed XPath selection.
     * @param lExpr long - The XPath expression container for the native message handle, as returned by "getInstance()".
     * @param lNode int - The context node.
     *
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param obj Object - This XPath object instance.
     * @return long - The native memory handle result to the performed XPath selection.
     */
    private static native long selectNodeSet1(long lExpr, int lNode, XPathMetaInfo lXPathMetaInfo, Object obj);

    /**
     * The native interface to resolve the result and context node. Returns a native memory handle result to the performed XPath selection.
     * @param lExpr long - The XPath expression container for the native message handle, as returned by "getInstance()".
     * @param iResultNode long - The native memory handle for the result.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param obj Object - This XPath object instance.
     * @return long - The native memory handle result to the performed XPath selection.
     */
    private static native long selectNodeSet2(long lExpr, long iResultNode, XPathMetaInfo lXPathMetaInfo, Object obj);

    /**
     * Returns an integer representing the node matching the search criterion.
     * @param lExpr long
     * @param lNode int
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param obj Object - This XPath object.
     * @return int - The node matching the search criterion.
     */
    private static native int firstMatchNative(long lExpr, int lNode, XPathMetaInfo lXPathMetaInfo, Object obj);

    /**
     * Returns the parts of the XML LocationSteps from the source XPath expression
     * @param lExpr
     * @param obj
     * @return String [] - Array of location steps.
     */
    private static native String[] getLocationSteps(long lExpr, Object obj);

    /**
     * Returns a String that was used to initialize this Xpath Object
     *
     * @param lExpr long - The native memory handle as returned by getInstance()
     * @param obj Object - This XPath object
     * @return String - The source expression.
     */
    private static native String getSrcExpression(long lExpr, Object obj);

    /**
     * Gets the total number of XPath objects in this virtual machine.
     * @return int  Number of XPath Objects.
     */
    public static native int getNumXPathObjects();

    /**
     * Gets the total number of XPath expression replication objects in this virtual machine.
     * @return int Number of XPath Objects.
     */
    public static native int getNumXPathExpressionObjects();

    /**
     * Evaluates the number value represented by a context node for this XPath instance.
     *
     * @param contextNode int - The context node.
     * @return double - Number result.
     */
    public double evaluateNumberResult(int contextNode) {
        // Unlike the select and evaluate methods, the evaluate*Result methods pass a context node
        // of 0 straight to native code.
        return evaluateNumber(iNativeXPath, contextNode, this);
    }

    /**
     * Evaluates the boolean value represented by a context node for this XPath instance.
     * @param contextNode - The context node.
     * @return boolean - Boolean result.
     */
    public boolean evaluateBooleanResult(int contextNode) {
        return evaluateBoolean(iNativeXPath, contextNode, this);
    }

    /**
     * Evaluates the string value represented by a context node for this XPath instance
     * @param contextNode  - The context node.
     * @return String - String result.
     */
    public String evaluateStringResult(int contextNode) {
        return evaluateString(iNativeXPath, contextNode, this);
    }

    /**
     * Gives a nodeset representing the node matching the search
     * criterion.
     * @param contextNode int
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by addNamespaceBinding() method.
     * @return NodeSet - The set of nodes resulting in the performed XPath selection.
     */
    public NodeSet selectNodeSet(int contextNode, XPathMetaInfo lXPathMetaInfo) {
        // A zero context node gives null with no native call; a selection that yields a
        // non-positive handle makes the NodeSet constructor throw instead.
        if (contextNode == 0) return null;

        // The int overloads pass a nominal node to selectNodeSet1, the long overloads pass a
        // native node handle to selectNodeSet2.
        return new NodeSet(selectNodeSet1(iNativeXPath, contextNode, lXPathMetaInfo, this));
    }

    /**
     * Gives a nodeset representing the node matching the search criterion.
     * @param contextNode long - The context node in native memory handle.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.

     * @return NodeSet - The set of nodes resulting in the performed XPath selection.
     */
    public NodeSet selectNodeSet(long contextNode, XPathMetaInfo lXPathMetaInfo) {
        if (contextNode == 0L) return null;

        return new NodeSet(selectNodeSet2(iNativeXPath, contextNode, lXPathMetaInfo, this));
    }

    /**
     * Gives a nodeset representing the node matching the search criterion.
     * @param contextNode The context node.
     * @return NodeSet - The set of nodes resulting in the performed XPath selection.
     */
    public NodeSet selectNodeSet(int contextNode) {
        if (contextNode == 0) return null;

        // Passing null meta info means no namespace or variable bindings are available, so
        // expressions that use prefixes or $names need the overload that takes one.
        return new NodeSet(selectNodeSet1(iNativeXPath, contextNode, null, this));
    }

    /**
     * Gives a nodeset representing the node matching the search criterion.
     * @param contextNode         long - The context node in native message handle.
     * @return NodeSet - The set of nodes resulting in the performed XPath selection.
     */
    public NodeSet selectNodeSet(long contextNode) {
        if (contextNode == 0L) return null;

        return new NodeSet(selectNodeSet2(iNativeXPath, contextNode, null, this));
    }

    /**
     * Gives an XPathResult representing the node matching the search criterion.

     * @param contextNode int - The context node.
     * @return XPathResult - An XPath result of the evaluated expression.
     */
    public XPathResult evaluate(int contextNode) {
        if (contextNode == 0) return null;

        return new XPathResult(evaluateAsXPathResult1(iNativeXPath, contextNode, null, this));
    }

    /**
     * Gives an XPathResult representing the node matching the search criterion.
     * @param contextNode long contextNode
     * @return XPathResult - An XPath result of the evaluated expression.
     */
    public XPathResult evaluate(long contextNode) {
        if (contextNode == 0L) return null;

        return new XPathResult(evaluateAsXPathResult2(iNativeXPath, contextNode, null, this));
    }

    /**
     * Gives an XPathResult representing the node matching the search criterion.
     * @param contextNode int - The context node.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return XPathResult
     */
    public XPathResult evaluate(int contextNode, XPathMetaInfo lXPathMetaInfo) {
        if (contextNode == 0) return null;

        return new XPathResult(evaluateAsXPathResult1(iNativeXPath, contextNode, lXPathMetaInfo, this));
    }

    /**
     * Gives an XPathResult representing the node matching the search criterion.
     * @param contextNode long - The context node in native memory handle.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return XPathResult - An XPath result for the XPath expression.
     */
    public XPathResult evaluate(long contextNode, XPathMetaInfo lXPathMetaInfo) {
        if (contextNode == 0L) return null;

        return new XPathResult(evaluateAsXPathResult2(iNativeXPath, contextNode, lXPathMetaInfo, this));
    }

    /**
     * Gives an XPathResult representing the node matching the search criterion.
     * @param lXPathMetaInfo xPathMetaInfo - MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return XPathResult - An XPath result for the XPath expression.
     */
    public XPathResult evaluate(XPathMetaInfo lXPathMetaInfo) {
        // This overload passes 0 as the context node and has no zero check, unlike the other
        // evaluate methods.
        return new XPathResult(evaluateAsXPathResult2(iNativeXPath, 0, lXPathMetaInfo, this));

    }

    /**
     * Returns a representing the nodes matching the search criterion.
     * @param fNode The context node.
     * @return An array of the nominalized XML element nodes, else null.
     */
    public int[] selectElementNodes(int fNode) {
        // Returns null for a zero node before any native call; otherwise native code decides what
        // is returned.
        if (fNode == 0) return null;

        return getNomNodes(iNativeXPath, fNode, this);
    }

    /**
     * Returns a representing the nodes matching the search criterion.
     * @param fNode The context node.
     * @return An array of the XML attributes values, else null.
     */
    public String[] selectAttributeValues(int fNode) {
        if (fNode == 0) return null;

        return getAttributeValues(iNativeXPath, fNode, this);
    }

    /**
     * Returns a representing the nodes matching the search criterion.
     * @param fNode The context node.
     * @param lXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return An array of the nominalized XML element nodes, else null.
     */
    public int[] selectElementNodes(int fNode, XPathMetaInfo lXPathMetaInfo) {
        if (fNode == 0) return null;

        return getNomNodesWithMetaInfo(iNativeXPath, fNode, lXPathMetaInfo, this);
    }

    /**
     * Returns a representing the nodes matching the search criterion.
     * @param fNode int
     * @param lXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return String [] - An array of the string values of XML attributes.
     */
    public String[] selectAttributeValues(int fNode, XPathMetaInfo lXPathMetaInfo) {
        if (fNode == 0) return null;

        return getAttributeValuesWithMetaInfo(iNativeXPath, fNode, lXPathMetaInfo, this);
    }

    /**
     * Returns a representing the node matching the search criterion.
     * @param fNode int - The context node.
     * @param lXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @return int - The nominalized XML element nodes, else 0.
     */
    public int firstMatch(int fNode, XPathMetaInfo lXPathMetaInfo) {
        // Returns 0 for a zero node, the same value used for no match.
        if (fNode == 0) return 0;

        return firstMatchNative(iNativeXPath, fNode, lXPathMetaInfo, this);
    }

    /**
     * Returns a vector of Strings, each representing an XML LocationStep from the source XPath expression.
     * @return Vector - Vector of strings, each representing an XML XPath LocationStep.
     */
    public Vector getLocationStepsInExp() {
        Vector vLocPaths = null;
        Object obj = null;
        String[] locPaths;

        // A null from native code gives a null Vector, not an empty one.
        if (null != (locPaths = getLocationSteps(iNativeXPath, this))) {
            vLocPaths = new Vector();
            String temp = "";
            // a null entry terminates the current location step
            for (int i = 0; i < locPaths.length; i++) {
                if (locPaths[i] == null) {
                    vLocPaths.add(temp);
                    temp = "";
                } else temp += locPaths[i];
            }
        }
        return vLocPaths;
    }

    /**
     * Finalization.
     * @throws Throwable Generic exception.
     */
    protected void finalize() throws Throwable {
        // Only positive handles are released; the constructor already rejects zero.
        if (iNativeXPath > 0)
            deleteXPathInstance(iNativeXPath);

        super.finalize();
    }

    /**
     * Simple utility to get the nominal first match of an XPath context node. Returns first match or 0 if no match exists.
     *
     * @param xpathString XPath string for searching.
     * @param globalXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param nominalContextNode The context node.
     * @return int - First resulting match or 0 if none exists.
     */
    public static int getFirstMatch(String xpathString, XPathMetaInfo globalXPathMetaInfo, int nominalContextNode) {
        // A zero context node returns 0 before the expression is compiled, so an invalid
        // expression is not reported in that case.
        if (nominalContextNode == 0) return 0;

        if (null != xpathString) {
            // Each helper compiles its own temporary expression and releases it before returning,
            // so nothing native outlives the call except the result.
            long iNativeTemporaryXPath = getInstance(xpathString);
            if (iNativeTemporaryXPath == 0)
                throw new InvalidFormatException("Invalid expression " + xpathString);

            // null stands in for the calling object because no XPath instance exists here.
            int retValue = firstMatchNative(iNativeTemporaryXPath, nominalContextNode, globalXPathMetaInfo, null);

            deleteXPathInstance(iNativeTemporaryXPath);
            return retValue;

        } else throw new IllegalOperationException(ERR_NULLEXPR);
    }

    /**
     * Simple utility to get the array of nominal elements matching an XPath context node.
     * @param xpathString XPath string for searching.
     * @param globalXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param nominalContextNode The context node.
     * @return int [] - Array of matching element nodes, else null.
     */
    public static int[] getMatchingNodes(String xpathString, XPathMetaInfo globalXPathMetaInfo, int nominalContextNode) {
        if (nominalContextNode == 0) return null;

        if (null != xpathString) {
            long iNativeTemporaryXPath = getInstance(xpathString);
            if (iNativeTemporaryXPath == 0)
                throw new InvalidFormatException("Invalid expression " + xpathString);

            int[] retValue = getNomNodesWithMetaInfo(iNativeTemporaryXPath, nominalContextNode, globalXPathMetaInfo, null);

            deleteXPathInstance(iNativeTemporaryXPath);

            return retValue;

        } else throw new IllegalOperationException(ERR_NULLEXPR);
    }

    /**
     * Simple utility to get the XPath DOM node set given an XPath nominal context node
     * @param xpathString XPath string for searching.
     * @param globalXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param nominalContextNode The context node.
     * @return NodeSet - The set of nodes matching the XPath expression.
     */
    public static NodeSet getMatchingNodeSet(String xpathString, XPathMetaInfo globalXPathMetaInfo, int nominalContextNode) {
        if (nominalContextNode == 0) return null;

        if (null != xpathString) {
            long iNativeTemporaryXPath = getInstance(xpathString);
            if (iNativeTemporaryXPath == 0)
                throw new InvalidFormatException("Invalid expression " + xpathString);

            // The NodeSet is built before the temporary expression is deleted; it holds its own
            // native handle.
            NodeSet retNodeSet = new NodeSet(selectNodeSet1(iNativeTemporaryXPath, nominalContextNode, globalXPathMetaInfo, null));

            deleteXPathInstance(iNativeTemporaryXPath);
            return retNodeSet;

        } else throw new IllegalOperationException(ERR_NULLEXPR);
    }

    /**
     * Simple utility to get the XPath results given an XPath nominal context node.
     * @param xpathString XPath string for searching.
     * @param globalXPathMetaInfo xPathMetaInfo. MetaInfo object as returned by Xpath.addNamespaceBinding() method.
     * @param nominalContextNode The context node.
     * @return XPathResult - The result of the evaluated expression.
     */
    public static XPathResult evaluateExpression(String xpathString, XPathMetaInfo globalXPathMetaInfo, int nominalContextNode) {
        // Unlike the other helpers, this one has no zero check on the context node and passes it
        // to native code.
        if (null != xpathString) {
            long iNativeTemporaryXPath = getInstance(xpathString);
            if (iNativeTemporaryXPath == 0)
                throw new InvalidFormatException("Invalid expression " + xpathString);

            XPathResult retHashTableOfXPathResults = new XPathResult(evaluateAsXPathResult1(iNativeTemporaryXPath, nominalContextNode, globalXPathMetaInfo, null));

            deleteXPathInstance(iNativeTemporaryXPath);
            return retHashTableOfXPathResults;

        } else throw new IllegalOperationException(ERR_NULLEXPR);

    }

    /**
     * Returns a String that was used to initialize this Xpath Object.
     * @return String - The source expression.
     */
    public String getSourceExpression() {
        // Passes null, not this, as the object argument.
        return getSrcExpression(iNativeXPath, null);
    }

    /**
     * Returns the number of XPath Objects in this virtual machine.
     * @return int - Number of XPath Objects
     */
    public static int getTotalXPathObjects() {
        return getNumXPathObjects();
    }

    /**
     * Returns the number of XPath expression replication objects in this virtual machine.
     * @return int - Number of XPath expression replication Objects in this virtual machine.
     */
    public static int getTotalXPathExpressionObjects() {
        return getNumXPathExpressionObjects();
    }

}
