/*
 * Wraps an X.509 certificate object as a key-info entry, as XMLSecX509Data.addX509Certificate
 * does. The factory returns null for a null certificate, and the tag type is the certificate's key
 * type.
 */
package com.valmeren.xml.security;

public class XMLSecX509CertificateInfo extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final XMLSecX509Certificate x509Cert;

	private XMLSecX509CertificateInfo(XMLSecX509Certificate x509Cert)
	{
		this.x509Cert = x509Cert;
	}

	public static XMLSecX509CertificateInfo getX509CertificateInfoInstance(XMLSecX509Certificate x509Cert) throws XMLSecException
	{
		if(x509Cert != null)
		{
			return new XMLSecX509CertificateInfo(x509Cert);
		}
		return null;
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		return x509Cert!=null?x509Cert.getKeyType():-1;
	}
}
