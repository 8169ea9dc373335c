/*
 * Exposes a natively held X.509 certificate through a handle, with getters that call native code
 * and turn the results into Java dates, sets and lists. getPublicKey builds a DSA or RSA key
 * wrapper tied to this certificate, verify checks this certificate against a signer's key, and
 * isValid compares a time with the window read through getNotBefore and getNotAfter. The native
 * certificate is freed at finalization only when no parent object was given.
 */
package com.valmeren.xml.security;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class XMLSecX509Certificate extends XMLSecKey
{
	static
	{
		XMLSecCryptoEngine.initialize();
	}

	private final long nativeInstance;

	// literally 'parent' is used to hold a reference to parent
	// object in order to avoid the parent being collected by
	// Java GC before the objects are collected by Native GC
	// Cast parent to right type before using
	Object parent = null;

	private native long getPublicKeyNative(long nativeInstance);
	private native int getKeyTypeNative(long nativeInstance);
	private native String getIssuerNative(long nativeInstance);
	private native String getSerialNoNative(long nativeInstance);
	private native String getSubjectNative(long nativeInstance);
	private native String getAliasNative(long nativeInstance);
	private native byte[] getEncodedNative(long nativeInstance);
	private native void deleteX509Certificate(long nativeInstance);
	private native void verifyNative(long nativeInstance, long signPubKey);
	private native long notBeforeNative(long nativeInstance);
	private native long notAfterNative(long nativeInstance);
	
	private native String getSigAlgNameNative(long nativeInstance);
	private native String getSigAlgOIDNative(long nativeInstance);
	private native byte[] getSigAlgParamsNative(long nativeInstance);
	
	private native String[] getCriticalExtensionOIDsNative(long nativeInstance);
	private native byte[] getExtensionValueNative(long nativeInstance, String oid);
	private native String[] getNonCriticalExtensionOIDsNative(long nativeInstance);
	private native boolean[] getKeyUsageNative(long nativeInstance);
	private native String[] getExtendedKeyUsageNative(long nativeInstance);
	private native String[] getCRLDistributionPointsNative(long nativeInstance);
        

	/**
	 * A non-null parent marks this certificate as owned by another object, so finalize leaves the
	 * native certificate to be freed with that parent.
	 */
	XMLSecX509Certificate(long nativeInstance, Object parent)
	{
		this.nativeInstance = nativeInstance;
		this.parent = parent;
	}

	/** 
	 * @see java.security.cert.X509Certificate#getPublicKey() 
	 */
	public XMLSecKey getPublicKey() throws XMLSecException
	{
		long publicKeyNativeInstance = getPublicKeyNative(nativeInstance);
		// A zero handle means no public key could be read, and null is returned.
		if(publicKeyNativeInstance != 0)
		{
			// The type is read from the public key's own handle to choose the wrapper: types 1 to
			// 3 give a DSA key, 4 to 6 an RSA key, and any other type gives null.
			int keyType = getKeyTypeNative(publicKeyNativeInstance);
			switch(keyType)
			{
				case 1:
				case 2:
				case 3:
					// Passing this as parent keeps the certificate reachable for as long as the
					// key wrapper lives.
					return new XMLSecDSAKey(publicKeyNativeInstance, this);
				case 4:
				case 5:
				case 6:
					// The RSA key's finalizer skips native deletion when a parent is set, so the
					// key is not freed separately from this certificate.
					return new XMLSecRSAKey(publicKeyNativeInstance, this);
				default:
					return null;
			}
		}
		return null;
	}

	/** 
	 * @see java.security.cert.X509Certificate#getIssuerDN() 
	 */
	public String getIssuer() throws XMLSecException
	{
		return getIssuerNative(nativeInstance);
	}

	/** 
	 * @see java.security.cert.X509Certificate#getSubjectDN() 
	 */
	public String getSubject() throws XMLSecException
	{
		return getSubjectNative(nativeInstance);
	}

	/** 
	 * @see java.security.cert.X509Certificate#getSerialNumber() 
	 */
	public String getSerialNo() throws XMLSecException
	{
		return getSerialNoNative(nativeInstance);
	}

	public String getAlias() throws XMLSecException
	{
		return getAliasNative(nativeInstance);
	}

	/** 
	 * @see java.security.cert.X509Certificate#getEncoded() 
	 */
	public byte[] getEncoded() throws XMLSecException
	{
		return getEncodedNative(nativeInstance);
	}

	public int getKeyType() throws XMLSecException
	{
		return getKeyTypeNative(nativeInstance);
	}

	long getNativeHandle(){ return nativeInstance;}

	protected void finalize() throws Throwable
	{
		if(nativeInstance != 0)
		{
			if (parent == null)
			{
				// Only delete the key if it is not a subordinate object of another object. 
				// If this object is a subordinate object, the key will be deleted when the parent object is deleted.
				deleteX509Certificate(nativeInstance);
			}
		}
		super.finalize();
	}

	/** 
	 * @see java.security.cert.X509Certificate#verify(java.security.PublicKey) 
	 */
	public void verify(XMLSecKey signPubKey) throws XMLSecException
	{
		// Null and PKCS12 keys are rejected with IllegalArgumentException before any native call.
		if (null == signPubKey)
			throw new IllegalArgumentException("Public key cannot be null.");

		if (signPubKey instanceof XMLSecPKCS12)
			throw new IllegalArgumentException("PKCS12 can only act as a private key.");

		// A certificate given as signer is reduced to its public key's handle, so either a
		// certificate or a bare key can act as signer.
		if (signPubKey instanceof XMLSecX509Certificate)
			verifyNative(nativeInstance, ((XMLSecX509Certificate)signPubKey).getPublicKey().getNativeHandle());
		else
			verifyNative(nativeInstance, signPubKey.getNativeHandle());
	}

	/**
	 * @see java.security.cert.X509Certificate#checkValidity(Date)
	 */
	public boolean isValid(Date verifyTime)
	{
		if (null == verifyTime)
			throw new IllegalArgumentException("Date cannot be null.");

		Date notBefore = getNotBefore();
		Date notAfter  = getNotAfter();
		
		// Both bounds are inclusive: with notBefore at 1000 ms and notAfter at 5000 ms, times 1000
		// and 5000 pass while 999 and 5001 fail. A missing bound makes the certificate invalid
		// rather than unbounded.
		if ( null == notBefore || null == notAfter || 
			 notBefore.getTime() > verifyTime.getTime() ||
			 verifyTime.getTime() > notAfter.getTime())
			return false;

		return true;
	}

	/**
	 * @see java.security.cert.X509Certificate#getNotBefore()
	 */
	public Date getNotBefore()
	{
		long ltime = notBeforeNative(nativeInstance);
		// A native time of zero or below gives null. A positive time is shifted by the default
		// time zone's raw offset: at an offset of 3600000 ms, a native 1000 becomes a Date at
		// 3601000 ms.
		return (ltime > 0)?new Date(ltime + TimeZone.getDefault().getRawOffset()):null;
	}

	/**
	 * @see java.security.cert.X509Certificate#getNotAfter()
	 */
	public Date getNotAfter()
	{
		long ltime = notAfterNative(nativeInstance);
		// Same conversion as getNotBefore: a non-positive value gives null, otherwise the raw
		// offset is added.
		return (ltime > 0)?new Date(ltime + TimeZone.getDefault().getRawOffset()):null;
	}
	
	public String getSigAlgName()
	{
		return getSigAlgNameNative(nativeInstance);
	}

	public String getSigAlgOID()
	{
		return getSigAlgOIDNative(nativeInstance);		
	}

	public byte[] getSigAlgParams()
	{
		return getSigAlgParamsNative(nativeInstance);
	}	
	
	public Set<String> getCriticalExtensionOIDs()
	{
		// A null array from native code gives null, not an empty set, and duplicate OIDs collapse
		// into one entry.
		HashSet<String> rtn = null;
		String[] oids = getCriticalExtensionOIDsNative(nativeInstance);
		if (null != oids)
		{
			rtn = new HashSet<String>();
			for (int i=0; i<oids.length; i++)
				rtn.add(oids[i]);
		}
		return rtn;
	}
	
	public byte[] getExtensionValue(String oidStr)
	{
		// A null OID is rejected here, before it reaches native code.
		if(null == oidStr)
			throw new IllegalArgumentException("OID string cannot be  null.");	

		return getExtensionValueNative(nativeInstance, oidStr);
	}

	public Set<String> getNonCriticalExtensionOIDs()
	{	
		HashSet<String> rtn = null;
		// Same conversion as the critical set: null stays null and duplicates collapse.
		String[] oids = getNonCriticalExtensionOIDsNative(nativeInstance);
		if(null != oids)
		{
			rtn = new HashSet<String>();
			for(int i=0; i<oids.length; i++)
				rtn.add(oids[i]);
		}
		return rtn;
	}
	
	public boolean[] getKeyUsage()
	{
		// The array is returned as the native call gives it, with no null check here.
		return getKeyUsageNative(nativeInstance);
	}
	
	public List<String> getExtendedKeyUsage()
	{
		// Unlike the OID sets, an ArrayList keeps native order and any duplicates; a null array
		// gives null.
		ArrayList<String> rtn = null;
		String[] usages = getExtendedKeyUsageNative(nativeInstance);
		if(null != usages)
		{
			rtn = new ArrayList<String>();
			for(int i=0; i<usages.length; i++)
				rtn.add(usages[i]);
		}
		return rtn;
	}
	
	public List<String> getCRLDistributionPoints()
	{
		ArrayList<String> rtn = null;
		// Same conversion as getExtendedKeyUsage: null stays null, otherwise the entries are added
		// in order.
		String[] crldps =  getCRLDistributionPointsNative(nativeInstance);
		if(null != crldps)
		{
			rtn = new ArrayList<String>();
			for(int i=0; i<crldps.length; i++)
				rtn.add(crldps[i]);
		}
		return rtn;
	}

}
