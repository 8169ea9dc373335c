/*
 * Client side of a socket bus connection that opens its TCP socket lazily on the first send. The
 * socket binds to the local host and port from the connection point and connects to the host and
 * port in the message's URI. initialize(ConnectionPoint) must run before send, and the listener
 * from installBusListener is handed to the MessageReader created alongside the socket. Each send
 * writes through a buffered data stream via MessageProtocol. If the reader thread has stopped, the
 * socket fields are cleared and a new socket is opened; close also clears them, so the next send
 * reconnects.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.exception.NestedBusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

class ClientConnection implements IConnection
{
  /**
   * Set only by initialize(ConnectionPoint); openSocket dereferences it, so a send before that
   * call fails with NullPointerException.
   */
  private ConnectionPoint m_connectionPoint = null;
  /**
   * The socket, data stream and reader are created together in send and cleared together, either
   * in close or when the reader thread is found dead.
   */
  private Socket m_clientSocket = null;
  private DataOutputStream m_dos = null;
  private BusListener m_listener = null;
  private MessageReader m_reader = null;
  
  /**
   * Should NOT get called.
   */
  public void initialize(BusComponent component) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.initialize(BusComponent)");
    }
    // Always throws, so this class can only be set up through the ConnectionPoint overload.
    throw new BusException("Unexpected invocation");
  }

  /**
   * Does not open the socket.
   */
  public void initialize(ConnectionPoint cp) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.initialize(ConnectionPoint)");
    }

    m_connectionPoint = cp;
  }

  public void close() throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("ClientConnection.close");
    }

    if(m_reader != null)
    {
      // Interrupts the reader thread and yields, giving it a chance to run before its close is
      // called.
      m_reader.interrupt();
      Thread.currentThread().yield();
      m_reader.close();
    }
    
    if(m_clientSocket != null)
    {
      try
      {
        // Closing the DataOutputStream flushes its buffer and closes the socket's output stream
        // before the socket itself is closed.
        m_dos.close();
        m_clientSocket.close();
      }
      catch (IOException ex)
      {
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
        }
      }
    }
    
    // Cleared even when closing failed, so the next send opens a fresh socket.
    m_reader = null;
    m_clientSocket = null;
    m_dos = null;
    Thread.currentThread().yield();
  }
  
  public void open() throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.open");
    }
  }

  public ClientConnection()
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection");
    }
  }

  private Socket openSocket(Message message) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.openSocket");
    }
    BusException cp = null;
    Socket socket = null;
    URI clientUri = m_connectionPoint.getURI();
    String clientHost = Connection.getHost(clientUri);
    int clientPort = clientUri.getPort();
    URI serverUri = message.getURI();
    String serverHost = Connection.getHost(serverUri);
    int serverPort = serverUri.getPort();
    String policy = m_connectionPoint.getPolicy();
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("Client URI: " + clientUri);
      Log.message("Server URI: " + serverUri);
      Log.message("Policy: " + policy);
    }
    
    try
    {
      InetAddress localAddress = InetAddress.getByName(clientHost);
      // Under the variable policy a negative client port becomes 0, meaning any free local port;
      // for example, -1 becomes 0. If binding the requested port fails, the connection is retried
      // on an ephemeral port.
      if(Connection.VARIABLE_POLICY.equalsIgnoreCase(policy))
      {
        if(clientPort < 0)
        {
          clientPort = 0;
        }
        
        try
        {
          socket = new Socket(serverHost, serverPort, localAddress, clientPort);
        }
        catch (IOException ex1)
        {
          socket = new Socket(serverHost, serverPort, localAddress, 0);
        }
      }
      else
      {
        // Any other policy needs a fixed positive local port; 0 or a negative port throws
        // BusException naming the client URI.
        if(clientPort > 0)
        {
          socket = new Socket(serverHost, serverPort, localAddress, clientPort);
        }
        else
        {
          cp = new BusException("Invalid port in uri " + clientUri);
          throw cp;
        }
      }
    }
    catch (IOException ex)
    {
      cp = new NestedBusException(ex, "Failed to open connection");
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(cp);
      }
      throw cp;
    }
    catch (IllegalArgumentException ex)
    {
      cp = new NestedBusException(ex, "Failed to open connection");
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(cp);
      }
      throw cp;
    }

    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("Client socket opened on local port " + socket.getLocalPort());
    }
    return socket;
  }

  public void installBusListener(BusListener listener) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.installBusListener");
    }
    m_listener = listener;
  }

  public void send(Message message) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("ClientConnection.send");
    }
    try
    {
      // A reader thread that has stopped marks the connection as dead, so the fields are cleared
      // and the block below reconnects.
      if(m_reader != null && !m_reader.isAlive())
      {
        m_clientSocket = null;
        m_dos = null;
        m_reader = null;
      }
      if(m_clientSocket == null)
      {
        m_clientSocket = openSocket(message);
        m_dos = new DataOutputStream(
        new BufferedOutputStream(
        m_clientSocket.getOutputStream(),
        Connection.BUFFER_SIZE));
        // The reader gets the listener that is current when the socket is created; a listener
        // installed later does not reach an existing reader.
        m_reader = new MessageReader(m_clientSocket, m_listener);
      }

      MessageProtocol.write(m_dos, message);
    }
    catch (IOException ex)
    {
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(ex);
      }
      // A write failure leaves the socket in place, so the next send reuses it unless the reader
      // has died.
      throw new NestedBusException(ex, "Failed to send message");
    }
  }
}
