package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.valmeren.co.BusinessElement;
import com.valmeren.exception.BusException;

import java.util.NoSuchElementException;

/**
 * Iterates the business objects a query returns, over the
 * <code>com.valmeren.bdf.Iterator</code> that fetches them from the backend.
 */
public class IteratorImpl implements com.garrarix.b3.boi1.Iterator
{
    private com.valmeren.bdf.Iterator m_iterator;
    private Toolkit m_toolkit;

    /**
     * Leaves the backend iterator and the toolkit unset, and every other method here uses both.
     */
    protected IteratorImpl()
    {
    }

    IteratorImpl( final com.valmeren.bdf.Iterator iterator, final Toolkit toolkit )
    {
        m_iterator = iterator;
        m_toolkit = toolkit;
    }

    /**
     * Returns the document iterator under the given iterator.
     */
    protected static com.valmeren.bdf.Iterator getIteratorImpl( final IteratorImpl iterator )
    {
        return iterator.m_iterator;
    }

    public BusinessObject nextElement()
        throws BoiException, BoiApplicationException, ClassCastException, NoSuchElementException
    {
        final BusinessElement element;
        try
        {
            element = m_iterator.nextElement();
        }
        catch ( final BusException e )
        {
            // Backend errors leave as BOI exceptions, so callers only ever see the BOI exception
            // types.
            throw m_toolkit.toBoiException( e );
        }
        // The backend signals the end with a null element. It becomes NoSuchElementException, as
        // with java.util iterators.
        if ( element == null )
            throw new NoSuchElementException( "No more business objects" );
        return m_toolkit.toBo( element );
    }

    public boolean hasMoreElements() throws BoiException, BoiApplicationException
    {
        try
        {
            return m_iterator.hasMoreElements();
        }
        catch ( final BusException e )
        {
            throw m_toolkit.toBoiException( e );
        }
    }

    public void setFetchSize( final int numberOfObjects )
    {
        m_iterator.hintNextBufferSize( numberOfObjects );
    }
}
