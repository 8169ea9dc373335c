/*
 * Wraps a native data object built either from text attributes (id, type, mime, encoding) or from
 * a node id, and lets further text or node entries be appended to the same native object. Both
 * static factories return null when the native side gives a zero handle. Otherwise the handle is
 * held for the wrapper's lifetime, used by the append methods and handed to package code through
 * getNativeHandle. When the wrapper is collected, finalize releases the native object.
 */
package com.valmeren.xml.security;

public class XMLSecDataObject {

    private static boolean init = false;
    private long nativeInstance = 0;

    static {
        initialize();
    }

    private native void deleteDataObject(long instanceHandle);
    private native static long getNativeTextDataObject(String id, String type, String mime, String encoding);
    private native static long getNativeNodeDataObject(int nodeId, String type, String mime, String encoding);
    private native void addNextNativeTextDataObject(long instanceHandle, String id, String type, String mime, String encoding);
    private native void addNextNativeNodeDataObject(long instanceHandle, int nodeId, String type, String mime, String encoding);
    
    /**
     * Loads the shared library at most once for this class, with the flag guarded by the class
     * lock.
     */
    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
 
    private XMLSecDataObject(long instanceHandle) {
        this.nativeInstance = instanceHandle;
    }
  
    /**
     * Yields null for a zero native handle, so callers must check before appending.
     */
    public static XMLSecDataObject getTextDataObject(String id, String type, String mime, String encoding) {
        long nativeInstance = getNativeTextDataObject(id, type, mime, encoding);
        if (nativeInstance != 0) {
            return new XMLSecDataObject(nativeInstance);
        }
        return null;
    }

    public static XMLSecDataObject getNodeDataObject(int nodeId, String type, String mime, String encoding) {
        long nativeInstance = getNativeNodeDataObject(nodeId, type, mime, encoding);
        if (nativeInstance != 0) {
            return new XMLSecDataObject(nativeInstance);
        }
        return null;
    }
    
    /**
     * No handle check is needed here: the private constructor is reached only from the factories,
     * and they call it only with a nonzero handle.
     */
    public void addNextTextDataObject(String id, String type, String mime, String encoding) {
        addNextNativeTextDataObject(nativeInstance, id, type, mime, encoding);
    }

    public void addNextNodeDataObject(int nodeId, String type, String mime, String encoding) {
        addNextNativeNodeDataObject(nativeInstance, nodeId, type, mime, encoding);
    }
    
    long getNativeHandle() {
        return nativeInstance;
    }

    protected void finalize() throws Throwable {
        // Zero marks a wrapper with no native object, so only a real handle is released.
        if (nativeInstance != 0) {
            deleteDataObject(nativeInstance);
        }
        super.finalize();
    }
}
