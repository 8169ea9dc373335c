package com.valmeren.xml.security;

public class XMLSecDSAKeyInfo extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final XMLSecDSAKey dsaKey;

	private XMLSecDSAKeyInfo(XMLSecDSAKey dsaKey)
	{
		this.dsaKey = dsaKey;
	}

	public static XMLSecDSAKeyInfo getDSAKeyInfoInstance(XMLSecDSAKey dsaKey) throws XMLSecException
	{
		// A null key gives null instead of a key info without a key.
		if(dsaKey != null)
		{
			return new XMLSecDSAKeyInfo(dsaKey);
		}
		return null;
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		// The tag type is the type of the DSA key; -1 only without a key, which the factory never
		// creates.
		return dsaKey != null ? dsaKey.getKeyType() : -1;
	}

	public XMLSecDSAKey getDSAKey() throws XMLSecException
	{
		return dsaKey;
	}

}
