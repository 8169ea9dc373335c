/*
 * Wraps a native subject key identifier entry built from raw bytes. The factory returns null for a
 * null array or when native creation gives a zero handle, so a created instance holds a nonzero
 * handle, which is deleted at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecSKI extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private static native long getSKIInstanceNative(byte[] ski, int skiLength);
	private native int getKeyInfoTagTypeNative(long nativeInstance);
	private native void deleteSKI(long nativeInstance);

	private XMLSecSKI(long nativeInstance)
	{
		this.nativeInstance = nativeInstance;
	}

	public static XMLSecSKI getSKIInstance(byte[] ski) throws XMLSecException
	{
		if (ski != null)
		{
			// The length is passed separately, so an empty array reaches native code with length
			// 0.
			long nativeInstance = getSKIInstanceNative(ski, ski.length);
			if (nativeInstance != 0)
			{
				return new XMLSecSKI(nativeInstance);
			}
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
		if (nativeInstance != 0)
		{
			deleteSKI(nativeInstance);
		}
		super.finalize();
	}
}
