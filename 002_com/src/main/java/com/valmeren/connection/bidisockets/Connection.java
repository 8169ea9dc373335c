/*
 * Entry point of the bidisocket transport: it picks a component's bidisocket connection point,
 * rewrites a localhost host to the machine name, and forwards every call to a ClientConnection or
 * a ServerConnection chosen by the point's client flag. initialize must run before the other
 * methods, which dereference the delegate it creates. The package constants are shared with the
 * other classes and set the URI protocol, bind policy, stream buffer size, backlog and read
 * timeout.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class Connection implements IConnection
{
  static final String PROTOCOL = "bidisocket";
  static final String VARIABLE_POLICY = "variable";
  /**
   * Bytes of buffering on every socket input and output stream of this transport.
   */
  static final int BUFFER_SIZE = 100000;
  static final int DEFAULT_BACKLOG = 50;
  /**
   * Passed to setSoTimeout, where 0 means reads wait without limit.
   */
  static final int SOCKET_TIMEOUT = 0;
  private static final String LOCALHOST = "localhost";

  private boolean m_isClientConnection = false;
  private IConnection m_connection = null;

  /**
   * Initialize from the buscomponent's bidisocket connection point.
   */
  public void initialize(BusComponent component) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.initialize(BusComponent)");
    }
    ConnectionPoint cp = getBiDiSocketCP(component);
    // Copies the component's client flag to the point so initialize(ConnectionPoint) picks the
    // matching delegate.
    cp.isClientConnection(component.isClientComponent());
    initialize(cp);
  }

  public void initialize(ConnectionPoint cp) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.initialize(ConnectionPoint)");
    }
    URI uri = cp.getURI();
    // Only the host changes, through getHost; protocol, port, path and remainder are kept.
    cp.setURI(
    URI.createURI(
    uri.getProtocol(),
    getHost(uri),
    uri.getPort(),
    uri.getPath(),
    uri.getRemainder()));
    m_isClientConnection = cp.isClientConnection();
    if(m_isClientConnection)
    {
      m_connection = new ClientConnection();
      m_connection.initialize(cp);
    }
    else
    {
      m_connection = new ServerConnection();
      m_connection.initialize(cp);
    }
  }

  
  public void close() throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.close");
    }
    m_connection.close();
  }
  
  public void open() throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.open");
    }
    m_connection.open();
  }

  public Connection()
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection");
    }
  }

  /**
   * Only the exact string localhost is replaced, by the local host name; other names pass
   * unchanged, and a failed lookup becomes a BusException.
   */
  static String getHost(URI uri) throws BusException
  {
    String hostname = uri.getHost();
    if(LOCALHOST.equals(hostname))
    {
      try
      {
        hostname = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException ex)
      {
        BusException cp = new BusException(ex);
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(cp);
        }
        throw cp;
      }
    }
    return hostname;
  }

  private static ConnectionPoint getBiDiSocketCP(BusComponent component)
  throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.getBiDiSocketCP");
    }

    // Returns the first point whose protocol is bidisocket; a point whose URI is malformed is
    // logged and skipped, and with no match a BusException names the component.
    Enumeration cps = component.getConnectionPoints();
    while(cps.hasMoreElements())
    {
      try
      {
        ConnectionPoint cp = (ConnectionPoint)cps.nextElement();
        String protocol = cp.getURI().getProtocol();
        if(PROTOCOL.equals(protocol))
        {
          if((Log.MASK & 0x1000) == 0x1000)
          {
            Log.message("Found connectionpoint with URI: " + cp.getURI());
          }
          return cp;
        }
      }
      catch (MalformedURIException ex)
      {
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.exception(ex);
        }
      }
    }

    BusException cp = new BusException(
    "Cannot find matching connectionpoint for buscomponent " +
    component.getIdentifier());
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.exception(cp);
    }
    throw cp;
  }

  public void installBusListener(BusListener listener) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("Connection.installBusListener");
    }
    m_connection.installBusListener(listener);
  }



  public void send(Message message) throws BusException
  {
    // The URI text only feeds the log lines; flag 0x20 logs the full message, otherwise 0x1000
    // logs its size.
    String uriText = "*unknown*";
    URI uri = message.getURI();
    if(uri != null)
    {
      uriText = uri + "";
    }
    if((Log.MASK & 0x20) == 0x20)
    {
      Log.message(PROTOCOL + " sending " + message.getText().length + " bytes to " + uriText +
      " :\n" + message);
    }
    else if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("Connection.send");
      Log.message("Sending " + message.getText().length + " bytes to " + uriText);
    }

    m_connection.send(message);
  }
}
