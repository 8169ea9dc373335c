/*
 * Wraps a native container of certificate-related key-info items. Each add method first passes the
 * item's native handle to the matching native call. It then hands the same item to the inherited
 * addNextKeyInfo, so both sides receive every item in the same order. A null item is sent natively
 * as handle 0 and is still passed to addNextKeyInfo.
 */
package com.valmeren.xml.security;

public class XMLSecX509Data extends XMLSecKeyInfo {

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
    
    private XMLSecX509Data( long nativeInstance )
    {
        this.nativeInstance = nativeInstance;
    }
	
	
	private static native long getX509DataInstanceNative();
	/**
	 * Takes no input; a zero native handle becomes null rather than a wrapper around nothing.
	 */
	public static XMLSecX509Data getX509DataInstance() throws XMLSecException {
		long x509DataNative = getX509DataInstanceNative();
		if ( x509DataNative != 0 ) {
			return new XMLSecX509Data( x509DataNative );
		} else {
			return null;
		}
	}
	
	private native int getKeyInfoTagTypeNative(long handle);
	public int getKeyInfoTagType() throws XMLSecException {
		return getKeyInfoTagTypeNative( nativeInstance );
	}

	private native void addX509CertificateNative(long handle, long certificateHandle);
	public void addX509Certificate( XMLSecX509Certificate x509Certificate ) throws XMLSecException {
		// Handle 0 stands for a null certificate. The native call is still made, so native code
		// decides how a missing item is treated.
		long certificateNative = 0;
		if ( x509Certificate!=null ) {
			certificateNative = x509Certificate.getNativeHandle();
		}
		addX509CertificateNative( nativeInstance, certificateNative );
		// The certificate is wrapped in a certificate-info object first; that wrapper is null when
		// the certificate is null. The wrapper's tag type is then the certificate's key type.
		addNextKeyInfo( XMLSecX509CertificateInfo.getX509CertificateInfoInstance( x509Certificate ) );
	}
	
	private native void addSKINative(long handle, long skiHandle);
	public void addSKI( XMLSecSKI ski ) throws XMLSecException {
		// As with certificates, a null item turns into handle 0 and both calls still run; the same
		// pattern holds for every add method below.
		long skiNative = 0;
		if ( ski!=null ) {
			skiNative = ski.getNativeHandle();
		}
		addSKINative( nativeInstance, skiNative );
		addNextKeyInfo( ski );
	}
	
	private native void addSubjectNameNative(long handle, long subjectHandle);
	public void addSubjectName( XMLSecSubjectName subject ) throws XMLSecException {
		long subjectNative = 0;
		if ( subject!=null ) {
			subjectNative = subject.getNativeHandle();
		}
		addSubjectNameNative( nativeInstance, subjectNative );
		addNextKeyInfo( subject );
	}
	
	private native void addCRLNative(long handle, long crlHandle);
	public void addCRL( XMLSecCRL crl ) throws XMLSecException {
		long crlNative = 0;
		if ( crl!=null ) {
			crlNative = crl.getNativeHandle();
		}
		addCRLNative( nativeInstance, crlNative );
		addNextKeyInfo( crl );
	}
	
	private native void addX509IssuerSerialNative(long handle, long issuerHandle );
	public void addX509IssuerSerial( XMLSecX509IssuerSerial issuer ) throws XMLSecException {
		long issuerNative = 0;
		if ( issuer!=null ) {
			issuerNative = issuer.getNativeHandle();
		}
		addX509IssuerSerialNative( nativeInstance, issuerNative );
		addNextKeyInfo( issuer );
	}
	
	private native void addCustomKeyInfolNative(long handle, long infoHandle);
	public void addCustomKeyInfo( XMLSecCustomKeyInfo info ) throws XMLSecException {
		long infoNative = 0;
		if ( info!= null ) {
			infoNative = info.getNativeHandle();
		}
		addCustomKeyInfolNative( nativeInstance, infoNative );
		addNextKeyInfo( info );
	}
	
	long getNativeHandle() {
		return nativeInstance;
	}
	private native void deleteX509Data(long handle);
	protected void finalize() throws Throwable
    {
        if (nativeInstance != 0)
        {
            deleteX509Data( nativeInstance );
        }
        super.finalize();
    }
	
	
}
