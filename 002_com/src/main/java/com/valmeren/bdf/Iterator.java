/*
 * Streams the rows of a backend query to a caller one business element at a time, while the rows
 * are fetched in batches on a background thread. Building an Iterator with a query starts a
 * FetchThread. That thread sends the query again and again with a continuation cursor, wraps each
 * reply in a Set, and hands it over through SetBuffer until a reply is marked as the last batch.
 * SetBuffer is a one-slot exchange guarded by wait and notify. nextElement, hasMoreElements and
 * getMetaData take Sets from that buffer on the caller's thread and walk their tuples, so the
 * fetcher blocks while an unread batch is waiting. A backend failure is handed over in place of a
 * Set and is thrown to the caller on its next take.
 */
package com.valmeren.bdf;

import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.Cursor;
import com.valmeren.co.DataSet;
import com.valmeren.co.MetaData;
import com.valmeren.co.Query;
import com.valmeren.co.Tuple;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.services.runtime.Registry;

import java.util.Enumeration;
import java.util.Vector;

public class Iterator
{
    /** Buffered set of businessobjects */
    private Set currentSet = null;
    /**
     * Result metadata, written by the fetch thread from the first reply when the manager has
     * metaData enabled; otherwise it stays null.
     */
    MetaData metadata = null;

    /** Number of rows to read per fetch, configured by bus.bdf.iterator.size. */
    private static int initialBufferSize = 250;
    // Initialisation
    static
    {
        // A missing property keeps the default of 250 and a value that is not an integer resets it
        // to 250; any other integer, including zero or a negative, is used as it is.
        String property = BusProperties.getProperty("bus.bdf.iterator.size");
        if (property != null) {
            try {
                initialBufferSize = Integer.parseInt(property);
            } catch (NumberFormatException e) {
                initialBufferSize = 250;
            }
        }
    }
    /**
     * Rows requested per fetch. The fetch thread reads it again for every request, so a hint given
     * between fetches applies from the next request on.
     */
    int nextSize = initialBufferSize;
    SetBuffer setBuffer = null;
    private FetchThread fetchThread = null;

    private void initialize(Query query, BusinessDocumentManager manager, Class elementType)
    {
        // All three checks run before any thread is started, so an Iterator that is rejected
        // leaves nothing running.
        if (query == null)
            throw new NullPointerException("Query cannot be null in an Iterator");
        if (manager == null)
            throw new NullPointerException("Manager cannot be null in an Iterator");
        if (manager.getConnection() == null)
            throw new NullPointerException("Manager must be initialized, connection may not be null");
        // The buffer must exist before the FetchThread is built, because its constructor starts
        // the thread at once and run() writes into iterator.setBuffer.
        setBuffer = new SetBuffer();
        fetchThread = new FetchThread(this, query, manager, elementType);
    }

    /** Get the next element from the query result set. */
    public synchronized BusinessElement nextElement() throws BusException
    {
        // The first call blocks until the fetch thread delivers the first set or an exception.
        if (currentSet==null)
        {
            currentSet = setBuffer.getBufferedSet();
        }
        BusinessElement element = currentSet.getNextBusinessElement();
        // A null element from the last set means the whole result has been read.
        if (element==null && currentSet.isLastSet)
        {
            return null;
        }
        // An exhausted set that is not the last one is replaced by the next buffered set, and
        // empty intermediate sets are passed over by looping. Null is returned only after the last
        // set is exhausted.
        while (element==null && !currentSet.isLastSet)
        {
            currentSet = setBuffer.getBufferedSet();
            element = currentSet.getNextBusinessElement();
        }
        return element;
    }

    public Iterator (Query query, BusinessDocumentManager manager, Class elementType)
    {
        initialize(query, manager, elementType);
    }

    public Iterator(Query query, BusinessDocumentManager manager)
    {
        initialize(query, manager, BusinessElement.class);
    }

    public Iterator()
    {
    }

    /**
     * Returns true unless the current set has no pending tuple and no further set can supply one.
     * When the current set is empty but not the last, it takes exactly one more set, which may
     * block until the fetcher delivers it.
     */
    public boolean hasMoreElements() throws BusTimeOutException, BusException
    {
        if (currentSet==null)
        {
            // first time, get first set from buffer
            currentSet = setBuffer.getBufferedSet();
        }
        if (currentSet.tuple == null)
        {
            if (currentSet.isLastSet)
            {
                return false;
            }
            else
            {
                currentSet = setBuffer.getBufferedSet();
                if (currentSet.tuple == null && currentSet.isLastSet) return false;
            }
        }
        return true;
    }

    /**
     * One reply batch: the reply DataSet, the next tuple of the wanted element type, whether more
     * batches follow, and any error found in the reply.
     */
    private class Set
    {
        private DataSet ds;
        private BusDoc set;

        /**
         * Next tuple to hand out; null once this batch is exhausted.
         */
        public Tuple tuple;
        public boolean isLastSet = false;
        BusApplicationException exception;
        private Class m_elementType = null;

        /**
         * Records reply errors as a BusApplicationException and positions on the first matching
         * tuple. It returns the reply's cursor so the fetcher can continue from it. The batch
         * counts as last when the returned query has no cursor or has a cursor without an id.
         */
        public synchronized Cursor setReplyBusdoc(BusDoc set, Class elementType)
        {
            m_elementType = elementType;
            Cursor cursor = null;
            this.set = set;
            if (set.hasErrors())
            {
                exception = new BusApplicationException("Errors in busdoc\n");
                Enumeration enum2 = set.getErrors();
                Vector vectorErrors = new Vector();
                while (enum2.hasMoreElements())
                {
                    vectorErrors.addElement(enum2.nextElement());
                }
                exception.setErrors(vectorErrors);
                if ((Log.MASK & 0x400) == 0x400)
                {
                    Log.message("The backend signaled an error. The following " +
                        "exception is available");
                    Log.exception(exception);
                }
            }
            // When the first CO is not a DataSet, ds stays null and the method returns a null
            // cursor.
            CommunicationObject co = set.getFirstCO();
            if (co instanceof DataSet)
            {
                this.ds = (DataSet)co;
                Constructor request = ds.getRequest();
                if (request != null && request instanceof Query)
                {
                    cursor = ((Query)request).getCursor();
                    if (cursor==null)  // no cursor returned, so no further sets follow
                        isLastSet = true;
                    else if (cursor.getId()==null)
                        isLastSet = true;
                    setNextTuple();
                }
                else
                    exception =
                        new BusApplicationException("Returned request did " +
                        "not contain query");
            }
            return cursor;
        }

        /**
         * A stored reply error is thrown on every call, before any row is returned. Otherwise the
         * method returns the current tuple's original and advances to the next matching tuple.
         */
        synchronized BusinessElement getNextBusinessElement() throws BusException
        {
            if (exception!=null) throw exception;
            if (tuple==null) return null;
            BusinessElement be = tuple.getOriginal();
            if (be==null)
                throw new BusApplicationException("Backend sent invalid dataset");
            setNextTuple();
            return be;
        }

        /**
         * Moves tuple to the next tuple whose original is of the wanted type, either directly or
         * as an IBusinessElementAdapter whose business object class fits. Every tuple passed over,
         * including the one just handed out, is removed from the DataSet. Example: for tuples A
         * (no original), B (wrong type) and C (match), the first call removes A and B and stops at
         * C.
         */
        private void setNextTuple()
        {
            Tuple theTuple = null;
            if (tuple==null)
            {
                theTuple = ds.getFirstTuple();
            }
            else
            {
                theTuple = tuple.getNextTuple();
                ds.removeTuple(tuple);
            }
            while (theTuple != null)
            {
                BusinessElement original = null;
                original = theTuple.getOriginal();
                // tuples without an original are skipped
                if (original != null)
                {
                    // we expect an instance of m_elementType
                        if (m_elementType.isAssignableFrom(original.getClass())) break;
                        if (original instanceof IBusinessElementAdapter)
                        {
                            Class clazz = ((IBusinessElementAdapter)original).getBusinessObjectClass();
                            if (m_elementType.isAssignableFrom(clazz)) break;
                        }
                }
                tuple = theTuple;
                theTuple = theTuple.getNextTuple();
                ds.removeTuple(tuple);
            }
            tuple = theTuple;
        }

        public MetaData getMetaData() {
            if (ds != null) {
                return ds.getMetaData();
            }
            else
                return null;
        }
    }

    /**
     * Waits for the first set if none has been taken yet. Because the fetcher stores metadata
     * before handing that set over, metadata is in place once the wait returns. A buffered backend
     * error is thrown here, and the set taken is then read normally by nextElement.
     */
    public MetaData getMetaData() throws BusException
    {
        if (currentSet == null) {
            currentSet = setBuffer.getBufferedSet();
        }
        return metadata;
    }

    public synchronized void hintNextBufferSize(int size)
    {
        // Values of zero or below are ignored. Example: after a first fetch of 250 rows,
        // hintNextBufferSize(100) makes later requests ask for 100 rows.
        if (size <= 0) return;
        nextSize = size;
    }

    /**
     * One-slot handover between the fetch thread and the caller. m_setUpdated is true while a Set
     * or an exception waits to be taken. Each side waits while the slot is in the wrong state and
     * notifies the other side after changing it.
     */
    private class SetBuffer
    {
        /** next set, that was fetched */
        private Set m_bufferedSet = null;
        private boolean m_setUpdated = false;
        /**
         * Once set, every later take throws this exception instead of returning a set.
         */
        private BusException m_lastBusException = null;

        synchronized Set getBufferedSet() throws BusException
        {
            if (!m_setUpdated)
            {
                try
                {
                    // An interrupt ends the wait without being rethrown, and the slot is then read
                    // as it stands.
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            m_setUpdated = false;
            // Wakes a fetch thread that is waiting to put the next set.
            notify();
            if (m_lastBusException == null)
            {
                return m_bufferedSet;
            }
            else
            {
                throw m_lastBusException;
            }
        }

        synchronized void putBufferedSet(Set set)
        {
            if (m_setUpdated)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            m_bufferedSet = set;
            m_setUpdated = true;
            notify();
        }

        synchronized void putBusException(BusException exception)
        {
            if (m_setUpdated)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            m_lastBusException = exception;
            m_setUpdated = true;
            notify();
        }
    }

    public static class FetchThread extends Thread
    {
        private Query m_query = null;                  // query to be executed
        private BusinessDocumentManager m_manager=null;
        private BusDocFactory m_factory=null;
        private Cursor m_nextCursor = null;
        private Class m_elementType = null;
        private final Iterator iterator;

        public FetchThread(Iterator iterator, Query query, BusinessDocumentManager manager, Class elementType)
        {
            this.iterator = iterator;
            setName("FetchThread");
            m_query = query;
            m_manager = manager;
            // This registration is undone in run, both after the last set and after a
            // BusException.
            m_manager.registerFetchTread(this);
            m_factory = manager.getFactory();
            m_elementType = elementType;
            // The thread starts inside the constructor, so fetching begins as soon as the Iterator
            // is built, before any element is asked for.
            start();
        }

        public void run()
        {
            try
            {
                Set set;
                do
                {
                    set = fetchSet();
                    iterator.setBuffer.putBufferedSet(set);
                }
                while (!set.isLastSet);
                m_manager.unregisterFetchTread(this);
            } catch (BusException e)
            {
                // A failed fetch is handed over in place of a set and ends the thread.
                iterator.setBuffer.putBusException(e);
                m_manager.unregisterFetchTread(this);
            }
        }

        /**
         *  Fetch one set of data from the backend and return this in a Set object
         */
        private Set fetchSet() throws BusException
        {
            BusDoc requestBusdoc = m_factory.createBusDoc();
            // The query's own cursor is reused when it has one; otherwise a new one is created.
            Cursor query_cursor = m_query.getCursor();
            BusDoc replyBusdoc;
            if (query_cursor==null)
            {
                query_cursor = m_query.createCursor();
            }
            // set number of wanted rows for this fetch
            query_cursor.setNumberOfRows(iterator.nextSize);
            // On fetches after the first, the position, id and parameter index from the previous
            // reply's cursor are copied onto the request cursor so the backend continues after the
            // last batch. On the first fetch m_nextCursor is null and the cursor is left as it is.
            if (m_nextCursor!=null)
            {
                if (m_nextCursor.getPosition()>0)
                {
                    query_cursor.setPosition(m_nextCursor.getPosition());
                }
                if (m_nextCursor.getId()!=null)
                {
                    query_cursor.setId(m_nextCursor.getId());
                }
                if (m_nextCursor.getParameterIndex()!=null)
                {
                    query_cursor.setParameterIndex(m_nextCursor.getParameterIndex());
                }
            }

            // Metadata is requested only until a reply has delivered it.
            if (m_manager.metaData && iterator.metadata==null)
                m_query.enableMetaData(true);
            else
               m_query.enableMetaData(false);


            requestBusdoc.addCO(m_query);
            // The manager is registered under the request's correlation id for the round trip and
            // unregistered under the reply's id afterwards.
            Registry.registerManager(requestBusdoc.getHeader().getCorrelationId(),null, null, m_manager);
            replyBusdoc = m_manager.sendAndWaitForAnswer(requestBusdoc);
            // A version mismatch ends the fetch loop with a BusException.
            if (requestBusdoc.getVersion()!=replyBusdoc.getVersion())
            {
                String msg = "BusDoc protocol versions are not equal. request ver.= "+
                    requestBusdoc.getVersion()+", reply ver.= "+replyBusdoc.getVersion();
                if ((Log.MASK & 0x400) == 0x400)
                {
                    Log.message(msg);
                }
                throw new BusException(msg);
            }
            else
                if ((Log.MASK & 0x400) == 0x400)
                {
                    Log.message("BusDoc Protocols are equal version = "+requestBusdoc.getVersion());
                }
            Set set = iterator.new Set();
            // The returned cursor drives the next fetchSet call.
            m_nextCursor = set.setReplyBusdoc(replyBusdoc, m_elementType);
            Registry.unRegisterManager(replyBusdoc.getHeader().getCorrelationId(),null,null);

            if ((m_manager.metaData) && iterator.metadata == null)
            {
                iterator.metadata = set.getMetaData();
            }
            // A reply error is raised only after metadata has been captured, and run passes it to
            // the caller.
            if (set.exception != null)
                throw set.exception;
            return set;
        }
    }
}
