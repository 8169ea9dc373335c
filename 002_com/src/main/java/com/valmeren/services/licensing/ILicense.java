package com.valmeren.services.licensing;

import java.util.Date;

/**
 * Provides access to License information (product license, user name, ...)
 */
public interface ILicense {
    /**
     * Ids are sent to the BCLM server as they are; License also uses them to look up the product
     * name, falling back to "OpenWorld_" plus the id.
     */
    public static final int PRODUCT_ID_JAVA = 6069;
    /**
     * Same id as JAVA, so both resolve to the Java adapter license.
     */
    public static final int PRODUCT_ID_JAMES = PRODUCT_ID_JAVA;
    public static final int PRODUCT_ID_XMLCONNECTOR = 6070;
    public static final int PRODUCT_ID_CORBACONNECTOR = 6071;
    public static final int PRODUCT_ID_BAAN = 6072;
    /**
     * Same id as BAAN, so both resolve to the Baan adapter license.
     */
    public static final int PRODUCT_ID_ERP = PRODUCT_ID_BAAN;
    public static final int PRODUCT_ID_STUDIO = 6077;
    public static final int STUDIO_WARNING_DAYS = 14;

    /**
     * Retrieves the date when the license expires.
     * @return The expiration date of the license
     */
    public Date getExpirationDate();
    
    /**
     * Return a warning message depending on the number of days
     * left to expire
     * @return The setup warning, never null
     */
    public String getWarningMessage();
    
    /**
     * The number of days left before the license expires.
     * @return The number of days left
     */
    public int getDaysLeft();
    
    /**
     * Return a formatted date string for the expiration date
     * @return The formatted date string
     */
    public String getFormattedExpirationDate();

    /**
     * @return Returns the host name for this license
     */
    public String getHostName();

    /**
     * @return Returns the user name for this license
     */
    public String getUserName();

    /**
     * Release the license
     */
    public void release();

}
