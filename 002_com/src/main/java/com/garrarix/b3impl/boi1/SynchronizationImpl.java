package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiSynchronizationException;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.ISynchronization;
import com.valmeren.bdf.Synchronization;
import com.valmeren.exception.BusException;

/**
 * Synchronizes the business objects of several managers in one go, over
 * the <code>Synchronization</code> of the document managers.
 */
class SynchronizationImpl implements ISynchronization
{
    private final Toolkit m_toolkit;
    private final Synchronization m_synchronization;

    /**
     * Creating the backend Synchronization can already fail. That failure leaves this constructor
     * as a BoiException.
     */
    SynchronizationImpl( final Toolkit toolkit ) throws BoiException
    {
        m_toolkit = toolkit;
        try
        {
            m_synchronization = new Synchronization();
        }
        catch ( final BusException e )
        {
            throw m_toolkit.toBoiException( e );
        }
    }

    public void addManager( final BusinessObjectManager manager ) throws BoiException
    {
        try
        {
            // The backend synchronization works on document managers, so each manager is unwrapped
            // first.
            m_synchronization.addManager( m_toolkit.toBdm( manager ) );
        }
        catch ( final BusException e )
        {
            throw m_toolkit.toBoiException( e );
        }
    }

    public void execute() throws BoiException, BoiSynchronizationException
    {
        try
        {
            // Runs over every manager added so far. Backend errors come out as BoiException.
            m_synchronization.execute();
        }
        catch ( final BusException e )
        {
            throw m_toolkit.toBoiException( e );
        }
    }
}
