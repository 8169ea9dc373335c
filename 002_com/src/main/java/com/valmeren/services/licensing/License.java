package com.valmeren.services.licensing;

import com.garrarix.bclm.LicenseManager;
import com.valmeren.services.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Wrapper class for the BCLM com.garrarix.bclm classes. This class communicates with the
 * BCLM license manager and checks the license status for the product. Also
 * provides support for method calls to a cached and possibly expired license.
 */
public abstract class License implements ILicense {
    
    /**
     * These names go to LicenseManager.Initialize and also name the registry subkey for cached
     * licenses; renaming one orphans entries already cached under the old name.
     */
    private static final String PRODUCT_NAME_STUDIO = "OpenWorld Studio";
    private static final String PRODUCT_NAME_BROKER = "OpenWorld Broker";
    private static final String PRODUCT_NAME_BAAN = "OpenWorld Adapter Baan Server";
    private static final String PRODUCT_NAME_JAVA = "OpenWorld Adapter Java Server";
    private static final String PRODUCT_NAME_XMLCONNECTOR = "OpenWorld XML Connector";
    private static final String PRODUCT_NAME_CORBACONNECTOR = "OpenWorld CORBA Connector";
    
    /**
     * Together these give the last millisecond of a day, 23:59:59.999, used by
     * setCalendarToMidnight.
     */
    public static final int MAX_HOURS = 23;
    public static final int MAX_MINUTES = 59;
    public static final int MAX_SECONDS = 59;
    public static final int MAX_MILLISECONDS = 999;
    /**
     * 24 * 60 * 60 * 1000.
     */
    public static final int MILLISECONDS_PER_DAY = 86400000;
    
    // The BCLM License
    private com.garrarix.bclm.License m_license = null;

    // The timer to check the license status
    private Timer        m_confirmTimer = null;

    /**
     * True only after LicenseManager.Initialize returned 0; a license served from the cache leaves
     * it false, so release and confirm skip the server.
     */
    private boolean      m_connected = false;
    private String       m_userName = null;
    private String       m_hostName = null;

    // Hash with product IDs and names
    private static Hashtable m_productList = new Hashtable ();
        
    // Static method to initialize the product list
    static {
        // Ids missing from this table are still licensed, under the name "OpenWorld_" plus the id.
        m_productList.put (new Integer (ILicense.PRODUCT_ID_STUDIO), PRODUCT_NAME_STUDIO);
        m_productList.put (new Integer (ILicense.PRODUCT_ID_BAAN), PRODUCT_NAME_BAAN);
        m_productList.put (new Integer (ILicense.PRODUCT_ID_JAVA), PRODUCT_NAME_JAVA);
        m_productList.put (new Integer (ILicense.PRODUCT_ID_XMLCONNECTOR), PRODUCT_NAME_XMLCONNECTOR);
        m_productList.put (new Integer (ILicense.PRODUCT_ID_CORBACONNECTOR), PRODUCT_NAME_CORBACONNECTOR);
    }
    
    /**
     * @return Returns the host name for this license
     */
    public String getHostName() {
        return m_hostName;
    }
    
    /**
     * Release the license
     */
    public void release () {
        // For a cached license this only logs.
        if (m_connected) {
            logToB3Logfile("license: Releasing license from BCLM server");
            LicenseManager.ReleaseLicense (m_license);
            // The outcome of the release is read from the license state, not from a return value.
            int nError = m_license.getState ();
            if (nError != 0) {
                // Error releasing the license
                logToB3Logfile("license: Error releasing license from BCLM server, '" +
                               fromBclmCode2String (nError) + "'");
            }
            // Stopping interrupts the timer thread, which ends its loop; the reference is cleared
            // so the timer is not stopped twice.
            if(m_confirmTimer != null) {
                logToB3Logfile("license: Stop confirm timer");
                m_confirmTimer.stopTimer();
                m_confirmTimer = null;
            }
        } else {
            // Not connected, ignore it
            logToB3Logfile("license: Not connected to BCLM server, ignoring the release");
        }
    }
    
    /**
     * Returns the BCLM retrieved from the BCLM server and cached on the computer
     * @param product_id BCLM product ID
     * @param product_name BCLM product name
     * @param user_name The description of the user
     * @param host_name The description of the machine
     */
    protected abstract com.garrarix.bclm.License readLicenseFromCache (int product_id, 
			                                      String product_name, 
                                                  String user_name,
                                                  String host_name);

    /** 
     * Returns the BCLM Error code as Descriptive String.
     * @param error The Error code
     * @return The description as a string
     */
    static String fromBclmCode2String (int error) {
        // Known codes are 0 to 21 and 255; any other value, including negative ones, maps to the
        // generic text. LicenseException(int) uses this text as its message.
        switch (error) {
            
            case 0 : return "Application function call okay";
            
            case 1 : return "Initialization failed";
            case 2 : return "No master application server found";
            case 3 : return "Cannot make connection";
            case 4 : return "Protocol version error";
            
            case 5 : return "Product-ID unknown";
            case 6 : return "Too early to run product";
            case 7 : return "Product license is expired";
            case 8 : return "Out of licenses for product";
            
            case 9 : return "Desktop unknown";
            case 10 : return "Product out of concurrent licenses";
            case 11 : return "User unknown";
            case 12 : return "User running on too many desktops";
            
            case 13 : return "Server-ID unknown";
            case 14 : return "License-ID unknown";
            case 15 : return "License-ID expired";
            case 16 : return "Slave cannot process request";
            
            case 17 : return "Document layout is invalid";
            case 18 : return "Document version is invalid";
            case 19 : return "Invalid activation-key";
            case 20 : return "Write failure";
            case 21 : return "Memory buffer size too small";
            
            case 255 : return "Processing error";
            
            default : return "Unknown BCLM/Licensing Error occured";
        }
    }
    
    /**
     * Return a formatted date string for the expiration date
     * @return The formatted date string
     */
    public String getFormattedExpirationDate () {
        // Uses SimpleDateFormat's default pattern for the JVM's default locale, so the output
        // varies by machine.
        DateFormat dateFormat = new SimpleDateFormat ();
        return dateFormat.format (getExpirationDate());
    }
    
    /**
     * Create a new License. The user name will be taken from the
     * system property user.name
     * @param product_id The id of the product to get the license for
     * @throws LicenseException Thrown if the license was not found or is not enabled
     */
    public License(int product_id) throws LicenseException {
        // The JVM login name becomes the BCLM user and must match the cached user for an offline
        // start.
        this(product_id, System.getProperty("user.name"));
    }
    
    /**
     * Create a new License for the given user name.
     * @param product_id The id of the product to get the license for
     * @param user_name The name of the user
     */
    public License(int product_id, String user_name) throws LicenseException {

        int nInitResult;
        // Look up the product name for the product ID
        String strProduct = (String) m_productList.get (new Integer (product_id));
        // Unknown ids still go to the server under a made-up name, e.g. 1234 becomes
        // "OpenWorld_1234".
        if (strProduct == null) {
            strProduct = "OpenWorld_" + product_id;
        }
        m_userName = user_name;
        
        try {
            // On failure the host becomes empty rather than null, so later string building and
            // comparison don't throw.
            m_hostName = InetAddress.getLocalHost ().getHostName ();
        } catch (UnknownHostException e) {
            logToB3Logfile("license: Unknown host exception, unable to retrieve hostname");
            m_hostName = "";
        }
        
        logToB3Logfile("license: Trying to create BCLM license for id '" + product_id + "' and app '" + strProduct + "'");
        logToB3Logfile("license: with user name '" + m_userName + "' and host name '" + m_hostName + "'");

        // Try to initialize the BCLM Library
        try {
            // A missing native library or jar is treated like BCLM code 1, so the cache fallback
            // below still runs.
            nInitResult = LicenseManager.Initialize (strProduct);       // product name
        } catch (UnsatisfiedLinkError ule) {
            logToB3Logfile("license: Error initializing BCLM client, BCLM client not correctly installed, com_garrarix_bclm_LicenseManager library not found");
            nInitResult = 1;
        } catch (NoClassDefFoundError ncdfe) {
            logToB3Logfile("license: Error initializing BCLM client, BCLM client not correctly installed, com_garrarix_bclm.jar not found");
            nInitResult = 1;
        }
        
        // Any nonzero init result, not just an unreachable server, falls back to the cache.
        if (nInitResult != 0) {
            // Could not initialize the BCLM Library probably the host is not reachable
            // Try to fetch the information from the cache, perhaps the
            // license has been validated on this pc already and stored
            logToB3Logfile("license: BCLM server cannot be reached, trying cached information");
            m_license = readLicenseFromCache (product_id, strProduct, m_userName, m_hostName);
            if (m_license == null) {
                logToB3Logfile("license: Cached information not found");
                // The message is the text of the init code, e.g. "Initialization failed" for 1.
                throw new LicenseException (nInitResult);
            }
            
            // Check if the cached license state is still valid            
            if (m_license.getDaysLeft () < 0) {
                logToB3Logfile("license: Cached information is expired");
                throw new LicenseException (15);
            }

            // Cached information found, use it
            logToB3Logfile("license: Cached information found, using it");
            // Returns with no timer and m_connected false, so this license is never confirmed or
            // released on the server.
            return;
        } 

        m_connected = true;
        logToB3Logfile("license: BCLM Library initialized, retrieving information");
        
        // Request the license from the license server        
        m_license = LicenseManager.RequestLicense (
				product_id,  	      // product ID
                m_userName,    	      // user name
                m_hostName);          // host name

        // The error state is written to the cache before throwing, replacing any earlier entry for
        // this product and user.
        if (m_license.getState () != 0) {
            // Error retrieving the license information, bad user/host name etc
            logToB3Logfile("license: BCLM server returned '" + fromBclmCode2String (m_license.getState()) + "'");
            
            // Overwrite any cached versions
            writeLicenseToCache (product_id, strProduct, m_userName, m_hostName, m_license);
            
            throw new LicenseException (m_license.getState ());
        }

        logToB3Logfile("license: Retrieved information from BCLM server, license is OK, caching it.");

        // LICENSE IS OK!
        writeLicenseToCache (product_id, strProduct, m_userName, m_hostName, m_license);

        // The confirm interval comes from the server in seconds; the Timer constructor starts its
        // thread at once.
        logToB3Logfile("license: Starting confirm timer, confirm to BCLM every '" + m_license.getConfirmTime () + "' seconds");
        
        // Start the confirmation timer
        m_confirmTimer = new Timer (m_license.getConfirmTime (), this);
    }
    
    /**
     * Timer implementation for License checking.
     */
    private static class Timer extends Thread {
        
        private int m_time;
        private License m_callback_obj;
        
        /**
         * Also works while confirm() is running: the interrupt flag stays set and the next sleep
         * throws, ending the loop.
         */
        public void stopTimer() {
            interrupt();
        }
        
        /**
         * Create a new Timer.
         * @param time The time interval in seconds before calling the callback object
         * @param callback_obj The license to confirm
         */
        public Timer(int time, License callback_obj) {
            m_callback_obj = callback_obj;
            m_time = time;
            this.setName("Confirm Timer");
            // The thread starts inside the constructor, so there is no separate start call to
            // make.
            start();
        }
        
        /**
         * Main implementation of the Timer
         */
        public void run() {
            // The loop ends only on interruption; a runtime exception thrown by confirm() ends the
            // thread instead.
            boolean b_continue = true;
            while (b_continue) {
                try {
                    Thread.sleep(m_time * 999);
                    m_callback_obj.confirm();
                } catch (InterruptedException e) {
                    b_continue = false;
                }
            }
        }  
        
    }
    
    /**
     * Runs on the timer thread. An error state is only logged; the license stays in use and the
     * timer keeps going.
     */
    void confirm() {
        
        if (m_connected) {
            // Confirm the library with the license manager
            logToB3Logfile("license: Confirming license with BCLM server");
            LicenseManager.ConfirmLicense(m_license);
            int nError = m_license.getState();
            if(nError != 0) {
                logToB3Logfile("license: Error confirming license with BCLM server, '" + fromBclmCode2String(nError) + "'");
            }
        } else {
            // Not connected, ignore it
            logToB3Logfile("license: Not connected to BCLM server, ignoring the confirm");
        }

    }

    /**
     * The number of days left before the license expires.
     * @return The number of days left
     */
    public int getDaysLeft () {
        return m_license.getDaysLeft ();
    }
    
    /**
     * Stores the BCLM retrieved from the BCLM server and cached on the computer
     * @param product_id BCLM product ID
     * @param product_name BCLM product name
     * @param user_name The description of the user
     * @param host_name The description of the machine
     * @param license The license to cache
     */
    protected abstract void writeLicenseToCache (int product_id, 
                                                 String product_name,
                                                 String user_name,
                                                 String host_name,
                                                 com.garrarix.bclm.License license);

    /**
     * Return a warning message depending on the number of days
     * left to expire
     * @return The setup warning, never null
     */
    public String getWarningMessage () {
        // Negative counts fall to the default, e.g. -2 gives "Your license expires in -2 days."
        int nDays = m_license.getDaysLeft ();
        switch (nDays) {
            case 0 : return "Your license expires today.";
            case 1 : return "Your license expires tomorrow.";
            default : return "Your license expires in " + nDays + " days.";
        }
    }
    
    /**
     * Retrieves the date when the license expires.
     * @return The expiration date of the license
     */
    public java.util.Date getExpirationDate() {
        // Last millisecond of today plus the days left in local time, e.g. 3 days left gives
        // 23:59:59.999 three days from now.
        Calendar licenseCalendar = Calendar.getInstance();
        setCalendarToMidnight(licenseCalendar);
        licenseCalendar.add(Calendar.DAY_OF_YEAR, m_license.getDaysLeft());
        return licenseCalendar.getTime();
    }

    /**
     * Store a message in the Baan Logfile
     * @param message The message to store
     */
    private static void logToB3Logfile(String message) {
        // Logs only when bit 0x200000 is set in Log.MASK.
        if((Log.MASK & 0x200000) == 0x200000) {
            Log.message(message);
        }
    }

    /**
     * Moves the time to 23:59:59.999 on the same date, so differences between two adjusted
     * calendars count whole days.
     */
    public static void setCalendarToMidnight(Calendar licenseCalendar) {
        licenseCalendar.set(Calendar.HOUR_OF_DAY, MAX_HOURS);
        licenseCalendar.set(Calendar.MINUTE, MAX_MINUTES);
        licenseCalendar.set(Calendar.SECOND, MAX_SECONDS);
        licenseCalendar.set(Calendar.MILLISECOND, MAX_MILLISECONDS);
    }

    /**
     * @return Returns the user name for this license
     */
    public String getUserName() {
        return m_userName;
    }

}
