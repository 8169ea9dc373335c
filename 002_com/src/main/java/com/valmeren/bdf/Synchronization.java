/*
 * Collects the tuples held by one or more BusinessDocumentManager instances that share one
 * Connection into BusDoc requests, sends them in a single round trip and merges the replies back
 * into the local tuples. addManager must run, directly or through the Vector constructor, before
 * execute. It fixes the connection, transaction scope and timeout and builds the request
 * documents. execute tags each outgoing tuple with a sync_id kept in localTuples, matches reply
 * tuples back by that id, and detaches and resets local tuples that no reply matched.
 */
package com.valmeren.bdf;

import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.co.Update;
import com.valmeren.exception.BusException;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Synchronization
{
  /**
   * Attribute under which outgoing tuples are tagged; reply tuples carry the same value and are
   * matched back by it.
   */
  public static String SYNC_ATTRIBUTE = "sync_id";
  /**
   * Maps a connection's toString() value to its SyncBackend.
   */
  private Dictionary syncsPerBackend = new Hashtable();
  /**
   * Maps sync_id values to the local tuples sent by execute; matched entries are removed, so what
   * remains after the replies are processed was never matched.
   */
  private Dictionary localTuples = new Hashtable();
  /**
   * Taken from the first added manager; every later manager must have an equal connection.
   */
  private Connection connection = null;
  private Guid transactionId = null;
  private boolean conditional = false;
  /**
   * Passed to sendAndWaitForAnswer; addManager may change it.
   */
  private long timeout = 30000;
  /**
   * Set in addManager to the first manager's scope, and to TS_GLOBAL once a second manager joins
   * the same backend.
   */
  private int m_transactionScope = TransactionScope.TS_NONE;
  /**
   * Backend touched by the latest addManager call; execute writes the transaction scope into its
   * document.
   */
  private SyncBackend m_sb = null;

  public Synchronization() throws BusException
  {
  }

  /**
   * Each element must be a BusinessDocumentManager; the first failing addManager aborts
   * construction.
   */
  public Synchronization(java.util.Vector managers) throws BusException
  {
    Enumeration enum1 = managers.elements();
    while (enum1.hasMoreElements())
      addManager((BusinessDocumentManager) enum1.nextElement());
  }

  /**
   * Sets the time out for this synchronization.
   *
   * @param timeout
   *          The time out for this synchronization.
   */
  public void setTimeOut(long timeout)
  {
    this.timeout = timeout;
  }

  /**
   * Returns the time out for this synchronization.
   *
   * @return The time out for this synchronization.
   */
  public long getTimeOut()
  {
    return timeout;
  }

  public void setTransactionId(Guid transactionId)
  {
    this.transactionId = transactionId;
  }

  public Guid getTransactionId()
  {
    return transactionId;
  }

  /**
   * Returns the value last passed to setUnconditional, false by default.
   */
  public boolean isUnconditional()
  {
    return conditional;
  }

  public void execute() throws BusSynchronizationException,
    BusTimeOutException, BusException
  {
    Enumeration enum1 = syncsPerBackend.elements();
    Vector vectorBusDocs = new Vector();
    int i = 0;
    while (enum1.hasMoreElements())
    {
      SyncBackend sb = (SyncBackend) enum1.nextElement();
      // A backend whose managers had no tuples sends nothing, and its managers are neither
      // registered nor released.
      if (sb.objectsPresent)
      {
        vectorBusDocs.addElement(sb.busdoc);
        int size = sb.managers.size();
        for (int j = 0; j < size; j++)
        {
          BusinessDocumentManager bm = (BusinessDocumentManager) sb.managers.
            elementAt(j);
          bm.registerManager();
          bm.releaseAll();
        }
      }
    }
    i = vectorBusDocs.size();
    // With nothing to synchronize no request is sent and local tuples keep no sync_id.
    if (i == 0)
      return;
    BusDoc[] busDocs = new BusDoc[i];
    vectorBusDocs.copyInto(busDocs);
    // Tags are set before sending so the reply tuples can carry the ids back.
    storeLocalTuples(busDocs);
    // The first object of m_sb's document is the Update that addManager created there.
    if (m_transactionScope == TransactionScope.TS_BUSINESSOBJECT)
    {
      ((Update) m_sb.busdoc.getFirstCO()).setTransactionScope(TransactionScope.
        TS_BUSINESSOBJECT);
    }
    BusDoc[] replyBusDocs = connection.sendAndWaitForAnswer(busDocs, timeout);
    // Only the first request and the first reply are compared.
    if (busDocs[0].getVersion()!=replyBusDocs[0].getVersion())
    {
      String msg = "BusDoc protocol versions are not equal. request ver.= "+
           busDocs[0].getVersion()+", reply ver.= "+replyBusDocs[0].getVersion();
      if ((Log.MASK & 0x400) == 0x400)
      {
        Log.message(msg);
      }
      throw new BusException(msg);
    }
    else
      if ((Log.MASK & 0x400) == 0x400)
      {
        Log.message("BusDoc Protocols are equal version = "+busDocs[0].getVersion());
      }
    // Local memory is merged before protocol errors are thrown, so tuples reflect the reply even
    // when execute ends in an exception.
    updateLocalMemory(busDocs, replyBusDocs);
    ProtocolErrors.seekAndThrowSynchronizeExceptions(replyBusDocs);
  }

  /**
   * Stores the flag and pushes it to every Update already in a backend document; Updates added by
   * later addManager calls do not receive it.
   */
  public void setUnconditional(boolean unconditional)
  {
    conditional = unconditional;
    Enumeration enum1 = syncsPerBackend.elements();
    while (enum1.hasMoreElements())
    {
      CommunicationObject co =
        ((SyncBackend) enum1.nextElement()).busdoc.getFirstCO();
      while (co != null)
      {
        if (co instanceof Update)
          ((Update) co).setUnconditional(unconditional);
        co = co.getNextCO();
      }
    }
  }

  /**
   * Numbering restarts at zero for each document and runs across all its data sets: document 0
   * yields "0", "1", ..., document 1 yields "1_0", "1_1", ...; for example the third tuple of the
   * second document gets "1_2".
   */
  private void storeLocalTuples(BusDoc[] busdocs)
  {
    for (int i = 0; i < busdocs.length; i++)
    {
      int tupleNr = 0;
      CommunicationObject co = busdocs[i].getFirstCO();
      while (co != null)
      {
        if (co instanceof DataSet)
        {
          Tuple tuple = ((DataSet) co).getFirstTuple();
          while (tuple != null)
          {
            String id;
            if (i > 0)
              id = "" + i + "_" + tupleNr;
            else
              id = "" + tupleNr;
            tuple.setAttribute(SYNC_ATTRIBUTE, id);
            tupleNr++;
            localTuples.put(id, tuple);
            tuple = tuple.getNextTuple();
          }
        }
        co = co.getNextCO();
      }
    }
  }

  /**
   * Each tuple in a reply Update goes through updateTuple; the local tuples still unmatched
   * afterwards lose their tag, are removed from their parent and reset.
   */
  private void updateLocalMemory(BusDoc[] requests, BusDoc[] replies)
    throws BusSynchronizationException, BusApplicationException
  {
    for (int i = 0; i < replies.length; i++)
    {
      CommunicationObject co = replies[i].getFirstCO();
      while (co != null)
      {
        if (co instanceof Update)
        {
          Tuple tuple = ((Update) co).getFirstTuple();
          while (tuple != null)
          {
            updateTuple(tuple);
            tuple = tuple.getNextTuple();
          }
        }
        co = co.getNextCO();
      }
    }
    Enumeration enum1 = localTuples.elements();
    while (enum1.hasMoreElements())
    {
      Tuple tuple = (Tuple) enum1.nextElement();
      tuple.removeAttribute(SYNC_ATTRIBUTE);
      tuple.getParentNode().removeChild(tuple);
      tuple.reset();
    }
  }

  /**
   * A reply tuple whose id matches no pending local tuple is ignored.
   */
  private void updateTuple(Tuple remoteTuple)
  {
    Tuple localTuple = (Tuple) localTuples.remove(remoteTuple.getAttribute(
      SYNC_ATTRIBUTE));
    if (localTuple == null)
      return;
    localTuple.removeAttribute(SYNC_ATTRIBUTE);
    // Detaches the local tuple from the request data set that addManager placed it in.
    localTuple.getParentNode().removeChild(localTuple);
    BusinessElement localOriginal = localTuple.getOriginal();
    BusinessElement localCurrent = localTuple.getCurrent();
    BusinessElement remoteOriginal = remoteTuple.getOriginal();
    BusinessElement remoteCurrent = remoteTuple.getCurrent();
    SynchronizationError warning = null;
    Enumeration warnings = remoteTuple.getWarnings();
    // Each warning is attached to the local tuple and its business element, and passed to that
    // element's manager when it has one.
    while (warnings.hasMoreElements())
    {
      warning = (SynchronizationError) warnings.nextElement();
      localTuple.addError(warning);
      BusinessElement busElement = localTuple.getBusinessElement();
      ( (SynchronizationError) warning).setBusinessElement(busElement);
      BusinessDocumentManager manager = busElement.getManager();
      if (manager != null)
        manager.addWarning(warning);
    }
    SynchronizationError error = null;
    Enumeration errors = remoteTuple.getErrors();
    // With errors the original is restored from the reply's original, reusing an existing local
    // object; without errors the original is cleared.
    if (errors.hasMoreElements())
    {
      while (errors.hasMoreElements())
      {
        error = (SynchronizationError) errors.nextElement();
        localTuple.addError(error);
        ( (SynchronizationError) error).setBusinessElement(localTuple.
          getBusinessElement());
      }
      if (localOriginal == null)
        localTuple.setOriginal(remoteOriginal);
      else
      {
        localOriginal.initialize(remoteOriginal);
      }
    }
    else
      localTuple.setOriginal(null);
    // The current state always follows the reply, copied into an existing element or adopted as it
    // is.
    if (localCurrent != null)
      localCurrent.initialize(remoteCurrent);
    else
      localTuple.setCurrent(remoteCurrent);
    // The reply tuple drops its references to elements the local tuple may now hold.
    remoteTuple.setOriginal(null);
    remoteTuple.setCurrent(null);
  }

  public void addManager(BusinessDocumentManager manager) throws BusException
  {
    Connection m_connection = manager.getConnection();
    if (m_connection == null)
      throw new BusException("Manager " + manager +
                             " has no Connection specified");
    // The first manager fixes the connection for this whole synchronization.
    if (connection == null)
      connection = m_connection;
    if (connection.equals(m_connection) == false)
    {
      throw new BusException(
        "Cannot add manager that has a different connection");
    }

    SyncBackend sb = (SyncBackend) syncsPerBackend.get(m_connection.toString());
    if (sb == null)
    {
      sb = new SyncBackend();
      syncsPerBackend.put(m_connection.toString(), sb);
    }
    // Set before the duplicate check, so even a repeated manager makes this backend the one
    // execute uses for the scope.
    m_sb = sb;
    if (sb.managers.contains(manager))
    {
      if ((Log.MASK & 0x400) == 0x400)
        Log.message("Adding manager for the second time to Synchronization. " +
                    "Will be ignored.");
      return;
    }
    if (sb.managers.size() == 0)
    {
      m_transactionScope = manager.getTransactionScope();
    }
    else
    {
      m_transactionScope = TransactionScope.TS_GLOBAL;
    }
    sb.managers.addElement(manager);
    // For example, with 30000 a manager timeout of 60000 raises it to 60000, 10000 leaves it, and
    // 0 sets 0, after which any positive manager timeout replaces it.
    if (manager.timeout == 0 || manager.timeout > timeout)
    {
      timeout = manager.timeout;
    }

    // Created by the first manager's factory and shared by the later managers of this backend.
    if (sb.busdoc == null)
      sb.busdoc = manager.factory.createBusDoc();
    Enumeration enum1 = manager.memory.tuples();
    // All the manager's tuples go into one new Update, added to the shared document together with
    // the manager's links.
    if (enum1.hasMoreElements())
    {
      DataSet dataset = manager.factory.createUpdate();
      while (enum1.hasMoreElements())
      {
        Tuple t = (Tuple) enum1.nextElement();
        dataset.addTuple(t);
      }
      sb.busdoc.addCO(dataset);
      sb.busdoc.mergeLinks(manager.memory.links());
      sb.objectsPresent = true;
    }
    else if ( (Log.MASK & 0x400) == 0x400)
      Log.message("Manager " + manager +
                  " did not contain any elements to synchronize");
  }

  /**
   * Per-connection state: the request document, whether any manager supplied tuples, and the
   * managers that execute registers and releases.
   */
  class SyncBackend
  {
    BusDoc busdoc;
    boolean objectsPresent;
    Vector managers;

    SyncBackend()
    {
      managers = new Vector();
    }
  }
}
