/*
 * Wraps a native entry created from a subject string. The factory turns a zero handle into null,
 * and the entry is freed at finalization.
 */
package com.valmeren.xml.security;

public class XMLSecSubjectName extends XMLSecKeyInfo {

	private static boolean init = false;
    private long nativeInstance = 0;
	
	static
	{
		initialize();
	}

	static synchronized void initialize() {
        if (init)
            return;

		System.loadLibrary("xmlForJava");
        init = true;
    }
    
    private XMLSecSubjectName(long nativeInstance)
    {
        this.nativeInstance = nativeInstance;
    }
	
	private static native long getSubjectNameInstanceNative( String subjectString );
	public static XMLSecSubjectName getSubjectNameInstance( String subjectString ) throws XMLSecException {
		// A null or empty string is passed on unchanged; only a zero return from native code makes
		// this method return null.
		long subjectNameNative = getSubjectNameInstanceNative( subjectString );
		if ( subjectNameNative != 0 ) {
			return new XMLSecSubjectName( subjectNameNative );
		}
		return null;
	}
	
	// Tag type of a subject name entry
	public int getKeyInfoTagType() throws XMLSecException {
		// The sibling wrappers ask native code or a wrapped key for their tag type. Here it is a
		// fixed constant, so it is the same for every instance, even one whose handle is zero.
		return 24;
	}

	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteSubjectName(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteSubjectName( nativeInstance );
        }
        super.finalize();
    }
	
	
}
