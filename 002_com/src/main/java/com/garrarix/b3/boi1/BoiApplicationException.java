package com.garrarix.b3.boi1;

import com.valmeren.bdf.BusApplicationException;
import com.valmeren.exception.BusException;

/**
 * Thrown when the backend reports errors on a call; the descriptors hold
 * the messages of the backend.
 */
public class BoiApplicationException extends BoiException
{
    public BoiApplicationException( final BusApplicationException exception )
    {
        // The descriptors are built from the backend errors; the package constructor lets
        // subclasses pass descriptors built from their own exception type.
        this( exception, createDescriptors( exception.getErrors() ) );
    }


    BoiApplicationException( final BusException exception, final IExceptionDescriptor[] descriptors )
    {
        super( exception, descriptors );
    }
}
