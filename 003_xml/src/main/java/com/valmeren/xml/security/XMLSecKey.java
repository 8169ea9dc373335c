/*
 * Base type for keys: it defines the integer key-type codes and requires each key to report its
 * type and to expose a native handle to package code.
 */
package com.valmeren.xml.security;

public abstract class XMLSecKey {

    /**
     * Zero means no key type. The codes below are the values that the switches in
     * XMLSecKeyEncryptor and XMLSecKeyStore compare native results against.
     */
    public static final int XMLSEC_KEY_NONE = 0x00;
    //Key types
    public static final int XMLSEC_KEY_DSA_PUBLIC = 0x01;
    public static final int XMLSEC_KEY_DSA_PRIVATE = 0x02;
    public static final int XMLSEC_KEY_DSA_PAIR = 0x03;
    public static final int XMLSEC_KEY_RSA_PUBLIC = 0x04;
    public static final int XMLSEC_KEY_RSA_PRIVATE = 0x05;
    public static final int XMLSEC_KEY_RSA_PAIR = 0x06;
    public static final int XMLSEC_KEY_HMAC = 0x07;
    public static final int XMLSEC_KEY_SYMMETRIC = 0x08;

    public abstract int getKeyType() throws XMLSecException;
    
    abstract long getNativeHandle() throws XMLSecException;

}
