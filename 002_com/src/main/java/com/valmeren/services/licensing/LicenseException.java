package com.valmeren.services.licensing;

/**
 * License Exception to handle problem created in the license control
 */
public class LicenseException extends Exception {

    /**
     * @param msg The error message
     */
    LicenseException (String msg) {
        super (msg);
    }
    
    /**
     * @param msg_id The BCLM error code
     */
    LicenseException (int msg_id) {
        // Only the BCLM text is kept as the message, not the numeric code; unknown codes give the
        // generic text.
        super (License.fromBclmCode2String ( msg_id));
    }

}
