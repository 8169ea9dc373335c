/*
 * Wraps a native key encryptor chosen by algorithm id. Encryption runs on the instance handle.
 * Decryption is static: it passes a key's handle and object to native code, then wraps the
 * resulting native key in a Java class picked by the key's reported type code. The factory returns
 * null on a zero handle, and finalize releases the native encryptor.
 */
package com.valmeren.xml.security;

public class XMLSecKeyEncryptor {

    private static boolean init = false;
    private long nativeInstance = 0;

    static {
        initialize();
    }
    
    private native void deleteKeyEncryptor(long instanceHandle);
    private native static long getNativeKeyEncryptor(int algId);
    private native int encryptNative(long instanceHandle, XMLSecKey key, XMLSecKey keyToBeEncrypted, XMLSecKeyInfoTag keyInfoTag);
    private native static long decryptNative(int algId, long nativeKeyHandle, Object key);
    private native static int getKeyTypeNative(long nativeKeyHandle);
    
    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
    
    private XMLSecKeyEncryptor(long instanceHandle) {
        this.nativeInstance = instanceHandle;
    }
   
    public static XMLSecKeyEncryptor getKeyEncryptor(int algId) throws XMLSecException {
        long instance = getNativeKeyEncryptor(algId);
        if (instance != 0) {
            return new XMLSecKeyEncryptor(instance);
        }
        return null;
    }
    
    public int encrypt(XMLSecKey key, XMLSecKey keyToBeEncrypted, XMLSecKeyInfoTag keyInfoTag) throws XMLSecException {
        long nativeKeyHandle = 0;
        long nativeKeyToBeEncryptedHandle = 0;
        long keyInfoTagHandle = 0;
        // Both keys and the tag reach native code as Java objects, together with this instance's
        // handle.
        return encryptNative(this.nativeInstance, key, keyToBeEncrypted, keyInfoTag);
    }

    public static XMLSecKey decrypt(int algId, XMLSecKey key) throws XMLSecException {
        long nativeKeyHandle = 0;
        // A null key is sent as handle 0 along with a null object.
        if (key != null) nativeKeyHandle = key.getNativeHandle();
        long keyInstance = decryptNative(algId, nativeKeyHandle, key);
        if (keyInstance != 0) {
            // Codes 1 to 3 give XMLSecDSAKey, 4 to 6 give XMLSecRSAKey and 8 gives
            // XMLSecSymmetricKey. Any other code, including XMLSEC_KEY_HMAC (7), yields null, as
            // does a zero native result.
            switch (getKeyTypeNative(keyInstance)) {
            case XMLSecKey.XMLSEC_KEY_DSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_DSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_DSA_PAIR:
                return new XMLSecDSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_RSA_PUBLIC:
            case XMLSecKey.XMLSEC_KEY_RSA_PRIVATE:
            case XMLSecKey.XMLSEC_KEY_RSA_PAIR:
                return new XMLSecRSAKey(keyInstance, null);
            case XMLSecKey.XMLSEC_KEY_SYMMETRIC:
                return new XMLSecSymmetricKey(keyInstance);               
            default:
                return null;
            }
        }
        return null;
    }
 
    long getNativeHandle() {
        return nativeInstance;
    }
    
    protected void finalize() throws Throwable {
        if (nativeInstance != 0) {
            deleteKeyEncryptor(nativeInstance);
        }
        super.finalize();
    }

}
