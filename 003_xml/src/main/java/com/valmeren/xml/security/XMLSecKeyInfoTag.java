/*
 * Wraps a native KeyInfo tag created from a tag name and attaches content to it: key names, key
 * values, retrieval methods, X509 data, custom info and encrypted key info. Each add passes the
 * content's native handle to the native entry point for that content kind, then appends the Java
 * object to the inherited chain. The tag type is read from the native object. The factory returns
 * null on a zero handle, and finalize releases the native tag.
 */
package com.valmeren.xml.security;

public class XMLSecKeyInfoTag extends XMLSecKeyInfo {

    private static boolean init = false;
    
    private long nativeInstance = 0;

    static {
        initialize();
    }
    
    private native static long getKeyInfoTagInstanceNative(String tagName);
    private native int getKeyInfoTagTypeNative(long instanceHandle);
    /**
     * One native entry point per content kind, numbered in the order of the addKeyInfoContent
     * overloads below, from 0 for key name through 5 for encrypted key info.
     */
    private native void addKeyInfoContentNative0(long instanceHandle, long nativeTagContentHandle);
    private native void addKeyInfoContentNative1(long instanceHandle, long nativeTagContentHandle);
    private native void addKeyInfoContentNative2(long instanceHandle, long nativeTagContentHandle);
    private native void addKeyInfoContentNative3(long instanceHandle, long nativeTagContentHandle);
    private native void addKeyInfoContentNative4(long instanceHandle, long nativeTagContentHandle);
    private native void addKeyInfoContentNative5(long instanceHandle, long nativeTagContentHandle);
    private native void deleteKeyInfoTag(long instanceHandle);
    
    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
    
    private XMLSecKeyInfoTag(long instanceHandle) {
        this.nativeInstance = instanceHandle;
    }
    
    /**
     * Yields null, not an exception, for a zero native handle.
     */
    public static XMLSecKeyInfoTag getKeyInfoTagInstance(String tagName) throws XMLSecException {
        long instance = getKeyInfoTagInstanceNative(tagName);
        if (instance != 0) {
            return new XMLSecKeyInfoTag(instance);
        }
        return null;
    }
    
    public int getKeyInfoTagType() throws XMLSecException {
        return getKeyInfoTagTypeNative(nativeInstance);
    }
    
    /**
     * A null keyName reaches native code as handle 0, and the later null append leaves the chain
     * unchanged.
     */
    public void addKeyInfoContent(XMLSecKeyName keyName) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (keyName != null) nativeTagContentHandle = keyName.getNativeHandle();        
        addKeyInfoContentNative0(this.nativeInstance, nativeTagContentHandle); 
        // Appending after the native call keeps the content object reachable through the chain for
        // as long as the tag is reachable.
        addNextKeyInfo(keyName);
    }
    
    /**
     * Same steps as the key name overload: take the handle or 0, make the matching native call,
     * then append to the chain.
     */
    public void addKeyInfoContent(XMLSecKeyValue keyValue) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (keyValue != null) nativeTagContentHandle = keyValue.getNativeHandle();        
        addKeyInfoContentNative1(this.nativeInstance, nativeTagContentHandle);
        addNextKeyInfo(keyValue);
    }

    public void addKeyInfoContent(XMLSecRetrievalMethod rtrMethod) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (rtrMethod != null) nativeTagContentHandle = rtrMethod.getNativeHandle();        
        addKeyInfoContentNative2(this.nativeInstance, nativeTagContentHandle);
        addNextKeyInfo(rtrMethod);
    }

    public void addKeyInfoContent(XMLSecX509Data x509data) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (x509data != null) nativeTagContentHandle = x509data.getNativeHandle();        
        addKeyInfoContentNative3(this.nativeInstance, nativeTagContentHandle);
        addNextKeyInfo(x509data);
    }
    
    public void addKeyInfoContent(XMLSecCustomKeyInfo customInfo) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (customInfo != null) nativeTagContentHandle = customInfo.getNativeHandle();        
        addKeyInfoContentNative4(this.nativeInstance, nativeTagContentHandle);
        addNextKeyInfo(customInfo);
    }
    
    public void addKeyInfoContent(XMLSecEncKeyInfo encKeyInfo) throws XMLSecException {
        long nativeTagContentHandle = 0;
        if (encKeyInfo != null) nativeTagContentHandle = encKeyInfo.getNativeHandle();        
        addKeyInfoContentNative5(this.nativeInstance, nativeTagContentHandle);
        addNextKeyInfo(encKeyInfo);
    }
        
    long getNativeHandle() {
        return nativeInstance;
    }

    protected void finalize() throws Throwable {
        // Only a nonzero handle is released; zero means there is no native tag.
        if (nativeInstance != 0) {
            deleteKeyInfoTag(nativeInstance);
        }
        super.finalize();
    }
}
