package com.valmeren.services.licensing;

/**
 * Provides access to License information for a Server License.
 * This license will not be stored in the Windows-Registry.
 */
public class ServerLicense extends License {
    
    
    /**
     * No caching: this license only works while the BCLM server answers.
     */
    protected void writeLicenseToCache(int product_id, String product_name, String user_name,
            String host_name, com.garrarix.bclm.License license) {
    }
    
    protected com.garrarix.bclm.License readLicenseFromCache(int product_id, String product_name, String user_name,
            String host_name) {
        // Null makes the constructor throw with the init error when the server is unreachable.
        return null;
    }
    
    /**
     * Create a Serverlicense for the given ifid. The ifid is used as the
     * user name of the license
     * 
     * @param product_id
     *            The id of the product to get the license for
     * @param ifid
     *            IFID of the Server
     * @throws LicenseException
     *             Thrown if the license was not found or is not enabled
     */
    public ServerLicense(int product_id, String ifid) throws LicenseException {
        // The ifid is sent as the BCLM user name; the host name is still taken from the local
        // machine.
        super(product_id, ifid);
    }
}
