package com.valmeren.connection.sockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.exception.NestedBusException;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.util.MRUCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/***************************************************************************
 *
 * A Connection is the component that listens and sends on Sockets on the Bus.
 * The default connection implementation for receiving and sending is sockets.
 * The default implementation uses a message protocol in which each message is
 * preceded by a 4-byte message-size. Each incoming socket is handled in a
 * separate thread. All messages going over a single socket are handled sequentially.
 *
 *
 ***************************************************************************/

@SuppressWarnings("deprecation")
public class Connection extends Thread implements IConnection {

        private final static String protocol = "socket";

        private final static boolean PRINT_DEBUG_INFO = false;

        private static int threadInstance = 0;
        private static Dictionary activeConnections = new Hashtable();

        private BusListener listener;
        private ServerSocket socketServer;

        int port = 0;
        int backlog = 50;
        private BusComponent id;
        private URI servingURI;
        private Vector messageReaderAdministration;
        private MRUCache messageWriters;
        private boolean available;

        /**
         * Constructs a new Connection instance
         */
        public Connection () {
                super("Socket Connection " + (threadInstance++));
                this.messageReaderAdministration = new Vector();
        }

        /**
         * Initializes the underlying connection. Please refer to the
         * specific implementation for how to configure queues, sockets or other
         * addresses.
         *
         * @param id The BusComponent to initialize the connection to listen
         *           to. This will typically be a process component.
         *
         * @pre id != null
         */
        public synchronized void initialize(BusComponent id) throws BusException
        {
                this.id = id;
                initialize(getSocketCP(id));
        }

        /**
         * Initializes the underlying connection. Please refer to the
         * specific implementation for how to configure the connection point.
         *
         * @param conn The connection point to initialize the connection to listen
         *             to.
         *
         * @pre conn != null
         */
        public synchronized void initialize(ConnectionPoint conn) throws BusException
        {
                servingURI = conn.getURI();
                if (! socketProtocol.equals(servingURI.getProtocol()) ) {
                        throw new BusException("Connection does not support protocol " +
                                               servingURI.getProtocol());
                }

                if ( activeConnections.get(servingURI) != null ) {
                        throw new BusException("Socket connection for uri " + servingURI +
                                               " already present");
                }

                messageWriters = new MRUCache(100);

                InetAddress addr;
                try {
                        addr = InetAddress.getByName(servingURI.getHost());
                } catch (NullPointerException e) {
                        throw new BusException("Failed to locate host for " + servingURI + ": " + e);
                } catch (UnknownHostException e) {
                        throw new BusException("Failed to find host: " + e);
                }

                port = servingURI.getPort();
                try {
                        backlog = Integer.parseInt(BusProperties.getProperty("bus.connection.max.readers"));
                } catch ( Exception e ) { }

                String policy = "";
                try {
                        policy = conn.getPolicy();
                } catch ( AttributeNotSpecifiedException e ) { }

                if ( new String("variable").equalsIgnoreCase(policy) ) {
                        if ( port < 0 )
                            port = 0;
                        try {
                                socketServer = new ServerSocket(port, backlog, addr);
                        } catch (IOException e) {
                                try {
                                        socketServer = new ServerSocket(0, backlog, addr);
                                } catch (IOException i) {
                                        throw new NestedBusException("Cannot start socket server " + e);
                                } catch (IllegalArgumentException i) {
                                        throw new NestedBusException(i, "Failed to open Connection for uri " +
                                                                     servingURI);
                                }
                        }
                        servingURI = URI.createURI(servingURI.getProtocol(),
                                                   servingURI.getHost(),
                                                   socketServer.getLocalPort(),
                                                   servingURI.getPath(),
                                                   servingURI.getRemainder());
                        conn.setURI(servingURI);
                } else {
                        if ( port <= 0 ) {
                                throw new BusException("Cannot start listening on socket " +
                                                       port);
                        }
                        try {
                                socketServer = new ServerSocket(port, backlog, addr);
                        } catch (IOException e) {
                                throw new NestedBusException(e, "Failed to open Connection for uri " +
                                                             servingURI);
                        } catch (IllegalArgumentException e) {
                                throw new NestedBusException(e, "Failed to open Connection for uri " +
                                                             servingURI);
                        }
                }

                activeConnections.put(servingURI, this);

                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("SocketServer constructed for uri "+servingURI);
                }
        }

        /**
         * Closes the underlying Connection. No more messages will be received,
         * and sending messages will throw a BusException.
         *
         */
        public synchronized void close() {
                if ( (Log.MASK & 0x1000) == 0x1000) {
                        Log.message("Closing socket connection on uri "+servingURI);
                }
                interrupt();
                available = false;
                try {
                        socketServer.close();
                } catch (IOException e) {
                        Log.message("Could not close socketserver: " + e);
                }

                Enumeration messageWritersEnum = messageWriters.elements();
                while ( messageWritersEnum.hasMoreElements() ) {
                    MessageWriter msg = (MessageWriter)messageWritersEnum.nextElement();
                    msg.close();
                }
                messageWriters.removeAll();


                int size = messageReaderAdministration.size();
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("There are "+size + " clients connected");
                }
                for ( int i = 0; i < size; i++ ) {
                        MessageReader currentMessageReader = (MessageReader) messageReaderAdministration.elementAt(i);
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("Closing reader on port: "+currentMessageReader.readingSocket);
                        }
                        currentMessageReader.close();
                }
                messageReaderAdministration.removeAllElements();

                activeConnections.remove(servingURI);
                // Let other threads run so the closed readers can finish
                Thread.currentThread().yield();

                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Closed socket connection on uri "+servingURI);
                }
        }

        /**
         * Returns the Socket URI for this Connection.
         * If the application component fails to specify a valid
         * Connection Point for the socket protocol the call will fail.
         *
         * @param id the id of the application component.
         * @return the socket URI.
         */
        private URI getSocketURI(BusComponent id) throws BusException {
                Enumeration connectionPointEnum = id.getConnectionPoints();
                while ( connectionPointEnum.hasMoreElements() ) {
                        try {
                                URI uri = ((ConnectionPoint)connectionPointEnum.nextElement()).getURI();
                                if ( socketProtocol.equals(uri.getProtocol()) ) {
                                        return uri;
                                }

                        } catch (MalformedURIException e) {
                                if ( (Log.MASK & 0x1000) == Log.MASK ) {
                                        Log.exception(e);
                                }
                        }
                }
                throw new BusException("Cannot find sockets URI for component " + id.getIdentifier());

        }

        /**
         * Opens the underlying Connection. After calling this function,
         * registered BusListener will get the messages targeted for BusComponents
         * specifed in the initialize function.
         */
        public synchronized void open() {
                start();
                available = true;
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Opened socket connection on uri "+servingURI);
                }
        }

        /**
         * Returns the Socket Connection Point for this Connection.
         * If the application component fails to specify a valid
         * Connection Point for the socket protocol the call will fail.
         *
         * @param id the id of the application component.
         * @return the socket connection point.
         */
        private ConnectionPoint getSocketCP(BusComponent id) throws BusException {
                Enumeration connectionPointEnum = id.getConnectionPoints();
                while ( connectionPointEnum.hasMoreElements() ) {
                        try {
                                ConnectionPoint conn = (ConnectionPoint)connectionPointEnum.nextElement();
                                if ( socketProtocol.equals(conn.getURI().getProtocol()) ) {
                                        return conn;
                                }

                        } catch (MalformedURIException e) {
                                if ( (Log.MASK & 0x1000) == Log.MASK ) {
                                        Log.exception(e);
                                }
                        }
                }
                throw new BusException("Cannot find socket Connection Point for component " +
                                       id.getIdentifier());

        }

        /**
         * Installs an instance that implements the BusListener interface.
         * Messagees received on the connection for delivery to the underlying
         * application will go through this connected BusListener.
         */
        public synchronized void installBusListener(BusListener listener)
        {
                this.listener = listener;
        }

    /* (non-Javadoc)
     *
     * @see com.valmeren.connection.IConnection#getProtocol()
     */
    public String getProtocol () {
        return protocol;
    }


        /**
         * Runs the Connection, delegate received messages to the BusListener.
         * Will be spawned off as a separate thread when open() is called.
         */
        public void run()
        {
                try {
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("Opening Connection to the Bus");
                        }
                        if ( listener != null) {
                                /* Connection loop */
                                while (true) {
                                        try
                                        {
                                                Socket readingSocket = socketServer.accept();
                                                MessageReader currentMessageReader = new MessageReader(readingSocket,
                                                                                                       listener,
                                                                                                       messageReaderAdministration);
                                                currentMessageReader.start();
                                        } catch (BusException e) {
                                                Log.exception(e);
                                        } catch (IOException e) {
                                                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                                        Log.exception(e);
                                                }
                                                break;
                                        }
                                }
                        }
                } catch (ThreadDeath death) {
                        throw death;
                } catch (Throwable t) {
                        Log.exception(t);
                }
                available = false;
        }

        /**
         * Transport the message to other bus members, through the socket
         * connection.
         *
         * @param message the message to transfer.
         * @exception BusException if the connection is not initialized and
         *            running
         */
        public synchronized void send(Message message) throws BusException {
                if ( !available )
                    throw new BusException("Connection not initialized");

                URI receiverUri = message.getURI();
                if ( receiverUri == null ) {
                        receiverUri = getSocketURI(message.getReceiver());
                }

                Connection localConnection = (Connection) activeConnections.get(receiverUri);
                if (localConnection != null) {
                   Message myMsg = message.copy();
                   localConnection.listener.onReceive(myMsg);
                   return;
                }

                MessageWriter currentMessageWriter = (MessageWriter) messageWriters.get(receiverUri);
                if (currentMessageWriter == null) {
                        currentMessageWriter = new MessageWriter(receiverUri, messageWriters);
                        MessageWriter old = (MessageWriter)messageWriters.put(receiverUri, currentMessageWriter);
                        if ( old != null ) {
                                old.close();
                        }
                }

                if ((Log.MASK & 0x10) == 0x10) {
                        Log.splitTime( "send", "got a MessageWriter" );
                }

                if ((Log.MASK & 0x1000) == 0x1000) {
                        if ((Log.MASK & 0x20) == 0x20) {
                                Log.message("Now sending "+message.getText().length+" bytes to "+ receiverUri+ ", bytes are:\n"+message);
                        } else {
                                Log.message("Now to send a message of size "+message.getText().length+" to "+receiverUri);
                        }
                }

                currentMessageWriter.send(message);
        }

        private final static String socketProtocol = "socket";

}
