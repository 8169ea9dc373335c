package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;

/**
 * The NodeSet class provides the container functionality. Instances of this
 * class are returned as result of the evaluation on an expression by XPath.
 */
public final class NodeSet {
	/**
	 * Native handle of the set. Zero means the set was never valid, or has been deleted or
	 * cleared; most methods then return false, 0 or null without calling native code.
	 */
	private long iNativeNodeSet = 0;
	private int position = 0;
	/**
	 * Cached size. -1 means it has not been fetched yet, so getSize is normally called at most
	 * once per set.
	 */
	private int sLength = -1;

	/**
	 * Handle of the result node last returned by next(). Zero means iteration has not started, so
	 * the next call uses begin() rather than getNext().
	 */
	private long iResultNode = 0;

	/**
	 * This method will be called internally when the C function called upon to
	 * create the NodeSet instance returns a valid native reference to the
	 * NodeSet(C++).
	 * 
	 * @param iHandle the native handle to the NodeSet instance.
	 */
	protected NodeSet(long iHandle) {
		if (iHandle == 0)
			throw new IllegalOperationException("Invalid Nodeset handle");
		iNativeNodeSet = iHandle;
		position = 0;
		sLength = -1;
		iResultNode = 0;
	}

	/**
	 * Checks for the existence of more nodes. Returns true if a context node
	 * that is a sibling of the present one exists. hasNext allows us to iterate
	 * over all the contextNodes.
	 * 
	 * @return If successful , returns <i>true</i>, if not <i>false</i>.
	 */
	public boolean hasNext() {
		if (iNativeNodeSet == 0)
			return false;
		// Size is fetched lazily here. A size of 0 is cached too, so later calls fall through to
		// the comparison below and still return false.
		if (sLength == -1) {
			sLength = size();
			if (sLength <= 0)
				return false;
		}
		// position counts calls to next(). With a size of 3, the fourth check is 4 <= 3, which is
		// false.
		return (position + 1) <= sLength;
	}

	static private native long getNext(long iNativeNodeSet, long iResultNode, Object obj);

	static private native int getSize(long iNativeNodeSet, Object obj);

	static private native long begin(long iNativeNodeSet, Object obj);

	static private native int[] getNomNodes(long iNativeNodeSet, Object obj);

	static private native String[] getAttributeVals(long iNativeNodeSet, Object obj);

	static private native int[] getAttributeNodes(long iNativeNodeSet, Object obj);

	static private native void showNodes(long iNativeNodeSet, Object obj);

	static private native void deleteNodeSet(long iNativeNodeSet, Object obj);

	/**
	 * Provides the number of context nodes stored by the NodeSet.
	 * 
	 * @return The number of contextNodes defined successfully.
	 */
	public int size() {
		if (iNativeNodeSet == 0)
			return 0;
		if (sLength != -1)
			return sLength;
		sLength = getSize(iNativeNodeSet, this);
		return sLength;
	}

	/**
	 * Returns handles to the result nodes in the NodeSet one at a time
	 * iteratively.
	 * 
	 * <pre>
	 * 
	 * Sample code segment:
	 * 
	 * NodeSet ns = main.selectNodeSet(&quot;//folder/element1&quot;, 1);
	 * if (ns != null &amp;&amp; ns.size() is &gt; 0)
	 * {
	 * 	long handle = 0;
	 * 	while (ns.hasNext())
	 * 	{
	 * 		handle = ns.next();
	 * 		main.store(handle, 0, &quot;name&quot;, 1);
	 * 	}
	 * }
	 * 
	 * The above code segment extracts the different nodes that contain 'element1' in all the
	 * NodeSets  and renames the node's 'name' element to the value passed in the <i>Keyvalue</i>
	 * argument of the function.
	 *  
	 * 
	 * </pre>
	 * 
	 * @return a 'long' handle to the next result node in the node set.
	 */
	public long next() {
		if (iNativeNodeSet == 0)
			return 0;
		// Order matters: the first call asks the native side for the start of the set, and each
		// later call steps from the previous result node handle.
		if (iResultNode == 0) {
			iResultNode = begin(iNativeNodeSet, this);
		} else
			iResultNode = getNext(iNativeNodeSet, iResultNode, this);
		// next() does not consult hasNext() or size(); loops are expected to be bounded by
		// hasNext().
		position++;
		return iResultNode;
	}

	/**
	 * The method is used to print/dump the elements in the Nodeset instance.
	 * Primarily used for debugging purposes.
	 * 
	 * <br>
	 * 
	 * Sample code segment:
	 * 
	 * <pre>
	 * NodeSet ns = main.selectNodeSet(&quot;record/name&quot;);
	 * ns.show();
	 * 
	 * The above code segment fetches the name fields and dumps the contents of the name nodes extracted .
	 * 
	 * If foo.xml contained the following string:
	 * String foocontent = <record><name>Joe Public</name><name>John Doe</name></record>
	 * Then the output produced by ns.show method would be:
	 * 
	 * 			 <name>Joe Public</name>,
	 * 			 <name>John Doe</name>
	 * 
	 * </pre>
	 */
	public void show() {
		showNodes(iNativeNodeSet, this);
	}

	/**
	 * Method used to delete\destroy an Object. This method will be called
	 * implicitly when there are no more reference to the Object.
	 */
	protected void finalize() throws Throwable {
		// delete() zeroes the handle, so an earlier explicit delete() makes this call do nothing.
		delete();
		super.finalize();
	}

	/**
	 * Sets the Native Reference to the Object. This method is called
	 * internally.
	 */
	void clear() {
		// Only zeroes the handle; deleteNodeSet is not called, so delete() and finalize() will no
		// longer release the native set.
		iNativeNodeSet = 0;
	}

	/**
	 * Check is the Object is valid. This method is called internally.
	 * 
	 * @return If successful , returns <i>true</i>, if not <i>false</i>.
	 */
	boolean isValid() {
		if (iNativeNodeSet == 0)
			return false;
		return true;
	}

	/**
	 * Method used to delete\destroy an Object explicitly.
	 */
	public synchronized void delete() {
		// Synchronized, and the handle is zeroed after release, so an explicit call and the
		// finalizer cannot both release the same native set.
		if (iNativeNodeSet != 0) {
			deleteNodeSet(iNativeNodeSet, this);
			iNativeNodeSet = 0;
		}
	}

	/**
	 * Provides Access to each node in the NodeSet. Useful for debugging and
	 * comparison operations like regression tests.
	 * 
	 * @return A List of node elements.
	 */
	public int[] getElementNodes() {
		if (iNativeNodeSet == 0)
			return null;
		return getNomNodes(iNativeNodeSet, this);
	}

	/**
	 * If the nodes extracted by evaluating an expression are attributes then
	 * all the values of these attributes are returned as a list of string
	 * elements. Useful for debugging and comparison operations like regression
	 * tests.
	 * 
	 * @return A list of attribute values.
	 */
	public String[] getAttributeValues() {
		if (iNativeNodeSet == 0)
			return null;
		return getAttributeVals(iNativeNodeSet, this);
	}

	/**
	 * Provides the list of attributes specified if any in the Nodeset. Returns
	 * back a list of nodes.
	 * 
	 * @return the array of attribute nodes
	 */
	public int[] getAttributeNodes() {
		if (iNativeNodeSet == 0)
			return null;
		return getAttributeNodes(iNativeNodeSet, this);
	}

	/**
	 * Return the native handle of the <code>NodeSet</code>.
	 * 
	 * @return Nodeset handle.
	 */
	public long getNativeHandle() {
		// Returns 0 after delete() or clear().
		return iNativeNodeSet;
	}
}
