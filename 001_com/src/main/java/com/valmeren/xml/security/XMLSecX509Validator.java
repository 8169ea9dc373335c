/*
 * Wraps a native certificate validator tied to a PKCS12 store and checks encoded certificate bytes
 * at a given time with caller options.
 */
package com.valmeren.xml.security;

import java.util.Date;

public class XMLSecX509Validator
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;
	/**
	 * Holding the store keeps it reachable for as long as this validator is.
	 */
	private XMLSecPKCS12 _store = null;
	
	private native void deleteX509ValidatorNative(long nativeInstance);
	private native void verifyNative(long nativeInstance, byte[] cert, long lTime, int options);

	XMLSecX509Validator(long nativeInstance, XMLSecPKCS12 store)
	{
		this.nativeInstance = nativeInstance;
		_store = store;
	}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			deleteX509ValidatorNative(nativeInstance);
		}
		
		if(_store != null)
			_store = null;

		super.finalize();
	}
	
	public void verify(byte[] cert, Date timeStamp, int options) throws XMLSecInvalidCertificateException, XMLSecException
	{
		// A zero handle fails with XMLSecException before any native call.
		if(nativeInstance == 0)
			throw new XMLSecException("XMLSecX509Validator is not initialized properly.");

		// The time goes to native code in whole seconds: 1500 ms becomes 1, and a null timestamp
		// sends 0.
		long lTime = 0;
		if(null != timeStamp)
			lTime = timeStamp.getTime()/1000;
		
		verifyNative(nativeInstance, cert, lTime, options);
	}
}
