package com.valmeren.xml.security;

public class XMLSecDSAKey extends XMLSecKey
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private native void deleteDSAKey(long nativeInstance);
	private native int getKeyTypeNative(long nativeInstance);

	/**
	 * With a non-null parent the native key belongs to that parent, and finalize leaves it alone.
	 */
	public XMLSecDSAKey(long nativeInstance, XMLSecKey parent)
	{
		this.nativeInstance = nativeInstance;
		this.parent = parent;
	}

	/**
	 * Get the type of content this key represents.
	 * 
	 * @return The key type.
	 * @throws XMLSecException
	 */
	public int getKeyType() throws XMLSecException
	{
		return getKeyTypeNative(nativeInstance);
	}

	/**
	 * Get the native handle to the underlying Native implementation
	 */
	long getNativeHandle()
	{
		return nativeInstance;
	}

	protected void finalize() throws Throwable
	{
		// Only a non-zero handle without a parent is deleted here, so a key owned by another
		// object is never freed twice.
		if (nativeInstance != 0)
		{
			if (parent == null)
			{
				// Only delete the key if it is not a subordinate object of
				// another object.
				deleteDSAKey(nativeInstance);
			}
		}
		super.finalize();
	}
}
