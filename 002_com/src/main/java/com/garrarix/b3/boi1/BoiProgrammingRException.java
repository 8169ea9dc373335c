package com.garrarix.b3.boi1;

/**
 * Thrown when the Business Object Interface is used in a way it does not
 * allow, such as changing a business object that no manager controls.
 */
public class BoiProgrammingRException extends RuntimeException
{
    /**
     * Unchecked, as it signals misuse of the interface, not a backend error.
     */
    public BoiProgrammingRException( final String message )
    {
        super( message );
    }
}
