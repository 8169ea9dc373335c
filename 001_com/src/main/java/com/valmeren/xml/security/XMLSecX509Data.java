package com.valmeren.xml.security;

/**
 * Collects key info entries for one native X509Data object. Each add passes the entry's native
 * handle, or 0 for null, and then links the Java wrapper so it stays reachable as long as this
 * object.
 */
public class XMLSecX509Data extends XMLSecKeyInfo
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	private static native long getX509DataInstanceNative();
	private native int getKeyInfoTagTypeNative(long nativeInstance);
	private native void addX509CertificateNative(long nativeInstance, long x509CertNativeInstance);
	private native void addSKINative(long nativeInstance, long skiNativeInstance);
	private native void addSubjectNameNative(long nativeInstance, long subjectNameNativeInstance);
	private native void addCRLNative(long nativeInstance, long crlNativeInstance);
	private native void addX509IssuerSerialNative(long nativeInstance, long x509IssuerSerialNativeInstance);
	private native void addCustomKeyInfolNative(long nativeInstance, long customKeyInfoNativeInstance);
	private native void deleteX509Data(long nativeInstance);

	private XMLSecX509Data(long nativeInstance)
	{
		this.nativeInstance = nativeInstance;
	}

	/**
	 * Returns null when native creation gives a zero handle, so every instance holds a handle that
	 * its finalizer frees.
	 */
	public static XMLSecX509Data getX509DataInstance() throws XMLSecException
	{
		long nativeInstance = getX509DataInstanceNative();
		if(nativeInstance != 0)
		{
			return new XMLSecX509Data(nativeInstance);
		}
		return null;
	}

	@Override
	public int getKeyInfoTagType() throws XMLSecException
	{
		return getKeyInfoTagTypeNative(nativeInstance);
	}
	
	public void addX509Certificate(XMLSecX509Certificate x509Cert) throws XMLSecException
	{
		long x509CertNativeInstance = 0;
		if (x509Cert != null)
		{
			x509CertNativeInstance = x509Cert.getNativeHandle(); 
		}
		// The native add runs first, so if it throws, the wrapper is left unlinked.
		addX509CertificateNative(nativeInstance, x509CertNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		XMLSecX509CertificateInfo x509CertInfo = XMLSecX509CertificateInfo.getX509CertificateInfoInstance(x509Cert);
		addNextKeyInfo(x509CertInfo);
	}
	
	public void addSKI(XMLSecSKI ski) throws XMLSecException
	{
		long skiNativeInstance = 0;
		if(ski != null)
		{
			skiNativeInstance = ski.getNativeHandle();
		}
		addSKINative(nativeInstance, skiNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		addNextKeyInfo(ski);
	}
	
	public void addSubjectName(XMLSecSubjectName subject) throws XMLSecException
	{
		long subjectNativeInstance = 0;
		if(subject != null)
		{
			subjectNativeInstance = subject.getNativeHandle();
		}
		addSubjectNameNative(nativeInstance, subjectNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		addNextKeyInfo(subject);
	}
	
	public void addCRL(XMLSecCRL crl) throws XMLSecException
	{
		long crlNativeInstance = 0;
		if(crl != null)
		{
			crlNativeInstance = crl.getNativeHandle();
		}
		addCRLNative(nativeInstance, crlNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		addNextKeyInfo(crl);	
	}
	
	public void addX509IssuerSerial(XMLSecX509IssuerSerial issuerSerial) throws XMLSecException
	{
		long issuerSerialNativeInstance = 0;
		if(issuerSerial != null)
		{
			issuerSerialNativeInstance = issuerSerial.getNativeHandle();
		}
		addX509IssuerSerialNative(nativeInstance, issuerSerialNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		addNextKeyInfo(issuerSerial);		
	}
	
	public void addCustomKeyInfo(XMLSecCustomKeyInfo customKeyInfo) throws XMLSecException
	{
		long customKeyInfoNativeInstance = 0;
		if(customKeyInfo != null)
		{
			customKeyInfoNativeInstance = customKeyInfo.getNativeHandle();
		}
		addCustomKeyInfolNative(nativeInstance, customKeyInfoNativeInstance);
		// add wrapper object to link list so that its reference does not get garbage collected in java layer.
		addNextKeyInfo(customKeyInfo);				
	}
	
	
	long  getNativeHandle(){ return nativeInstance;}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteX509Data(nativeInstance);
		}
		super.finalize();
	}

}
