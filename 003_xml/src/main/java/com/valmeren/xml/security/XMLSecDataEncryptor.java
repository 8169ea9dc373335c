/*
 * Wraps a native data encryptor chosen by algorithm id and runs encryption and decryption of XML
 * nodes or strings through native calls. The factory wraps a native handle only when it is
 * nonzero. The instance methods encrypt using that handle. Every decrypt method is static and
 * works from a node id or content string plus a key. Keys reach native code both as their native
 * handle and as the Java object. When the wrapper is collected, finalize releases the native
 * encryptor.
 */
package com.valmeren.xml.security;

public class XMLSecDataEncryptor {

	/**
	 * Set once the native library is loaded; read and written only inside the synchronized
	 * initialize.
	 */
	private static boolean init = false;
	/**
	 * Handle of the native encryptor; zero means there is no native object, and finalize then
	 * skips the release.
	 */
	private long nativeInstance = 0;

	static {
		// Runs when the class is first initialized, so the library is loaded before any native
		// method here can be called.
		initialize();
	}
	
	private native void deleteDataEncryptor(long instanceHandle);
	private native static long getNativeDataEncryptor(int algId);
	
	private native int encryptNative(long instanceHandle, int nodeId, XMLSecKey key, XMLSecKeyInfoTag keyInfoTag, boolean encryptContent);
	private native int encryptDataNative(long instanceHandle, String data, int dataSize, XMLSecKey key, XMLSecKeyInfoTag keyInfoTag);
	private native static int decryptWithKeyResolutionNative(int nodeId, long nativeKeyHandle, boolean deleteEncData, Object key);
	private native static String decryptDataWithKeyResolutonNative(int nodeId, long nativeKeyHandle, Object key);	
	private native static int decryptNative(int nodeId, long nativeKeyHandle, boolean deleteEncData, Object key);
	private native static String decryptDataNative(int nodeId, long nativeKeyHandle, Object key);
	private native static int decryptWithContextNative(String content, int algId, int enc_contents, long nativeKeyHandle, boolean deleteEncData, boolean xml_enc_cipher_extract, Object key);
	
	/**
	 * Loads the shared library at most once for this class; the check and set of the flag sit
	 * under the class lock so that concurrent first uses do not both load it.
	 */
	static synchronized void initialize() {
		if (init) {
			return;
		}
		System.loadLibrary("xmlForJava");
		init = true;
	}
	
	private XMLSecDataEncryptor(long instanceHandle) {
		this.nativeInstance = instanceHandle;
	}
	
	/**
	 * Returns null, not an exception, when the native side yields a zero handle, so callers must
	 * check the result before use.
	 */
	public static XMLSecDataEncryptor getDataEncryptor(int algId) throws XMLSecException {
	    long instance = getNativeDataEncryptor(algId);
	    if (instance != 0) {
	        return new XMLSecDataEncryptor(instance);
	    }
	    return null;
	}
	
	/**
	 * Encrypts the node given by nodeId with this instance's native encryptor; encryptContent is
	 * forwarded unchanged and the int result is whatever the native call returns.
	 */
	public int encrypt(int nodeId, XMLSecKey key, XMLSecKeyInfoTag keyInfoTag, boolean encryptContent) throws XMLSecException {
	    long nativeKeyHandle = 0;
	    long keyInfoTagHandle = 0;
	    return encryptNative(this.nativeInstance, nodeId, key, keyInfoTag, encryptContent);
	}
	
	public int encryptData(String data, XMLSecKey key, XMLSecKeyInfoTag keyInfoTag) throws XMLSecException {
	    long nativeKeyHandle = 0;
	    long keyInfoTagHandle = 0;
	    // The length passed is data.length(), a count of UTF-16 chars rather than bytes, so "é"
	    // gives 1; a null data throws NullPointerException here before the native call.
	    return encryptDataNative(this.nativeInstance, data, data.length(), key, keyInfoTag);
	}

	public static int decryptWithKeyResolution(int nodeId, XMLSecKey key, boolean deleteEncData) throws XMLSecException {
	    long nativeKeyHandle = 0;
	    // A null key becomes handle 0 passed alongside a null object; the other static decrypt
	    // methods follow the same pattern.
	    if (key != null) nativeKeyHandle = key.getNativeHandle();
	    return decryptWithKeyResolutionNative(nodeId, nativeKeyHandle, deleteEncData, key);
	}

	public static String decryptDataWithKeyResoluton(int nodeId, XMLSecKey key) throws XMLSecException {
	    long nativeKeyHandle = 0;
	    if (key != null) nativeKeyHandle = key.getNativeHandle();	    
	    return decryptDataWithKeyResolutonNative(nodeId, nativeKeyHandle, key);
	}
	
	   public static int decrypt(int nodeId, XMLSecKey key, boolean deleteEncData) throws XMLSecException {
	       long nativeKeyHandle = 0;
	       if (key != null) nativeKeyHandle = key.getNativeHandle();
	       return decryptNative(nodeId, nativeKeyHandle, deleteEncData, key);
	   }
	
	   public static int decrypt(String content, int algId, int enc_contents, XMLSecKey key, boolean deleteEncData, boolean xml_enc_cipher_extract) 
	   throws XMLSecException {
	       // Unlike the other decrypt methods, a null key skips the native call entirely and
	       // yields 0.
	       if (key != null) {
	           return decryptWithContextNative(content, algId, enc_contents, key.getNativeHandle(), deleteEncData, xml_enc_cipher_extract, key);	        
	       }
	       return 0;
	   }
	   
       public static String decryptData(int nodeId, XMLSecKey key) throws XMLSecException {
           long nativeKeyHandle = 0;
           if (key != null) nativeKeyHandle = key.getNativeHandle();       
           return decryptDataNative(nodeId, nativeKeyHandle, key);
       }

	long getNativeHandle() {
		return nativeInstance;
	}

	protected void finalize() throws Throwable {
		// Only a nonzero handle is released, since zero marks a wrapper with no native object.
		if (nativeInstance != 0) {
			deleteDataEncryptor(nativeInstance);
		}
		super.finalize();
	}

}
