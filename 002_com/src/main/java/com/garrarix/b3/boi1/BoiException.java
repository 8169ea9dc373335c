/*
 * Wraps bus-layer exceptions as BOI exceptions that carry an array of descriptors and the wrapped
 * exception's printed stack trace. convert builds the synchronization or application subclass for
 * those bus exception kinds and a plain BoiException otherwise. If that construction throws a
 * RuntimeException, the failure text becomes a single error descriptor instead. createDescriptors
 * turns an enumeration of bus and synchronization errors into descriptors built by the default
 * BoiToolkit. The only constructor registers each new instance with ExceptionStore, which is how
 * the last exception can be fetched later.
 */
package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.dt.SynchronizationActionType;
import com.garrarix.b3impl.ExceptionStore;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusSynchronizationException;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.exception.BusException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is superclass of all BOI exceptions.
 */
public class BoiException extends Exception
{
    /**
     * A shared empty array that means "no descriptors". toString tests it by identity, so only a
     * null argument skips the Descriptors heading; an explicitly passed empty array still prints
     * it.
     */
    private final static IExceptionDescriptor[] NO_DESCRIPTORS = new IExceptionDescriptor[0];

    private final IExceptionDescriptor[] m_descriptors;

    /**
     * Holds the printed trace of the wrapped bus exception, captured once at construction, because
     * that exception is not kept as a cause.
     */
    private final String m_stackTrace;

    public void printStackTrace()
    {
            super.printStackTrace();
        	// The wrapped exception's trace follows this exception's own trace, written to
        	// standard output.
        	System.out.println( m_stackTrace );
    }


    public void printStackTrace( final PrintWriter pw )
    {
            super.printStackTrace( pw );
        	pw.println( m_stackTrace );
    }


    public String toString()
    {
        final String message = getMessage();
        
        final StringBuffer result;
        // getMessage is null when the wrapped bus exception had no message, and the text then
        // starts empty.
        if ( message == null )
            result = new StringBuffer();
        else
            result = new StringBuffer( message );

        //descriptors
        if ( m_descriptors != NO_DESCRIPTORS )
        {
            result.append( "\nDescriptors:" );
            for ( int i = 0; i < m_descriptors.length; i++ )
            {
                final IExceptionDescriptor d = m_descriptors[i];
                // Each descriptor is headed by its position, for example "\n*** 0 ***\n" before
                // the first one.
                result.append( "\n*** " ).append( i ).append( " ***\n" );
                result.append( d.toString() );
            }
        }

        return result.toString();
    }


    BoiException( final BusException exception, final IExceptionDescriptor[] descriptors )
    {
        super( exception.getMessage() );

        // Storing the shared empty array instead of null lets getDescriptors and toString use the
        // field without null checks.
        if ( descriptors == null )
            m_descriptors = NO_DESCRIPTORS;
        else
            m_descriptors = descriptors;

        m_stackTrace = getStackTrace( exception );
        // This runs during construction, so every instance, including the fallback built by
        // convert, becomes the last recorded throwable.
        ExceptionStore.newThrowable( this );
    }


    /** 
     * Converts a bus exception to a BOI exception.
     */
    static BoiException convert( final BusException exception )
    {
        try
        {
            // Synchronization is tested first, so an exception matching both checks is treated as
            // a synchronization exception.
            if ( exception instanceof BusSynchronizationException )
            {
                final BusSynchronizationException syncException = (BusSynchronizationException)exception;
                return new BoiSynchronizationException( syncException );
            }
            else if ( exception instanceof BusApplicationException )
            {
                final BusApplicationException applicationException = (BusApplicationException)exception;

                return new BoiApplicationException( applicationException );
            }
            else
                return new BoiException( exception, null );
        }
        catch ( final RuntimeException bug )
        {
            // The fallback descriptor holds three lines: a heading, the runtime exception's
            // toString and its stack trace. It is created with areErrors set to true.
            final String[] messages = {"Could not convert exception because of:", bug.toString(), getStackTrace( bug ) };
            final IExceptionDescriptor[] descriptors = new IExceptionDescriptor[]{ BoiToolkit.getDefaultToolkit().createExceptionDescriptor( true, messages) };

            // The original bus exception's message is still kept, so callers see the real failure
            // as well as the conversion error.
            return new BoiException( exception, descriptors );
        }
    }


    private static String getStackTrace( final Throwable throwable )
    {
        final CharArrayWriter cw = new CharArrayWriter();
        final PrintWriter pw = new PrintWriter( cw );
        // The trace is printed into an in-memory writer; closing the PrintWriter flushes it before
        // the text is read.
        throwable.printStackTrace( pw );
        pw.close();
        return cw.toString();
    }


    /**
     * Returns all descriptors. A new array is returned on each call.
     */
    public IExceptionDescriptor[] getDescriptors()
    {
        // Copies the array so callers cannot replace internal entries; the descriptor objects
        // themselves are shared.
        final IExceptionDescriptor[] result = new IExceptionDescriptor[m_descriptors.length];
        System.arraycopy( m_descriptors, 0, result, 0, m_descriptors.length );
        return result;
    }


    /**
     * Implementation in base class only for internal boi usage.
     */
    static IExceptionDescriptor[] createDescriptors( final Enumeration busErrors ) throws IllegalArgumentException
    {
        final Vector result = new Vector();

        // A scratch buffer reused for each BusError. It is cleared after copying, so each
        // descriptor gets only its own messages.
        final Vector lastVector = new Vector();

        while ( busErrors.hasMoreElements() )
        {
            final Object error = busErrors.nextElement();
                
            // Any element that is neither a BusError nor a SynchronizationError ends the loop with
            // IllegalArgumentException, discarding the descriptors built so far.
            if ( error instanceof BusError )
            {
                final BusError busError = (BusError)error;
                final Enumeration messages = busError.getErrorMessages();
                while ( messages.hasMoreElements() )
                    lastVector.addElement( messages.nextElement() );
                
                final int linesCount = lastVector.size();
                final String[] lines = new String[linesCount];
    
                for ( int j = 0; j < linesCount; j++ )
                    lines[j] = (String)lastVector.elementAt( j );

                lastVector.removeAllElements();
                
                final IExceptionDescriptor descriptor = 
                    BoiToolkit.getDefaultToolkit().createExceptionDescriptor( busError.isError(), lines );
    
                result.addElement( descriptor );
            }
            else
                if ( error instanceof SynchronizationError )
                {
                    final SynchronizationError synchronizationError = (SynchronizationError)error;
                    final String[] lines = new String[1];
                    lines[0] = synchronizationError.getMessageDescription();
    
                    final BusinessElement element = synchronizationError.getBusinessElement();
                    final BusinessObject bo = BusinessObject.elementToBo( element );
                    
                    final Tuple tuple = element.getTuple();
                    SynchronizationActionType sat = null;
                    
                    // The action follows from the tuple. No original means INSERT; an original
                    // with no current means DELETE; both present means CHANGE.
                    if ( tuple.getOriginal() == null )
                        sat = SynchronizationActionType.INSERT;
                    else
                        if ( tuple.getCurrent() == null )
                            sat = SynchronizationActionType.DELETE;
                        else
                            sat = SynchronizationActionType.CHANGE;
    
                    final IExceptionDescriptor descriptor = 
                        BoiToolkit.getDefaultToolkit().createSynchronizationExceptionDescriptor( synchronizationError.isError(), lines, 
                            synchronizationError.getFieldName(), synchronizationError.getMessageCode(), bo, sat );
    
                    result.addElement( descriptor );
                }
                else
                    throw new IllegalArgumentException( "p_busErrors has to contain classes of type BusError or SynchronizationError" );
        }
            
        // An empty enumeration yields a new zero-length array rather than NO_DESCRIPTORS, so
        // toString on the result would still print the heading.
        final int errorDescriptorsCount = result.size();
        final IExceptionDescriptor[] descriptors = new IExceptionDescriptor[errorDescriptorsCount];
    
        for ( int i = 0; i < errorDescriptorsCount; i++ )
            descriptors[i] = (IExceptionDescriptor)result.elementAt( i );
            
        return descriptors;
    }

}
