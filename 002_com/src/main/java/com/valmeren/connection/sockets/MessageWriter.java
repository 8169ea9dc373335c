package com.valmeren.connection.sockets;

import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.exception.NestedBusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.valmeren.util.MRUCache;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * The MessageWriter opens a client socket to the host and port of a
 * receiving socket Connection and writes messages to it with the
 * EIBBUS message protocol. The Connection keeps its writers in a cache;
 * a writer whose socket fails takes itself out of that cache, so that the
 * next message to the same uri opens a new socket.
 */
class MessageWriter {

        private URI receiverUri;
        private MRUCache cache;
        private Socket writingSocket;
        private DataOutputStream os;

        /**
         * Constructor
         *
         * @param receiverUri the uri of the receiving socket Connection.
         * @param cache the cache of writers this writer is kept in.
         * @exception BusException if the socket cannot be opened
         */
        MessageWriter(URI receiverUri, MRUCache cache) throws BusException {
                this.receiverUri = receiverUri;
                this.cache = cache;
                try {
                        // The Socket constructor throws IllegalArgumentException for a port
                        // outside 0..65535, which is caught below and reported like a failed
                        // connect.
                        writingSocket = new Socket(receiverUri.getHost(), receiverUri.getPort());
                        try {
                                // This turns off Nagle's algorithm so small messages go out at
                                // once. If it cannot be set, the failure is only logged and the
                                // writer is still used.
                                writingSocket.setTcpNoDelay(true);
                        } catch ( SocketException e ) {
                                if ( ( Log.MASK & 0x1000 ) == 0x1000 ) {
                                        Log.message("Could not set tcp-no-delay: "+e);
                                }
                        }
                        // The stream is buffered with the same size the reader uses.
                        os = new DataOutputStream(new BufferedOutputStream(writingSocket.getOutputStream(),
                                                                           MessageReader.BUFFER_SIZE));
                } catch (IOException e) {
                        // A socket that was opened before getOutputStream failed is closed here.
                        // If the Socket constructor itself failed, the field is null and close()
                        // does nothing.
                        close();
                        throw new NestedBusException(e, "Failed to connect to uri " + receiverUri);
                } catch (IllegalArgumentException e) {
                        close();
                        throw new NestedBusException(e, "Failed to connect to uri " + receiverUri);
                }
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Opened socket to uri " + receiverUri + " on " + writingSocket);
                }
        }

        /**
         * Writes the message to the socket. If that fails the socket is closed
         * and this writer is removed from the cache.
         *
         * @param message the message to send.
         * @exception BusException if the message could not be written
         */
        synchronized void send(Message message) throws BusException {
                // Synchronized so that messages from several threads are written whole, one after
                // the other, on the one stream.
                try {
                        MessageProtocol.write(os, message);
                } catch (IOException e) {
                        close();
                        // The check and the remove happen under the cache lock together. Another
                        // thread may already have put a new writer for this uri in the cache; that
                        // writer must stay.
                        synchronized (cache) {
                                if (cache.get(receiverUri) == this) {
                                        cache.remove(receiverUri);
                                }
                        }
                        throw new NestedBusException(e, "Failed to send a message to uri " + receiverUri);
                }
        }

        /**
         * Closes the socket.
         */
        synchronized void close() {
                if (writingSocket == null) {
                        return;
                }
                try {
                        writingSocket.close();
                } catch (IOException e) {
                        if ( (Log.MASK & 0x1000) == 0x1000 ) {
                                Log.message("MessageWriter.close(): Failed to close socket to " + receiverUri);
                                Log.exception(e);
                        }
                }
                // Null marks the writer as closed, so a second close() returns at once.
                writingSocket = null;
        }
}
