package com.valmeren.services.licensing;

/**
 * LicenseFactory provides access to various license types. 
 */
public class LicenseFactory {
	
    /**
     * Creates a NamedUserLicense for the busStudio product
     * @return The ILicense interface to the license information
     */
    public static ILicense createStudioLicense() throws LicenseException {
    	// Named-user licenses are cached in the registry, so Studio can start offline while cached
    	// days remain.
    	return new NamedUserLicense(ILicense.PRODUCT_ID_STUDIO);
    }
	
    /**
     * Creates a ServerLicense for a server product
     * 
     * @param productId
     *            id of product
     * @param ifid
     *            ifid of the Server license
     * @return The ILicense interface to the license information
     * @throws LicenseException
     */
    public static ILicense createServerLicense(int productId, String ifid) throws LicenseException {
        // ifid becomes the BCLM user name instead of user.name; nothing is cached, so the server
        // must be reachable.
        return new ServerLicense(productId, ifid);
    }
    /**
     * Creates a Concurrent User License for the XML Connector product
     * @return The ILicense interface to the license information
     */
    public static ILicense createXMLConnectorLicense() throws LicenseException {
        // Concurrent licenses are never cached; if the server can't be reached this always throws.
        return new ConcurrentUserLicense (ILicense.PRODUCT_ID_XMLCONNECTOR);
    }
    
    /**
     * Creates a Concurrent User License for the product passed in
     * @return The ILicense interface to the license information
     */
    public static ILicense createConcurrentUserLicense(int product_id) throws LicenseException {
        return new ConcurrentUserLicense (product_id);
    }
    /**
     * Creates a Named-User License for the product passed in
     * @return The ILicense interface to the license information
     */
    public static ILicense createNamedUserLicense(int product_id) throws LicenseException {
        return new NamedUserLicense (product_id);
    }

}
