package com.valmeren.xml.security;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Represents a CRL (Certificate Revocation List).
 * 
 */
public class XMLSecCRL extends XMLSecKeyInfo
{
    /**
     * The native engine is initialized before any native method of this class can run.
     */
    static
    {
        XMLSecCryptoEngine.initialize();
    }
    
    /**
     * Handle to the native CRL header.
     */
    private final long nativeInstance;
    
    /**
     * Wraps the given native CRL instance.
     */
    XMLSecCRL(long nativeInstance)
    {
        // This wrapper owns the handle and frees it in finalize.
        this.nativeInstance = nativeInstance;
    }
    
    /**
     * Helper function to return native handler
     */
    long getNativeHandle()
    {
        return nativeInstance;
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        // A 0 handle has no native object behind it, so there is nothing to free.
        if (nativeInstance != 0)
        {
            deleteCRL(nativeInstance);
        }
        super.finalize();
    }
    
    /**
     * Returns the key info tag type of a CRL.
     */
    @Override
    public int getKeyInfoTagType() throws XMLSecException
    {
        return 41;
    }
    
    /**
     * Frees all resources linked with this CRL
     * 
     * @param nativeInstance
     *            Pointer to the native instance
     * 
     */
    private native void deleteCRL(long nativeInstance);
    
    /**
     * Retrieve the actual CRL binary data that was parsed into this object.
     * 
     * @param nativeInstance
     *            Pointer to the native instance
     * 
     * @return Byte array of the CRL instance
     */
    private native byte[] getCRLDataNative(long nativeInstance);
    
    /**
     * Retrieve the IssuerDN of the CRL
     * 
     * @param nativeInstance
     *            Pointer to the native instance
     * 
     * @return The Distinguished Name(DN) of the CRL issuer
     */
    private native String getIssuerDNNative(long nativeInstance);
    
    /**
     * 
     * @param nativeInstance
     *            Pointer to the native instance
     * 
     * @return Long value that corresponds to the date when this CRL was last updated.
     */
    private native long getLastUpdateNative(long nativeInstance);
    
    /**
     * @param nativeInstance
     *            Pointer to the native instance
     * @return Long value that corresponds to the date when this CRL will be updated next.
     */
    private native long getNextUpdateNative(long nativeInstance);
    
    /**
     * Retrieve the CRLEntry for the X509Certificate based on the certificate serial number.
     * 
     * @param nativeInstance
     *            Pointer to the native CRL instance
     * @param serialNumber
     *            Serial number of the Certificate in string format
     * @return the pointer to a native instance of CRLEntry, or 0 if the certificate is not revoked.
     */
    private native long getCRLEntryNative(long nativeInstance, String serialNumber);
    
    /**
     * Retrieve the array of CRLEntries from this CRL.
     * 
     * @param nativeInstance
     *            Pointer to the native CRL instance.
     * @return Array containing pointers to the native instances of CRLEntries.Returns null if empty.
     */
    private native long[] getCRLEntriesNative(long nativeInstance);
    
    /**
     * Check with this CRL to see if the certificate is revoked or not.
     * 
     * @param nativeInstance
     *            Pointer to the native CRL instance.
     * @param certificate
     *            Pointer to the native X509 certificate instance.
     * @return Boolean indicating whether the certificate was revoked(true), or not(false).
     */
    private native boolean isRevokedNative(long nativeInstance, long certificate);
    
    /**
     * Verify the CRL with the public key.
     * 
     * @param nativeInstance
     *            Pointer to the native CRL instance
     * @param publicKey
     *            Pointer to the native instance of XMLSecKey.
     */
    private native void verifyNative(long nativeInstance, long publicKey);
    
    /**
     * Retrieve the actual CRL binary data that was parsed into this object.
     * 
     * @return Byte array of the CRL instance
     */
    public byte[] getCRLData()
    {
        return getCRLDataNative(nativeInstance);
    }
    
    /**
     * Retrieve the IssuerDN of the CRL
     * 
     * @return The Distinguished Name(DN) of the CRL issuer
     */
    public String getIssuerDN()
    {
        return getIssuerDNNative(nativeInstance);
    }
    
    /**
     * Retrieve the date when this CRL was last updated.
     * 
     * @return The date when this CRL was last updated.
     */
    public Date getLastUpdate()
    {
        // The default zone's raw offset is added, and daylight saving is ignored. In a UTC+2 zone
        // that is 7,200,000 ms, so the Date is two hours later than the native value.
        // XMLSecCRLEntry applies the same shift.
        return new Date(getLastUpdateNative(nativeInstance) + TimeZone.getDefault().getRawOffset());
    }
    
    /**
     * Retrieve the date when this CRL will be updated next.
     * 
     * @return The date when this CRL will be updated next.
     */
    public Date getNextUpdate()
    {
        return new Date(getNextUpdateNative(nativeInstance) + TimeZone.getDefault().getRawOffset());
    }
    
    /**
     * Retrieve the CRLEntry of the the X509Certificate based on the certificate serial number.
     * 
     * @param serialNumber
     *            Serial number of the Certificate
     * @return Reference to a CRLEntry, or null if the certificate is not revoked.
     */
    public XMLSecCRLEntry getRevokedCertificate(BigInteger serialNumber)
    {
        if (null == serialNumber)
        {
            // A null serial is rejected before it can reach the native call.
            throw new IllegalArgumentException("Serial number cannot be null.");
        }
        
        XMLSecCRLEntry crlEntry = null;
        // The serial travels as text in the engine's radix; for example, 255 is "ff" in radix 16.
        // XMLSecCRLEntry parses serials back with the same radix.
        long crlEntryHandle = getCRLEntryNative(nativeInstance,
                                                serialNumber
                                                        .toString(XMLSecCryptoEngine.getBigIntegerRadix()));
        // A 0 handle means the certificate is not in this CRL, and the method returns null.
        if (crlEntryHandle != 0)
        {
            // Each entry holds this CRL as owner. While an entry is reachable, this CRL cannot be
            // finalized and its native data stays allocated.
            crlEntry = XMLSecCRLEntry.getInstance(crlEntryHandle, this);
        }
        return crlEntry;
    }
    
    /**
     * Retrieve the array of CRLEntries from this CRL.
     * 
     * @return List containing internal wrappers for CRLEntries. Returns null if empty.
     */
    public List<XMLSecCRLEntry> getRevokedCertificates()
    {
        // This returns null, not an empty list, when the native side reports no entries. A 0
        // handle in the array becomes a null element, because getInstance maps 0 to null.
        List<XMLSecCRLEntry> crlEntries = null;
        long[] crlEntryHandle = getCRLEntriesNative(nativeInstance);
        
        if (null != crlEntryHandle)
        {
            crlEntries = new ArrayList<XMLSecCRLEntry>(crlEntryHandle.length);
            for (int i = 0; i < crlEntryHandle.length; i++)
            {
                crlEntries.add(XMLSecCRLEntry.getInstance(crlEntryHandle[i], this));
            }
        }
        return crlEntries;
    }
    
    /**
     * Check with this CRL to see if the certificate is revoked or not.
     * 
     * @param certificate
     *            Wrapper instance of the X509Certificate Object.
     * @return Boolean indicating whether the certificate was revoked(true), or not(false).
     */
    public boolean isRevoked(XMLSecX509Certificate certificate)
    {
        // A null certificate yields false rather than an exception.
        if (null != certificate)
        {
            return isRevokedNative(nativeInstance, certificate.getNativeHandle());
        }
        return false;
    }
    
    /**
     * Verify the CRL with the public key.
     * 
     * @param publicKey
     *            Instance of the XMLSecKey object.
     * @throws XMLSecException
     *             if the signature is invalid or an error occurs.
     * 
     */
    public void verify(XMLSecKey publicKey) throws XMLSecException
    {
        // The null and PKCS12 checks come before the certificate check, so neither reaches native
        // verification.
        if (null == publicKey)
        {
            throw new IllegalArgumentException("Public key cannot be null.");
        }
        else if (publicKey instanceof XMLSecPKCS12)
        {
            throw new IllegalArgumentException("PKCS12 can only act as a private key.");
        }
        // For a certificate, verification uses the handle of its extracted public key, not the
        // certificate's own handle.
        if (publicKey instanceof XMLSecX509Certificate)
        {
            // Verify with the public key taken from the certificate.
            verifyNative(nativeInstance, ((XMLSecX509Certificate) publicKey).getPublicKey().getNativeHandle());
        }
        else
        {
            verifyNative(nativeInstance, publicKey.getNativeHandle());
        }
    }
}
