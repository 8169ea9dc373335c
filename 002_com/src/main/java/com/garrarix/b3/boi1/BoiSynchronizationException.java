package com.garrarix.b3.boi1;

import com.valmeren.bdf.BusSynchronizationException;

/**
 * Thrown when the backend refuses to synchronize business objects; the
 * descriptors are <code>ISynchronizationExceptionDescriptor</code>s that
 * name the business object, the field and the message of each refusal.
 */
public class BoiSynchronizationException extends BoiApplicationException
{
    public BoiSynchronizationException( final BusSynchronizationException exception )
    {
        // Uses the two-argument constructor so the descriptors are built from the synchronization
        // errors of this exception type.
        super( exception, createDescriptors( exception.getErrors() ) );
    }
}
