package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKey are used to thrustworthily identify sender of a XML document.
 */
public abstract class XMLSecKey {
	/**
	 * Returned by getOwner; null unless a constructor sets it.
	 */
	protected XMLSecKey parent = null;
	
	/* key types represent different types of keys
	 * used in XML document
	 */
	public final static int XMLSEC_KEY_NONE			= 0;
	public final static int XMLSEC_KEY_DSA_PUBLIC 	= 1;
	public final static int XMLSEC_KEY_DSA_PRIVATE 	= 2;
	public final static int XMLSEC_KEY_DSA_PAIR 	= 3;
	public final static int XMLSEC_KEY_RSA_PUBLIC 	= 4;
	public final static int XMLSEC_KEY_RSA_PRIVATE 	= 5;
	public final static int XMLSEC_KEY_RSA_PAIR 	= 6;
	public final static int XMLSEC_KEY_HMAC 		= 7;
	public final static int XMLSEC_KEY_SYMMETRIC 	= 8;
	
	/* Returns an integer value representing the type of of the underline key.
	 * See key types constants.
	 */
	public abstract int getKeyType() throws XMLSecException;
	/**
	 * Package-private; the handle is only passed to native methods.
	 */
	abstract long getNativeHandle() throws XMLSecException;
	
	/* Returns the object this key was obtained from, or null if it has no owner.
	 */
	public XMLSecKey getOwner() {
		return parent;
	}
}
