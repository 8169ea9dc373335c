package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IExceptionDescriptor;
import com.garrarix.b3.boi1.ISynchronization;
import com.garrarix.b3.boi1.ISynchronizationExceptionDescriptor;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3.boi1.Iterator;
import com.garrarix.b3.boi1.dt.SynchronizationActionType;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3impl.boi1.metadata.MetadataFactory;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Query;
import com.valmeren.exception.BusException;

/**
 * The default BOI toolkit, loaded by name by <code>BoiToolkit.getDefaultToolkit()</code>.
 */
public class Toolkit extends BoiToolkit
{
    /**
     * Needs a public no-argument constructor because BoiToolkit loads this class by name.
     */
    public Toolkit()
    {
    }

    public ISynchronization createSynchronization() throws BoiException
    {
        // Each call gives a new synchronization with no managers added yet.
        return new SynchronizationImpl( this );
    }

    protected ISynchronizationExceptionDescriptor createSynchronizationExceptionDescriptor(
            final boolean areErrors, final String[] messageText, final String fieldName, final String messageCode, final BusinessObject businessObject, final SynchronizationActionType actionType )
    {
        return new SynchronizationExceptionDescriptor( areErrors, messageText, fieldName, messageCode, businessObject, actionType );
    }

    protected Iterator createIterator( final Query p_query, final BusinessDocumentManager p_bdm, final Class p_boClass )
    {
        // The wrapper gets this toolkit so it can turn backend elements into business objects and
        // convert backend errors.
        return new IteratorImpl( new com.valmeren.bdf.Iterator( p_query, p_bdm, p_boClass ), this );
    }

    protected IExceptionDescriptor createExceptionDescriptor( final boolean areErrors, final String[] messageText )
    {
        return new ExceptionDescriptor( areErrors, messageText );
    }

    protected IMetadataFactory getMetadataFactory()
    {
        return MetadataFactory.getInstance();
    }

    public IUserInfo createUserInfo()
    {
        return new UserInfo();
    }

    public IUserSession createUserSession( final IUserInfo p_userInfo )
    {
        // UserSession casts the user info to UserInfo. Any other IUserInfo implementation fails
        // there with ClassCastException; null is accepted.
        return new UserSession( p_userInfo, this );
    }

    /**
     * Converts a bus exception to a BOI exception, for the classes of this package.
     */
    BoiException toBoiException( final BusException exception )
    {
        // These three methods open the protected BoiToolkit conversions to the classes of this
        // package, which do not extend BoiToolkit.
        return createBoiException( exception );
    }

    /**
     * Returns the document manager of a manager, for the classes of this package.
     */
    BusinessDocumentManager toBdm( final BusinessObjectManager p_bom )
    {
        return bomToBdm( p_bom );
    }

    /**
     * Returns the business object of an element, for the classes of this package.
     */
    BusinessObject toBo( final BusinessElement element )
    {
        return elementToBo( element );
    }
}
