package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.dt.SynchronizationActionType;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Query;
import com.valmeren.exception.BusException;

/**
 * An abstract factory that allows 3Gl programs to create BOI objects
 * and works like an export mechanism for the BOI framework.<br>
 */
public abstract class BoiToolkit
{
    /**
     * The implementation is loaded by name and needs a public no-argument constructor.
     */
    private static final String DEFAULT_TOOLKIT_CLASSNAME = "com.garrarix.b3impl.boi1.Toolkit";
    private static BoiToolkit s_defaultToolkit = null;

    /**
     * Subclasses outside this package reach the package-private convert through this method.
     */
    protected BoiException createBoiException( final BusException exception )
    {
        return BoiException.convert( exception );
    }


    /** 
     * Creates a new synchronization.
     */
    public abstract ISynchronization createSynchronization() throws BoiException;


    /**
     * For subclassing only.
     */    
    protected BoiToolkit()
    {}


    /**
     * Return the default BOI factory.
     * The first time this method is invoked, an (perhaps implementation specific)
     * instance will be created.
     */
    public static BoiToolkit getDefaultToolkit() throws RuntimeException
    {
        // Creation is lazy and unsynchronized, so concurrent first callers may each create an
        // instance, and the last assignment is kept. On failure the field stays null and the next
        // call tries again.
        if ( s_defaultToolkit == null )
        {
            try
            {
                final Class defclass = java.lang.Class.forName( DEFAULT_TOOLKIT_CLASSNAME );
                s_defaultToolkit = (BoiToolkit)defclass.newInstance();
            }
            catch ( Exception ex )
            {
                // Only the message is kept here; the original exception is not attached as a
                // cause.
                throw new java.lang.RuntimeException( ex.getMessage() );
            }
        }
        return s_defaultToolkit;
    }


    /**
     * Imported only for BOI.<br>
     */
    protected abstract ISynchronizationExceptionDescriptor createSynchronizationExceptionDescriptor( 
            final boolean areErrors, final String[] messageText, final String fieldName, final String messageCode, final BusinessObject businessObject, final SynchronizationActionType actionType );


    /**
     * Imported only for BOI.<br>
     */
    protected abstract com.garrarix.b3.boi1.Iterator createIterator( 
            final Query p_query, final BusinessDocumentManager p_bdm, final Class p_boClass );


    /**
     * Imported only for BOI.<br>
     */
    protected com.valmeren.bdf.BusinessDocumentManager bomToBdm( final BusinessObjectManager p_bom )
    {
        // This gives subclasses outside the package access to the manager's implementation object.
        return p_bom.getImpl();
    }


    /**
     * Imported only for BOI.<br>
     */
    protected abstract IExceptionDescriptor createExceptionDescriptor( 
            final boolean areErrors, final String[] messageText );


    /**
     * Imported only for BOI.<br>
     */
    protected BusinessObject elementToBo( final BusinessElement element )
    {
        return BusinessObject.elementToBo( element );
    }


    /**
     * Imported only for BOI.<br>
     */
    protected abstract IMetadataFactory getMetadataFactory();


    /**
     * Create new user info. It can be passed to a user session.
     */
    public abstract IUserInfo createUserInfo();


    /**
     * Creates new user session for the given user info.
     */
    public abstract IUserSession createUserSession( IUserInfo p_userInfo );

}
