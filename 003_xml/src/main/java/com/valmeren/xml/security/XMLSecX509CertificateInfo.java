/*
 * Holds a certificate as key info and has no native handle of its own. The factory returns null
 * for a null certificate. The tag type is that certificate's key type, read through native code.
 */
package com.valmeren.xml.security;

public class XMLSecX509CertificateInfo extends XMLSecKeyInfo {

	private static boolean init = false;
	private XMLSecX509Certificate x509Cert = null;
	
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
    
    private XMLSecX509CertificateInfo( XMLSecX509Certificate x509Cert )
    {
        this.x509Cert = x509Cert;
    }
    
    public static XMLSecX509CertificateInfo getX509CertificateInfoInstance( XMLSecX509Certificate x509Cert ) throws XMLSecException {
    	if ( x509Cert != null ) {
    		return new XMLSecX509CertificateInfo( x509Cert );
    	}
    	return null;
    }

	public int getKeyInfoTagType() throws XMLSecException {
		if ( x509Cert != null ) {
			return x509Cert.getKeyType();
		}
		return -1;
	}
	
	
}
