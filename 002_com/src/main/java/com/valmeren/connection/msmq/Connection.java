/*
 * Moves raw message bytes between bus components over MSMQ queues through the native MessageQueue
 * wrapper. A Connection is initialized from a component or a connection point, which fixes its
 * serving URI and opens a read queue for it. open() then marks it available and starts this
 * object's thread, whose run loop reads queue messages and passes them to the installed
 * BusListener. send() resolves the receiver's URI and either hands a copy straight to another
 * Connection in the static activeConnections table or writes through a cached write queue. close()
 * closes every queue and unregisters the serving URI.
 */
package com.valmeren.connection.msmq;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.NotHandledException;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.util.MRUCache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Connection class provides sending and receiving of messages using the Microsoft Messaging Queue transport layer.
 *
 */

@SuppressWarnings("deprecation")
public class Connection extends Thread implements IConnection {

        /**
         * Returned by getProtocol; both initialize variants and getMSMQUri compare against the
         * same text written as a literal.
         */
        private final static String protocol = "msmq";

        /**
         * Shared counter that numbers thread names, so the first Connection thread is named "MSMQ
         * Connection 0".
         */
        private static int threadInstance   = 0;

        /**
         * Set only by initialize(BusComponent); it stays null when the connection is initialized
         * from a connection point.
         */
        private BusComponent id             = null;
        private BusListener listener        = null;
        /**
         * Read-access queue for servingURI, or null for a send-only connection, in which case run
         * exits at once.
         */
        private MessageQueue reader;
        /**
         * Write queues keyed by receiver URI, created on demand in send and closed in close; the
         * cache is built with a capacity argument of 50.
         */
        private MRUCache messageWriters     = new MRUCache(50);
        /**
         * True between open and close; it gates send, the run loop, and any second initialize or
         * open.
         */
        private boolean available           = false;

        /**
         * Maps each serving URI that has a read queue to its Connection, across all instances in
         * the JVM. A URI can therefore be served only once, and send can deliver locally without
         * going through MSMQ.
         */
        private static Hashtable activeConnections = new Hashtable();

        /**
         * URI this connection reads from; it is also the key under which the connection is
         * registered in activeConnections.
         */
        private URI servingURI;
        /**
         * Read timeout handed to every MessageQueue. The static block replaces the default of 1000
         * with the bus.queue.read.timeout property. It keeps 1000 when the lookup throws
         * NullPointerException or the value is not a decimal integer; Integer.parseInt also throws
         * NumberFormatException on null.
         */
        static int timeout = 1000;
        static {
            try {
                timeout = Integer.parseInt(BusProperties.getProperty("bus.queue.read.timeout"));
            } catch (NullPointerException e) {
            } catch (NumberFormatException e) { }
        }

        public synchronized void initialize(BusComponent id) throws BusException {
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Opening MSMQ Connection for Connection "+id.getIdentifier());
                }
                // Only an unopened connection may be initialized. A repeat call with the same
                // component before open is rejected by the activeConnections check, since
                // available is not set here.
                if ( available ) {
                        throw new BusException("Connection already opened");
                }
                this.id = id;
                // Takes the first connection point of the component whose protocol is msmq, or
                // throws BusException if there is none.
                this.servingURI = getMSMQUri(id);

                if ( activeConnections.get(servingURI) != null ) {
                        throw new BusException("MSMQ Connection already available for " +
                                               id.getIdentifier());
                }

                // The queue is opened before registration, so if the MessageQueue constructor
                // throws, for example on a URI with no path, nothing is left in activeConnections.
                reader = new MessageQueue(servingURI, MessageQueue.READ_ACCESS, timeout);
                activeConnections.put(servingURI, this);
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Opened MSMQ Connection for Connection"+id.getIdentifier());
                }
        }

        public synchronized void initialize(ConnectionPoint connectionPoint) throws BusException {
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Initializing MSMQ Connection for Connection uri "+connectionPoint.getURI());
                }
                if ( available ) {
                        throw new BusException("Connection already opened");
                }
                this.servingURI = connectionPoint.getURI();

                // Any protocol other than msmq is rejected here, whereas the component variant
                // simply skips such points.
                if ( !"msmq".equals(servingURI.getProtocol()) ) {
                        throw new BusException("Connection point has invalid protocol for msmq");
                }

                if ( activeConnections.get(servingURI) != null ) {
                        throw new BusException("MSMQ Connection already available for " +
                                               servingURI);
                }

                // getPathName returns null when the URI has no host, no path or an empty path. For
                // example, host srv with path q/in gives srv\q\in and gets a read queue, while a
                // URI without a path takes the send-only branch.
                if ( MessageQueue.getPathName(servingURI) != null ) {
                        reader = new MessageQueue(servingURI, MessageQueue.READ_ACCESS, timeout);
                        activeConnections.put(servingURI, this);
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("Initialized MSMQ Connection on uri "+servingURI);
                        }
                } else {
                        // A send-only connection is not registered in activeConnections, so other
                        // connections never deliver to it locally, and its run returns
                        // immediately.
                        reader = null;
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("Initialized send-only MSMQ Connection");
                        }
                }
        }

        /* (non-Javadoc)
         *
         * @see com.valmeren.connection.IConnection#close()
         * @throws BusException
         */
        public synchronized void close() throws BusException {
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Closing MSMQ Connection for uri "+servingURI);
                }
                // Only an open connection can be closed, so closing twice throws.
                if ( !available ) {
                        throw new BusException("Connection is not open");
                }

                // Cleared before the reader is closed so that the read failure this causes in run
                // is treated as a normal shutdown. That failure is logged only under mask 0x1000,
                // and the loop then ends.
                available = false;

                if ( reader != null ) {
                        reader.close();
                }

                // Each cached write queue is closed in turn.
                Enumeration messageWritersEnum = messageWriters.elements();
                while ( messageWritersEnum.hasMoreElements() ) {
                        ((MessageQueue)messageWritersEnum.nextElement()).close();
                }

                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Closed MSMQ Connection for uri "+servingURI);
                }

                // Unregistering last frees the URI for a later initialize on another Connection.
                activeConnections.remove(servingURI);
        }

        /* (non-Javadoc)
         *
         * @see com.valmeren.connection.IConnection#open()
         * @throws BusException
         */
        public synchronized void open() throws BusException {
                if ( available ) {
                        throw new BusException("Connection already opened");
                }

                // Set before start so the new thread's while (available) check passes on its first
                // test.
                available = true;
                // Thread.start may run only once per object, so opening again after close throws
                // IllegalThreadStateException; a fresh Connection is needed instead.
                start();

                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        if ( reader != null ) {
                                Log.message("Started reading on uri "+servingURI);
                        } else {
                                Log.message("Started anonymous msmq client (only for sending)" );
                        }
                }

        }

        /**
         * Constructor
         */
        public Connection() throws BusException {
                // Names the thread from the shared counter, then loads the native library once per
                // JVM.
                super("MSMQ Connection " + (threadInstance++));
                if ( !Connection.libLoaded ) {
                        try {
                                // System.loadLibrary maps the name to the platform file, such as
                                // eibmsmq.dll on Windows. The flag is set only after a successful
                                // load, so after a failure, reported as BusException, the next
                                // constructor tries again.
                                System.loadLibrary(MSMQ_CONNECTION_DLL);
                                Connection.libLoaded = true;
                        } catch ( UnsatisfiedLinkError e ) {
                                throw new BusException(e.toString());
                        }
                }
        }

        /**
         * Returns the MSMQ URI for this Connection. If the application component fails to specify a valid Connection Point for the msmq protocol the call will fail.
         *
         * @param id the id of the application component.
         * @return the msmq URI.
         */
        private URI getMSMQUri(BusComponent id) throws BusException {
                // Scans the connection points in order and returns the first msmq URI; points
                // whose URI cannot be parsed are skipped.
                Enumeration connectionPointEnum = id.getConnectionPoints();
                while ( connectionPointEnum.hasMoreElements() ) {
                        try {
                                URI uri = ((ConnectionPoint)connectionPointEnum.nextElement()).getURI();
                                if ( "msmq".equals(uri.getProtocol()) ) {
                                        return uri;
                                }

                        } catch (MalformedURIException e) {
                                if ( (Log.MASK & 0x1000) == Log.MASK ) {
                                        Log.exception(e);
                                }
                        }
                }
                throw new BusException("Cannot find MSMQ URI for component " + id.getIdentifier());
        }

    
        /* (non-Javadoc)
         * @see com.valmeren.connection.IConnection#installBusListener(com.valmeren.connection.BusListener)
         */
        public synchronized void installBusListener(BusListener listener)
        throws BusException
        {
                // The listener may be changed only before open, since the running read loop reads
                // the field without locking.
                if ( available ) {
                        throw new BusException("Connection already opened");
                }

                this.listener = listener;
        }

        /* (non-Javadoc)
         *
     * @return the protocol this connection supports
         */
        public String getProtocol () {
                return protocol;
        }

        /* (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        public void run() {

                // Send-only connections have no queue to read, so the thread ends at once.
                if ( reader == null ) {
                        return;
                }

                try {
                        /* Message read loop */
                        while ( available ) {
                                try {
                                        // Blocks on the native read; a null result carries no
                                        // message, and the loop just checks available again.
                                        byte[] msg = reader.read();
                                        if ( msg != null ) {
                                                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                                        Log.message("Received a message of size "+
                                                                    msg.length + " on "+servingURI);
                                                        // Mask 0x20 additionally logs the payload decoded as
                                                        // UTF-8.
                                                        if ((Log.MASK & 0x20) == 0x20) {
                                                                Log.message(new String(msg, "UTF8"));
                                                        }
                                                }
                                                // Messages that arrive before a listener is
                                                // installed are read and dropped. A
                                                // NotHandledException from the listener is logged,
                                                // and the loop goes on to the next message.
                                                if ( listener != null ) {
                                                        try {
                                                                listener.onReceive(new Message(msg));
                                                        } catch ( NotHandledException e ) {
                                                                Log.exception(e);
                                                        }
                                                }
                                        }
                                } catch ( BusException e ) {
                                        // A read failure while still open ends the loop for good;
                                        // the connection stays available for sending but receives
                                        // nothing more.
                                        if ( available ) {
                                                Log.exception(e);
                                                break;
                                        } else {
                                                // Not being available means close() has run, so the
                                                // failure is expected; the while test then stops the
                                                // loop.
                                                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                                        Log.message(
                                                            "Reading from MSMQ failed, and queue is " +
                                                            "no longer available. Probably the queue is " +
                                                            "closed.");
                                                        Log.exception(e);
                                                }
                                        }
                                }
                        }
                } catch (ThreadDeath death) {
                        // ThreadDeath is rethrown so a stopped thread still dies; any other error
                        // is logged and ends the thread.
                        throw death;
                } catch (Throwable t) {
                        Log.exception(t);
                }

        }

        /* (non-Javadoc)
         * @see com.valmeren.connection.IConnection#send(com.valmeren.connection.Message)
         */
        public void send(Message message ) throws BusException {
                // Sending needs an open connection; send-only connections also qualify once
                // opened.
                if ( !available ) {
                        throw new BusException("Connection is not open");
                }

                // An explicit URI on the message takes precedence. Otherwise the receiver
                // component's first msmq connection point is used, and BusException is thrown if
                // it has none.
                URI receiverUri = message.getURI();
                if ( receiverUri == null ) {
                        receiverUri = getMSMQUri(message.getReceiver());
                }

                // A receiver served by a Connection in this JVM gets a copy of the message through
                // its listener, synchronously on the caller's thread, and no queue is touched.
                Connection localConnection =
                    (Connection) activeConnections.get(receiverUri);
                if ( localConnection != null ) {
                        Message myMsg = message.copy();
                        localConnection.listener.onReceive(myMsg);
                        return;
                }

                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Now to send a message of size "+
                                    message.getText().length+" to "+receiverUri);
                }
                // Write queues are opened lazily, one per receiver URI, and reused by later sends.
                MessageQueue writer = (MessageQueue) messageWriters.get(receiverUri);
                if ( writer == null ) {
                        writer = new MessageQueue(receiverUri,
                                                  MessageQueue.WRITE_ACCESS, timeout);
                        // If the cache already held a queue for this URI, the returned previous
                        // entry is closed so its handle is not left open.
                        MessageQueue old = (MessageQueue)messageWriters.put(receiverUri, writer);
                        if ( old != null ) {
                                old.close();
                        }
                }

                // The message bytes go out unchanged, with no framing added.
                writer.write(message.getText());
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Just wrote the message");
                }
        }

        /**
         * Library name given to System.loadLibrary in the constructor.
         */
        static final String MSMQ_CONNECTION_DLL = "eibmsmq";
        /**
         * JVM-wide flag so that only the first successful Connection loads the native library.
         */
        static boolean libLoaded = false;
}
