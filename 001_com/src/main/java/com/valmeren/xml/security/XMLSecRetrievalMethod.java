/*
 * Wraps a native retrieval-method key-info entry created from a string. The tag type is read from
 * native code, and the handle is deleted at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecRetrievalMethod extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private static native long getRetrievalMethodInstanceNative(String rMethod);
	private native int getKeyInfoTagTypeNative(long nativeInstance);
	private native void deleteRetrievalMethod(long nativeInstance);

	private XMLSecRetrievalMethod(long nativeInstance)
	{
		this.nativeInstance = nativeInstance;
	}

	public static XMLSecRetrievalMethod getRetrievalMethodInstance(String rMethod) throws XMLSecException
	{
		// A zero handle means native creation failed; null is returned instead of a wrapper, so no
		// instance holds a zero handle.
		long nativeInstance = getRetrievalMethodInstanceNative(rMethod);
		if(nativeInstance != 0)
		{
			return new XMLSecRetrievalMethod(nativeInstance);
		}
		return null;
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		return getKeyInfoTagTypeNative(nativeInstance);
	}
	
	long getNativeHandle(){ return nativeInstance;}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteRetrievalMethod(nativeInstance);
		}
		super.finalize();
	}
}
