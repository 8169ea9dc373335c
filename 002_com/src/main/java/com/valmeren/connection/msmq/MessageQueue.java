package com.valmeren.connection.msmq;

import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

/**
 * The MessageQueue class provides native access to an MSMQ queue.
 * Valmeren application components can write to queues where they can be further
 * processed by other components.
 *
 */

class MessageQueue {

        /**
         * Opens the queue with the access given by flags.
         */
        native void open();

        /**
         * Closes the queue.
         */
        native void close();

        /**
         * Waits for the MessageQueue to get a new object and then returns that object.
         *
         * @return the next object in this MessageQueue. If null, the MessageQueue could not be read from.
         */
        native byte[] read() throws BusException;

        /**
         * Writes the specified object to this MessageQueue.
         *
         * @param data the object to be written.
         */
        native void write(byte data[]);

        /**
         * Throws BusException when the URI yields no path name. flags and timeout are assigned
         * before open(), because open uses the access given by flags.
         */
        MessageQueue (URI qUri, int flags, int timeout) throws BusException {
                pPathName = getPathName(qUri);

                if ( pPathName == null ) {
                        throw new BusException("Component does not have a MSMQ queue.");
                }
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("msmq queuename is "+pPathName);
                }
                this.flags = flags;
                this.timeout = timeout;
                open();
                if ( (Log.MASK & 0x1000) == 0x1000 ) {
                        Log.message("Opened queue: "+pPathName);
                }
        }

        String pPathName;
        int hQueue;
        int flags;
        int timeout;

        /**
         * These are bit values, so access modes can be combined with |.
         */
        static final int TRANSACTIONAL = 1;
        static final int READ_ACCESS   = 2;
        static final int WRITE_ACCESS  = 4;

        /**
         * Builds the queue path from the host, a backslash and the path, turning every slash into
         * a backslash. For example, host "h1" and path "a/b" give "h1\a\b". Returns null when the
         * host or path is missing or the path is empty.
         */
        static String getPathName(URI qUri) {
                String host = qUri.getHost();
                String qPath = qUri.getPath();

                if ( host == null || qPath == null ) {
                        return null;
                } else if ( qPath.equals("") ) {
                        return null;
                }

                String fqPath = new String(host + "\\" + qPath);
                return fqPath.replace('/', '\\');
        }

}
