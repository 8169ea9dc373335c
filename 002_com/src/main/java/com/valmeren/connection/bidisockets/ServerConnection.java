/*
 * Runs a daemon thread that binds a ServerSocket for a "bidisocket" connection point, accepts
 * clients and hands each accepted socket to a new MessageReader. It shares one reader list and one
 * writer table with every reader. Calls must go in order: initialize(ConnectionPoint) opens the
 * socket, installBusListener sets the listener, then open() starts run(). send() takes a
 * MessageWriter from the shared writer table, and close() stops accepting and closes all readers
 * and writers.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.exception.NestedBusException;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the bidirectional Server connection. The thread is a server listener,
 * which opens up for welcoming clients and constructs new Readers for each of
 * the clients.
 */
class ServerConnection extends Thread implements IConnection
{
    /**
     * Incremented in the constructor so each thread gets its own name suffix; the first instance
     * is ServerConnectionThread-0.
     */
    private static int s_threadInstance = 0;

    private ConnectionPoint m_connectionPoint = null;

    /**
     * Under the "variable" policy this is rebuilt in initialize to carry the port that was
     * actually bound.
     */
    private URI m_servingURI = null;
    private ServerSocket m_serverSocket = null;

    /**
     * The hook called by the bus to the components we want to change the Bus.
     */
    private BusListener m_listener = null;

    /**
     * Passed to every MessageReader created in run; close() closes each reader found here.
     */
    private Vector m_readers = new Vector();
    /**
     * Shared with every MessageReader and searched by send() through
     * MessageWriter.getMessageWriter.
     */
    private Hashtable m_writers = new Hashtable();

    /**
     * Because of bidirectional, receiving from all of them all the time this
     * connection does not have any reason to support this method.
     */
    public void initialize(BusComponent component) throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.initialize(BusComponent)");
        // Always fails, so this connection can only be set up through initialize(ConnectionPoint).
        throw new BusException("Unexpected invocation");
    }

    public synchronized void initialize(ConnectionPoint point)
                    throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.initialize(ConnectionPoint)");

        m_servingURI = point.getURI();

        // Any protocol other than "bidisocket" is logged and rejected before a socket is opened.
        if (!"bidisocket".equals(m_servingURI.getProtocol()))
        {
            BusException e = new BusException(
                            "Connection does not support protocol "
                                            + m_servingURI.getProtocol());
            if ((Log.MASK & 0x1000) == 0x1000)
                Log.exception(e);
            throw e;
        }

        InetAddress bindTo = null;
        try
        {
            // A NullPointerException from the host lookup is turned into a BusException, the same
            // way an unknown host is.
            bindTo = InetAddress.getByName(Connection
                            .getHost(m_servingURI));
        }
        catch (NullPointerException e)
        {
            BusException x = new BusException("Failed to locate host for "
                            + m_servingURI + ": " + e);
            if ((Log.MASK & 0x1000) == 0x1000)
                Log.exception(x);
            throw x;
        }
        catch (UnknownHostException e)
        {
            BusException x = new BusException("Failed to find host: " + e);
            if ((Log.MASK & 0x1000) == 0x1000)
                Log.exception(x);
            throw x;
        }

        int localport = m_servingURI.getPort();
        // Used as the accept backlog. The value 50 stays if the property is missing or not an
        // integer, because the parse failure is swallowed.
        int maxConnections = 50;
        try
        {
            maxConnections = Integer.parseInt(BusProperties
                            .getProperty("bus.connection.max.readers"));
        }
        catch (Exception e)
        {
        }

        // Stays empty when the point has no policy, so the fixed-port branch below is taken.
        String policy = "";
        try
        {
            policy = point.getPolicy();
        }
        catch (AttributeNotSpecifiedException e)
        {
        }
        // With the variable policy a negative port becomes 0, which lets the system pick any free
        // port. If binding the requested port fails, one retry on port 0 follows.
        if ("variable".equalsIgnoreCase(policy))
        {
            if (localport < 0)
                localport = 0;
            try
            {
                m_serverSocket = new ServerSocket(localport, maxConnections,
                                bindTo);
            }
            catch (IOException e)
            {
                // port could be in use, try any port
                try
                {
                    m_serverSocket = new ServerSocket(0, maxConnections,
                                    bindTo);
                }
                catch (IOException e2)
                {
                    // The message reports the first bind failure, not the failure of the retry.
                    throw new NestedBusException(
                                    "Cannot start socket server " + e);
                }
                catch (IllegalArgumentException e2)
                {
                    throw new NestedBusException(e2,
                                    "Failed to open Connection for uri "
                                                    + m_servingURI);
                }
            }

            // Written back to the point so others see the real port. For example, a request for
            // port -1 that binds to 40123 leaves the point's URI with 40123.
            m_servingURI = URI
                            .createURI(m_servingURI.getProtocol(),
                                            m_servingURI.getHost(),
                                            m_serverSocket.getLocalPort(),
                                            m_servingURI.getPath(),
                                            m_servingURI.getRemainder());
            point.setURI(m_servingURI);
        }
        else
        {
            try
            {
                // Under the fixed policy the exact port must bind. A port in use (IOException) or
                // out of range (IllegalArgumentException) is fatal.
                m_serverSocket = new ServerSocket(localport, maxConnections,
                                bindTo);
            }
            catch (IOException e2)
            {
                NestedBusException e = new NestedBusException(e2,
                                "Failed to open connection for uri "
                                                + m_servingURI);
                if ((Log.MASK & 0x1000) == 0x1000)
                    Log.exception(e);
                throw e;
            }
            catch (IllegalArgumentException e2)
            {
                NestedBusException e = new NestedBusException(e2,
                                "Failed to open connection for uri "
                                                + m_servingURI);
                if ((Log.MASK & 0x1000) == 0x1000)
                    Log.exception(e);
                throw e;
            }
        }

        if ((Log.MASK & 0x1000) == 0x1000)
            Log.message("SocketServer constructed for uri " + m_servingURI);
    }

    public void close() throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.close");
        // Interrupting does not unblock accept(). Closing the server socket below makes accept()
        // throw, and that ends run().
        this.interrupt();
        Thread.currentThread().yield();

        if (m_serverSocket != null)
        {
            try
            {
                m_serverSocket.close();
            }
            catch (IOException io)
            {
                if ((Log.MASK & 0x1000) == 0x1000)
                {
                    Log.message("serverSocket.close");
                    Log.exception(io);
                }
            }
            // Cleared so a second close() skips the socket step.
            m_serverSocket = null;
        }

        // Close all readers (without holding the list: a reader closing itself locks it)
        Object[] readers = m_readers.toArray();
        for (int i = 0; i < readers.length; i++)
            ((MessageReader) readers[i]).close();
        // Close all writers
        synchronized (m_writers)
        {
            // The loop ends only when the writers' close calls have left the table empty.
            while (!m_writers.isEmpty())
            {
                Enumeration en = m_writers.elements();
                if (en.hasMoreElements())
                    ((MessageWriter) en.nextElement()).close();
            }
        }
        Thread.currentThread().yield();
    }

    public void open() throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.open");
        // As a daemon, the accept thread does not keep the JVM running on its own.
        setDaemon(true);
        this.start();
    }

    public ServerConnection()
    {
        super("ServerConnectionThread-" + (s_threadInstance++));
    }

    public void installBusListener(BusListener listener) throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.installBusListener");
        m_listener = listener;
    }

    public void run()
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.run");
        try
        {
            // Without an installed listener the thread ends at once and no client is ever
            // accepted.
            if (m_listener != null)
            {
                while (true)
                {
                    try
                    {
                        // Wait for the next new client
                        Socket client = m_serverSocket.accept();
                        // Create a new reader for each of the clients
                        new MessageReader(client, m_listener, this, m_readers,
                                        m_writers);
                    }
                    catch (IOException io)
                    {
                        if ((Log.MASK & 0x1000) == 0x1000)
                            Log.exception(io);
                        // Any accept failure, including the one caused by close(), ends the
                        // thread.
                        return;
                    }
                }
            }
        }
        catch (ThreadDeath d)
        {
            // ThreadDeath is rethrown so a stopped thread really terminates; any other Throwable
            // is only logged.
            throw d;
        }
        catch (Throwable t)
        {
            Log.exception(t);
        }

    }

    public void send(Message message) throws BusException
    {
        if ((Log.MASK & 0x8000000) == 0x8000000)
            Log.message("ServerConnection.send");
        // The writer is selected from the message and the shared table, so a reply can go out over
        // a client socket that a reader registered.
        MessageWriter writer = MessageWriter.getMessageWriter(message,
                        m_writers);
        writer.send(message);
    }

}
