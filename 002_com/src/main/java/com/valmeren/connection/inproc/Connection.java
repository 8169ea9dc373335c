package com.valmeren.connection.inproc;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This connection is real simple Inproc connection for the bus. Both the sender
 * and the receiver are located within the same process space so just basically
 * do a dumb copy of a reference to the message to the Listener  .
 */
public class Connection extends java.lang.Thread implements IConnection
{
    
    private static final String protocol ="inproc";
        
    private static final boolean PRINT_DEBUG_INFO = false;

    

    /**
     * The hook called by the bus to the components we want to change the Bus.
     */
    private BusListener listener;

    /*
     * The serving URI
     */
    private URI servingURI;

    /**
     * local Inproc LocalListener
     */
    private int localPort = -1;

    private static Hashtable listenerStorage = new Hashtable();
    private static int MaxListnerNr= 0;
    
    /**
     * The MessageReader
     */
    MessageReader m_inprocMessageReader = null;

    /**
     * Initializes this <code>Bus Connection</code> to use the Inproc
     * protocol. This method can partially be overloaded by the subclasses
     * to be generic on both client and server side but has to contain the
     * call to super() if it does
     * @param component
     *            the component holding the connectionpoint with the URI that
     *            this connection should listen to
     */
    public synchronized void initialize(BusComponent component)
                    throws BusException
    {
        ConnectionPoint cp = getInprocCP(component);
        initialize(cp);
    }

    /**
     * Initializes this <code>Bus Connection</code> to use the Inproc
     * protocol. This method can partially be overloaded by the subclasses
     * to be generic on both client and server side but has to contain the
     * call to super() if it does
     * @param cp
     *            the CP
     */
    public synchronized void initialize(ConnectionPoint cp)
                    throws BusException
    {
        servingURI = cp.getURI();

        if (!protocol.equals(servingURI.getProtocol()))
        {
            throw new BusException("Connection does not support protocol: '"
                            + servingURI.getProtocol() + "'");
        }

        // retrieve port number
        int port = servingURI.getPort();

        // retrieve policy
        String policy = "";
        try
        {
            policy = cp.getPolicy();
        }
        catch (AttributeNotSpecifiedException ex)
        {
            // no policy given; the requested port is used as is below
        }

        // local port is dynamic and determined at runtime
        if (new String("variable").equalsIgnoreCase(policy))
        {
            // given port is invalid or is already occupied by another
            // local listener
            if (port < 0 || hasLL(port))
            {

                // find a suitable local port that not in use yet
                while (hasLL(MaxListnerNr))
                    MaxListnerNr++;
                localPort = MaxListnerNr;
            }
            else
                localPort = port; // reuse allocated port
        }

        // use requested port; no matter in use or not
        else
            localPort = port;

        servingURI = URI.createURI(servingURI.getProtocol(), servingURI
                        .getHost(), localPort, servingURI.getPath(),
                        servingURI.getRemainder());

        cp.setURI(servingURI);

        
        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("Start local inproc listener '" + localPort + "'");
        LocalMessage ll = new LocalMessage();
        putLL(localPort, ll);
        m_inprocMessageReader = new MessageReader(listener, ll, localPort);
        
        

        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("InprocServer constructed for uri '" + servingURI + "'");
    }

    /**
     * Closes this <code>Bus Connection</code>
     */
    public synchronized void close()
    {
        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("Closing inproc connection on uri " + servingURI
                            + ", nproc listener '" + localPort + "'");


        m_inprocMessageReader.interrupt();
        removeLL(localPort);
        
        Thread.currentThread().yield();
        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("Closed socket connection on uri " + servingURI);

    }

    public synchronized void open()
    {
        /**
         * Start the listener
         */
        m_inprocMessageReader.start();
        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("Opened inproc connection on uri " + servingURI);
    }

    public Connection()
    {
        super("Inproc Connection");
    }

    

    /**
         * Returns the inproc URI for the specified component. The would be only one
         * per component ...
         */
        private URI getInprocURI(BusComponent component) throws BusException
        {
            Enumeration good = component.getConnectionPoints();
            while (good.hasMoreElements())
            {
                try
                {
                    URI newURI = ((ConnectionPoint) good.nextElement()).getURI();
                    if ((protocol.equals(newURI.getProtocol()))) return newURI;
                }
                catch (MalformedURIException e)
                {
                    if ((Log.MASK & 0x1000) == 0x1000) Log.exception(e);
                }
            }
            throw new BusException("Cannot find Inprocs URI for component " + component.getIdentifier());
        }



    /**
     * Adds (or replaces) a new local communication reader port. If this is used
     * dynamically it needs to be synchronized.
     * @param inprocServerNr
     *            inprocServerNr
     * @param listener
     *            the <code>LocalMessage</code> through which messages for
     *            this port are passed
     */
    private static void putLL(int inprocServerNr, LocalMessage listener)
    {
        listenerStorage.put(inprocServerNr + "", listener);
    }

    /**
     * Returns the <code>LocalMessage</code> for the specified inproc
     * communication port.
     * @param inprocServerNr
     *            inprocServerNr
     * @return the <code>LocalMessage</code> for the specified inproc
     *         communication port, or null if no such one could be found
     */
    private static LocalMessage getLL(int inprocServerNr)
    {
        return (LocalMessage) listenerStorage.get(inprocServerNr + "");
    }



    private ConnectionPoint getInprocCP(BusComponent component)
                    throws BusException
    {
        Enumeration good = component.getConnectionPoints();
        while (good.hasMoreElements())
        {
            try
            {
                ConnectionPoint cp = (ConnectionPoint) good.nextElement();
                if (protocol.equals(cp.getURI().getProtocol()))
                    return cp;
            }
            catch (MalformedURIException e)
            {
                if ((Log.MASK & 0x1000) == 0x1000)
                    Log.exception(e);
            }
        }
        throw new BusException("Cannot find inproc Connection Point for "
                        + "component " + component.getIdentifier());
    }

    /**
     * Installs a new <code>BusListener</code> and passes it on to the
     * message reader
     * @param listener
     *            the Bus listener
     */
    public synchronized void installBusListener(BusListener listener)
    {
        this.listener = listener;
        m_inprocMessageReader.SetListener(listener);
    }

    /*
     * Return the Local listener
     */
    public static LocalMessage getLocalListener(int port)
    {
        if (hasLL(port))
            return getLL(port);
        else
            return null;
    }
    
    /**
     * Returns the name of the protocol used by this
     * <code>BusConnection</code>
     * @return the name of the protocol used by this
     */
    public String getProtocol()
    {
        return protocol;
    }

    /**
     * Sends the message with the copy technique
     * @param message
     *            the message
     * @exception BusException
     */
    public synchronized void send(Message message) throws BusException
    {
        URI uri = message.getURI();
        MessageWriter writer = new MessageWriter(uri);
        if ((Log.MASK & 0x10) == 0x10)
            Log.splitTime("send", "got a MessageWriter");
        if ((Log.MASK & 0x1000) == 0x1000)
        {
            if ((Log.MASK & 0x20) == 0x20)
                Log.message("Now sending " + message.getText().length
                                + " bytes to " + uri + ", bytes are:"
                                + "\n" + message);
            else
                Log.message("Now to send a message of size "
                                + message.getText().length + " to " + uri);
        }
        writer.send(message);
    }

    /**
     * Removes a local communication reader port. If this is used
     * dynamically it needs to be synchronized.
     * @param inprocServerNr
     *            inprocServerNr
     */
    private static void removeLL(int inprocServerNr)
    {
        listenerStorage.remove(inprocServerNr + "");
    }
    
    
    
    /*
     * Returns whether the given inprocServerNr exists in the local storage table.
     */
    private static boolean hasLL(int inprocServerNr){
        return listenerStorage.containsKey(inprocServerNr+"");
    }
    
    class LocalMessage
    {
        private Message m_message;

        private boolean m_Updated;

        LocalMessage()
        {
            m_message = null;
            m_Updated = false;
        }

        public synchronized void putMessage(Message message)
        {
            while (m_Updated)
            {
                try
                { 
                    this.wait(); 
                }
                catch (InterruptedException ignore)
                {
                }
            }
            m_message = message;
            m_Updated = true;
            this.notifyAll();
        }

        public synchronized Message getMessage()
        {
            while (!m_Updated)
            {
                try
                { 
                    this.wait(); 
                }
                catch (InterruptedException closed)
                {
                    return null;
                }
            }
            m_Updated = false;
            this.notifyAll();
            return m_message;
        }
    }
    
}
