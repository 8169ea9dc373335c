/*
 * Routes each received BusDoc to a registered listener, with a default that only logs ignored
 * docs. Lookup tries, in order: the correlation id Guid (a one-shot match that is removed), its
 * string form, the transaction id, the sender's component identifier, the receiver's component
 * identifier and finally the default. Every table access is synchronized.
 */
package com.garrarix.b3impl.connection;

import com.valmeren.co.BusDoc;
import com.valmeren.parse.BusDocListener;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;

import java.util.Hashtable;

class Correlator
  implements BusDocListener
{
  class DefaultListener implements BusDocListener
  {
    public void onReceive (BusDoc doc)
    {
      if ((Log.MASK & 0x400) == 0x400)
      {
        Log.message("The message with identifier "+doc.getHeader().getCorrelationId()+" is ignored");
        if ((Log.MASK & 0x20) == 0x20) 
        {
          Log.message("Contents of ignored message:\n");
          Log.nicexmlmessage(doc);
        }
      }
    }
  }

  BusDocListener defaultListener = new DefaultListener();
  Hashtable listeners = new Hashtable();

  public void onReceive (BusDoc doc)
  {
    // The lock is held only while the listener is chosen; the listener's own onReceive runs after
    // it is released.
    getWaiter(doc).onReceive(doc);
  }

  /**
   * A null listener removes the key; either way the previous listener under that key is returned.
   */
  synchronized BusDocListener registerWaiter (String key, BusDocListener listener)
  {
    if (listener == null)
      return ((BusDocListener) listeners.remove(key));
    else
      return ((BusDocListener) listeners.put(key, listener));
  }

  synchronized BusDocListener getWaiter (BusDoc doc)
  {
    BusDocListener listener;
    Guid correlationIdentifier = doc.getHeader().getCorrelationId();

    if (correlationIdentifier != null)
    {
      // A Guid key is removed on its first match, so a waiter registered through putWaiter is
      // notified only once.
      listener = (BusDocListener) listeners.remove(correlationIdentifier);
      if (listener != null)
        return listener;

      // String keys are read with get, so they stay registered for later docs.
      listener = (BusDocListener) listeners.get(correlationIdentifier.toString());
      if (listener != null)
        return listener;
    }

    String transactionIdentifier = doc.getHeader().getTransactionId();
    if (transactionIdentifier != null)
    {
      listener = (BusDocListener) listeners.get(transactionIdentifier);

      if (listener != null)
        return listener;
    }

    DirectoryEntry entry;

    entry = doc.getHeader().getSender().getComponent();
    if (entry != null)
    {
      listener = (BusDocListener) listeners.get(entry.getIdentifier());

      if (listener != null)
        return listener;
    }

    entry = doc.getHeader().getReceiver().getComponent();
    if (entry != null)
    {
      listener = (BusDocListener) listeners.get(entry.getIdentifier());

      if (listener != null)
        return listener;
    }
    return defaultListener;
  }

  synchronized void putWaiter (BusDoc doc, BusDocListener listener)
  {
    // Stored under the Guid object, so it is matched and removed by the first step of getWaiter.
    listeners.put(doc.getHeader().getCorrelationId(), listener);
  }

  synchronized void setDefaultListener (BusDocListener listener)
  {
    // Passing null restores the logging default.
    if (listener == null)
      listener = new DefaultListener();

    this.defaultListener = listener;
  }

  synchronized void removeWaiter (BusDoc doc)
  {
    listeners.remove(doc.getHeader().getCorrelationId());
  }
}
