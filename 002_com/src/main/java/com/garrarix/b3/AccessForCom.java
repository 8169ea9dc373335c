/*
 * Exposes, as instance methods, the directory address and default backend id from Info, plus the
 * throwables last recorded in ExceptionStore, either of any type or the last BoiException.
 */
package com.garrarix.b3;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3impl.ExceptionStore;

/**
 * Provides access to B3 classes for COM.
 */
public final class AccessForCom
{
    /**
     * Holds the BoiException class once it has been looked up by name, so later calls skip
     * Class.forName.
     */
    private static Class boiExceptionClass;


    public String info_getDirectoryAddress()
    {
        return Info.getDirectoryAddress();
    }


    public String info_getDefaultBackendId()
    {
        return Info.getDefaultBackendId();
    }


    private static Class classForName( String className )
    {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException ex ) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }


    public BoiException getLastBoiException()
    {
        // On the first call, the class is resolved and stored in the field inside the same
        // expression. A lookup failure surfaces as NoClassDefFoundError.
        return (BoiException)ExceptionStore.getLastThrowableOfType(  boiExceptionClass != null ? boiExceptionClass : 
            (boiExceptionClass = classForName( "com.garrarix.b3.boi1.BoiException" ) ) );
    }


    public Throwable getLastThrowable()
    {
        return ExceptionStore.getLastThrowable();
    }

}
