package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.dt.TransactionScope;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodImplementationAdapter;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.util.IntStack;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusSynchronizationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Layout;
import com.valmeren.co.QueryByDLL;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Abstract superclass for the Manager classes. The Manager establishes a
 * connection to a B3 backend and manages the Business Objects retrieved from
 * it.
 * <p>
 * Use of the Manager should begin with a call to {@link #initialize}.
 * 
 * @see BusinessObject
 */

public abstract class BusinessObjectManager
{
    /**
     * This is null until getDirectory first creates it. After that it is shared by all managers.
     */
    private static Directory s_directory = null;
    /** The actual implementation */
    BdmAdapter m_impl;

    /**
     * Average depth of layouts to be expected. Currently used in
     * <code>createBaanSqlQuery</code> to determine initial capacity of the
     * layout cursor stacks.
     */
    static final int AVG_LAYOUT_DEPTH = 3;

    /**
     * <code>BaanDllCallSpec</code> number for which the
     * <code>baanDllCallBusinessObject</code> method in
     * <code>BdmAdapter</code> must be called.
     */
    protected static final int BDC_MNR_BUSINESSOBJECT = 0;

    /**
     * <code>BaanDllCallSpec</code> number for which the
     * <code>baanDllCallVector</code> method in <code>BdmAdapter</code> must be
     * called.
     */
    protected static final int BDC_MNR_VECTOR = 1;

    /**
     * <code>BaanSqlQuerySpec</code> number for which the
     * <code>baanSqlQueryBusinessObject</code> method in
     * <code>BdmAdapter</code> must be called.
     */
    protected static final int BSQ_MNR_BUSINESSOBJECT = 0;

    /**
     * <code>BaanSqlQuerySpec</code> number for which the
     * <code>baanSqlQueryIterator</code> method in <code>BdmAdapter</code> must
     * be called.
     */
    protected static final int BSQ_MNR_ITERATOR = 1;

    /**
     * <code>BaanSqlQuerySpec</code> number for which the
     * <code>addBaanSqlQuery</code> method in <code>BdmAdapter</code> must be
     * called.
     */
    protected static final int BSQ_MNR_ADD = 2;

    /**
     * <code>QueryByDllSpec</code> number for which the
     * <code>queryByDllBusinessObject</code> method in <code>BdmAdapter</code>
     * must be called.
     */
    protected static final int QBD_MNR_BUSINESSOBJECT = 0;

    /**
     * <code>QueryByDllSpec</code> number for which the
     * <code>queryByDllIterator</code> method in <code>BdmAdapter</code> must be
     * called.
     */
    protected static final int QBD_MNR_ITERATOR = 1;

    /**
     * Creates an <code>IMethodImplementationAdapter</code> to be returned for
     * BaanSqlQuery methods.
     */
    protected static IMethodImplementationAdapter createBsqMethodAdapter(
            int p_methodNr, BaanSqlQuerySpec p_methodSpec, Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType, int p_nrParameters)
    {
        return new BsqMethodAdapter(p_methodNr, p_methodSpec, p_targetClass,
                p_parameterTypes, p_returnType, p_nrParameters);
    }

    /**
     * Initializes the Manager with the given argument string, which
     * determines the backend to use.
     * 
     * @param p_init
     *            Argument string to be interpreted for determining which Manager
     *            to use.
     * @throws BoiException
     *             if some error occurs
     */

    public void initialize(String p_init) throws BoiException
    {
        m_impl.initializeAdapt(p_init);
    }

    /**
     * Releases a Business Object from the Manager's cache.
     * 
     * @param p_bo
     *            The Business Object to be released.
     */

    public void release(BusinessObject p_bo)
    {
        m_impl.releaseAdapt(p_bo);
    }

    /**
     * Accumulate a Business Object to be created or updated by a future call to
     * <code>{@link #synchronize}</code>. Read-only Business Objects cannot be
     * added.
     */

    public void add(BusinessObject p_bo)
    {
        // Read-only objects throw a RuntimeException.
        m_impl.add(p_bo);
    }

    /** 
     * Converts a node to a String.
     */

    protected String XMLNode2String(Node p_node)
    {
        return BusinessElementImpl.XMLNode2String(p_node);
    }

    /**
     * Performs the retrieval needed to fulfill a QueryByDll that must
     * return exactly one BusinessObject.
     */

    protected BusinessObject
        queryByDllBusinessObject(
            QueryByDllSpec p_queryByDllSpec,
            String[] p_dcdParameters,
            BusinessObject[] p_boParameters)
            throws BoiException, BoiApplicationException
    {
        return m_impl.queryByDllBusinessObject(
            p_queryByDllSpec,
            p_dcdParameters,
            p_boParameters);
    }

    /**
     * Fills the two given arrays with parameter values from an object array.
     * The object array must contain the parameters in the same order as
     * they appear in <code>p_detail</code>.
     * <p>
     * Primal parameters are checked and converted to strings representing
     * their DCD value and placed in <code>p_dcdParams</code>; Business Object
     * parameters are placed in <code>p_boParams</code>. An invalid type is
     * indicated by an <code>IllegalArgumentException</code>.
     */
    static void fillParameterArrays(
        String[] p_dcdParams,
        BusinessObject[] p_boParams,
        Object[] p_parameters,
        IParameterMetadata[] p_detail) throws IllegalArgumentException
    {
        // Business Object and primal parameters are packed into separate arrays, each in the order
        // they appear in p_detail. Example: detail [int, Order, String] fills p_dcdParams[0],
        // p_boParams[0] and p_dcdParams[1]. Each target array must hold at least as many entries
        // as there are parameters of its kind. p_boParams may be null only when p_detail has no
        // Business Object parameter. p_parameters must have at least p_detail.length entries.
        int boIndex = 0;
        int dcdIndex = 0;
        for (int pIndex = 0; pIndex < p_detail.length; pIndex++)
        {
            IObjectMetadata type = p_detail[pIndex].getType();
            if (type instanceof IBusinessObjectMetadata)
            {
                // The check compares exact class names, not instanceof, so an instance of a
                // subclass is rejected. A null value throws NullPointerException here.
                if (!(p_parameters[pIndex].getClass().getName()).equals(type.getTypeName()))
                {
                    throw new IllegalArgumentException("p_parameters["+pIndex+"] must be of type " +
                        "'"+type.getTypeName()+"' instead of "+
                        "'"+p_parameters[pIndex].getClass().getName()+"'");
                }
                p_boParams[boIndex++] = (BusinessObject)p_parameters[pIndex];
            }
            else if (type instanceof IPrimalObjectMetadata)
            {
                int val = BusinessObject.getPrimalType(type.getTypeName());
                Object newVal = null;
                BusinessObject.PrimalVal pval;
                try
                {
                    // A ClassCastException from the conversion is turned into an
                    // IllegalArgumentException that names the position and both types.
                    pval = BusinessObject.PrimalVal.getInstance(p_parameters[pIndex], val);
                }
                catch (ClassCastException e)
                {
                    throw new IllegalArgumentException("p_parameters["+pIndex+"] must be of type " +
                        "'"+type.getTypeName()+"' instead of "+
                        "'"+p_parameters[pIndex].getClass().getName()+"'");
                }
                p_dcdParams[dcdIndex++] = BusinessObject.primalValToDcdString(pval, val);
            }
            else
            {
                // Metadata that is neither Business Object nor primal is a metadata fault, not a
                // caller error. It is therefore reported with RuntimeException and not with
                // IllegalArgumentException.
                throw new RuntimeException("Unrecognised parameter type in metadata: "+type);
            }
        }
    }

    /**
     * Releases all Business Objects from the manager's internal cache.
     */

    public void releaseAll()
    {
        m_impl.releaseAll();
    }

    /**
     * Specifies user credentials to be passed to the backend. Errors are
     * ignored.
     */

    public void setUserInfo(IUserInfo p_userInfo)
    {
        m_impl.setUserInfoAdapt(p_userInfo);
    }

    /**
     * Synchronizes all Business Objects that have been added to the Manager
     * with the backend.
     */

    public void synchronize() throws BoiException, BoiSynchronizationException
    {
        m_impl.synchronizeAdapt();
    }

    /**
     * Creates an <code>IMethodImplementationAdapter</code> to be returned for
     * QueryByDll methods.
     */
    protected static IMethodImplementationAdapter createQbdMethodAdapter(
            int p_methodNr, QueryByDllSpec p_methodSpec, Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType, int p_nrStringParameters,
            int p_nrBoParameters)
    {
        return new QbdMethodAdapter(p_methodNr, p_methodSpec, p_targetClass,
                p_parameterTypes, p_returnType, p_nrStringParameters,
                p_nrBoParameters);
    }

    /**
     * Accumulate a <code>BaanSqlQuery</code> with the given parameter values.
     * The accumulated queries can be executed via {@link #getIterator}.
     * 
     * @param p_queryDetail
     *            Information about the query.
     * @param p_parameters
     *            DCD values of the parameters to the query, in the order of
     *            the query's parameter specification.
     * @throws IllegalStateException
     *             if this Manager already has an accumulated BaanSqlQuery
     *             for which the id differs from
     *             <code>p_queryDetail.idName</code>.
     */

    protected void addBaanSqlQuery(
        BaanSqlQuerySpec p_queryDetail,
        String[] p_parameters) throws IllegalStateException
    {
        m_impl.addBaanSqlQuery(p_queryDetail, p_parameters);
    }

    /**
     * Returns the metadata factory of the default toolkit.
     */
    protected static IMetadataFactory getMetadataFactory()
    {
        return BoiToolkit.getDefaultToolkit().getMetadataFactory();
    }

    /**
     * Removes a Business Object from the Manager. Read-only Business Objects
     * cannot be removed.
     */

    public void remove(BusinessObject p_bo)
    {
        m_impl.removeAdapt(p_bo);
    }

    /**
     * Introduces a Business Object to the Manager; has the same effect as
     * {@link #add}.
     */

    public void introduce(BusinessObject p_bo)
    {
        // This does exactly what add does, including rejecting read-only objects.
        m_impl.add(p_bo);
    }

    /**
     * Returns all Business Object classes associated with this Manager.
     * They are registered when the Manager is constructed.
     */
    
    protected abstract Class[] getBusinessObjectClasses();

    /**
     * Executes the given query and returns the first returned Business Object
     * of the query's return element class, or <code>null</code> if there is
     * none.
     */

    protected BusinessObject
        baanSqlQueryBusinessObject(
            BaanSqlQuerySpec p_queryDetail,
            String[] p_parameters)
            throws BoiException, BoiApplicationException
    {
        return m_impl.baanSqlQueryBusinessObject(p_queryDetail, p_parameters);
    }

    /**
     * Performs the retrieval needed to fulfill a <code>BaanDLLCall</code> that must
     * return exactly one <code>BusinessObject</code>.
     */

    protected BusinessObject
        baanDllCallBusinessObject(
            BaanDllCallSpec p_queryDetail,
            String[] p_parameters,
            BusinessObject[] p_boParameters)
            throws BoiException, BoiApplicationException
    {
        return m_impl.baanDllCallBusinessObject(
            p_queryDetail,
            p_parameters,
            p_boParameters);
    }

    /**
     * Closes a Manager and releases all its resources. Errors are ignored.
     */

    public void close()
    {
        m_impl.closeAdapt();
    }

    /**
     * Replaces an old Business Object by a new Business Object in the
     * Manager. Either may be <code>null</code>.
     * 
     * @param p_oldBO
     *            The Business Object to be replaced.
     * @param p_newBO
     *            The Business Object to be used instead.
     * @throws RuntimeException
     *             if one of the Business Objects is read-only.
     */

    public void
        changeBusinessObject(BusinessObject p_oldBO, BusinessObject p_newBO)
            throws IllegalArgumentException, BoiProgrammingRException
    {
        m_impl.changeBusinessObject(p_oldBO, p_newBO);
    }

    /** Converts a <code>Date</code> to a String. */

    protected String date2String(Date p_date)
    {
        return (BusinessElementImpl.Date2String(p_date));
    }

    /**
     * Constructor for BusinessObjectManager.
     */

    protected BusinessObjectManager() throws BoiException
    {
        try 
        {
            // The BdmAdapter constructor calls owner.getBusinessObjectClasses(). The subclass
            // implementation therefore runs before the subclass constructor and its field
            // initializers, and it must not rely on instance fields of the subclass. A
            // BusException from setup becomes a BoiException.
            m_impl = new BdmAdapter(this);
        }
        catch (BusException e)
        {
            throw BoiToolkit.getDefaultToolkit().createBoiException(e);
        }
    }

    /**
     * Constructor BusinessObjectManager; both strings are passed to the
     * underlying document manager.
     */

    protected BusinessObjectManager(String p_userName, String p_domain) throws BoiException
    {
        try
        {
            // The same registration happens here. getBusinessObjectClasses runs before the
            // subclass is initialized.
            m_impl = new BdmAdapter(this, p_userName, p_domain);
        }
        catch (BusException e)
        {
            throw BoiToolkit.getDefaultToolkit().createBoiException(e);
        }
    }

    private static Directory getDirectory() throws DirectoryException
    {
        // The directory is created on the first call and reused afterwards.
        if (s_directory == null)
        {
            s_directory =
                new DirectoryServiceProvider()
                    .getDirectoryService();
        }
        return s_directory;
    }

    /**
     * Creates a <code>Vector</code> of the Business Objects returned by a
     * <code>BaanDLLCall</code>. Only objects of
     * <code>p_queryDetail.returnObjectClass</code> are included.
     */

    protected Vector
        baanDllCallVector(
            BaanDllCallSpec p_queryDetail,
            String[] p_parameters,
            BusinessObject[] p_boParameters)
            throws BoiException, BoiApplicationException
    {
        return m_impl.baanDllCallVector(
            p_queryDetail,
            p_parameters,
            p_boParameters);
    }

    /**
     * Returns an <code>Iterator</code> that can be used to
     * iterate over the Business Objects returned by the given
     * <code>QueryByDLL</code>.
     * <br>
     * The member's type is determined by <code>p_queryDetail.returnObjectClass</code>.
     */

    protected Iterator
        queryByDllIterator(
            QueryByDllSpec p_queryDetail,
            String[] p_parameters,
            BusinessObject[] p_boParameters)
    {
        return m_impl.queryByDllIterator(
            p_queryDetail,
            p_parameters,
            p_boParameters);
    }

    /**
     * Returns the current backend that the Manager is connected to.
     */

    public String getCurrentBackend()
    {
        return m_impl.getCurrentBackend();
    }

    /**
     * Creates an <code>IMethodImplementationAdapter</code> to be returned for
     * BaanDLLCall methods.
     */
    protected static IMethodImplementationAdapter createBdcMethodAdapter(
            int p_methodNr, BaanDllCallSpec p_methodSpec, Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType, int p_nrStringParameters,
            int p_nrBoParameters)
    {
        return new BdcMethodAdapter(p_methodNr, p_methodSpec, p_targetClass,
                p_parameterTypes, p_returnType, p_nrStringParameters,
                p_nrBoParameters);
    }

    /**
     * Changes the timeout value (in milliseconds).
     */

    public void setTimeOut(long p_milliseconds)
    {
        m_impl.setTimeOut(p_milliseconds);
    }

    /**
     * Returns the timeout value (in milliseconds).
     */

    public long getTimeOut()
    {
        return m_impl.getTimeOut();
    }

    /** Converts a byte array to a base64 String. */

    protected String ByteArray2String(byte[] p_value)
    {
        return BusinessElementImpl.BinBase642String(p_value);
    }

    /**
     * Fills the two given arrays with parameter values from an array of
     * Strings. The array must contain the parameters in the same order as
     * they appear in <code>p_detail</code>.
     * <p>
     * Primal parameters must be Strings; they are checked, converted to
     * their DCD value and placed in <code>p_dcdParams</code>. Business Object
     * parameters are placed in <code>p_boParams</code>. An invalid type is
     * indicated by an <code>IllegalArgumentException</code>.
     */
    static void fillParameterArraysWithStrings(
        String[] p_dcdParams,
        BusinessObject[] p_boParams,
        Object[] p_parameters,
        IParameterMetadata[] p_detail) throws IllegalArgumentException
    {
        // Same packing rules as fillParameterArrays. Business Object parameters must still be real
        // objects; only primal values come as Strings.
        int boIndex = 0;
        int dcdIndex = 0;
        for (int pIndex = 0; pIndex < p_detail.length; pIndex++)
        {
            IObjectMetadata type = p_detail[pIndex].getType();
            if (type instanceof IBusinessObjectMetadata)
            {
                if (!(p_parameters[pIndex].getClass().getName()).equals(type.getTypeName()))
                {
                    throw new IllegalArgumentException("p_parameters["+pIndex+"] must be of type " +
                        "'"+type.getTypeName()+"' instead of "+
                        "'"+p_parameters[pIndex].getClass().getName()+"'");
                }
                p_boParams[boIndex++] = (BusinessObject)p_parameters[pIndex];
            }
            else if (type instanceof IPrimalObjectMetadata)
            {
                int val = BusinessObject.getPrimalType(type.getTypeName());
                Object newVal = null;
                BusinessObject.PrimalVal pval;
                try
                {
                    // The String is parsed and then formatted again. The value passed on is
                    // therefore what primalValToDcdString produces, not the caller's text as
                    // given. A value that is not a String causes a ClassCastException, which is
                    // reported as an IllegalArgumentException.
                    pval = BusinessObject.dcdStringToPrimalVal((String)p_parameters[pIndex],val);
                }
                catch (ClassCastException e)
                {
                    throw new IllegalArgumentException("p_parameters["+pIndex+"] must be of type 'java.lang.String'" +
                        " instead of "+
                        "'"+p_parameters[pIndex].getClass().getName()+"'");
                }
                p_dcdParams[dcdIndex++] = BusinessObject.primalValToDcdString(pval, val);
            }
            else
            {
                // An unknown metadata kind is a RuntimeException, the same as in
                // fillParameterArrays.
                throw new RuntimeException("Unrecognised parameter type in metadata: "+type);
            }
        }
    }

    /**
     * Returns the implementation of this manager.
     */

    BdmAdapter getImpl()
    {
        return (m_impl);
    }

    /**
     * Sets whether updates are done unconditionally.
     */

    public void setUnconditional(boolean p_doUnconditional)
    {
        m_impl.setUnconditional(p_doUnconditional);
    }

    /** 
     * Executes a BaanSQL query and returns an iterator over the returned
     * Business Objects of the query's return element class.
     */

    protected Iterator
        baanSqlQueryIterator(BaanSqlQuerySpec p_queryDetail, String[] p_parameters)
        throws BoiException
    {
        return m_impl.baanSqlQueryIterator(p_queryDetail, p_parameters);
    }

    /**
     * Returns an array with <code>IExceptionDescriptor</code> objects describing the
     * warnings of the underlying document manager.
     * 
     * @see com.garrarix.b3.boi1.IExceptionDescriptor
     */

    public IExceptionDescriptor[] getWarnings()
    {
        return m_impl.getWarningsAdapt();
    }

    /**
     * Returns an iterator for the accumulated <code>BaanSqlQuery</code>s. The
     * accumulated query is cleared from the Manager so new queries may be
     * added.
     *
     * @throws IllegalStateException if no query has been accumulated.
     */

    public Iterator getIterator() throws IllegalStateException
    {
        return m_impl.getIterator();
    }

    /**
     * Sets the transaction scope for the current Business Object Manager.
     */

    public void setTransactionScope(TransactionScope ts)
    {
        // Each case hands the document manager a fixed integer code: none 0, global 1, manager 2,
        // Business Object 3. A null ts throws NullPointerException before anything is set.
        ts.doSwitch(new TransactionScope.Switch ()
        {
            public void tsBusinessObject()
            {
                m_impl.setTransactionScope(3);
            }

            public void tsManager()
            {
                m_impl.setTransactionScope(2);
            }

            public void tsNone()
            {
                m_impl.setTransactionScope(0);
            }

            public void tsGlobal()
            {
                m_impl.setTransactionScope(1);
            }
        });
    }
    
    /**
     * Implementation of {@link IMethodImplementationAdapter} for
     * methods that use a {@link BaanSqlQuerySpec}.
     * 
     * @see BusinessObjectManager#createBsqMethodAdapter
     */
    private static class BsqMethodAdapter
        implements IMethodImplementationAdapter
    {
        /** The target (Manager) instance must be of this class. */
        private final Class m_targetClass;

        /** The method number (MNR) for the invocation. */
        private final int m_methodNr;
        
        /** The specification of the method. */
        private final BaanSqlQuerySpec m_methodSpec;
        
        /** Types of method parameters in the correct order. */
        private final IParameterMetadata[] m_parameterTypes;
        
        /** Return type of the method. */
        private final IParameterMetadata m_returnType;

        /** Number of method parameters to be passed as strings. */
        private final int m_nrParameters;
        
        /**
         * Invokes the method.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        public Object invoke(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            // Checks and parameter conversion happen outside the try, so their
            // IllegalArgumentException reaches the caller unwrapped.
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            // m_nrParameters must equal the number of primal parameters in m_parameterTypes. Fewer
            // throws ArrayIndexOutOfBoundsException during filling; more leaves null entries that
            // are passed on.
            String[] dcdParameters = new String[m_nrParameters];
            // BaanSqlQuery methods take only primal parameters. null is passed as the Business
            // Object array, so a Business Object parameter in m_parameterTypes would throw
            // NullPointerException.
            BusinessObjectManager.fillParameterArrays(dcdParameters, 
                null, p_parameters, m_parameterTypes);

            try
            {
                // Everything thrown inside the try is wrapped in InvocationTargetException. This
                // includes checked Boi exceptions and the RuntimeException for an unknown method
                // number.
                switch (m_methodNr)
                {
                    case BSQ_MNR_BUSINESSOBJECT:
                        return (target.m_impl.baanSqlQueryBusinessObject(
                            m_methodSpec,
                            dcdParameters));
                    case BSQ_MNR_ITERATOR:
                        return (target.m_impl.baanSqlQueryIterator(
                            m_methodSpec, 
                            dcdParameters));
                    case BSQ_MNR_ADD:
                        {
                            target.m_impl.addBaanSqlQuery(m_methodSpec, dcdParameters);
                            // Adding returns null. The accumulated query is executed through
                            // getIterator.
                            return null;
                        }
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.BsqMethodAdapter.invoke: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }

        /**
         * Invokes the method with parameter values given as strings
         * instead of objects.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value, which can subsequently be cast
         * to the correct type.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        
        public Object invokeWithStrings(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            String[] dcdParameters = new String[m_nrParameters];
            // Primal values must be Strings in DCD form. As in invoke, null is passed as the
            // Business Object array.
            BusinessObjectManager.fillParameterArraysWithStrings(dcdParameters, 
                null, 
                p_parameters, 
                m_parameterTypes);

            try
            {
                // Failures inside the try are wrapped as in invoke; argument errors before it are
                // not.
                switch (m_methodNr)
                {
                    case BSQ_MNR_BUSINESSOBJECT:
                        return 
                            (target.m_impl.baanSqlQueryBusinessObject(
                                m_methodSpec,
                                dcdParameters));
                    case BSQ_MNR_ITERATOR:
                        return 
                            (target.m_impl.baanSqlQueryIterator(
                                m_methodSpec, 
                                dcdParameters));
                    case BSQ_MNR_ADD:
                        {
                            target.m_impl.addBaanSqlQuery(m_methodSpec, dcdParameters);
                            return null;
                        }
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.BsqMethodAdapter.invokeWithStrings: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }

        /**
         * Constructor that sets all data in the adapter.
         */
        
        public BsqMethodAdapter(
            int p_methodNr,
            BaanSqlQuerySpec p_methodSpec, 
            Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType,
            int p_nrParameters
            )
        {
            m_methodNr = p_methodNr;
            m_methodSpec = p_methodSpec;
            m_targetClass = p_targetClass;
            m_parameterTypes = p_parameterTypes;
            m_returnType = p_returnType;
            m_nrParameters = p_nrParameters;
        }
    }

    /**
     * Specification of a <code>BaanSqlQuery</code> on the manager side:
     * the query text, its id, the layout, the return type and the
     * parameters.
     */

    protected static class BaanSqlQuerySpec
    {
        /** The canonical empty <code>BaanSqlQueryParameterSpec</code> array. */
        private static final BaanSqlQueryParameterSpec[] BSQ_EMPTY_PARAMETERS =
            new BaanSqlQueryParameterSpec[0];

        // Property parameters

        /** Name of the query constructor element (Id-name) */
        public final String idName;

        // Other properties

        /** Layout specification for the query element. */
        public final BaanSqlQueryLayoutSpec layoutDef;

        /** Return type specification for the query element. */
        public final BaanSqlQueryReturnTypeSpec returnType;

        /** List of parameters of the query element. */
        private BaanSqlQueryParameterSpec[] m_parameters = BSQ_EMPTY_PARAMETERS;

        /** 
         * The text property of the query element (contains the actual query). 
         */
        public final String queryText;
        
        /**
         * Constructor, necessary for at least the final properties.
         * 
         * @param p_queryText sets the <code>queryText</code> property.
         * @param p_idName sets the <code>idName</code> property.
         * @param p_layoutDef sets the <code>layoutDef</code> property.
         * @param p_returnType sets the <code>returnType</code> property.
         * @throws NullPointerException if <code>p_queryText</code> or <code>p_idName</code> is <code>null</code>.
         */
        
        public BaanSqlQuerySpec(String p_queryText, String p_idName,
            BaanSqlQueryLayoutSpec p_layoutDef, 
            BaanSqlQueryReturnTypeSpec p_returnType) throws NullPointerException
        {
            // layoutDef and returnType are not checked. A null layoutDef means the query gets no
            // layout. returnType must be non-null for every path that reads returnElementClass.
            if (p_queryText == null)
            {
                throw new NullPointerException("p_queryText must not be null");
            }
            if (p_idName == null)
            {
                throw new NullPointerException("p_idName must not be null");
            }
            queryText = p_queryText;
            idName = p_idName;
            layoutDef = p_layoutDef;
            returnType = p_returnType;
        }

        /**
         * @return the parameters of the QE property of the query element. Never returns <code>null</code>.
         */

        public BaanSqlQueryParameterSpec[] getParameters()
        {
            return m_parameters;
        }
        
        /**
         * Sets {@link #getParameters} to the given array. If the parameters are <code>null</code>, 
         * an empty array is set instead.
         */
        
        public void setParameters(BaanSqlQueryParameterSpec[] p_parameters)
        {
            // The caller's array is kept by reference, not copied, so later changes to it show
            // through. null is replaced by the shared empty array, so getParameters never returns
            // null.
            if (p_parameters == null)
            {
                m_parameters = BSQ_EMPTY_PARAMETERS;
            }
            else
            {
                m_parameters = p_parameters;
            }
        }
     }

    /**
     * Adapter to the <code>BusinessDocumentManager</code> that implements the
     * operations of the owning Manager.
     */

    private static class BdmAdapter extends BusinessDocumentManager
    {
        /** The associated manager from the Manager Hierarchy */
        final BusinessObjectManager owner;
        
        // Fields used to deal with BaanSqlQuery iterators:
        
        /** The BaanSqlQuery accumulated by me. */
        private BaanSQLQuery m_currentBaanSqlQuery;
        /** id of the BaanSqlQuery accumulated by me. */
        private String m_currentBaanSqlQueryId;
        /** Type of object returned by the accumulated BaanSqlQuery. */
        private Class m_currentReturnElementClass;

        /**
         * Passes user credentials to the backend; errors are ignored.
         */

        void setUserInfoAdapt(IUserInfo p_userInfo)
        {
            // A BusException is deliberately swallowed. The caller gets no signal that the
            // credentials were not applied.
            try
            {
                super.setUserInfo(p_userInfo);
            }
            catch (BusException e)
            {
                return;
            }
        }

        /**
         * Registers a Business Object class, including all dependencies,
         * unless it is registered already.
         */

        private void registerBusinessObject(Class p_boClass)
        {
            String [] bdcNames = BusinessObject.getNames(p_boClass);
            // A class that already has an implementation is skipped, along with its names and
            // dependencies.
            boolean registered = getRegisteredImplementation(p_boClass) != null;
            if (!registered)
            {
                for (int ni=0; ni<bdcNames.length; ni++)
                {
                    registerName2Interface(bdcNames[ni],
                                                p_boClass);
                }
                // The class is registered before its dependencies are visited. A dependency chain
                // that leads back to it then finds it registered and stops, instead of recursing
                // without end.
                registerInterface2Implementation(
                    p_boClass,
                    p_boClass);
                Class[] dependencies = BusinessObject.getDependencies(p_boClass);
                for (int di=0; di<dependencies.length; di++)
                {
                    registerBusinessObject(dependencies[di]);
                }
            }
        }

        /**
         * @see BusinessObjectManager#initialize
         */

        void initializeAdapt(String p_init) throws BoiException
        {
            try
            {
                // Directory and bus failures both become BoiException.
                initialize(p_init);
            }
            catch (DirectoryException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }
            catch (BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

        }

        /**
         * @see BusinessObjectManager#release
         */

        void releaseAdapt(BusinessObject p_bo)
        {
            // The release works on the object's node. p_bo must not be null.
            release(p_bo.getNode());
        }

        /**
         * @see BusinessObjectManager#changeBusinessObject
         */

        void changeBusinessObject(BusinessObject p_oldBO, BusinessObject p_newBO)
        {
            BusinessElement oldNode;
            // Either side may be null and is passed to update as null. Both objects are checked
            // before update runs, so a read-only new object throws and nothing is changed.
            if (p_oldBO == null)
            {
                oldNode = null;
            }
            else
            {
                oldNode = p_oldBO.getNode();
                if (!oldNode.isSynchronizable())
                {
                    throw new RuntimeException("Cannot change a readonly Business Object");
                }
            }
            BusinessElement newNode;
            if (p_newBO == null)
            {
                newNode = null;
            }
            else
            {
                newNode = p_newBO.getNode();
                if (!newNode.isSynchronizable())
                {
                    throw new RuntimeException("Cannot change a readonly Business Object");
                }
            }
            update(oldNode, newNode);
        }

        /**
         * @see BusinessObjectManager#baanSqlQueryBusinessObject
         */

        BusinessObject
            baanSqlQueryBusinessObject(
                BaanSqlQuerySpec p_queryDetail,
                String[] p_parameters)
                throws BoiException, BoiApplicationException
        {
            BaanSQLQuery query =
                baanSqlQuery(p_queryDetail, p_parameters);

            DataSet dataSet;
            try
            {
                dataSet = retrieveData(query);
            }
            catch (BusApplicationException e)
            {
                // The application exception is caught before the general BusException so it keeps
                // its own Boi type. The cast relies on createBoiException returning a
                // BoiApplicationException for it.
                throw (BoiApplicationException) 
                    BoiToolkit.getDefaultToolkit().createBoiException(e);
            }
            catch (BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

            Tuple tuple = dataSet.getFirstTuple();
            BusinessObject boToBeReturned = null;
            Tuple nextTuple;
            // Every tuple is removed from the data set, including those after the first match, so
            // the data set is empty afterwards. The successor is read before the tuple is taken
            // out.
            for (; tuple != null; tuple = nextTuple)
            {
                nextTuple = tuple.getNextTuple();
                try
                {
                    dataSet.removeTuple(tuple);
                    // A ClassCastException from elementToBo skips the tuple. At that point the
                    // tuple has already been removed.
                    BusinessObject bo = BusinessObject.elementToBo(tuple.getOriginal());
                    // Only the first object of the return element class is kept. Later matches and
                    // objects of other classes are dropped. null is returned when nothing matches
                    // or the data set is empty.
                    if (boToBeReturned == null &&
                            p_queryDetail.returnType.returnElementClass.isInstance(bo))
                    {
                        boToBeReturned = bo;
                    }
                }
                catch (ClassCastException e)
                {
                    // Skip the element; it doesn't refer to a BusinessObject.
                }
            }
            return boToBeReturned;
        }

        /**
         * @see BusinessObjectManager#baanDllCallBusinessObject
         */

        BusinessObject
            baanDllCallBusinessObject(
                BaanDllCallSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
                throws BoiException, BoiApplicationException
        {
            BaanDLLCall call =
                createBaanDllCall(p_queryDetail, p_parameters, p_boParameters);

            DataSet dataSet;
            try
            {
                dataSet = retrieveData(call);
            }
            catch (BusApplicationException e)
            {
                // The specific catch comes first, so application errors surface as
                // BoiApplicationException and all others as BoiException.
                throw (BoiApplicationException) 
                    BoiToolkit.getDefaultToolkit().createBoiException(e);
            }
            catch (BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

            Tuple tuple = dataSet.getFirstTuple();
            BusinessObject boToBeReturned = null;
            Tuple nextTuple;
            // The same removal walk as for a BaanSQL query: all tuples leave the data set, and the
            // successor is read before each removal.
            for (; tuple != null; tuple = nextTuple)
            {
                nextTuple = tuple.getNextTuple();
                try
                {
                    dataSet.removeTuple(tuple);
                    BusinessObject bo = BusinessObject.elementToBo(tuple.getOriginal());
                    // The first instance of returnObjectClass wins. The result is null when there
                    // is none.
                    if (boToBeReturned == null &&
                            p_queryDetail.returnObjectClass.isInstance(bo))
                    {
                        boToBeReturned = bo;
                    }
                }
                catch (ClassCastException e)
                {
                    // Skip the element; it doesn't refer to a BusinessObject.
                }
            }
            return boToBeReturned;
        }

        /**
         * Creates a BaanDLLCall constructor and binds the parameters to it.
         */

        private BaanDLLCall
            createBaanDllCall(
                BaanDllCallSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
        {
            // The call's id is the second name from getNames for the return class. It is null when
            // there are fewer than two names.
            String[] names = BusinessObject.getNames(p_queryDetail.returnObjectClass);
            String idName = null;
            if (names != null && names.length > 1)
            {
                idName = names[1];
            }
            BaanDLLCall call =
                (BaanDLLCall) factory.createConstructor("BaanDLL");
            call.setDLL(p_queryDetail.dllName);
            call.setMethod(
                p_queryDetail.methodName, 
                p_queryDetail.methodReturnTypeName, 
                p_queryDetail.methodReturnComponentTypeName, 
                idName);
            // sIndex and boIndex advance only for in and inout parameters, because out parameters
            // consume no value. Example: specs [in primal, out primal, inout element, in primal]
            // read p_parameters[0], p_boParameters[0] and p_parameters[1]. Each array must
            // therefore hold exactly the non-out values of its kind, in spec order.
            int sIndex = 0;
            int boIndex = 0;
            BaanDllCallParameterSpec[] ps = p_queryDetail.getParameters();
            for (int pIndex=0; pIndex<ps.length; pIndex++)
            {
                BaanDllCallParameterSpec p = ps[pIndex];
                if (p.isElement)
                {
                    // The == comparison is valid because the parameter spec constructor interns
                    // the scope.
                    if (p.scope == BaanDllCallParameterSpec.BDCP_SCOPE_OUT)
                    {
                        // An out element parameter is only declared, by type name with no value.
                        call.addParameter(
                            p.typeName, 
                            BaanDllCallParameterSpec.BDCP_SCOPE_OUT, 
                            null, 
                            "elements", 
                            null, 
                            null);
                    }
                    else
                    {
                        call.addParameterElement(
                            p_boParameters[boIndex++].getNode(), 
                            p.scope, 
                            null, 
                            "elements", 
                            null);
                    }
                }
                else
                {
                    if (p.scope == BaanDllCallParameterSpec.BDCP_SCOPE_OUT)
                    {
                        call.addParameter(
                            p.typeName, 
                            BaanDllCallParameterSpec.BDCP_SCOPE_OUT, 
                            p.dcdType, 
                            null, 
                            p.length, 
                            null);
                    }
                    else
                    {
                        call.addParameter(
                            p.typeName, 
                            p.scope, 
                            p.dcdType, 
                            null, 
                            p.length, 
                            p_parameters[sIndex++]);
                    }
                }
            }
            return call;
        }
        
        
        /**
         * Creates the adapter and registers the Business Object classes of
         * the owner.
         */

        BdmAdapter(BusinessObjectManager p_owner) throws BusException
        {
            super();
            this.owner = p_owner;
            // Registration happens once, at construction. Classes returned later by
            // getBusinessObjectClasses are not picked up.
            registerBusinessObjects();
        }

        /**
         * Implements the functionality of {@link #BusinessObjectManager(java.lang.String, java.lang.String) BusinessObjectManager}.
         */

        BdmAdapter(BusinessObjectManager p_owner, String p_userName, String p_domain) throws BusException
        {
            super(p_userName, p_domain);
            this.owner = p_owner;
            // The user name and domain go only to the document manager. Registration is the same
            // as in the other constructor.
            registerBusinessObjects();
        }

        /**
         * Adds the node of a Business Object to this manager; read-only
         * Business Objects are rejected.
         */

        void add(BusinessObject p_bo)
        {
            BusinessElement node = p_bo.getNode();
            if (node.isSynchronizable())
            {
                // The node is tied to this adapter before it is handed to the document manager. A
                // read-only object is rejected with a RuntimeException and nothing is added.
                node.setManager(this);
                super.add(node);
            }
            else
            {
                throw new RuntimeException("Cannot add a readonly Business Object");
            }
        }

        /**
         * @see BusinessObjectManager#baanDllCallVector
         */

        Vector
            baanDllCallVector(
                BaanDllCallSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
                throws BoiException, BoiApplicationException
        {
            BaanDLLCall call =
                createBaanDllCall(p_queryDetail, p_parameters, p_boParameters);

            DataSet dataSet;
            try
            {
                dataSet = retrieveData(call);
            }
            catch (BusApplicationException e)
            {
                throw (BoiApplicationException) 
                    BoiToolkit.getDefaultToolkit().createBoiException(e);
            }
            catch (BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

            Tuple tuple = dataSet.getFirstTuple();
            // Unlike the single-object variants, this collects every matching object in data set
            // order. The result is an empty Vector, never null, when nothing matches.
            Vector bosToBeReturned = new Vector();
            Tuple nextTuple;
            for (; tuple != null; tuple = nextTuple)
            {
                nextTuple = tuple.getNextTuple();
                try
                {
                    dataSet.removeTuple(tuple);
                    BusinessElement be = tuple.getOriginal();
                    BusinessObject bo = BusinessObject.elementToBo(be);
                    if (p_queryDetail.returnObjectClass.isInstance(bo))
                    {
                        bosToBeReturned.addElement(bo);
                    }
                }
                catch (ClassCastException e)
                {
                    // Skip the element; it doesn't refer to a BusinessObject.
                }
            }
            return bosToBeReturned;
        }

        /**
         * @see BusinessObjectManager#queryByDllIterator
         */

        Iterator
            queryByDllIterator(
                QueryByDllSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
        {
            QueryByDLL call =
                createQueryByDll(
                    p_queryDetail,
                    p_parameters,
                    p_boParameters);

            // No data is retrieved here. The unexecuted call and this adapter are passed to the
            // toolkit's iterator.
            return BoiToolkit.getDefaultToolkit().createIterator(
                call,
                this,
                p_queryDetail.returnObjectClass);
        }

        /**
         * @see BusinessObjectManager#getWarnings
         */

        IExceptionDescriptor[] getWarningsAdapt()
        {
            // The document manager's warnings are converted into descriptors.
            return BoiException.createDescriptors(getWarnings());
        }

        /**
         * @see BusinessObjectManager#remove
         */

        void removeAdapt(BusinessObject p_bo)
        {
            BusinessElement node = p_bo.getNode();
            // Read-only objects are rejected with a RuntimeException before anything is removed.
            if (node.isSynchronizable())
            {
                remove(node);
            }
            else
            {
                throw new RuntimeException("Cannot remove a readonly Business Object");
            }
        }

        /**
         * @see BusinessObjectManager#queryByDllBusinessObject
         */

        BusinessObject
            queryByDllBusinessObject(
                QueryByDllSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
                throws BoiException, BoiApplicationException
        {
            QueryByDLL call =
                createQueryByDll(
                    p_queryDetail,
                    p_parameters,
                    p_boParameters);

            DataSet dataSet;
            try
            {
                dataSet = retrieveData(call);
            }
            catch (BusApplicationException e)
            {
                // The catch order matters for the same reason: application errors keep their own
                // Boi type.
                throw (BoiApplicationException) 
                    BoiToolkit.getDefaultToolkit().createBoiException(e);
            }
            catch (BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

            Tuple tuple = dataSet.getFirstTuple();
            BusinessObject boToBeReturned = null;
            Tuple nextTuple;
            // The same removal walk: every tuple is removed, and the next one is fetched before
            // removal.
            for (; tuple != null; tuple = nextTuple)
            {
                nextTuple = tuple.getNextTuple();
                try
                {
                    dataSet.removeTuple(tuple);
                    BusinessObject bo = BusinessObject.elementToBo(tuple.getOriginal());
                    // The first instance of returnObjectClass is returned, or null if no tuple
                    // yields one.
                    if (boToBeReturned == null &&
                            p_queryDetail.returnObjectClass.isInstance(bo))
                    {
                        boToBeReturned = bo;
                    }
                }
                catch (ClassCastException e)
                {
                    // Skip the element; it doesn't refer to a BusinessObject.
                }
            }
            return boToBeReturned;
        }

        /**
         * Binds the parameters of the query to the QueryDLL and returns the
         * query.
         */

        private QueryByDLL
            createQueryByDll(
                QueryByDllSpec p_queryDetail,
                String[] p_parameters,
                BusinessObject[] p_boParameters)
        {
            QueryByDLL call =
                (QueryByDLL) factory.createConstructor("QueryByDLL");
            call.setDLL(p_queryDetail.dllName);
            call.setMethod(
                p_queryDetail.methodName,
                p_queryDetail.methodReturnTypeName,
                p_queryDetail.methodReturnComponentTypeName);
            // Unlike createBaanDllCall, the id comes straight from the spec and not from the
            // return class names.
            call.setId(p_queryDetail.idName);
            // Values are consumed in the same way as for a BaanDLLCall: only in and inout
            // parameters take the next value of their kind.
            int sIndex = 0;
            int boIndex = 0;
            QueryByDllParameterSpec[] ps = p_queryDetail.getParameters();
            for (int pIndex=0; pIndex<ps.length; pIndex++)
            {
                QueryByDllParameterSpec p = ps[pIndex];
                if (p.isElement)
                {
                    // The == comparison relies on the scope having been interned in
                    // QueryByDllParameterSpec.
                    if (p.scope == QueryByDllParameterSpec.QBDP_SCOPE_OUT)
                    {
                        call.addParameter(
                            p.typeName, 
                            QueryByDllParameterSpec.QBDP_SCOPE_OUT, 
                            null, 
                            "elements", 
                            null, 
                            null);
                    }
                    else
                    {
                        call.addParameterElement(
                            p_boParameters[boIndex++].getNode(), 
                            p.scope, 
                            null, 
                            "elements", 
                            null);
                    }
                }
                else
                {
                    if (p.scope == QueryByDllParameterSpec.QBDP_SCOPE_OUT)
                    {
                        call.addParameter(
                            p.typeName, 
                            QueryByDllParameterSpec.QBDP_SCOPE_OUT, 
                            p.dcdType, 
                            null, 
                            p.length, 
                            null);
                    }
                    else
                    {
                        call.addParameter(
                            p.typeName, 
                            p.scope, 
                            p.dcdType, 
                            null, 
                            p.length, 
                            p_parameters[sIndex++]);
                    }
                }
            }
            return call;
        }

        /**
         * @see BusinessObjectManager#synchronize
         */
         
        void synchronizeAdapt()
            throws BoiSynchronizationException, BoiException
        {
            try
            {
                synchronize();
            }
            catch(BusSynchronizationException e)
            {
                // Synchronization failures are caught first so they are rethrown as
                // BoiSynchronizationException. The cast depends on createBoiException returning
                // that type.
                throw (BoiSynchronizationException) 
                    BoiToolkit.getDefaultToolkit().
                        createBoiException(e);
            }
            catch(BusException e)
            {
                throw BoiToolkit.getDefaultToolkit().createBoiException(e);
            }

        }

        /**
         * Registers all Business Object classes of the owning Manager.
         */

        private void registerBusinessObjects()
        {
            Class[] bos = owner.getBusinessObjectClasses();
            for (int bi=0; bi<bos.length; bi++)
            {
                registerBusinessObject(bos[bi]);
            }
        }

        /**
         * Creates a BaanSQLQuery Constructor from the given <code>BaanSqlQuerySpec</code>.
         * If <code>p_bindParameters</code> is <code>true</code>, the parameters specified
         * in the <code>BaanSqlQuerySpec</code> are added to the constructor without values.
         * The layout and its sublayouts are created as well.
         */

        private BaanSQLQuery createBaanSqlQuery(BaanSqlQuerySpec p_queryDetail, 
            boolean p_bindParameters)
        {
            BaanSQLQuery query =
                (BaanSQLQuery) factory.createConstructor("BaanSQL");
            query.setQueryText(p_queryDetail.queryText);
            query.setId(p_queryDetail.idName);
            if (p_bindParameters)
            {
                BaanSqlQueryParameterSpec[] qps = p_queryDetail.getParameters();
                for (int qi=0; qi<qps.length; qi++)
                {
                    BaanSqlQueryParameterSpec qp = qps[qi];
                    // In this mode parameters are only declared; the value is null. Appended
                    // nested queries are built this way.
                    query.addParameter(qp.typeName, null, qp.dcdType, qp.relatedColumn);
                }
            }

            // A null layoutDef leaves the query without any layout.
            if (p_queryDetail.layoutDef != null)
            {
                Layout layout =
                    query.createLayout().createLayout(p_queryDetail.layoutDef.typeName);

                BaanSqlQuerySubLayoutSpec[] subLayouts = p_queryDetail.layoutDef.getSubLayouts();

                // This check has the same purpose for the first level: an empty sublayout array
                // must never be pushed.
                if (subLayouts.length != 0)
                {
                    Stack layouts = new Stack();
                    IntStack indexes = new IntStack(AVG_LAYOUT_DEPTH); 
                    /*
                        Depth-first traversal of the sublayout tree without recursion.
                        'layouts' holds the arrays of sublayout specifications of
                        each level, 'indexes' the position of the current node in
                        the array on the same level.
                    */

                    // 0: the current node still has to be created;
                    // otherwise: its sublayouts are done.
                    int processState = 0;

                    // Layout under which the current node is created:
                    Layout parentLayout = layout;
                    // The top layout is created before the loop. The walk starts at the first of
                    // its sublayouts.
                    layouts.push(subLayouts);
                    indexes.push(0);

                    // Iterative depth-first walk over the sublayout tree. At the top of each pass
                    // the tops of 'layouts' and 'indexes' name the current node, and both stacks
                    // always have the same depth. Example: top sublayouts [A, B], where A has [C]
                    // and every node is processed. Pass 1 creates A under the top layout and
                    // pushes [C]. Pass 2 creates C under A, finds no children and pops back to A's
                    // level, resetting parentLayout to the top layout. Pass 3 sees A again with
                    // processState 1 and moves on to B. Pass 4 creates B, which is last, so the
                    // outer level is popped and the loop ends.
                    while (!layouts.empty())
                    {
                        // In the second phase this reads the node whose children were just
                        // finished. index is that node's own position, which is why the sibling
                        // test below uses it.
                        int index = indexes.peek();
                        BaanSqlQuerySubLayoutSpec[] sls =
                            (BaanSqlQuerySubLayoutSpec[]) layouts.peek();
                        BaanSqlQuerySubLayoutSpec sl = sls[index];
                        BaanSqlQueryLayoutSpec ld = sl.layoutDef;

                        // After a descent processState stays 0, so the next pass creates the first
                        // child. After a pop it stays nonzero, so the next pass runs the second
                        // phase of the parent node without creating that node again.
                        if (processState == 0)
                        {
                            // First phase of the node: create its layout.
                            Layout currentLayout =
                                parentLayout.createLayout(
                                    ld.typeName);

                            if (sl.isReference)
                            {
                                currentLayout.setReference(true);
                            }
                            if (ld.isAlias)
                            {
                                currentLayout.setAlias(true);
                            }

                            if (sl.querySpec != null)
                            {
                                // A sublayout with a query spec refers to that query's constructor
                                // by its id with a leading "#".
                                currentLayout.setConstructor(
                                    "#" + sl.querySpec.idName);
                                if (sl.shouldAppendConstructor)
                                {
                                    // The nested query is built by a recursive call with its
                                    // parameters declared but without values, and its own layout
                                    // tree is walked there. When shouldAppendConstructor is false,
                                    // only the "#" reference is set on the layout.
                                    query.appendConstructor(createBaanSqlQuery(sl.querySpec, true));
                                }
                            }

                            // When shouldProcessLayoutDef is false, this node's own sublayouts are
                            // not visited, even if ld has some. The node is then finished at once.
                            if (sl.shouldProcessLayoutDef)
                            {
                                BaanSqlQuerySubLayoutSpec[] subLayouts2 =
                                    ld.getSubLayouts();
                                // The descent happens only for a non-empty array. The loop indexes
                                // sls[index] without a length check, so every array pushed must
                                // have at least one entry.
                                if (subLayouts2.length != 0)
                                {
                                    // Descend into the sublayouts of this node
                                    parentLayout = currentLayout;
    
                                    // parentLayout is moved down before the push, so the children
                                    // are created under this node and not under its parent.
                                    layouts.push(subLayouts2);
                                    indexes.push(0);
                                }
                                else
                                {
                                    processState = 1; // Proceed with second phase
                                }
                            }
                            else
                            {
                                processState = 1; // Proceed with second phase
                            }
                        }
                        
                        // Second phase: the node and everything below it now exist. Its index
                        // entry is popped first, and then the walk either advances to the next
                        // sibling or leaves this level.
                        if (processState != 0)
                        {
                            // Second phase of the node: after traversing all sub nodes:

                            indexes.pop();

                            // For a further sibling, processState is reset so that the next pass
                            // creates it. After the last sibling, parentLayout moves up one layout
                            // and the level's array is popped. processState stays nonzero, so the
                            // parent node then gets its own second phase. Once the outermost level
                            // is left, parentLayout points above the query's top layout, but it is
                            // no longer read.
                            if (index < sls.length - 1)
                            {
                                // Continue with the next sibling:
                                processState = 0;
                                indexes.push(index + 1);
                            }
                            else
                            {
                                // Return to the parent layout.
                                parentLayout = parentLayout.getParentLayout();
                                layouts.pop();
                            }
                        }
                    }
                }
            }
            return (query);
        }

        /**
         * Adds a parameter set to the accumulated <code>BaanSqlQuery</code>,
         * creating that query first if there is none.
         * 
         * @see BusinessObjectManager#addBaanSqlQuery
         */
        
        void addBaanSqlQuery(BaanSqlQuerySpec p_queryDetail, 
            String[] p_parameters) throws IllegalStateException
        {
            // The first call fixes the query, its id and the return class until getIterator clears
            // them. Later calls contribute only parameter values. Their layout and return type are
            // ignored; only idName is compared.
            if (m_currentBaanSqlQuery == null)
            {
                m_currentBaanSqlQuery =
                    createBaanSqlQuery(p_queryDetail, false);
                m_currentBaanSqlQueryId = p_queryDetail.idName;
                // returnType must be non-null here, although the BaanSqlQuerySpec constructor does
                // not check it.
                m_currentReturnElementClass = p_queryDetail.returnType.returnElementClass;
            }
            else
            {
                // Only parameter sets of the same query can be combined.
                if (!m_currentBaanSqlQueryId.equals(p_queryDetail.idName))
                {
                    throw new IllegalStateException(
                        "Can't iterate over different Queries (i.e. Constructors); " +
                        "Please call 'getIterator()' to clear the Managers state");
                }
            }
             
            BaanSQLQuery query = m_currentBaanSqlQuery;
 
            BaanSqlQueryParameterSpec[] qps = p_queryDetail.getParameters();
            for (int qi=0; qi<qps.length; qi++)
            {
                BaanSqlQueryParameterSpec qp = qps[qi];
                // p_parameters is indexed by spec position, so it needs at least one value per
                // declared parameter, in declaration order.
                query.addParameter(qp.typeName, p_parameters[qi], qp.dcdType, qp.relatedColumn);
            }
            // Each call closes exactly one parameter set on the accumulated query.
            query.addParameterSetToList();
        }
        
        /** 
         * @see BusinessObjectManager#baanSqlQueryIterator
         */

        Iterator
            baanSqlQueryIterator(BaanSqlQuerySpec p_queryDetail, String[] p_parameters)
            throws BoiException
        {
            // The query is only built here. No data is retrieved before it is handed to the
            // toolkit's iterator.
            BaanSQLQuery query =
                baanSqlQuery(p_queryDetail, p_parameters);
            return BoiToolkit.getDefaultToolkit().createIterator(
                query,
                this,
                p_queryDetail.returnType.returnElementClass);
        }

        /**
         * @see BusinessObjectManager#getIterator
         */

        Iterator getIterator() throws IllegalStateException
        {
            // Nothing has been accumulated since the last getIterator.
            if (m_currentBaanSqlQueryId == null ||
                    m_currentBaanSqlQuery == null)
            {
                throw new IllegalStateException("Nothing to iterate; first call some add...() method on the Manager");
            }

            BaanSQLQuery query = m_currentBaanSqlQuery;
            Class returnElementClass = m_currentReturnElementClass;
            // The state is cleared before the iterator is created. A following add therefore
            // starts a new query, even if iterator creation throws.
            m_currentBaanSqlQuery = null;
            m_currentBaanSqlQueryId = null;
            m_currentReturnElementClass = null;
            return BoiToolkit.getDefaultToolkit().createIterator(
                query,
                this,
                returnElementClass);
        }

        /**
         * Closes the document manager; errors are ignored.
         */

        void closeAdapt()
        {
            // Errors from closing are swallowed, so close never throws a BusException.
            try
            {
                super.close();
            }
            catch (BusException e)
            {
                return;
            }
        }

        /**
         * Creates a BaanSQLQuery with the given parameter values bound. If
         * the query text contains a <code>$</code>, the client side
         * parameters are processed.
         */

        private BaanSQLQuery
            baanSqlQuery(BaanSqlQuerySpec p_queryDetail, String[] p_parameters)
            throws BoiException
        {
            // Parameters are not declared by createBaanSqlQuery here. They are added below with
            // their values, matched to the specs by position.
            BaanSQLQuery query = createBaanSqlQuery(p_queryDetail, false);
            
            BaanSqlQueryParameterSpec[] qps = p_queryDetail.getParameters();
            for (int qi=0; qi<qps.length; qi++)
            {
                BaanSqlQueryParameterSpec qp = qps[qi];
                // p_parameters must hold at least one value per parameter spec, in declaration
                // order.
                query.addParameter(qp.typeName, p_parameters[qi], qp.dcdType, qp.relatedColumn);
            }

            // Client side parameter processing runs only when the query text contains a '$'
            // somewhere. A BusException from it becomes a BoiException.
            if (p_queryDetail.queryText.indexOf('$') != -1)
            {
                try
                {
                    query.processClientSideParameters();
                }
                catch (BusException e)
                {
                    throw BoiToolkit.getDefaultToolkit().createBoiException(e);
                }
            }
            return query;
        }
    }

    /**
     * Information needed to provide access to a <code>QueryByDll</code>.
     */

    protected static class QueryByDllSpec
    {
        /** The canonical empty <code>QueryByDllParameterSpec</code> array. */
        private static final QueryByDllParameterSpec[] QBD_EMPTY_PARAMETERS =
            new QueryByDllParameterSpec[0];

        // Property parameters and others

        /** Name of the <code>QueryByDLL</code> id. */
        public final String idName;
        
        /** Name of the <code>QueryByDLL</code> DLL. */
        public final String dllName;
        
        /** Name of the <code>QueryByDLL</code> method. */
        public final String methodName;

        /** Return type of the <code>QueryByDLL</code> method. */
        public final String methodReturnTypeName;
        
        /** Name of <code>QueryByDLL</code> method return component type. */
        public final String methodReturnComponentTypeName;
        
        /** The Java Business Object class returned by the <code>QueryByDLL</code> method. */
        public final Class returnObjectClass;

        /** Parameters of the <code>QueryByDLL</code> methods, in the correct order. */
        private QueryByDllParameterSpec[] m_parameters = QBD_EMPTY_PARAMETERS;
        
        /**
         * Constructor, necessary for at least the final properties.
         * 
         * @param p_idName sets the <code>idName</code> property.
         * @param p_dllName sets the <code>dllName</code> property.
         * @param p_methodName sets the <code>methodName</code> property.
         * @param p_methodReturnTypeName sets the <code>methodReturnTypeName</code> property.
         * @param p_methodReturnComponentTypeName sets the <code>methodReturnComponentTypeName</code> 
         * property.
         * @param p_returnObjectClass sets the <code>returnObjectClass</code> property.
         * @throws NullPointerException if <code>p_idName</code>, <code>p_dllName</code>,
         * <code>p_methodName</code> or <code>p_returnObjectClass</code> is <code>null</code>.
         */
        
        public QueryByDllSpec(String p_idName, String p_dllName, 
            String p_methodName, 
            String p_methodReturnTypeName,
            String p_methodReturnComponentTypeName,
            Class p_returnObjectClass) throws NullPointerException
        {
            // The method return type and component type names are not checked and may be null.
            if (p_idName == null)
            {
                throw new NullPointerException("p_idName must not be null");
            }
            if (p_dllName == null)
            {
                throw new NullPointerException("p_dllName must not be null");
            }
            if (p_methodName == null)
            {
                throw new NullPointerException("p_methodName must not be null");
            }
            if (p_returnObjectClass == null)
            {
                throw new NullPointerException("p_returnObjectClass must not be null");
            }
            idName = p_idName;
            dllName = p_dllName;
            methodName = p_methodName;
            methodReturnTypeName = p_methodReturnTypeName;
            methodReturnComponentTypeName = p_methodReturnComponentTypeName;
            returnObjectClass = p_returnObjectClass;
        }

        /** @see #m_parameters */
        
        public QueryByDllParameterSpec[] getParameters()
        {
            return m_parameters;
        }
        
        /** Sets {@link #m_parameters} to the given array; <code>null</code> sets an empty array. */
        
        public void setParameters(QueryByDllParameterSpec[] p_parameters)
        {
            // The array is kept by reference. null becomes the shared empty array so loops need no
            // null check.
            if (p_parameters == null)
            {
                m_parameters = QBD_EMPTY_PARAMETERS;
            }
            else
            {
                m_parameters = p_parameters;
            }
        }
    }

    /**
     * Implementation of {@link IMethodImplementationAdapter} for
     * methods that use a {@link QueryByDllSpec}.
     * 
     * @see BusinessObjectManager#createQbdMethodAdapter
     */
    private static class QbdMethodAdapter
        implements IMethodImplementationAdapter
    {
        /** The target (Manager) instance must be of this class. */
        private final Class m_targetClass;

        /** The method number (MNR) for the invocation. */
        private final int m_methodNr;
        
        /** The specification of the method. */
        private final QueryByDllSpec m_methodSpec;
        
        /** Types of method parameters in the correct order. */
        private final IParameterMetadata[] m_parameterTypes;
        
        /** Return type of the method. */
        private final IParameterMetadata m_returnType;

        /** Number of String type method parameters. */
        private final int m_nrStringParameters;
        
        /** Number of BusinessObject type method parameters. */
        private final int m_nrBoParameters;
        
        /**
         * Invokes the method.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        
        public Object invoke(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            // Both arrays are sized from the counts given at construction. They must match the
            // number of primal and Business Object parameters in m_parameterTypes.
            String[] dcdParameters = new String[m_nrStringParameters];
            BusinessObject[] boParameters = new BusinessObject[m_nrBoParameters];
            BusinessObjectManager.fillParameterArrays(dcdParameters, 
                boParameters, p_parameters, m_parameterTypes);

            try
            {
                // Any failure inside the try, including an unknown method number, reaches the
                // caller as InvocationTargetException.
                switch (m_methodNr)
                {
                    case QBD_MNR_BUSINESSOBJECT:
                        return 
                            (target.m_impl.queryByDllBusinessObject(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    case QBD_MNR_ITERATOR:
                        return 
                            (target.m_impl.queryByDllIterator(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.QbdMethodAdapter.invoke: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }

        /**
         * Constructor that sets all data in the adapter.
         */
        
        public QbdMethodAdapter(
            int p_methodNr,
            QueryByDllSpec p_methodSpec, 
            Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType,
            int p_nrStringParameters,
            int p_nrBoParameters
            )
        {
            m_methodNr = p_methodNr;
            m_methodSpec = p_methodSpec;
            m_targetClass = p_targetClass;
            m_parameterTypes = p_parameterTypes;
            m_returnType = p_returnType;
            m_nrStringParameters = p_nrStringParameters;
            m_nrBoParameters = p_nrBoParameters;
        }
        
        /**
         * Invokes the method with parameter values given as strings
         * instead of objects.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value, which can subsequently be cast
         * to the correct type.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        
        public Object invokeWithStrings(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            // The sizes must match the parameter kinds in m_parameterTypes; primal values arrive
            // as Strings.
            String[] dcdParameters = new String[m_nrStringParameters];
            BusinessObject[] boParameters = new BusinessObject[m_nrBoParameters];
            BusinessObjectManager.fillParameterArraysWithStrings(dcdParameters, 
                boParameters, 
                p_parameters, 
                m_parameterTypes);

            try
            {
                switch (m_methodNr)
                {
                    case QBD_MNR_BUSINESSOBJECT:
                        return 
                            (target.m_impl.queryByDllBusinessObject(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    case QBD_MNR_ITERATOR:
                        return 
                            (target.m_impl.queryByDllIterator(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.QbdMethodAdapter.invokeWithStrings: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }
    }

    /**
     * Information needed to provide access to a <code>BaanDLLCall</code>.
     */

    protected static class BaanDllCallSpec
    {
        /** The canonical empty <code>BaanDllCallParameterSpec</code> array. */
        private static final BaanDllCallParameterSpec[] BDC_EMPTY_PARAMETERS =
            new BaanDllCallParameterSpec[0];

        // Property parameters and others

        /** Name of the <code>BaanDLLCall</code> DLL. */
        public final String dllName;
        
        /** Name of the <code>BaanDLLCall</code> method. */
        public final String methodName;

        /** The Java Business Object class returned by the <code>BaanDLLCall</code> method. */
        public final Class returnObjectClass;

        /** Return type of the <code>BaanDLLCall</code> method. */
        public final String methodReturnTypeName;
        
        /** Name of <code>BaanDLLCall</code> method return component type. */
        public final String methodReturnComponentTypeName;
        
        /** Parameters of the <code>BaanDLLCall</code> method, in the correct order. */
        private BaanDllCallParameterSpec[] m_parameters = BDC_EMPTY_PARAMETERS;
        
        /**
         * Constructor, necessary for at least the final properties.
         * 
         * @param p_dllName sets the <code>dllName</code> property.
         * @param p_methodName sets the <code>methodName</code> property.
         * @param p_methodReturnTypeName sets the <code>methodReturnTypeName</code> property.
         * @param p_methodReturnComponentTypeName sets the <code>methodReturnComponentTypeName</code> 
         * property.
         * @param p_returnObjectClass sets the <code>returnObjectClass</code> property.
         * @throws NullPointerException if <code>p_dllName</code>, <code>p_methodName</code> 
         * or <code>p_returnObjectClass</code> is <code>null</code>.
         */
        
        public BaanDllCallSpec(String p_dllName, 
            String p_methodName, 
            String p_methodReturnTypeName, 
            String p_methodReturnComponentTypeName, 
            Class p_returnObjectClass) throws NullPointerException
        {
            // The return type names may be null; they are passed to setMethod as they are.
            if (p_dllName == null)
            {
                throw new NullPointerException("p_dllName must not be null");
            }
            if (p_methodName == null)
            {
                throw new NullPointerException("p_methodName must not be null");
            }
            if (p_returnObjectClass == null)
            {
                throw new NullPointerException("p_returnObjectClass must not be null");
            }
            dllName = p_dllName;
            methodName = p_methodName;
            methodReturnTypeName = p_methodReturnTypeName;
            methodReturnComponentTypeName = p_methodReturnComponentTypeName;
            returnObjectClass = p_returnObjectClass;
        }

        /** @see #m_parameters */
        
        public BaanDllCallParameterSpec[] getParameters()
        {
            return m_parameters;
        }
        
        /** Sets {@link #m_parameters} to the given array; <code>null</code> sets an empty array. */
        
        public void setParameters(BaanDllCallParameterSpec[] p_parameters)
        {
            // The array is stored as given. null turns into the shared empty array.
            if (p_parameters == null)
            {
                m_parameters = BDC_EMPTY_PARAMETERS;
            }
            else
            {
                m_parameters = p_parameters;
            }
        }
    }

    /**
     * Implementation of {@link IMethodImplementationAdapter} for
     * methods that use a {@link BaanDllCallSpec}.
     * 
     * @see BusinessObjectManager#createBdcMethodAdapter
     */
    private static class BdcMethodAdapter
        implements IMethodImplementationAdapter
    {
        /** The target (Manager) instance must be of this class. */
        private final Class m_targetClass;

        /** The method number (MNR) for the invocation. */
        private final int m_methodNr;
        
        /** The specification of the method. */
        private final BaanDllCallSpec m_methodSpec;
        
        /** Types of method parameters in the correct order. */
        private final IParameterMetadata[] m_parameterTypes;
        
        /** Return type of the method. */
        private final IParameterMetadata m_returnType;

        /** Number of String type method parameters. */
        private final int m_nrStringParameters;
        
        /** Number of BusinessObject type method parameters. */
        private final int m_nrBoParameters;
        
        /**
         * Invokes the method.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        
        public Object invoke(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            // The counts must match the parameter kinds in m_parameterTypes. Conversion errors
            // escape unwrapped because they occur before the try.
            String[] dcdParameters = new String[m_nrStringParameters];
            BusinessObject[] boParameters = new BusinessObject[m_nrBoParameters];
            BusinessObjectManager.fillParameterArrays(dcdParameters, 
                boParameters, p_parameters, m_parameterTypes);
            try
            {
                // Inside the try every Throwable is wrapped, including the RuntimeException for an
                // unknown method number.
                switch (m_methodNr)
                {
                    case BDC_MNR_BUSINESSOBJECT:
                        return 
                            (target.m_impl.baanDllCallBusinessObject(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    case BDC_MNR_VECTOR:
                        return 
                            (target.m_impl.baanDllCallVector(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.BdcMethodAdapter.invoke: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }

        /**
         * Constructor that sets all data in the adapter.
         */
        
        public BdcMethodAdapter(
            int p_methodNr,
            BaanDllCallSpec p_methodSpec, 
            Class p_targetClass,
            IParameterMetadata[] p_parameterTypes,
            IParameterMetadata p_returnType,
            int p_nrStringParameters,
            int p_nrBoParameters
            )
        {
            m_methodNr = p_methodNr;
            m_methodSpec = p_methodSpec;
            m_targetClass = p_targetClass;
            m_parameterTypes = p_parameterTypes;
            m_returnType = p_returnType;
            m_nrStringParameters = p_nrStringParameters;
            m_nrBoParameters = p_nrBoParameters;
        }

        /**
         * Invokes the method with parameter values given as strings
         * instead of objects.
         * 
         * @param p_target the target (Manager) instance.
         * @param p_parameters the parameter values.
         * @return the return value, which can subsequently be cast
         * to the correct type.
         * @throws IllegalArgumentException if the parameters are not correct for the method.
         * @throws InvocationTargetException if something goes wrong while invoking the target; see nested
         * cause throwable.
         */
        
        public Object invokeWithStrings(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            if (!m_targetClass.isInstance(p_target))
            {
                throw new IllegalArgumentException("p_instance must be of type " +
                    "'" + m_targetClass.getName() + "'");
            }
            BusinessObjectManager target = (BusinessObjectManager)p_target;

            if (p_parameters == null ||
                    p_parameters.length != m_parameterTypes.length)
            {
                throw new IllegalArgumentException("p_parameters must be non-null with " +
                    "length " + m_parameterTypes.length);
            }

            // Primal values arrive as Strings and go through the DCD round trip. Business Object
            // values must be real objects.
            String[] dcdParameters = new String[m_nrStringParameters];
            BusinessObject[] boParameters = new BusinessObject[m_nrBoParameters];
            BusinessObjectManager.fillParameterArraysWithStrings(dcdParameters, 
                boParameters, 
                p_parameters, 
                m_parameterTypes);
                
            try
            {
                switch (m_methodNr)
                {
                    case BDC_MNR_BUSINESSOBJECT:
                        return 
                            (target.m_impl.baanDllCallBusinessObject(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    case BDC_MNR_VECTOR:
                        return 
                            (target.m_impl.baanDllCallVector(
                                m_methodSpec,
                                dcdParameters,
                                boParameters));
                    default:
                        throw new RuntimeException("com.garrarix.b3.boi1.BusinessObjectManager.BdcMethodAdapter.invokeWithStrings: Method number not recognised: "+
                            m_methodNr);
                }
            }
            catch (Throwable e)
            {
                throw new InvocationTargetException(e);
            }
        }
    }

    /**
     * Specification of the parameters in a QE property of a BaanSqlQuerySpec.
     */
    protected static class BaanSqlQueryParameterSpec
    {
        /** Name of the type for the parameter. */
        public final String typeName;
        
        /** DCD type of the parameter. */
        public final String dcdType;
        
        /** 
         * The name of the column with which this parameter is associated.
         * May be <code>null</code>.
         */
        public final String relatedColumn;
        
        /**
         * Constructor; sets properties.
         * 
         * @throws NullPointerException if <code>p_typeName</code> or <code>p_dcdType</code> is <code>null</code>.
         */
        
        public BaanSqlQueryParameterSpec(String p_typeName, String p_dcdType, String p_relatedColumn)
            throws NullPointerException
        {
            if (p_typeName == null)
            {
                throw new NullPointerException("p_typeName must not be null");
            }
            if (p_dcdType == null)
            {
                throw new NullPointerException("p_dcdType must not be null");
            }
            typeName = p_typeName;
            dcdType = p_dcdType;
            // relatedColumn may be null and is passed to addParameter as it is.
            relatedColumn = p_relatedColumn;
        }
    }

    /**
     * Specification of the return type for a BaanSqlQuery.
     */
    protected static class BaanSqlQueryReturnTypeSpec
    {
        /** 
         * The type of Business Object that the <code>BaanSqlQuery</code> may return.
         */
        public final Class returnElementClass;
        
        /**
         * Constructor; sets properties.
         * 
         * @throws NullPointerException if <code>p_returnElementClass</code> is <code>null</code>.
         */
        
        public BaanSqlQueryReturnTypeSpec(Class p_returnElementClass)
            throws NullPointerException
        {
            // Every BaanSqlQuery result is filtered with isInstance on this class, so it must not
            // be null.
            if (p_returnElementClass == null)
            {
                throw new NullPointerException("p_returnElementClass must not be null");
            }
            returnElementClass = p_returnElementClass;
        }
    }

    /**
     * Layout of a BaanSqlQuery: a type name, an alias flag and the child entries that
     * createBaanSqlQuery walks.
     */
    protected static class BaanSqlQueryLayoutSpec
    {
        /** The canonical empty <code>BaanSqlQuerySubLayoutSpec</code> array. */
        private static final BaanSqlQuerySubLayoutSpec[] BSQ_EMPTY_SUBLAYOUTS =
            new BaanSqlQuerySubLayoutSpec[0];

        /**
         * Type name passed to createLayout for this layout. It is never null.
         */
        public final String typeName;

        /** The sublayouts of this layout. */
        private BaanSqlQuerySubLayoutSpec[] m_subLayouts = BSQ_EMPTY_SUBLAYOUTS;

        /** Must this Layout be used as an alias for another Layout? */
        public final boolean isAlias;

        /**
         * Constructor; sets properties.
         * 
         * @throws NullPointerException if <code>p_typeName</code> is <code>null</code>.
         */
        
        public BaanSqlQueryLayoutSpec(String p_typeName, boolean p_isAlias)
            throws NullPointerException
        {
            if (p_typeName == null)
            {
                throw new NullPointerException("p_typeName must not be null");
            }
            typeName = p_typeName;
            isAlias = p_isAlias;
        }

        /** @see #m_subLayouts */
        
        public BaanSqlQuerySubLayoutSpec[] getSubLayouts()
        {
            return m_subLayouts;
        }
        
        /** Sets {@link #m_subLayouts} to the given array; <code>null</code> sets an empty array. */
        
        public void setSubLayouts(BaanSqlQuerySubLayoutSpec[] p_subLayouts)
        {
            // The array is kept by reference. The shared empty array replaces null, so the layout
            // walk can test length directly.
            if (p_subLayouts == null)
            {
                m_subLayouts = BSQ_EMPTY_SUBLAYOUTS;
            }
            else
            {
                m_subLayouts = p_subLayouts;
            }
        }
    }

    /**
     * One child entry in a layout tree. It pairs a layout with how it is referenced and whether
     * its own children are visited.
     */
    protected static class BaanSqlQuerySubLayoutSpec
    {
        public final BaanSqlQueryLayoutSpec layoutDef;
        public final boolean isReference;
        /**
         * querySpec may be null. When it is set, the created layout refers to "#" plus its idName.
         */
        public final BaanSqlQuerySpec querySpec;
        /**
         * This flag is read only when querySpec is non-null.
         */
        public final boolean shouldAppendConstructor;
        /**
         * When this is false, the sublayouts of layoutDef are not visited.
         */
        public final boolean shouldProcessLayoutDef;

        public BaanSqlQuerySubLayoutSpec(
            BaanSqlQueryLayoutSpec p_layoutDef, 
            boolean p_isReference,
            BaanSqlQuerySpec p_querySpec, 
            boolean p_shouldAppendConstructor, 
            boolean p_shouldProcessLayoutDef)
            throws NullPointerException
        {
            // Only layoutDef is required. The other fields may take any value, including a null
            // querySpec.
            if (p_layoutDef == null)
            {
                throw new NullPointerException("p_layoutDef must not be null");
            }
            layoutDef = p_layoutDef;
            isReference = p_isReference;
            querySpec = p_querySpec;
            shouldAppendConstructor = p_shouldAppendConstructor;
            shouldProcessLayoutDef = p_shouldProcessLayoutDef;
        }
    }

    /**
     * Specification of the parameters in a parameter property of a BaanDllCallSpec.
     */
    protected static class BaanDllCallParameterSpec
    {
        /** The scope string for an out parameter. */
        public static final String BDCP_SCOPE_OUT = ("out").intern();

        /** The scope string for an in parameter. */
        public static final String BDCP_SCOPE_IN = ("in").intern();

        /** The scope string for an inout parameter. */
        public static final String BDCP_SCOPE_INOUT = ("inout").intern();

        /** Whether the parameter is a Business Object element. */
        public final boolean isElement;
        
        /** Scope of the parameter. */
        public final String scope;
        
        /** Name of the type for the parameter. */
        public final String typeName;
        
        /** DCD type of the parameter. */
        public final String dcdType;
        
        /** Length of the parameter. */
        public final String length;
        
        /**
         * Constructor; sets properties.
         * 
         * @throws NullPointerException if <code>p_typeName</code> or <code>p_dcdType</code> is <code>null</code>.
         * @throws IllegalArgumentException if <code>p_scope</code> is not one of 
         * <code>BDCP_SCOPE_OUT</code>, <code>BDCP_SCOPE_IN</code> or <code>BDCP_SCOPE_INOUT</code>.
         */
        
        public BaanDllCallParameterSpec(boolean p_isElement, String p_scope,
            String p_typeName, String p_dcdType, String p_length)
            throws NullPointerException, IllegalArgumentException
        {
            // Interning makes the identity comparisons here and in createBaanDllCall valid. A null
            // scope throws NullPointerException from intern, before the other null checks. An
            // invalid scope is reported even when the other arguments are null.
            String scopeValue = p_scope.intern();
            if (scopeValue != BDCP_SCOPE_OUT &&
                scopeValue != BDCP_SCOPE_IN &&
                scopeValue != BDCP_SCOPE_INOUT)
            {
                throw new IllegalArgumentException("value "+scopeValue+" not valid for p_scope");
            }
            if (p_typeName == null)
            {
                throw new NullPointerException("p_typeName must not be null");
            }
            if (p_dcdType == null)
            {
                throw new NullPointerException("p_dcdType must not be null");
            }
            isElement = p_isElement;
            scope = scopeValue;
            typeName = p_typeName;
            dcdType = p_dcdType;
            length = p_length;
        }
    }

    /**
     * Specification of the parameters in a parameter property of a QueryByDllSpec.
     */
    protected static class QueryByDllParameterSpec
    {
        /** The scope string for an out parameter. */
        public static final String QBDP_SCOPE_OUT = ("out").intern();

        /** The scope string for an in parameter. */
        public static final String QBDP_SCOPE_IN = ("in").intern();

        /** The scope string for an inout parameter. */
        public static final String QBDP_SCOPE_INOUT = ("inout").intern();

        /** Whether the parameter is a Business Object element. */
        public final boolean isElement;
        
        /** Scope of the parameter. */
        public final String scope;
        
        /** Name of the type for the parameter. */
        public final String typeName;
        
        /** DCD type of the parameter. */
        public final String dcdType;
        
        /** Length of the parameter. */
        public final String length;
        
        /**
         * Constructor; sets properties.
         * 
         * @throws NullPointerException if <code>p_typeName</code> or <code>p_dcdType</code> is <code>null</code>.
         * @throws IllegalArgumentException if <code>p_scope</code> is not one of 
         * <code>QBDP_SCOPE_OUT</code>, <code>QBDP_SCOPE_IN</code> or <code>QBDP_SCOPE_INOUT</code>.
         */
        
        public QueryByDllParameterSpec(boolean p_isElement, String p_scope,
            String p_typeName, String p_dcdType, String p_length)
            throws NullPointerException, IllegalArgumentException
        {
            // Interning allows the identity checks here and in createQueryByDll. A null scope
            // fails at intern with NullPointerException.
            String scopeValue = p_scope.intern();
            if (scopeValue != QBDP_SCOPE_OUT &&
                scopeValue != QBDP_SCOPE_IN &&
                scopeValue != QBDP_SCOPE_INOUT)
            {
                throw new IllegalArgumentException("value "+scopeValue+" not valid for p_scope");
            }
            if (p_typeName == null)
            {
                throw new NullPointerException("p_typeName must not be null");
            }
            if (p_dcdType == null)
            {
                throw new NullPointerException("p_dcdType must not be null");
            }
            isElement = p_isElement;
            scope = scopeValue;
            typeName = p_typeName;
            dcdType = p_dcdType;
            length = p_length;
        }
    }
}
