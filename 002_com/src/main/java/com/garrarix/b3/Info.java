package com.garrarix.b3;

import com.valmeren.services.runtime.BusProperties;

/**
 * Utility class. Contains methods from which information about the
 * local business engine (BE) can be received.
 */
public final class Info
{
    /** 
     * No objects can be created via special private constructor.
     */
    private Info() {}


    /**
     * Returns the address of directory service where connection to this booster should be made.
     * Taken from environment properties.
     *
     * @return the address of directory service where connection to this booster should be made.
     */
    public static String getDirectoryAddress()
    {
        // A null property value makes the StringBuffer constructor below throw
        // NullPointerException.
        String res = BusProperties.getProperty("bus.services.directory.ServerURL");
        StringBuffer buf = new StringBuffer(res);
        if (res.regionMatches(true, 0, "ldap", 0, 4))
        {
            buf.append(", ");
            buf.append(BusProperties.getProperty("bus.services.directory.Root"));
        }

        return buf.toString();
    }


    /**
     * Returns backend id which should be made a default one for connected via this booster clients.
     * Taken from environment properties.
     * @return backend id which should be made a default for connected via this booster clients.
     */
    public static String getDefaultBackendId()
    {
        return BusProperties.getProperty("bus.default.backend");
    }

}
