/*
 * Builds a native encrypted-key info from four inputs and presents it as a KeyInfo entry. The
 * inputs are a key encryptor, the key to be encrypted, the encrypting key and a key info tag. The
 * factory turns each input into its native handle, using 0 for null, and returns null if the
 * native result is zero. The Java inputs are stored in fields, so they stay reachable for as long
 * as this object does. When the object is collected, finalize releases the native object.
 */
package com.valmeren.xml.security;

public class XMLSecEncKeyInfo extends XMLSecKeyInfo {

    private static boolean init = false;
    
    private long nativeInstance = 0;
    /**
     * These four references tie the lifetime of the input wrappers to this object, so none of them
     * can be collected while it is reachable.
     */
    private XMLSecKeyEncryptor keyEncryptor = null;
    private XMLSecKey keyToBeEncrypted = null;
    private XMLSecKey encKey = null;
    private XMLSecKeyInfoTag keyInfoTag = null;

    static {
        initialize();
    }

    private native static long getEncryptedKeyInfoNative(long nativeKeyEncryptorHandle, long nativeKeyHandle, long nativeEncKeyHandle, long nativeTagHandle);
    private native int getKeyInfoTagTypeNative(long instanceHandle);
    private native void deleteEncKeyInfo(long instanceHandle);

    static synchronized void initialize() {
        if (init) {
            return;
        }
        System.loadLibrary("xmlForJava");
        init = true;
    }
    
    private XMLSecEncKeyInfo(long instanceHandle, XMLSecKeyEncryptor keyEncryptor, XMLSecKey keyToBeEncrypted, XMLSecKey encKey, XMLSecKeyInfoTag keyInfoTag) {
        this.nativeInstance = instanceHandle;
        this.keyEncryptor = keyEncryptor;
        this.keyToBeEncrypted = keyToBeEncrypted;
        this.encKey = encKey;
        this.keyInfoTag = keyInfoTag;
    }
    
    public static XMLSecEncKeyInfo getEncryptedKeyInfo(XMLSecKeyEncryptor keyEncryptor, XMLSecKey keyToBeEncrypted, XMLSecKey encKey, XMLSecKeyInfoTag keyInfoTag) throws XMLSecException {
        // Each handle stays 0 when its input is null, and that 0 is passed on unchanged to the
        // native call.
        long NativeKeyEncrypyotrHandle = 0, NativKeyHandle = 0, NativeEncKeyHandle = 0, NativeTagHandle = 0;
        if (keyEncryptor != null) NativeKeyEncrypyotrHandle = keyEncryptor.getNativeHandle();
        if (keyToBeEncrypted != null) NativKeyHandle = keyToBeEncrypted.getNativeHandle();
        if (keyInfoTag != null) NativeTagHandle = keyInfoTag.getNativeHandle();
        if (encKey != null) NativeEncKeyHandle = encKey.getNativeHandle();        
        long instance = getEncryptedKeyInfoNative(NativeKeyEncrypyotrHandle, NativKeyHandle, NativeEncKeyHandle, NativeTagHandle);
        // A zero native result gives null, and no wrapper is built.
        if (instance != 0) {
            return new XMLSecEncKeyInfo(instance, keyEncryptor, keyToBeEncrypted, encKey, keyInfoTag);
        }
        return null;        
    }

  @Override   
  public int getKeyInfoTagType() throws XMLSecException {
    return getKeyInfoTagTypeNative(nativeInstance);
  }

    long getNativeHandle() {
        return nativeInstance;
    }
    
    protected void finalize() throws Throwable {
        if (nativeInstance != 0) {
            deleteEncKeyInfo(nativeInstance);        
        }
        super.finalize();
    }

}
