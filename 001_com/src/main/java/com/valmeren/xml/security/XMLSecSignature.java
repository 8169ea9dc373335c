package com.valmeren.xml.security;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

/**
 * <code>XMLSecSignature</code> is a class that calculates the signature and 
 * builds the RTT for XML_DSIG Generation and Verification.
 *
 */
public class XMLSecSignature
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private final Document document;

	private native long getInstance(int xmlNode);
	private native void deleteSignature(long nativeInstance);

	private static native boolean verifyXmlSignature0(int signatureNode, long keyHandle, String securityTokenName,Object cert);
	private static native boolean verifyXmlSignature1(int signatureNode, long keyHandle, int certQueryNodes,Object cert);

	private native int sign0(long nativeInstance, int messageRoot,XMLSecKey key,XMLSecKeyInfoTag keyInfoTag,XMLSecDataObject dataObject,String securityTokenName);
	private native int sign1(long nativeInstance, int messageRoot,XMLSecKey key,XMLSecKeyInfoTag keyInfoTag,XMLSecDataObject dataObject,int certQueryNodes);

	public XMLSecSignature(int messageRoot)
	{
		this.document = Node.getDocument(messageRoot);
		nativeInstance = getInstance(messageRoot);
	}

	/**
	 * Verify the signature given a public key.
	 * @param hNode Node Id of the signature.
	 * @param key Public/private key used in the signature. When a PKCS12 key is given, the public key of its
	 *        certificate ({@link XMLSecX509Certificate}) is used so that the signature can be verified.
	 * @param namespace Name passed to the native verification.
	 * @return true, if the signature is verified.
	 * @throws XMLSecException Thrown by method when verification fails.
	 */
	public static boolean verifyXmlSignature(int hNode, XMLSecKey key, String namespace) throws XMLSecException
	{
		long keyHandle = 0;

		// A null key sends handle 0 to native verification.
		if(key != null)
		{
			// A PKCS12 key is replaced by its certificate's public key, and that key, not the
			// PKCS12, is also passed as the last native argument. The certificate's key type must
			// be one getPublicKey maps to a key, since the next line uses the result.
			if(key instanceof XMLSecPKCS12)
			{
				key = ((XMLSecPKCS12)key).getX509Certificate().getPublicKey();
			}
			keyHandle = key.getNativeHandle();
		}

		return verifyXmlSignature0(hNode, keyHandle, namespace, key);
	}

	/**
	 * Verify the signature given a public key.
	 * @param hNode Node Id of the signature.
	 * @param key Public/private key used in the signature. When a PKCS12 key is given, the public key of its
	 *        certificate ({@link XMLSecX509Certificate}) is used so that the signature can be verified.
	 * @param namespace Node passed to the native verification.
	 * @return true, if the signature is verified.
	 * @throws XMLSecException Thrown by method when verification fails.
	 */
	public static boolean verifyXmlSignature(int hNode, XMLSecKey key, int namespace) throws XMLSecException
	{
		long keyHandle = 0;
		// Key handling matches the String overload. Only the third argument differs: an int node
		// id instead of a name.
		if(key != null)
		{
			if(key instanceof XMLSecPKCS12)
			{
				key = ((XMLSecPKCS12)key).getX509Certificate().getPublicKey();
			}
			keyHandle = key.getNativeHandle();
		}

		return verifyXmlSignature1(hNode, keyHandle, namespace, key);
	}

	/**
	 * Sign an XML document given a key and a key info tag.
	 * @param messageRoot Root node of document to be signed.
	 * @param key Private/public key used for the signature.
	 * @param keyInfoTag Tag that identifies the certificate. This tag will be inserted into the signature
	 * element so that the certificate is delivered to the other site.
	 * @param dataObject
	 * @param securityTokenName
	 * @return Node Id to the signature.
	 * @throws XMLSecException
	 */
	public int sign(int messageRoot, XMLSecKey key,XMLSecKeyInfoTag keyInfoTag,XMLSecDataObject dataObject,String securityTokenName) throws XMLSecException
	{
		// Returns the node id of the signature created by native code.
		return sign0(nativeInstance, messageRoot, key, keyInfoTag, dataObject, securityTokenName);
	}

	/**
	 * Same as the String overload, except that the security tokens are given as an int node id.
	 */
	public int sign(int messageRoot, XMLSecKey key,XMLSecKeyInfoTag keyInfoTag,XMLSecDataObject dataObject,int serializedSecurityTokenNodes) throws XMLSecException
	{
		return sign1(nativeInstance, messageRoot, key, keyInfoTag, dataObject, serializedSecurityTokenNodes);
	}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteSignature(nativeInstance);
		}
		super.finalize();
	}
}
