/*
 * Starts and stops dedicated servers for bus components through an ASM daemon. Activate reads
 * host, port and environment from the component's service reference, split by the inner
 * SplitServiceReference, asks the ASM to start a service instance with the user's credentials, and
 * builds a BusComponent from the text reply. Deactivate instead talks to the running server over
 * the given Connection, sending a busdoc that requests a "deactivate" action and checking that the
 * reply answers it. Both public operations are synchronized on the service object, so one instance
 * runs only one activation or deactivation at a time.
 */
package com.valmeren.services.activation;

import com.garrarix.asm.AsmClientAPI;
import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.Control;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.ControlImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;

import java.util.Enumeration;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class ActivationServiceASM implements IActivationService {
    public static final String TYPE = "asm";

    private static final String TYPE_IDENTIFICATION = "Baan Appication Services Manager";

    private static final String SERVER_IDENTIFICATION = "DedicatedOpenWorldServer";

    /**
     * Passed as the first argument of ASM_StartServiceInstance as the start timeout.
     */
    private static final int ACTIVATION_TIMEOUT = 60000;

    @Override
    public String ActivationServiceImplementation() {
        return TYPE_IDENTIFICATION;
    }

    /**
     * Succeeds only when the server replies with no errors and its first control is a
     * reply-on-action whose action type is "deactivate"; a failed send, any error in the reply or
     * any other reply raises BusException.
     */
    @Override
    public synchronized void Deactivate(Connection connection) throws BusException {
        if ((Log.MASK & 0x1000) == 0x1000) {
            Log.message("Deactivate backend for connection '" + connection.getServerComponentId() + "'");
        }

        // The request is a version 2 busdoc with one control of type request-for-action holding a
        // "deactivate" action with an empty parameter.
        BusDocFactory busdocfactory = new BusDocFactoryImpl();
        BusDoc busdocforClose = busdocfactory.createBusDoc();
        Control controlCO = busdocfactory.createControl();
        Action actionCO = busdocfactory.createAction();
        controlCO.setTypeIsRequestForAction();
        actionCO.setActionParameter("");
        actionCO.setActionType("deactivate");
        controlCO.setAction(actionCO);
        busdocforClose.addCO(controlCO);
        busdocforClose.setVersion(2);

        String errorstring = "";
        String tempString = null;

        // Default wait for the reply; it is replaced only if the property parses, because parseInt
        // throws before the assignment.
        int timeout = 15000;

        try {
            tempString = BusProperties.getProperty("bus.bdf.manager.timeout");
            // A value that is not a decimal integer, including null, throws NumberFormatException
            // and keeps 15000; for example "30000" gives 30000 and "30s" keeps 15000.
            timeout = Integer.parseInt(tempString);

        } catch (NumberFormatException e) {
            if ((Log.MASK & 0x1000) == 0x1000) {
                Log.message("could not read Timeout from bus properties, using " + timeout + "ms. for stop signal");
            }

        }
        Control returnedControl = null;
        String controlType = null;
        BusDoc returnedBusDoc = null;
        Enumeration errors = null;

        try {
            // A BusException from the send or wait is logged and rethrown as a new BusException
            // carrying only its message.
            returnedBusDoc = connection.sendAndWaitForAnswer(busdocforClose, timeout);

            errors = returnedBusDoc.getErrors();
        } catch (BusException e) {
            errorstring = e.getMessage();
            if ((Log.MASK & 0x1000) == 0x1000) {
                Log.message("ActivationServiceASM : Close failed, automatically started Server not stopped, " + errorstring);
            }

            throw new BusException("Close failed, automatically started Server not stopped, " + errorstring);
        }

        // Any error element in the reply counts as a failed close, even if a matching control is
        // also present.
        if (errors.hasMoreElements()) {
            if ((Log.MASK & 0x1000) == 0x1000) {
                Log.message("Close failed, automatically started Server not stopped, " + errorstring);
            }

            throw new BusException("Close failed, automatically started Server not stopped, " + errorstring);
        }

        // The reply may start with other nodes, so siblings are walked until the first node that
        // is a ControlImpl.
        Node firstCO = returnedBusDoc.getFirstCO();

        while (!(firstCO instanceof ControlImpl)) {
            firstCO = firstCO.getNextSibling();
        }

        returnedControl = (Control) firstCO;
        controlType = returnedControl.getAction().getActionType();
        // The null check on the action type comes before equals, so a reply action without a type
        // falls through to the invalid-reply exception.
        if (returnedControl.getTypeIsReplyOnAction() && controlType != null && controlType.equals("deactivate")) {
            if ((Log.MASK & 0x1000) == 0x1000) {
                Log.message("ActivationServiceASM : Close Succeeded, automatically started Server is stopped,");
            }
            return;
        }

        if ((Log.MASK & 0x1000) == 0x1000) {
            Log.message("Close failed, automatically started Server may not be stopped, Reply busDoc is invalid");
        }

        throw new BusException("Close failed, automatically started Server may not be stopped, Reply busDoc is invalid");
    }

    /**
     * Start a dedicated server for the given bus component through the ASM daemon named in its service reference.
     *
     * @param m_busComponent
     *            the bus component to be activated.
     * @param m_userInfoCo
     *            the user credentials used to start the server.
     * @return the bus component returned by the started server, or null when the activation is not of type ASM.
     * @exception BusException
     *                when the server is not succesfully started.
     */
    @Override
    public synchronized BusComponent Activate(BusComponent m_busComponent, UserInfoCo m_userInfoCo) throws BusException {
        String host = "";
        String port = "";
        String env = "";
        String password = "";
        String remoteUser = "";
        String buscID = "";
        String responseBuscomponentString = "";

        // The identifier is read before the try block so the error messages below can name the
        // component.
        buscID = m_busComponent.getIdentifier();

        try {
            Activation activation = m_busComponent.getActivation();
            // Any activation type other than "asm", compared ignoring case, returns null without
            // contacting an ASM.
            if (TYPE.equalsIgnoreCase(activation.getType())) {
                // check serviceReference
                String serviceRef = activation.getServiceReference();

                if (serviceRef == null) {
                    throw new BusException("serviceReference not correct cannot use ASM, check BusComponent Configuration for '" + buscID + "'.");
                }
                // Split to serviceReference
                SplitServiceReference splittedServiceReference = new SplitServiceReference(serviceRef);
                // SplitServiceReference always allocates three slots, so parts missing from the
                // reference stay null.
                String[] splittedString = splittedServiceReference.getSplittedStrings();

                // For the reference "myhost:2000:prod:a" this gives host "myhost", port "2000" and
                // env "prod:a", because everything after the second colon becomes the environment.
                if (splittedString.length == 3) {
                    host = splittedString[0];
                    port = splittedString[1];
                    env = splittedString[2];
                    remoteUser = m_userInfoCo.getUsername(false);
                    password = m_userInfoCo.getPassword();
                }

                else {
                    throw new BusException("serviceReference not correct cannot use ASM, check BusComponent Configuration for '" + buscID + "'.");
                }

                int iresult = 0;

                // A port that is not a decimal integer throws an unchecked NumberFormatException
                // out of Activate.
                int portnr = Integer.parseInt(port);

                StringBuffer output;
                AsmClientAPI api = new AsmClientAPI();
                // Open the ASM connection
                iresult = api.ASM_OpenConnection(host, portnr);
                // A result of 0 means the connection opened; otherwise the code, its text and the
                // API's last error are logged whatever the log mask is, and a BusException names
                // host and port.
                if (iresult == 0) {
                    output = new StringBuffer();
                    if ((Log.MASK & 0x1000) == 0x1000) {
                        Log.message("Opened connection to ASM deamon, host=" + host + " port=" + port);
                        Log.message("Trying to start OpenWorld server trough ASM deamon, env= '" + env + "', identification = '"
                                + SERVER_IDENTIFICATION + "', buscId = '" + buscID + "', user = '" + remoteUser + "'");
                    }

                    // The server identification and the component identifier are sent together
                    // with the caller's username and password, and the reply text is appended to
                    // output.
                    int rc = api.ASM_StartServiceInstance(ACTIVATION_TIMEOUT, env, SERVER_IDENTIFICATION, buscID, remoteUser, password, output);
                    // The connection is closed before the return code is examined, so it is closed
                    // on both the success and the error path.
                    api.ASM_CloseConnection();
                    if (rc != 0) {
                        if ((Log.MASK & 0x1000) == 0x1000) {
                            Log.message("Error in starting Server by ASM service, asm return code = " + rc + "' "
                                    + api.ASM_GiveErrorStringFromCode(rc));
                            Log.message("ASM API returned : " + api.ASM_GiveLastErrorString());
                        }

                        // This return code gets its own message pointing at the username and
                        // password; every other nonzero code gets the generic message.
                        if (rc == -4) {
                            throw new BusException("Activation: ASM service could not start server (Check your Username/Password), ASM: '" + rc + "' "
                                    + api.ASM_GiveErrorStringFromCode(rc));
                        }

                        throw new BusException("Activation: Error in starting Server, ASM service returned : '" + rc + "' "
                                + api.ASM_GiveErrorStringFromCode(rc));
                    } else {
                        // drop the trailing character of the reply
                        output.setLength(output.length() - 1);
                        // Check for the right response
                        responseBuscomponentString = output.toString();
                        // The reply is accepted only if it contains the BusComponent element
                        // marker; otherwise the whole reply text is reported as the server's
                        // error.
                        if (responseBuscomponentString.indexOf("><BusComponent><") != -1) {
                            if ((Log.MASK & 0x1000) == 0x1000) {
                                Log.message("Server started by ASM service received buscomponent : '" + output.toString() + "'");
                            }

                            output.setLength(output.length() - 1);
                            // The new component is parsed from the reply as trimmed before the
                            // marker check.
                            return new BusComponent(responseBuscomponentString);
                        } else {
                            if ((Log.MASK & 0x1000) == 0x1000) {
                                Log.message("Server returned an error : '" + responseBuscomponentString + "'");
                            }

                            throw new BusException("Activation: OpenWorld server not automatically started, error : '" + responseBuscomponentString + "'");
                        }
                    }
                } else {
                    Log.message("Cannot open connection to ASM deamon, host=" + host + " port=" + port);
                    Log.message("ASM error code: " + iresult + ", error string:" + api.ASM_GiveErrorStringFromCode(iresult));
                    Log.message("ASM API returned : " + api.ASM_GiveLastErrorString());

                    throw new BusException("Activation: Cannot open connection to ASM, host=" + host + " port=" + port);
                }

            } else
                return null;
        } catch (AttributeNotSpecifiedException e) {
            // An AttributeNotSpecifiedException while reading the activation settings also returns
            // null, the same as a non-ASM type.
            return null;
        }
    }

    /**
     * Splits a service reference into at most three parts: the first two are colon-separated
     * tokens and the third is the rest of the line.
     */
    private class SplitServiceReference {
        private final int MAX_TOKENS = 3;
        private final String EOL_DELIMITER = "\r\n";
        private final String DELIMITER = ":";

        private String[] m_splittedStrings = null;

        /**
         * After two tokens, the third call switches the tokenizer's delimiters to CR and LF, so
         * the tokenizer keeps those delimiters for any later token; any further token overwrites
         * the third slot.
         */
        SplitServiceReference(String serviceReference) {
            StringTokenizer tokens = new StringTokenizer(serviceReference, DELIMITER);
            int iCounter = 0;
            m_splittedStrings = new String[MAX_TOKENS];

            while (tokens.hasMoreTokens()) {
                if (iCounter < (MAX_TOKENS - 1)) {
                    m_splittedStrings[iCounter++] = tokens.nextToken();
                } else {
                    // Switching delimiters returns the text from the current position, which still
                    // starts with the colon after the second token; for "h:2000:env" it returns
                    // ":env", trimmed to "env" below.
                    m_splittedStrings[iCounter] = tokens.nextToken(EOL_DELIMITER);
                    // Strip the delimiter left in front of the last part
                    if (m_splittedStrings[iCounter].charAt(0) == ':')
                        m_splittedStrings[iCounter] = m_splittedStrings[iCounter].substring(1, m_splittedStrings[iCounter].length());
                }

            } // end while

        }// SplitServiceReference

        public String[] getSplittedStrings() {
            return m_splittedStrings;
        }
    }
}
