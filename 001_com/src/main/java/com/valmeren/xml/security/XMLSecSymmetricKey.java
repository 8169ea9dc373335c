package com.valmeren.xml.security;

/**
 * <code>XMLSecSymmetricKey</code> represents a symmetric key
 * that is used to identify the remote site. 
 *
 */
public class XMLSecSymmetricKey extends XMLSecKey
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private native void deleteSymmetricKey(long nativeInstance);
	private native int getKeyTypeNative(long nativeInstance);
	private native byte[] getKeyNative(long nativeInstance);

	/**
	 * Takes ownership of the handle because the finalizer frees it. The same handle must not be
	 * wrapped twice or freed elsewhere. A zero handle is never freed.
	 */
	public XMLSecSymmetricKey(long nativeInstance)
	{
		this.nativeInstance = nativeInstance;
	}

	@Override
	public int getKeyType() throws XMLSecException
	{
		return getKeyTypeNative(nativeInstance);
	}

	/**
	 * Get the content of the key value.
	 * @return The raw data of the key.
	 * @throws XMLSecException
	 */
	public byte[] getKey() throws XMLSecException
	{
		return getKeyNative(nativeInstance);
	}
	
	long getNativeHandle(){ return nativeInstance;}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteSymmetricKey(nativeInstance);
		}
		super.finalize();
	}
}
