package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The Sonic-Native XSLT Object processes the XML Node based on the 
 * XSL document it refers and produces a variety of output
 */
public final class XSLT {

    /** Thread safety read lock*/
    private Lock readLock = null;
    
    /** Thread safety write lock*/
    private Lock writeLock = null;
    
	/**
	 * Parses an XSLT file into a native XSLT Object
	 * @param fileName Path of the XSLT File
	 * @return Native XSLT Object Handle
	 */
	private static native long parseFromFileNative (final String fileName) throws InvalidFormatException;
	
	/**
	 * Parses the input string into a native XSLT Object
	 * @param xslTemplate String containing the XSLT content
	 * @return Native XSLT Object Handle
	 */
	private static native long parseFromStringNative (final String xslTemplate) throws InvalidFormatException;
	
	/**
	 * Deletes the Native XSLT Object
	 * @param nativeXSLT Native XSLT Object Handle
	 * @param xsltObj XSLT Object holding the native instance
	 */
	private static native void deleteXSLTInstanceNative (final long nativeXSLT, Object xsltObj);
	
	/**
	 * Processes and attaches the processed XML with the input XPathMetaInfo object
	 * @param nativeXSLT Native XSLT Object Handle
	 * @param iXMLNode The input XML Node
	 * @param meta XPathMetaInfo Object to which the processed XMl is to be attached
	 * @param xsltObj XSLT Object holding the native instance
	 * @return Returns Success or Failure
	 */
	private static native int xslTransformNative (final long nativeXSLT, int iXMLNode, XPathMetaInfo meta, Object xsltObj);
	
	/**
	 * Process the XML Node based on the XSL document and return the transformed result
	 * in string format
	 * @return String containing the transformed result
	 */
	private static native String xslStrTransformNative (final long nativeXSLT, int iXMLNode, XPathMetaInfo meta, Object xsltObj);
	
	/**
	 * Process the XML Node based on the XSL document and return the transformed result to a file
	 * @param fileName Name of the output file
	 * @param nativeXSLT Native XSLT Object Handle
	 * @param iXMLNode The input XML Node
	 * @param meta XPathMetaInfo Object to which the processed XMl is to be attached
	 * @param xsltObj XSLT Object holding the native instance
	 */
	private static native void xslTransformToFileNative(String fileName, long nativeXSLT, int iXMLNode, XPathMetaInfo meta, Object xsltObj);
	
	/** Shared Memory instance handle */
	private long iNativeXSLT = 0;
	
	/**
	 * Private constructor for creating the XSLT Object
	 * @param instance Handle to the parsed xsl document
	 */
	private XSLT (long instance) {
        // Each instance gets its own lock pair. Assigning the handle under the write lock makes it
        // visible to threads that later take the read lock.
        final ReadWriteLock rwl = new ReentrantReadWriteLock();
        readLock  = rwl.readLock();
        writeLock = rwl.writeLock();
        writeLock.lock();
        iNativeXSLT = instance;
        writeLock.unlock();
    }
	
	/**
	 * Creates an XSLT Object from a XSLT file path
	 * @param fileName Path of the XSLT File
	 * @return New XSLT Object
	 */
	public static XSLT parseFromFile (final String fileName) {
		// The constructor does not check the parsed handle. If it is not positive, every transform
		// call throws IllegalOperationException.
		return new XSLT (parseFromFileNative (fileName));
	}

	/**
	 * Creates a new XSLT Object from the input string
	 * @param xslTemplate String containing the XSLT content
	 * @return New XSLT Object
	 */
	public static XSLT parseFromString (final String xslTemplate) {
		return new XSLT (parseFromStringNative (xslTemplate));
	}
	
	/**
	 * Deletes the instance of the native XSLT Object
	 */
	public void delete () {
	    // The write lock waits for running transforms, which hold the read lock, so the handle is
	    // not deleted during a transform. Zeroing it makes later transforms throw and makes a
	    // repeated delete a no-op.
	    writeLock.lock();
		if (iNativeXSLT > 0) {
			deleteXSLTInstanceNative(iNativeXSLT, this);
			iNativeXSLT = 0;
		}
		writeLock.unlock();
	}
	
	/**
	 * Deletes the instance of the native XSLT Object
	 */
	@Override
	protected void finalize() throws Throwable {
		// If delete() already ran, the handle is 0 and nothing is deleted a second time.
		if (iNativeXSLT > 0) {
			deleteXSLTInstanceNative(iNativeXSLT, this);
			iNativeXSLT = 0;
		}
		super.finalize();
	}
	
	/**
	 * Processes and attaches the processed XML with the input XPathMetaInfo object
	 * @param iXMLNode The input XML Node
	 * @param meta XPathMetaInfo Object to which the processed XMl is to be attached
	 * @return Result code of the native transformation
	 */
	public int xslTransform(final int iXMLNode, XPathMetaInfo meta) {
	    // The read lock is taken before the handle check, so delete cannot zero the handle between
	    // the check and the native call. Each branch unlocks exactly once, and the valid branch
	    // does so in finally so that a native exception does not leave the lock held.
	    readLock.lock();
		if (iNativeXSLT > 0) {
			int iOK;
			try {
				iOK = xslTransformNative (iNativeXSLT, iXMLNode, meta, this);
			} finally {
				readLock.unlock();
			}
			return iOK;
		}else{
		    readLock.unlock();
			throw new IllegalOperationException ("The XSLT Object is invalid");
		}
	}
	
	/**
	 * Process the XML Node based on the XSL document and return the transformed result
	 * as a string
	 * @param iXMLNode The input XML Node
	 * @param meta XPathMetaInfo Object to which the processed XMl is to be attached
	 * @return String containing the transformed result
	 */
	public String xslStrTransform(final int iXMLNode, XPathMetaInfo meta) {
        readLock.lock();
		if (iNativeXSLT > 0) {
			String result;
			try {
				result = xslStrTransformNative (iNativeXSLT, iXMLNode, meta, this);
			} finally {
				readLock.unlock();
			}
			return result;
		}else{
		    readLock.unlock();
			throw new IllegalOperationException ("The XSLT Object is invalid");
		}
	}
	
	/**
	 * Process the XML Node based on the XSL document and return the transformed result to a file
	 * @param iXMLNode The input XML Node
	 * @param meta XPathMetaInfo Object to which the processed XMl is to be attached
	 * @param fileName Name of the output file
	 */
	public void xslTransformToFile(final String fileName, final int iXMLNode, XPathMetaInfo meta) {
	    // A null name is rejected before the lock is taken, so that branch needs no unlock.
	    if (null != fileName) {
	        readLock.lock();
	        if (iNativeXSLT > 0) {
	            try {
	                xslTransformToFileNative (fileName, iNativeXSLT, iXMLNode, meta, this);
	            } finally {
	                readLock.unlock();
	            }
	        }else{
	            readLock.unlock();
	            throw new IllegalOperationException ("The XSLT Object is invalid");
	        }
	    }else{
	        throw new IllegalArgumentException("The file name is null");
	    }
	}
}
