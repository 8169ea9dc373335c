/*
 * Wraps an existing RSA key object as a key-info entry. The factory returns null for a null key,
 * so a created instance holds a key, and its tag type is that key's type.
 */
package com.valmeren.xml.security;

public class XMLSecRSAKeyInfo extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final XMLSecRSAKey rsaKey;

	private XMLSecRSAKeyInfo(XMLSecRSAKey rsaKey)
	{
		this.rsaKey = rsaKey;
	}

	public static XMLSecRSAKeyInfo getRSAKeyInfoInstance(XMLSecRSAKey rsaKey) throws XMLSecException
	{
		if(rsaKey != null)
		{
			return new XMLSecRSAKeyInfo(rsaKey);
		}
		return null;
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		return rsaKey != null ? rsaKey.getKeyType() : -1;
	}
        
	public XMLSecRSAKey getRSAKey() throws XMLSecException
	{
		return rsaKey;
	}

}
