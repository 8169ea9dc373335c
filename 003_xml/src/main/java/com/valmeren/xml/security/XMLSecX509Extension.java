/*
 * Wraps a native extension handle that is freed at finalization. It also defines the extension
 * kind codes and key-usage bit flags alongside it.
 */
package com.valmeren.xml.security;

public class XMLSecX509Extension {

	/**
	 * Extension kinds are plain sequential codes, not bit flags, so they are compared for equality
	 * and never combined.
	 */
	static public final int EXT_BASICCONSTRAINTS = 0;
	static public final int EXT_KEYUSAGE = 1;
	
	/**
	 * Each key-usage flag is a single distinct bit, so flags combine with OR and are tested with
	 * AND. For example, 0x01 | 0x20 = 0x21, and (0x21 & 0x20) != 0 detects the second flag. Digit
	 * 0x100 needs a ninth bit, so a byte cannot hold all the flags.
	 */
	static public final int EXT_KU_DIGITALSIGNATURE = 0x01;
	static public final int EXT_KU_NONREPUDIATION = 0x02;
	static public final int EXT_KU_KEYENCIPHERMENT = 0x04;
	static public final int EXT_KU_DATAENCIPHERMENT = 0x08;
	static public final int EXT_KU_KEYAGREEMENT = 0x10;
	static public final int EXT_KU_KEYCERTSIGN = 0x20;
	static public final int EXT_KU_CRLSIGN = 0x40;
	static public final int EXT_KU_ENCIPHERONLY = 0x80;
	static public final int EXT_KU_DECIPHERONLY = 0x100;
	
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
		
	/**
	 * Package-private, so only code in this package can wrap a raw handle. The object then frees
	 * that handle at finalization, because no parent is tracked.
	 */
	XMLSecX509Extension(long nativeInstance)
    {
        this.nativeInstance = nativeInstance;
    }
	
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteX509ExtensionNative(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteX509ExtensionNative( nativeInstance );
        }
        super.finalize();
    }
	
	
}
