package com.valmeren.connection.inproc;

import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

/**
 * MessageWriter designed for the sending side of the protocol
 */
class MessageWriter
{

    private URI uri;

    private Connection.LocalMessage m_LL = null;


    MessageWriter(URI uriRef) throws BusException
    {

        uri = uriRef;

        uri.getProtocol();

        int localport = uri.getPort();


        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("Creating inproc MessageWriter for uri:'"
                            + uriRef.toString() + "', localport = " + localport);

        // Find the inproc LocalMessage through the local storage
        m_LL = Connection.getLocalListener(localport);
        // if the local inproc connection is not found (or is not available yet..)
        if (m_LL == null)
        {
            if ((Log.MASK & 0x1000) == 0x1000)
            {
                Log.message("Local Inproc Connection not Found for port '"
                                + localport + "'");
                Log.message("Failed to connect to uri :'" + uriRef.toString()
                                + "'");
            }
            // An unregistered port is an error at construction, not at send time.
            throw new BusException("Failed to connect to uri :'"
                            + uriRef.toString() + "'");
        }
    }

    /**
     * Sends this message.
     * @param message
     *            in the <code>Message</code> object to be sent.
     */
    void send(Message message) throws BusException
    {
        // use the refval stored in m_LL and put the message there
        if (m_LL != null)
        {
            // Blocks until the reader has taken the previous message from the slot.
            m_LL.putMessage(message);
        }
        else
        {
            throw new BusException("Local (inproc) Connection not Found");
        }

    }
}
