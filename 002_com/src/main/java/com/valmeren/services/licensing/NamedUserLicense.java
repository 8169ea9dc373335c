package com.valmeren.services.licensing;

import com.valmeren.services.security.BlockEncryption;
import com.ms.wfc.app.Registry;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Provides access to License information for a Named User License.
 * This license will be stored in the Windows-Registry.
 */
public class NamedUserLicense extends License {

    // BCLM registry settings
    private static final String REG_KEY = "Software\\Baan\\";    
    /**
     * Fields are split on this, so a user or host name containing ';' shifts every later field and
     * the cached entry can't be read back.
     */
    private static final String SEPERATOR = ";";
    /**
     * The value name is this plus the product id, e.g. "LicenseState6077", under a subkey named
     * after the product.
     */
    private static final String REG_STATE_STRING = "LicenseState";

    /**
     * The key for BlockEncryption; reading and writing must use the same key, or every cached
     * entry becomes unreadable.
     */
    private static final String CS = "LICENSE_CACHE_KEY_PLACEHOLDER";
    
    /**
     * @see License#readLicenseFromCache(int product_id, String product_name, String user_name, String host_name)
     */
    protected com.garrarix.bclm.License readLicenseFromCache (int product_id, String product_name, String user_name, String host_name) {
        return readBCLMlicenseFromRegistry (product_id, product_name, user_name, host_name);
    }
    
    /**
     * Create a Named User License. The user name will be taken from the
     * system property user.name
     * @param product_id The id of the product to get the license for
     * @throws LicenseException Thrown if the license was not found or is not enabled
     */
    public NamedUserLicense (int product_id) throws LicenseException {
        super (product_id);
    }

    /**
     * Returns the BCLM retrieved from the BCLM server and cached on the computer
     * @param product_id BCLM product ID
     * @param product_name BCLM product name
     * @param user_name The description of the user
     * @param host_name The description of the machine
     */
    private static com.garrarix.bclm.License readBCLMlicenseFromRegistry (int product_id, 
			                                      String product_name, 
                                                  String user_name,
                                                  String host_name) {
        try {
            // A missing key, failed decryption or a short or unparsable entry throws here or below
            // and ends in null through the catch.
            String strLicense = (String) Registry.CURRENT_USER.getSubKey (REG_KEY + product_name).getValue(REG_STATE_STRING + product_id);
            strLicense = BlockEncryption.DecryptToString (strLicense, CS);
            // Retrieved the string with the license from the registry, create
            // a license
                           
            StringTokenizer st = new StringTokenizer (strLicense, SEPERATOR);
            
            // Get the content of the license string, this are the values:
            // 1: User-id
            // 2: Host-id
            // 3: Date from registry (long date)
            // 4: licenseid
            // 5: confirm time
            // 6: days to expire
            // 7: user type
            // 8: state of BCLM
            String strUserId = st.nextToken ();
            String strHostId = st.nextToken ();
            // Milliseconds since the epoch at the time the entry was written.
            long dateStrLong = Long.parseLong (st.nextToken ());
            String strLicenseId = st.nextToken ();
            int nConfirmTime = Integer.parseInt (st.nextToken ());
            int nDaysToExpire = Integer.parseInt (st.nextToken ());
            int nUserType  = Integer.parseInt (st.nextToken ());
            int nState = Integer.parseInt (st.nextToken ());

            // Check if the dates are okay
            // First, how much time has passed since the license was fetched from
            // the BCLM server
            Calendar oldCal = Calendar.getInstance ();
            Calendar now = Calendar.getInstance ();
            oldCal.setTime (new Date (dateStrLong));
            // An entry written in the future, e.g. after the clock was set back, is rejected.
            if (now.getTime().getTime() - oldCal.getTime().getTime() < 0) {
                return null;
            }
            
            // Set both dates to the end of their day, so the difference
            // is counted in whole days
            setCalendarToMidnight(oldCal);
            setCalendarToMidnight(now);
            // Stored days minus whole days since writing, e.g. 10 days cached three days ago
            // leaves 7; the result can go negative, which License then rejects.
            nDaysToExpire -= (int) ((now.getTime().getTime() - oldCal.getTime().getTime()) / MILLISECONDS_PER_DAY);
            
            // Entries written for another user or machine are ignored.
            if (!strUserId.equals (user_name) ||
                !strHostId.equals (host_name)) {
                    // The user- or host ID have changed, the license cannot be used
                    return null;
            }
            // Rebuilt with the stored state, which may be a nonzero error state.
            return new com.garrarix.bclm.License (
                strLicenseId,
                nConfirmTime,
                nDaysToExpire,
                nUserType,
                nState);
        } catch (Throwable e) {
            // Cannot read registry information
            return null;
        }
    }

    /**
     * Stores the BCLM retrieved from the BCLM server and cached on the computer
     * @param product_id BCLM product ID
     * @param product_name BCLM product name
     * @param user_name The description of the user
     * @param host_name The description of the machine
     * @param license The license to cache
     */
    private static void writeBCLMlicenseToRegistry (int product_id, 
                                                  String product_name,
                                                  String user_name,
                                                  String host_name,
                                                  com.garrarix.bclm.License license) {
        try {
            String strLicenseId = license.getLicenseId ();
            // Stored as "expired" so the field is never empty; StringTokenizer would skip an empty
            // field and shift everything after it.
            if (strLicenseId == null || strLicenseId.equals ("")) {
                strLicenseId = "expired";
            }
            // The field order must match the reads in readBCLMlicenseFromRegistry; the time
            // written is the current time in ms.
            String strLicenseInfo = user_name + SEPERATOR + 
                host_name + SEPERATOR + 
                new java.util.Date ().getTime () + SEPERATOR + 
                strLicenseId + SEPERATOR + 
                license.getConfirmTime () + SEPERATOR + 
                license.getDaysLeft () + SEPERATOR + 
                license.getUserType () + SEPERATOR +
                license.getState();
            // Must use the same key as the read side.
            strLicenseInfo = BlockEncryption.Encrypt(strLicenseInfo, CS);
            // Write a key to the windows registry
            Registry.CURRENT_USER.createSubKey(REG_KEY + product_name).setValue(REG_STATE_STRING + product_id, strLicenseInfo);
        } catch (Throwable e) {
            // Ignore registry errors, no/bad win32 registry
        }
    }

    /**
     * @see License#writeLicenseToCache(int, String, String, String, com.garrarix.bclm.License)
     */
    protected void writeLicenseToCache(int product_id, String product_name, String user_name,
            String host_name, com.garrarix.bclm.License license) {
        writeBCLMlicenseToRegistry(product_id, product_name, user_name, host_name, license);
    }
}
