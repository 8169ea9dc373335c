package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Guards a native XSLT handle with a read/write lock. Transforms share the read lock. delete()
 * takes the write lock, so it waits for running transforms, and later transforms see the zeroed
 * handle and throw.
 */
public final class XSLT {
	
	static {
		// Loads the native side before any native method of this class is called.
		XPath.initialize();
	}
	
    /**
     * Native handle of XSLT Object.
     */
    private long iNativeXSLT = 0;
    
    /**
     * Read Lock
     */
    private final Lock readLock;
    
    /**
     * Write Lock
     */
    private final Lock writeLock;

    /**
     * Private Constructor.
     */
    private XSLT(long iNativeHandle) {
    	// Setting the handle under the write lock means any thread that later takes the read lock
    	// sees the assigned value.
    	final ReadWriteLock rwLock = new ReentrantReadWriteLock();
        this.readLock = rwLock.readLock();
        this.writeLock = rwLock.writeLock();
        //Hold the write lock 
    	this.writeLock.lock();
    	this.iNativeXSLT = iNativeHandle;
    	this.writeLock.unlock(); 
    }
    
    /**
     * Native parseFromFile Method.
     */
    private static native long parseFromFileNative(String stFileName) throws InvalidFormatException;

    /**
     * Native parseFromString Method.
     */
    private static native long parseFromStringNative(String stXSL) throws InvalidFormatException;

    /**
     * Delete method of the XSLT object.
     */
    private static native void deleteXSLTInstanceNative(long iInstance, Object obj);

    /**
     * Native method for XSLT to NOM transform.
     */
    private static native int xslTransformNative(long iInstance, int NomNode, XPathMetaInfo meta, Object obj);

    /**
     * Native method for XSLT to String transform.
     */
    private static native String xslStrTransformNative(long iInstance, int NomNode, XPathMetaInfo meta, Object obj);

    /**
     * Native method for XSLT to File transform.
     */
    private static native void xslTransformToFileNative(String stOutputFile, long iInstance, int NomNode, XPathMetaInfo meta, Object obj);

    /**
     * Factory method to parse the XSL file and return a XSLT instance.
     * @param stFileName
     * @return
     */
    public static XSLT parseFromFile(String stFileName) {
        // The native parser may throw InvalidFormatException. If it returns 0, every transform on
        // the resulting object throws IllegalOperationException.
        final XSLT oXSLT = new XSLT(parseFromFileNative(stFileName));
        return oXSLT;
    }

    /**
     * Factory method to parse the XSL string and return a XSLT instance.
     * @param stXSL
     * @return
     */
    public static XSLT parseFromString(String stXSL) {
        // The same rules apply as for parseFromFile.
        final XSLT oXSLT = new XSLT(parseFromStringNative(stXSL));
        return oXSLT;
    }

    /**
     * The delete method destroys the native XSLT object.
     */
    public void delete() {
    	// Waits for all in-progress transforms. Zeroing the handle makes a repeated delete a
    	// no-op.
    	this.writeLock.lock();
        if (this.iNativeXSLT > 0) {
            deleteXSLTInstanceNative(this.iNativeXSLT, this);
            this.iNativeXSLT = 0;
        }
        this.writeLock.unlock();
    }
    
    /** 
     * Custom finalizer implementation
     */
   
    protected void finalize() throws Throwable{
    	// No lock is taken here, because a finalizer runs only once no thread can reach the
    	// object. The handle check keeps an explicit delete() and finalization from freeing it
    	// twice.
    	if (this.iNativeXSLT > 0) {
            deleteXSLTInstanceNative(this.iNativeXSLT, this);
            this.iNativeXSLT = 0;
        }
    	super.finalize();
    }
    /**
     * Transforms the input NOM Node with XSLT and returns the resulting NOM node.
     * @param iNomNode
     * @return
     */
    public int xslTransform(int iNomNode) {
        // The node is checked before the lock is taken, so this throw never leaves a lock held.
        if (iNomNode == 0) {
            throw new IllegalArgumentException("Input NOM node is not valid.");
        }
        int result = 0;
        //Acquire read lock
        this.readLock.lock(); 
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
            // On the valid path the read lock is released in finally. On the invalid path it is
            // released before the throw. Each path unlocks exactly once.
            try {
                result = xslTransformNative(this.iNativeXSLT, iNomNode, null, this);
            } finally {
                this.readLock.unlock();
            }
            return result;
        }
        else {
        	this.readLock.unlock();
            throw new IllegalOperationException("The XSLT Object is invalid");
        }
       
    }

    /**
     * Transforms the input Node with XSLT and returns the resulting NOM node.
     * @param iNomNode
     * @param oMetaInfo
     * @return
     */
    public int xslTransform(int iNomNode, XPathMetaInfo oMetaInfo) {
    	// The metainfo may be null. It is passed to the native side as given.
    	int result= 0;
        if (iNomNode == 0) {
            throw new IllegalArgumentException("Input NOM node is not valid.");
        }
        //Acquire read lock
        this.readLock.lock(); 
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
            try {
                result = xslTransformNative(this.iNativeXSLT, iNomNode, oMetaInfo, this);
            } finally {
                this.readLock.unlock();
            }
            return result;
        }
        else {
        	this.readLock.unlock();
            throw new IllegalOperationException("The XSLT Object is invalid");
        }
    }

    /**
     * Transforms the input Node with XSLT and returns the result as a string.
     * @param iNomNode
     * @param oMetaInfo
     * @return
     */
    public String xslStrTransform(int iNomNode, XPathMetaInfo oMetaInfo) {
        // This method uses the same native call as xslTransformToString(int, XPathMetaInfo).
        String result = null;
        if (iNomNode == 0) {
            throw new IllegalArgumentException("Input NOM node is not valid.");
        }
        //Acquire read lock
        this.readLock.lock(); 
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
            try {
                result = xslStrTransformNative(this.iNativeXSLT, iNomNode, oMetaInfo, this);
            } finally {
                this.readLock.unlock();
            }
            return result;
        }
        else {
        	this.readLock.unlock();
            throw new IllegalOperationException("The XSLT Object is invalid");
        }
    }

    /**
     * Transforms the input node with XSLT and returns the result as a string.
     * @param iNomNode
     */
    public String xslTransformToString( int iNomNode) {
        if (iNomNode == 0) {
            throw new IllegalArgumentException("Input NOM node is not valid.");
        }
        String result = null;
        //Acquire read lock
        this.readLock.lock(); 
      //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
            try {
                // Passing null metainfo makes the transform run without it.
                result = xslStrTransformNative(this.iNativeXSLT, iNomNode, null, this);
            } finally {
                this.readLock.unlock();
            }
            return result;
        }
        else {
        	this.readLock.unlock();
            throw new IllegalOperationException("The XSLT Object is invalid");
        }
    }

    /**
     * Transforms the input node with XSLT and returns the result as a string.
     * @param iNomNode
     * @param oMetaInfo
     */
    public String xslTransformToString( int iNomNode, XPathMetaInfo oMetaInfo) {
        if (iNomNode == 0) {
            throw new IllegalArgumentException("Input NOM node is not valid.");
        }
        String result = null;
        //Acquire read lock
        this.readLock.lock(); 
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
            try {
                result = xslStrTransformNative(this.iNativeXSLT, iNomNode, oMetaInfo, this);
            } finally {
                this.readLock.unlock();
            }
            return result;
        }
        else {
        	this.readLock.unlock();
            throw new IllegalOperationException("The XSLT Object is invalid");
        }
    }

    /**
     * Transforms the input node with XSLT and stores the result in a file.
     * @param stFileName
     * @param iNomNode
     */
    public void xslTransformToFile( String stFileName, int iNomNode)
    {
    	if(iNomNode == 0){
    		throw new IllegalArgumentException("Input NOM node is not valid.");
    	}
    	// Both arguments are checked before locking, so a rejection holds no lock.
    	if (null==stFileName) {
            throw new IllegalArgumentException("The file name is null");
          }
    	//Acquire read lock
        this.readLock.lock();
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {         
             try {
                 // The output file is written by the native side while the read lock is held.
                 xslTransformToFileNative(stFileName, this.iNativeXSLT, iNomNode, null, this);
             } finally {
                 this.readLock.unlock();
             }
         }
         else {
        	 this.readLock.unlock();
             throw new IllegalOperationException("The XSLT Object is invalid");
         }
    }

    /**
     * Transforms the input node with XSLT and stores the result in a file.
     * @param stFileName
     * @param iNomNode
     * @param oMetaInfo
     */
    public void xslTransformToFile(String stFileName, int iNomNode, XPathMetaInfo oMetaInfo) 
    {
    	if(iNomNode == 0){
    		throw new IllegalArgumentException("Input NOM node is not valid.");
    	}
    	if (null==stFileName) {
            throw new IllegalArgumentException("The file name is null");
          }
    	//Acquire read lock
        this.readLock.lock(); 
        //Check if XSLT is valid
        if (this.iNativeXSLT > 0) {
             try {
                 // The read lock is held for the whole file write. A concurrent delete() waits
                 // until the file is written.
                 xslTransformToFileNative(stFileName, this.iNativeXSLT, iNomNode, oMetaInfo, this);
             } finally {
                 this.readLock.unlock();
             }
         }
         else {
             this.readLock.unlock();
             throw new IllegalOperationException("The XSLT Object is invalid");
         }

    }
}
