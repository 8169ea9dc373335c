/*
 * Daemon thread that reads framed messages from one socket and passes each to a BusListener until
 * reading fails or the stream ends. The constructor finishes all setup and then starts the thread.
 * For a server connection it also registers, via MessageWriter.register, a reply writer for each
 * sender component on this socket, and it lists itself in the shared readers vector. Whatever ends
 * the loop, close releases the socket and stream, leaves the vector and closes the writers bound
 * to this socket.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.NotHandledException;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Vector;

class MessageReader extends Thread
{
  /**
   * s_threadInstance only numbers thread names; s_noReceived counts messages only while its log
   * flag is set.
   */
  private static int s_threadInstance = 0;
  private static int s_noReceived = 0;

  private Socket m_socket = null;
  private DataInputStream m_inputStream = null;
  private BusListener m_listener = null;
  private IConnection m_connection = null;
  /**
   * Shared with the server connection; both are null for a client reader, so close skips that
   * cleanup.
   */
  private Vector m_readers = null;
  private Hashtable m_writers = null;
  
  /**
   * Synchronized so a call from ClientConnection.close and the one from run's finally block do not
   * interleave; a second call finds m_socket null and skips the socket close.
   */
  synchronized void close()
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("MessageReader.close");
    }
    if(m_socket != null)
    {
      try
      {
        m_socket.close();
        m_inputStream.close();
      }
      catch (IOException ex)
      {
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
        }
      }
    }

    if(m_readers != null)
    {
      synchronized(m_readers)
      {
        m_readers.removeElement(this);
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.message("Removed reader, no of readers: " + m_readers.size());
        }
      }
    }
    
    if(m_writers != null)
    {
      // Runs before m_socket is cleared, because writers are matched by this socket reference.
      MessageWriter.close(m_socket, m_writers);
    }
    m_inputStream = null;
    m_socket = null;
    Thread.currentThread().yield();
  }  
  
  /** Ctor for client. Need to provide listener. */
  MessageReader(Socket socket, BusListener listener) throws BusException
  {
    this(socket, listener, null, null, null);
  }
  
  /** Ctor used by incoming connection to a server. */
  MessageReader(
    Socket socket, 
    BusListener listener, 
    IConnection connection, 
    Vector readers,
    Hashtable writers) throws BusException
  {
    super("MessageReaderThread-" + (s_threadInstance++));
    // A daemon reader blocked on a socket does not keep the JVM alive.
    this.setDaemon(true);

    m_listener = listener;
    m_socket = socket;
    m_connection = connection;
    m_readers = readers; 
    m_writers = writers;

    try
    {
      m_socket.setTcpNoDelay(true);
    }
    catch (SocketException ex)
    {
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.message("Could not set tcp-no-delay: " + ex);
      }
    }
    try
    {
      // No read timeout: wait for data indefinitely
      m_inputStream = new DataInputStream(
      new BufferedInputStream(m_socket.getInputStream(),Connection.BUFFER_SIZE));
      m_socket.setSoTimeout(Connection.SOCKET_TIMEOUT);
    }
    catch (IOException ex)
    {
      BusException cp = new BusException(
        "Could not open input stream on reading socket " + ex);
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(cp);
      }
      throw cp;
    }

    // Added before start, so the vector already holds this reader whenever its thread ends and
    // removes it.
    if(m_readers != null)
    {
      synchronized(m_readers)
      {
        m_readers.addElement(this);
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.message("Added reader, no of readers: " + m_readers.size());
        }
      }
    }
    
    start();
  }

  public void run()
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageReader.run");
    }

    // This is the thread reading protocol based messages from a stream.
    try
    {
      try
      {
        while(true)
        {
          // Blocks until a full frame arrives; any IOException, including the peer closing the
          // stream, ends the loop.
          Message message = MessageProtocol.read(m_inputStream);

          if((Log.MASK & 0x8000000) == 0x8000000)
          {
            s_noReceived++;
            Log.message("No of messages received: " + s_noReceived);
          }

          if((Log.MASK & 0x1000) == 0x1000)
          {
            Log.message("Receive " + message.getText().length + " on " + m_socket);
          }
          if((Log.MASK & 0x20) == 0x20)
          {
            Log.message(message.toString());
          }

          // If it is a server connection, check if we have a writer registered, 
          // if not, create one.
          if(m_connection instanceof ServerConnection)
          {
            // Records this socket as the reply path for the message's sender; a message without
            // sender and component tags throws BusException, caught below, which ends the reader.
            MessageWriter.register(message, m_socket, m_connection, m_writers);
          }

          // Send message to listener.
          if(m_listener != null)
          {
            try
            {
              // NotHandledException is logged and reading continues; any other exception from the
              // listener ends the thread.
              m_listener.onReceive(message);
            }
            catch (NotHandledException ex)
            {
              if((Log.MASK & 0x1000) == 0x1000)
              {
                Log.message("Listener did not handle message. Ignoring it. Exception: " + ex);
              }
            }
          }
        }
      }
      catch (InterruptedIOException ex)
      { // Read timed out.
        if ((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
          Log.message("Timeout for waiting on data expired.");
        }
      }
      catch (IOException ex)
      { // Something very wrong happened.
        if ((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
          Log.message("Got IO Exception, breaking.");
        }
      }
      catch (Exception ex)
      {
        if ((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
        }
      }
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.message("Ready processing, stopping reader thread");
      }
    }
    finally
    {
      // The socket is closed here, so ClientConnection sees the reader not alive and reconnects on
      // its next send.
      close();
    }
  }
}
