/*
 * Wraps a native subject-name key-info entry created from a subject string, returning null when
 * native creation gives a zero handle. The handle is deleted at finalization and is exposed in the
 * package through getNativeHandle, which XMLSecX509Data.addSubjectName uses.
 */
package com.valmeren.xml.security;

public class XMLSecSubjectName extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private static native long getSubjectNameInstanceNative(String subject);
	private native void deleteSubjectName(long nativeInstance);

	private XMLSecSubjectName(long nativeInstance)
	{
		this.nativeInstance = nativeInstance;
	}

	public static XMLSecSubjectName getSubjectNameInstance(String subject) throws XMLSecException
	{
		long nativeInstance = getSubjectNameInstanceNative(subject);
		if(nativeInstance != 0)
		{
			return new XMLSecSubjectName(nativeInstance);
		}
		return null;
	}
	
	long getNativeHandle(){ return nativeInstance;}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteSubjectName(nativeInstance);
		}
		super.finalize();
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		// A fixed type, returned without a native call.
		return 39 /*KNOWN_KEYINFO_NODE_SUBJECTNAME_TYPE*/;
	}
}
