/*
 * Frames messages on a stream as one magic byte, a four-byte big-endian length from writeInt, then
 * that many bytes of message text. write is used by both the client connection and the server
 * writers, and read by each reader thread.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.Message;
import com.valmeren.services.log.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

class MessageProtocol
{
  private static final int STREAM_CLOSED = -1;
  private static final byte MAGIC_NUMBER = 7;

  public static Message read(DataInputStream is) throws IOException
  {

    // -1 means the peer closed the stream before a frame began; a wrong magic byte is only logged
    // and the frame is still read.
    int magicNumber = is.read();
    if(magicNumber == STREAM_CLOSED)
    {
      throw new IOException("Encountered a closed message-stream ?!");
    }
    if(magicNumber != MAGIC_NUMBER)
    {
      Log.message("Client uses invalid or outdated protocol");
    }

    int length = is.readInt();
    if(length < 0)
    {
      throw new IOException("Invalid message size: " + length);
    }
    // readNBytes returns fewer bytes only at end of stream, e.g. length 100 with 40 bytes left
    // gives 40 and an EOFException.
    byte[] b = is.readNBytes(length);
    if(b.length < length)
    {
      throw new EOFException();
    }
    if((Log.MASK & 0x10) == 0x10)
    {
      Log.startStopWatch("busdoc");
      Log.startStopWatch("recv");
    }
    Message message = new Message(b);

    uncompress(message);
    return message;
  }

  private static void uncompress(Message message)
  {

    // ********************************************
    // Placeholder for decompression; messages pass unchanged.
    // ********************************************
  }

  public static void write(DataOutputStream os, Message message) throws
  IOException
  {
    compress(message);
    // Flushing pushes the whole frame out of the buffered stream at once.
    os.write(MAGIC_NUMBER);
    byte[] b = message.getText();
    os.writeInt(b.length);
    os.write(b);
    os.flush();
    if((Log.MASK & 0x10) == 0x10)
    {
      Log.resetStopWatch("send", "busdoc sent");
      Log.resetStopWatch("busdoc", "sent");
    }
  }

  private static void compress(Message message)
  {

    // ********************************************
    // Placeholder for compression; messages pass unchanged.
    // ********************************************

  }
}
