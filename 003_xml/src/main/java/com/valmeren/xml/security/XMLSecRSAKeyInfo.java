/*
 * Holds a key object as key info and has no native handle of its own. The factory returns null for
 * a null key, so any instance it builds has a key. The tag type reported is that key's key type,
 * read through the native library.
 */
package com.valmeren.xml.security;

public class XMLSecRSAKeyInfo extends XMLSecKeyInfo {

	private static boolean init = false;
	private XMLSecRSAKey rsaKey = null;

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
    
    private XMLSecRSAKeyInfo(XMLSecRSAKey rsaKey)
    {
        this.rsaKey = rsaKey;
    }
    
    public static XMLSecRSAKeyInfo getRSAKeyInfoInstance( XMLSecRSAKey rsaKey ) throws XMLSecException {
    	if (rsaKey != null) {
    		return new XMLSecRSAKeyInfo( rsaKey );
    	}
    	return null;
    }

	public int getKeyInfoTagType() throws XMLSecException {
		if (rsaKey != null) {
			return rsaKey.getKeyType();
		}
		return -1;
	}

    public XMLSecRSAKey getRSAKey()
        throws XMLSecException
    {
        return rsaKey;
    }
    
    
    
}
