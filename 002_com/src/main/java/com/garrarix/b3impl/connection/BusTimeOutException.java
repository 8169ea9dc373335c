package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;

/**
 * Thrown when no answer arrived for a BusDoc before the time out expired.
 */
public class BusTimeOutException extends BusException
{
    /**
     * Keeps only the message, with no cause.
     */
    public BusTimeOutException(String message)
    {
        super(message);
    }
}
