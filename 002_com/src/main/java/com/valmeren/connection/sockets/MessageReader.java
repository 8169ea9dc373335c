/*
 * Reads messages from one accepted socket on its own daemon thread and hands each one to a
 * BusListener, one at a time and in arrival order. The constructor opens a buffered input stream
 * and then adds the reader to a shared Vector, and run() removes it again in its finally block.
 * close() is meant to be called from another thread: closing the socket makes the blocking read
 * fail, so run() returns and does its cleanup.
 */
package com.valmeren.connection.sockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.NotHandledException;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * The MessageReader reads messages from a socket input stream and passes them
 * on to a BusListener.
 *
 *
 */

class MessageReader extends Thread {

        /**
         * Set to null once closed, so close() and the cleanup at the end of run() skip a socket
         * that is already closed.
         */
        Socket readingSocket;
        private static int threadInstance = 0;
        private BusListener listener;
        /**
         * Shared list of live readers; this object is added only after its stream is open and
         * removed only by the run() cleanup.
         */
        private java.util.Vector readerAdministration;
        private DataInputStream is;
        private OutputStream os;
        /**
         * Passed to setSoTimeout, where 0 means a read waits forever, so the loop ends only on a
         * stream failure or on close().
         */
        public static final int SOCKET_TIMEOUT = 0;
        /**
         * Size in bytes of the BufferedInputStream buffer placed in front of the socket input.
         */
        static final int BUFFER_SIZE = 100000;

        /**
         * interrupt() alone does not wake a thread blocked in a socket read; closing the socket
         * makes that read throw, which ends run(). Removal from the shared list is left to run().
         */
        void close() {
                interrupt();

                try {
                        if (readingSocket == null) {
                                return;
                        }
                        readingSocket.close();
                        readingSocket = null;
                } catch (IOException e) {
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("MessageReader.cloose(): Failed to close serving "+
                                            "socket, exception is:");
                                Log.exception(e);
                        }
                }
        }

        /**
         * Constructor
         *
         * @param readingSocket the socket from which the messages arrive.
         * @param listener the BusListener to receive the messages to work on.
         * @param readerAdministration a list of objects of this class.
         * @exception BusException in case of a failure while getting the input stream
         */
        MessageReader(Socket readingSocket, BusListener listener,
                      Vector readerAdministration)
                  throws BusException
        {
                super("MessageReaderThread-" + (threadInstance++));
                // Daemon threads do not keep the JVM alive, so open client sockets never block
                // shutdown.
                setDaemon(true);

                this.readingSocket = readingSocket;
                try {
                        // Failing to disable Nagle buffering is only logged; the reader still
                        // works.
                        this.readingSocket.setTcpNoDelay(true);
                } catch ( SocketException e ) {
                        if ( ( Log.MASK & 0x1000 ) == 0x1000 ) {
                                Log.message("Could not set tcp-no-delay: "+e);
                        }
                }
                this.listener = listener;
                this.readerAdministration = readerAdministration;
                try {
                        this.is = new DataInputStream(new BufferedInputStream(this.readingSocket.getInputStream(), BUFFER_SIZE));
                        this.readingSocket.setSoTimeout(SOCKET_TIMEOUT);
                        // Registration comes last, so if the stream or timeout setup throws, the
                        // BusException leaves this reader out of the list.
                        readerAdministration.addElement(this);
                } catch ( java.io.IOException e ) {
                        throw new BusException("Could not open stream on current serving socket " + e);
                }
        }

        /**
         * Closes this socket reader and removes itself from the administration.
         */
        private void closeSocketAndRemoveReaderFromAdministration() {
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Closing socket reader");
                }
                try {
                        if (readingSocket != null) {
                                readingSocket.close();
                                readingSocket = null;
                        }
                        // Vector.removeElement uses equals, which Thread does not override, so
                        // only this exact instance is removed.
                        readerAdministration.removeElement(MessageReader.this);
                } catch (IOException e) {
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("MessageReader.closeSocket....(): Failed to close serving "+
                                            "socket, exception is:");
                                Log.exception(e);
                        }
                }
        }


        /**
         * Sequentially processes the content of the input stream. The method never
         * returns, but can be stopped be calling close(). It will also be stopped
         * if an IOException is thrown, however this will be ignored.
         *
         */
        public void run()
        {
                try {
                        while (true) {
                                try {
                                        // Each pass delivers one message completely, including the
                                        // listener call, before the next read, which keeps
                                        // messages on a socket in order.
                                        Message msg = MessageProtocol.read(is);

                                        if ((Log.MASK & 0x1000) == 0x1000) {
                                                if ((Log.MASK & 0x20) == 0x20) {
                                                        Log.message("Received a message of size "+msg.getText().length+" on "+readingSocket);
                                                        Log.message(msg.toString());
                                                } else {
                                                        Log.message("Received a message of size "+msg.getText().length+" on "+readingSocket);
                                                }
                                        }

                                        if ( listener != null ) {
                                                try {
                                                        listener.onReceive(msg);
                                                } catch ( NotHandledException e ) {
                                                        if ( ( Log.MASK & 0x1000 ) == 0x1000 ) {
                                                                Log.message("Listener did not handle message. Ignoring it. Exception: " + e);
                                                        }
                                                }
                                        }
                                } catch ( java.io.InterruptedIOException e ) {
                                        if ( ( Log.MASK & 0x1000 ) == 0x1000 ) {
                                                Log.message("MessageReader.run(): " + "Ignoring InterruptedIOEXception.");
                                        }
                                        return;
                                } catch ( java.io.IOException e ) {
                                        if ( ( Log.MASK & 0x1000 ) == 0x1000 ) {
                                                Log.message("MessageReader.run(): " + "Ignoring IO Exception.");
                                        }
                                        return;
                                }
                        }
                } catch (ThreadDeath t) {
                        throw t;
                } catch (Throwable t) {
                        Log.exception(t);
                } finally {
                        // Runs on every exit path: normal return, logged error, or a rethrown
                        // ThreadDeath.
                        closeSocketAndRemoveReaderFromAdministration();
                }

        }
}
