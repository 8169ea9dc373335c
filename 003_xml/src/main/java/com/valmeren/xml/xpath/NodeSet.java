package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;

/**
 * A NodeSet is a collection of unique XML elements without duplicates
 */
public final class NodeSet{

private long      iNativeNodeSet ;
/**
 * Counts how many times next() has been called.
 */
private int       position;
/**
 * -1 means the size has not been fetched yet; after the first fetch the cached value is reused and
 * never refreshed.
 */
private int       sLength;
/**
 * Zero until the first next(); after that, the handle of the node last returned, which getNext
 * steps from.
 */
private long      iResultNode ;

/**
 * Constructor
 * @param result long - The native memory handle to the result from an XPath selection. 
 */
protected NodeSet(long result){
	iNativeNodeSet = 0;
	position = 0;
	sLength = -1;
	iResultNode = 0;
	// Non-positive handles are rejected here, so every other method can read a handle at or below
	// zero as deleted or cleared.
	if(result <= 0)
	{
		throw new IllegalOperationException("Invalid Nodeset handle");
	}
	
	iNativeNodeSet = result;
}
/**
 * Returns whether or not this object has a next node.
 * @return boolean - true if this node set has a next node, false otherwise.
 */
public boolean hasNext() {
	
	if(iNativeNodeSet <=0 ) return false;
	
	// The size is fetched lazily on the first call; a native size of zero or less means there is
	// no next node.
	if(sLength == -1)
	{
		sLength = size();
		if(sLength <= 0)
			return false;
	}
	
	// With a size of 3, this is true while position is 0, 1 or 2, which is before each of the
	// three next() calls.
	return (position + 1 <= sLength)?true:false;
}
/**
 * Native stub method.
 * @param result long
 * @param iResultNode long
 * @param obj Object
 * @return long - Native memory handle.
 */
private static native long getNext(long result , long iResultNode, Object obj);

/**
 * Native stub method.
 * @param result long
 * @param iResultNode long
 * @param obj Object
 * @return long - Native memory handle.
 */
private static native long getPrevious(long result , long iResultNode, Object obj);

/**
 * Native stub method.
 * @param result long
 * @param obj Object
 * @return int - The size of the node set.
 */
private static native int getSize(long result, Object obj);

/**
 * Native stub method.
 * @param result long
 * @param obj Object
 * @return long - Native memory handle.
 */
private static native long begin(long result, Object obj);

/**
 * Native stub method.
 * @param result long
 * @param obj Object
 * @return int - The number of element nodes.
 */
private static native int getNodesSize(long result, Object obj);

/**
 * Native stub method.
 * @param result long
 * @param obj Object
 * @return int - The number of attribute nodes.
 */
private static native int getAttributeSize(long result, Object obj);

/**
 * Native stub method
 * @param result long
 * @param obj Object
 * @return int [] - The array of element nodes.
 */
private static native int[] getNomNodes(long result, Object obj);

/**
 * Native stub method
 * @param result long
 * @param obj Object
 * @return String [] - The array of attribute values.
 */
private static native String[] getAttributeVals(long result, Object obj);

/**
 * Native stub method
 * @param result long
 * @param obj Object
 * @return int [] - The array of attributes of this node set.
 */
private static native int[] getAttributeNodes(long result, Object obj);

/**
 * Native stub method
 * @param result long
 * @param obj Object
 */
private static native void showNodes(long result, Object obj);
/**
 * Deletes the XPath DOM node set structure and decrement its reference count.
 * @param result long - The native memory handle returned by the selectNodeSet() method.
 * @param javaObj Object - This XPath object.
 */
private static native void deleteNodeSet(long result, Object javaObj);

/**
 * Returns the size of the result node set.
 * @return int - The size of the result node set.
 */
public int size() { 
	
	if(iNativeNodeSet <= 0) return 0;
	
	if(sLength != -1) return sLength;
	
	sLength = getSize(iNativeNodeSet, this);
	
	return sLength;
}


/**
 * Returns the next element node represented by its memory handle.
 * @return long - The native memory location for the C++ counter-part of this node.
 */
public long next(){
	
	// After delete() or clear() this returns 0 without touching native memory.
	if(iNativeNodeSet <= 0) return 0;
	
	// The first call starts from begin(); later calls step from the current node. next() does not
	// stop at the end, so check hasNext() first.
	if(iResultNode == 0) iResultNode = begin(iNativeNodeSet, this);
	else
	 iResultNode =  getNext(iNativeNodeSet, iResultNode, this);
	
	++position;
	
	return iResultNode;
}


/**
 * Show this node set
 */
public void show() {
	showNodes(iNativeNodeSet, this);
}

/**
 * Finalization
 * @throws Throwable Generic exception.
 */
protected void finalize() throws Throwable{
	delete();
	super.finalize();
}

/**
 *  A clear would mean setting the internal pointer to this native node set to null value (0).
 */
void clear()
{
    // Unlike delete(), this does not release the native node set; afterwards delete() and
    // finalize() skip the release.
    iNativeNodeSet = 0;
}

/**
 * Basic check to determine whether this object is invalid or not. 
 * 
 * @return boolean Returns false if this object is given an invalid node set handle during construction.
 */
boolean isValid()
{
	if(iNativeNodeSet <= 0)
		return false;
	
	return true;
}

/**
 *  Delete this node set
 */
public synchronized void delete()
{
	// Zeroing the handle after release makes further delete() calls and the later finalize() do
	// nothing; the lock keeps two callers from releasing it twice.
	if(iNativeNodeSet > 0){
		deleteNodeSet(iNativeNodeSet,this);
		iNativeNodeSet = 0;
	}
}

/**
 * Return the array of nodes belonging to this node set.
 * @return int [] - The array of elements.
 */
public int[] getElementNodes() 
{
	// Returns null, not an empty array, once the handle has been deleted or cleared.
	if(iNativeNodeSet <= 0) return null;
	return getNomNodes(iNativeNodeSet, this);
}

/**
 * Return the array of attribute values for this node set.
 * @return String [] - The array of attribute values.
 */
public String[] getAttributeValues()
{
	if(iNativeNodeSet <= 0) return null;
	return getAttributeVals(iNativeNodeSet, this);
}

/**
 * Return the array of attributes belonging to this node set.
 * @return int [] - The array of attributes.
 */
public int [] getAttributeNodes()
{
	if(iNativeNodeSet <= 0) return null;
	return getAttributeNodes(iNativeNodeSet, this);
}

/**
 * Get native handle
 * @return long - The native memory handle.
 */
protected long getNativeHandle()
{
	return iNativeNodeSet;
}

}
