/*
 * Wraps a native key name created from a string and presents it as a KeyInfo entry whose tag type
 * is read from the native object. The factory returns null on a zero handle, and finalize releases
 * the native object. XMLSecKeyInfoTag reads the handle through getNativeHandle when the name is
 * added as content.
 */
package com.valmeren.xml.security;

public class XMLSecKeyName extends XMLSecKeyInfo {

    private static boolean init = false;
    
    private long nativeInstance = 0;

    static {
        initialize();
    }

    private native static long getKeyNameInstanceNative(String keyName);
    private native int getKeyInfoTagTypeNative(long instanceHandle);
    private native void deleteKeyName(long instanceHandle);

    /**
     * Loads the shared library at most once for this class, under the class lock.
     */
    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
    
    private XMLSecKeyName(long instanceHandle) {
        this.nativeInstance = instanceHandle;
    }

    /**
     * A zero native handle gives null, so callers must check before adding the name to a tag.
     */
    public static XMLSecKeyName getKeyNameInstance(String keyName) throws XMLSecException {
        long instance = getKeyNameInstanceNative(keyName);
        if (instance != 0) {
            return new XMLSecKeyName(instance);
        }
        return null;
    }

    public int getKeyInfoTagType() throws XMLSecException {
        return getKeyInfoTagTypeNative(nativeInstance);
    }
    
    long getNativeHandle() {
        return nativeInstance;
    }

    protected void finalize() throws Throwable {
        if (nativeInstance != 0) {
            deleteKeyName(nativeInstance);        
        }
        super.finalize();
    }    
}
