/*
 * Hands out Connections by canonical name and shares them through two pools. Callers with UserInfo
 * use a reference-counted simple pool keyed by name or name-username. Callers with a UserSession
 * use a session pool keyed by session and canonical name, where reuse and release are delegated to
 * an IPoolPolicy. If the directory cannot be loaded at construction, the giveConnection paths that
 * look up a component throw. releaseConnection first tries the session pool, then the simple pool.
 */
package com.garrarix.b3impl.connection;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.log.Log;

import java.util.Hashtable;

public class ConnectionFactory
{
  /**
   * Null when the directory service could not be obtained in the constructor.
   */
  private Directory m_directoryService = null;
  private static ConnectionFactory s_instance = new ConnectionFactory();

  private ConnectionPool m_connectionPool = new ConnectionPool();
  /**
   * Maps a canonical name, or canonical name plus "-" plus username, to a SimplePooledConnection.
   */
  private Hashtable m_simpleConnectionPool = new Hashtable();

  /**
   * Keeps two indexes: session to a table of canonical name to PooledConnection, and Connection to
   * PooledConnection, so a release can find the pooled entry from the Connection alone.
   */
  private class ConnectionPool
  {
    private Hashtable m_userSessions;
    private Hashtable m_pooledConnectionsPerBusComponentId;
    private Hashtable m_pooledConnectionsPerConnection;

    synchronized PooledConnection getPooledConnection(UserSession session, String canonicalName)
    {
      // The field is reused as scratch space on each call and holds no lasting meaning between
      // calls.
      m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(session);

      if (m_pooledConnectionsPerBusComponentId != null)
        return  (PooledConnection)m_pooledConnectionsPerBusComponentId.get(canonicalName);

      return null;
    }

    synchronized void putPooledConnection(UserSession session, String componentName, PooledConnection pConnection, Connection reference)
    {
      m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(session);

      if (m_pooledConnectionsPerBusComponentId == null)
      {
        m_pooledConnectionsPerBusComponentId = new Hashtable();
        m_userSessions.put(session,m_pooledConnectionsPerBusComponentId);
      }

      m_pooledConnectionsPerBusComponentId.put(componentName, pConnection);
      m_pooledConnectionsPerConnection.put(reference,pConnection);
    }

    synchronized void removePooledConnection(PooledConnection pConnection)
    {
      // Removal is by value, so every entry pointing at this pooled connection is dropped from the
      // Connection index and from each session's table.
      m_pooledConnectionsPerConnection.values().removeAll(java.util.Collections.singleton(pConnection));
      for (java.util.Enumeration e = m_userSessions.elements(); e.hasMoreElements();)
        ((Hashtable)e.nextElement()).values().removeAll(java.util.Collections.singleton(pConnection));
    }

    ConnectionPool()
    {
      m_pooledConnectionsPerBusComponentId = null;
      m_pooledConnectionsPerConnection = null;
      m_userSessions = new Hashtable();
      m_pooledConnectionsPerConnection = new Hashtable();
    }

    synchronized PooledConnection getPooledConnection(Connection connection)
    {
       if ( connection != null)
         return  (PooledConnection) m_pooledConnectionsPerConnection.get( connection);
       return null;
    }
  }

  /**
   * Pairs a Connection with a count of outstanding holders; the count starts at 1 for the caller
   * that created it.
   */
  private class SimplePooledConnection
  {
    int m_references;
    Connection m_connection;

    void incNrReferences()
    {
      m_references++;
    }

    SimplePooledConnection(Connection connection)
    {
      m_connection = connection;
      m_references = 1;
    }

    void decNrReferences()
    {
      m_references--;
    }

    int getNrReferences()
    {
      return m_references;
    }

    Connection getConnection()
    {
      return m_connection;
    }
  }

  public ConnectionFactory ()
  {
    try
    {
      m_directoryService = (new DirectoryServiceProvider()).getDirectoryService();
    }
    catch (DirectoryException e)
    {
      m_directoryService = null;
    }
  }

  public synchronized void releaseConnection (Connection connection) throws BusException
  {
    if (connection != null)
    {
       PooledConnection pConnection = m_connectionPool.getPooledConnection(connection);
       //if they were pooled by user session
       if (pConnection != null)
       {
         // The policy returns true when the pooled connection should leave the pool, and only then
         // is it removed from both indexes.
         if ( pConnection.getPolicy().ReleaseReference(pConnection,connection) )
           m_connectionPool.removePooledConnection(pConnection);
       }
       else
       {
         //if they were pooled by Connection
         SimplePooledConnection pSimpleConnection = (SimplePooledConnection) m_simpleConnectionPool.get(connection.getServerComponentId());
         if (pSimpleConnection != null)
         {
           // Example: two giveConnection calls raise the count to 2; the first release lowers it
           // to 1, and the second closes the Connection and drops the entry.
           if (pSimpleConnection.getNrReferences() > 1)
           {
             pSimpleConnection.decNrReferences();
           }
           else
           {
             pSimpleConnection.getConnection().close();
             m_simpleConnectionPool.remove(connection.getServerComponentId());
           }
         }
       }
    }
  }

  /**
   * A pool hit only increments the reference count. A miss looks the component up in the
   * directory, builds a Connection and stores it with count 1 under "name-username" (e.g.
   * "comp-ann") or just the name.
   */
  public synchronized Connection giveConnection (String canonicalName, UserInfo userInfo) throws BusException
  {
    Connection	  				connection = null;
    SimplePooledConnection	pSimpleConnection = null;
  
    if (userInfo != null)
    {
    	String connectionPoolIdentifier = canonicalName+"-"+userInfo.getUsername();
    	pSimpleConnection = (SimplePooledConnection)m_simpleConnectionPool.get(connectionPoolIdentifier);
    }
    else
    	pSimpleConnection = (SimplePooledConnection)m_simpleConnectionPool.get(canonicalName);
    	
    if (pSimpleConnection == null)
    {
      BusComponent	busComponent = null;
      
      if (m_directoryService == null)
	      throw new BusException("Initializing/loading of the directory failed.");
        
      try
      {
        busComponent = m_directoryService.retrieveBusComponent(canonicalName);
      }
      catch (DirectoryException e)
      {
        throw new BusException(e);
      }
      
      // If the Connection constructor throws, nothing is put into the pool.
      connection = new Connection(busComponent, userInfo);
      pSimpleConnection = new SimplePooledConnection(connection);
      
      if (userInfo != null)
      	m_simpleConnectionPool.put(canonicalName+"-"+userInfo.getUsername(), pSimpleConnection);
      else
      	m_simpleConnectionPool.put(canonicalName, pSimpleConnection);
    }
    else
       pSimpleConnection.incNrReferences();
      
    return pSimpleConnection.getConnection();
  }

  // updates Session/pooledConn data structure
  public Connection giveConnection ( String canonicalName, UserSession userSession) throws BusException
  {
    // Locks the session object, not the factory, so different sessions proceed in parallel while
    // the pool's own methods are synchronized. The directory lookup happens on every call, even
    // when a pooled entry exists.
    synchronized(userSession)
    {
      Connection	  connection = null;
      BusComponent	busComponent = null;
      PooledConnection pConnection = null;

      if (m_directoryService == null)
        throw new BusException("Initializing/loading of the directory failed.");

      try
      {
        busComponent = m_directoryService.retrieveBusComponent(canonicalName);
      }
      catch (DirectoryException e)
      {
        throw new BusException(e);
      }
      
      pConnection = m_connectionPool.getPooledConnection(userSession,canonicalName);
      
      if (pConnection == null)
      {
      	if ((Log.MASK & 0x1000) == 0x1000)
        	Log.message("Connection: pooledConnection for usersession: "+userSession+" and '"+canonicalName+"' not found in the connectionpool: + "+m_connectionPool);
        
        // The policy is chosen per bus component and decides which Connection each request
        // receives.
        IPoolPolicy policy = PoolPoliciesImpl.getInstance(busComponent);
        pConnection = new PooledConnection( busComponent, userSession, policy);
        
        connection = policy.GetReference( pConnection);
        m_connectionPool.putPooledConnection(userSession,canonicalName,pConnection,connection);
      }
      else
      {
        connection = pConnection.getPolicy().GetReference(pConnection);

        // The policy may return a Connection not yet indexed, so it is registered so that
        // releaseConnection can later find its pooled entry.
        if (m_connectionPool.getPooledConnection(connection) == null)
          m_connectionPool.putPooledConnection(userSession,canonicalName,pConnection,connection);
      }

      return connection;
    }
  }

  public static ConnectionFactory getInstance()
  {
    return s_instance;
  }
}
