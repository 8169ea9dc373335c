package com.valmeren.bdf;

import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.DataSet;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.services.runtime.Registry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages the business elements exchanged with one backend: it owns the
 * connection to the backend, sends queries and calls and waits for their
 * data sets, creates the business elements of the replies for the classes
 * registered with it, and keeps the elements added, changed and removed
 * until they are synchronized.
 */
public class BusinessDocumentManager
{
    /** Creates the BusDocs and communication objects this manager sends. */
    protected BusDocFactory factory = new BusDocFactoryImpl();

    /** Whether queries ask the backend for metadata. */
    boolean metaData = false;

    /** Time out in milliseconds for an answer; 0 waits forever. */
    long timeout;

    /** The tuples waiting to be synchronized. */
    Memory memory = new Memory();

    private Connection m_connection = null;
    private String m_currentBackend = null;
    private UserInfo m_userInfo = null;
    private UserSession m_userSession = null;
    private int m_transactionScope = TransactionScope.TS_NONE;
    private boolean m_unconditional = false;
    private Vector m_warnings = new Vector();
    private Vector m_fetchThreads = new Vector();

    /** Element name to interface class. */
    private Hashtable m_name2Interface = new Hashtable();

    /** Interface class to implementation class. */
    private Hashtable m_interface2Implementation = new Hashtable();

    public BusinessDocumentManager()
    {
        // Uses the bus's default timeout setting, or 30000 ms when none is configured.
        timeout = BusProperties.getInteger(BusProperties.DEFAULT_TIMEOUT, 30000).intValue();
    }

    /**
     * Creates a manager that passes the given user name to the backend.
     *
     * @param userName the name of the user
     * @param domain the domain of the user
     */
    public BusinessDocumentManager(String userName, String domain) throws BusException
    {
        this();
        m_userInfo = new UserInfo();
        m_userInfo.setUsername(userName);
    }

    /**
     * Connects to the backend BusComponent named; <code>null</code> or ""
     * names the <code>bus.default.backend</code>.
     */
    public void initialize(String backend) throws DirectoryException, BusException
    {
        if (backend == null || backend.length() == 0)
        {
            // When neither a name nor the property is given, this throws before the current
            // connection is released, so that connection stays.
            backend = BusProperties.getProperty(BusProperties.DEFAULT_BACKEND);
            if (backend == null)
                throw new BusException("No backend given and no " + BusProperties.DEFAULT_BACKEND + " configured");
        }
        // The old connection is released first. If giveConnection() then throws, the manager has
        // no connection and no current backend.
        releaseConnection();
        // A user session takes precedence over the user info.
        if (m_userSession != null)
            m_connection = ConnectionFactory.getInstance().giveConnection(backend, m_userSession);
        else
            m_connection = ConnectionFactory.getInstance().giveConnection(backend, m_userInfo);
        m_currentBackend = backend;
        if ((Log.MASK & 0x400) == 0x400)
            Log.message("BusinessDocumentManager initialized for backend " + backend);
    }

    /**
     * Sets the user credentials passed to the backend; takes effect on the
     * next <code>initialize</code>.
     */
    public void setUserInfo(IUserInfo userInfo) throws BusException
    {
        // Only null or a UserInfo is accepted; null means no credentials on the next initialize.
        if (userInfo != null && !(userInfo instanceof UserInfo))
            throw new BusException("User info not created by the BOI toolkit: " + userInfo);
        m_userInfo = (UserInfo)userInfo;
    }

    /**
     * Binds this manager to a user session; takes effect on the next
     * <code>initialize</code>.
     */
    public void setUserSession(IUserSession userSession)
    {
        // null unbinds the session, so the next initialize uses the user info.
        m_userSession = (UserSession)userSession;
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public BusDocFactory getFactory()
    {
        return factory;
    }

    public String getCurrentBackend()
    {
        return m_currentBackend;
    }

    public void setTimeOut(long milliseconds)
    {
        // 0 waits forever.
        timeout = milliseconds;
    }

    public long getTimeOut()
    {
        return timeout;
    }

    public void setTransactionScope(int transactionScope)
    {
        m_transactionScope = transactionScope;
    }

    public int getTransactionScope()
    {
        return m_transactionScope;
    }

    public void setUnconditional(boolean unconditional)
    {
        m_unconditional = unconditional;
    }

    public void enableMetaData(boolean enable) throws BusException
    {
        metaData = enable;
    }

    // Registration of the classes of the business elements

    public void registerName2Interface(String name, Class anInterface)
    {
        m_name2Interface.put(name, anInterface);
    }

    public void registerInterface2Implementation(Class anInterface, Class implementation)
    {
        m_interface2Implementation.put(anInterface, implementation);
    }

    public Class getRegisteredImplementation(Class anInterface)
    {
        return (Class)m_interface2Implementation.get(anInterface);
    }

    /**
     * Creates the business element for an element name: an instance of the
     * class registered for the name, else a plain business element.
     */
    public BusinessElement createBusinessElement(String name)
    {
        // The exact name is tried first, then its lower case. For example, "Order" finds a class
        // registered under "order", but not one under "ORDER".
        Class anInterface = (Class)m_name2Interface.get(name);
        if (anInterface == null)
            anInterface = (Class)m_name2Interface.get(name.toLowerCase());
        Class implementation = anInterface == null ? null : getRegisteredImplementation(anInterface);
        if (implementation != null)
        {
            try
            {
                // Needs a no-argument constructor. Any failure, including the cast below, falls
                // back to a plain element.
                Object o = implementation.newInstance();
                if (o instanceof BusinessElement)
                    return (BusinessElement)o;
                return BusinessElementImpl.BusinessElementHack.getElement((com.garrarix.b3.boi1.BusinessObject)o);
            }
            catch (Exception e)
            {
                if ((Log.MASK & 0x400) == 0x400)
                    Log.exception(e);
            }
        }
        return factory.createBusinessElement(name);
    }

    /**
     * Registers this manager as the one that creates the business elements
     * of the names registered with it, for replies that carry no correlation
     * id of this manager (synchronizations of several managers).
     */
    void registerManager()
    {
        // Only the names registered so far are covered; names registered after this call are not.
        for (Enumeration e = m_name2Interface.keys(); e.hasMoreElements(); )
            Registry.registerManager(null, null, (String)e.nextElement(), this);
    }

    // Sending

    public BusDoc sendAndWaitForAnswer(BusDoc request) throws BusException
    {
        // Checked here so an uninitialized manager fails with a BusException.
        if (m_connection == null)
            throw new BusException("Manager not initialized: no connection to a backend");
        return m_connection.sendAndWaitForAnswer(request, timeout);
    }

    /**
     * Sends a query or call and returns the data set of the reply.
     *
     * @throws BusApplicationException if the backend reports errors.
     */
    public DataSet retrieveData(Constructor request) throws BusApplicationException, BusException
    {
        BusDoc requestBusDoc = factory.createBusDoc();
        requestBusDoc.addCO(request);
        Guid correlationId = requestBusDoc.getHeader().getCorrelationId();
        // Registered before sending so the elements of the reply are created by this manager. The
        // finally block unregisters it on failure or time out too.
        Registry.registerManager(correlationId, null, null, this);
        BusDoc reply;
        try
        {
            reply = sendAndWaitForAnswer(requestBusDoc);
        }
        finally
        {
            Registry.unRegisterManager(correlationId, null, null);
        }
        // Backend errors are thrown before the data set is looked for.
        ProtocolErrors.seekAndThrowManagerExceptions(reply);
        CommunicationObject co = reply.getFirstCO();
        // The first DataSet is taken; other communication objects are skipped.
        while (co != null && !(co instanceof DataSet))
            co = co.getNextCO();
        if (co == null)
            throw new BusApplicationException("The backend sent no dataset");
        return (DataSet)co;
    }

    void registerFetchTread(Thread fetchThread)
    {
        m_fetchThreads.addElement(fetchThread);
    }

    void unregisterFetchTread(Thread fetchThread)
    {
        m_fetchThreads.removeElement(fetchThread);
    }

    // Keeping track of changes

    /**
     * Adds a new business element, to be inserted by the next synchronization.
     */
    public void add(BusinessElement element)
    {
        // An element already kept, as added, memorized or removed, is left as it is.
        if (memory.contains(element))
            return;
        element.setManager(this);
        Vector tuples = new Vector();
        element.createInsertionTuples(tuples, factory);
        // add() is the only place shown that passes true; remove() asks memory.isInsertion() to
        // tell these elements apart.
        memory.put(element, tuples, true);
    }

    /**
     * Keeps a copy of a business element received from the backend before
     * it is changed, to be updated by the next synchronization.
     */
    public void memorize(BusinessElementImpl element)
    {
        if (memory.contains(element))
            return;
        // The deep copy is the original that the update is built from. Call this before the
        // element is changed, or the original holds the changes.
        BusinessElement original = (BusinessElement)element.cloneNode(true);
        Vector tuples = new Vector();
        com.valmeren.co.Tuple tuple = factory.createTuple();
        tuple.setOriginal(original);
        tuple.setCurrent(element);
        tuples.addElement(tuple);
        memory.put(element, tuples, false);
    }

    /**
     * Removes a business element, to be deleted by the next synchronization;
     * an element added since the last synchronization is only forgotten.
     */
    public void remove(BusinessElement element)
    {
        // An element added since the last synchronization is unknown to the backend, so removing
        // it only forgets it.
        if (memory.isInsertion(element))
        {
            release(element);
            return;
        }
        element.setManager(this);
        Vector tuples = new Vector();
        element.createDeletionTuples(tuples, factory);
        memory.put(element, tuples, false);
    }

    /**
     * Replaces an old business element by a new one; either may be <code>null</code>.
     */
    public void update(BusinessElement oldElement, BusinessElement newElement)
    {
        if (oldElement == null)
        {
            if (newElement != null)
                add(newElement);
            return;
        }
        if (newElement == null)
        {
            remove(oldElement);
            return;
        }
        oldElement.setManager(this);
        newElement.setManager(this);
        Vector tuples = new Vector();
        BusinessElementImpl.createUpdateTuples(tuples, oldElement, newElement, factory);
        // The tuples are kept under the new element, replacing any earlier tuples kept for it.
        memory.put(newElement, tuples, false);
    }

    /**
     * Forgets the changes of a business element.
     */
    public void release(BusinessElement element)
    {
        memory.remove(element);
    }

    /**
     * Forgets the changes of all business elements.
     */
    public void releaseAll()
    {
        memory.clear();
    }

    void addWarning(SynchronizationError warning)
    {
        m_warnings.addElement(warning);
    }

    /**
     * Returns the warnings of the last synchronization.
     */
    public Enumeration getWarnings()
    {
        // A copy, so a later synchronize() clearing the warnings does not change this enumeration.
        return ((Vector)m_warnings.clone()).elements();
    }

    /**
     * Sends the added, changed and removed business elements to the backend.
     *
     * @throws BusSynchronizationException if the backend refuses changes.
     */
    public void synchronize() throws BusSynchronizationException, BusException
    {
        // Cleared first, so getWarnings() shows only this synchronization's warnings.
        m_warnings.removeAllElements();
        Synchronization synchronization = new Synchronization();
        synchronization.addManager(this);
        synchronization.setUnconditional(m_unconditional);
        synchronization.execute();
    }

    /**
     * Releases the connection to the backend and forgets all changes.
     */
    public void close() throws BusException
    {
        // Changes are forgotten first, even if releasing the connection then throws.
        releaseAll();
        releaseConnection();
    }

    private void releaseConnection() throws BusException
    {
        // The fields are cleared before the release, so a second call releases nothing, and a
        // failed release still leaves the manager without a connection.
        Connection connection = m_connection;
        m_connection = null;
        m_currentBackend = null;
        if (connection != null)
            ConnectionFactory.getInstance().releaseConnection(connection);
    }
}
