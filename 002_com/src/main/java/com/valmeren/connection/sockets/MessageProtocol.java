package com.valmeren.connection.sockets;

import com.valmeren.connection.Message;
import com.valmeren.services.log.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * This class contains static methods for communicating with clients implementing
 * the EIBBUS message protocol.
 *
 *
 */


class MessageProtocol {

        /**
         * The value read() returns at end of stream.
         */
        private static final int STREAM_CLOSED = -1;
        /**
         * The first byte of every frame.
         */
        private static final byte MAGIC_NUMBER = 5;

        /**
         * Writes a message to the specified socket stream.
         *
         * @param os the stream to write in.
         * @param msg the message to write.
         * @exception IOException is thrown if anything goes wrong when writing to the stream.
         */
        public static void write (DataOutputStream os, Message msg) throws IOException {
                // A frame is the magic byte, a 4-byte big-endian length, then the payload. A
                // 3-byte payload takes 8 bytes: 05 00 00 00 03 followed by the three bytes. Each
                // message is flushed so it leaves at once.
                os.write(MAGIC_NUMBER);
                byte[] message = msg.getText();
                os.writeInt(message.length);
                os.write(message);
                os.flush();

                if ((Log.MASK & 0x10) == 0x10) {
                        Log.resetStopWatch("send", "busdoc sent");
                        Log.resetStopWatch("busdoc", "sent");
                }

        }

        public static Message read(DataInputStream is) throws IOException {

                // End of stream here means the peer closed between messages, and the IOException
                // ends the reader. A wrong magic byte is only logged, and the frame is still read.
                int readMagicByte = is.read();
                if ( readMagicByte == MessageProtocol.STREAM_CLOSED ) {
                        throw new IOException("Encountered a closed message-stream ?!");
                } else if (readMagicByte != MAGIC_NUMBER) {
                        Log.message("Client uses invalid or outdated protocol");
                }
                int msgSize = is.readInt();
                // A negative length is rejected. If the stream ends before msgSize bytes arrive,
                // readNBytes returns fewer bytes and an EOFException follows.
                if (msgSize < 0) {
                        throw new IOException("Invalid message size: " + msgSize);
                }
                byte[] message = is.readNBytes(msgSize);
                if (message.length < msgSize) {
                        throw new EOFException();
                }

                if ((Log.MASK & 0x10) == 0x10) {
                        Log.startStopWatch("busdoc");
                        Log.startStopWatch("recv");
                }

                return (new Message(message));

        }

}
