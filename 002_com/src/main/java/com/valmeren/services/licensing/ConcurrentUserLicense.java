package com.valmeren.services.licensing;

/**
 * Provides access to License information for a Concurrent User License.
 * This license will not be stored in the Windows-Registry.
 */
public class ConcurrentUserLicense extends License {
    
    /**
     * Nothing is cached, so an unreachable BCLM server always ends in a LicenseException.
     */
    protected void writeLicenseToCache(int productId, String productName, String user, String host,
			com.garrarix.bclm.License license) {
	}

	protected com.garrarix.bclm.License readLicenseFromCache(int productId, String productName, String user,
			String host) {
	    // Returning null makes the License constructor throw with the initialization error code.
	    return null;
	}

    /**
     * Create a Concurrent User License. The user name will be taken from the
     * system property user.name
     * @param product_id The id of the product to get the license for
     */
    public ConcurrentUserLicense(int product_id) throws LicenseException {
        super(product_id);
    }
}
