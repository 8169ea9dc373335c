package com.valmeren.xml.security;

import java.math.BigInteger;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a CRL entry.
 */
public final class XMLSecCRLEntry
{
    /**
     * The native engine is initialized before any native method here can run.
     */
    static
    {
        XMLSecCryptoEngine.initialize();
    }    
    /**
     * Handle to the native CRLEntry instance
     */
    private final long nativeHandle;
    
    /**
     * Parent CRL
     */
    private XMLSecCRL owner;
    
    /**
     * Retrieve the serial number of the certificate that this CRLEntry represents.
     * 
     * @param nativeHandle
     *            The pointer to a native instance of CRLEntry.
     * @return The Serial number of the revoked certificate in string format.
     */
    private native String getSerialNumberNative(long nativeHandle);
    
    /**
     * Retrieve the revocation date of the certificate that this CRLEntry represents.
     * 
     * @param nativeHandle
     *            The pointer to a native instance of CRLEntry.
     * @return The revocation date of the certificate that this CRLEntry represents.
     */
    private native long getRevocationDateNative(long nativeHandle);
    
    /**
     * Make the constructor private
     * 
     * @param nativeHandle
     *            Handle to a pointer to a native instance of CRLEntry
     * @param owner
     *            CRL to which this entry belongs to.
     */
    private XMLSecCRLEntry(long nativeHandle, XMLSecCRL owner)
    {
        this.nativeHandle = nativeHandle;
        // The strong reference to the parent CRL keeps it from being finalized while this entry is
        // in use. This class never frees nativeHandle itself.
        this.owner = owner;
    }
    
    /**
     * Get an instance of this wrapper.
     * 
     * @param nativeHandle
     *            The native handle to the underlying CRLEntry
     * @param owner
     *            The parent CRL to which this entry belongs to.
     * 
     * @return The CRLEntry representing the given CRL entry, or null if the handle is 0.
     */
    static XMLSecCRLEntry getInstance(long nativeHandle, XMLSecCRL owner)
    {
        // A 0 handle maps to null, so callers must check for null.
        if (nativeHandle != 0)
        {
            return new XMLSecCRLEntry(nativeHandle, owner);
        }
        return null;
    }
    
    /**
     * Retrieve the serial number of the certificate that this CRLEntry represents.
     * 
     * @return The Serial number of the revoked certificate.
     */
    public BigInteger getSerialNumber()
    {
        // This parses with the same radix that XMLSecCRL uses when it sends serials to native
        // code.
        return new BigInteger(getSerialNumberNative(nativeHandle), XMLSecCryptoEngine.getBigIntegerRadix());
    }
    
    /**
     * Retrieve the revocation date of the certificate that this CRLEntry represents.
     * 
     * @return The revocation date of the certificate that this CRLEntry represents.
     */
    public Date getRevocationDate()
    {
        // The default zone's raw offset is added, the same shift XMLSecCRL applies to its dates.
        return new Date(getRevocationDateNative(nativeHandle) + TimeZone.getDefault().getRawOffset());
    }
}
