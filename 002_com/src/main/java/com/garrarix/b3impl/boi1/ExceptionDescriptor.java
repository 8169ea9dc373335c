package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.IExceptionDescriptor;

/**
 * Describes one error or warning of a BOI exception.
 */
class ExceptionDescriptor implements IExceptionDescriptor
{
    private final boolean m_isError;
    private final String[] m_messages;

    ExceptionDescriptor( final boolean isError, final String[] messages )
    {
        m_isError = isError;
        // A null array becomes empty, so getMessage and toString need no null check. A non-null
        // array is kept without copying.
        m_messages = messages == null ? new String[0] : messages;
    }

    public String[] getMessage()
    {
        // This returns a copy, so callers can not change the stored messages.
        final String[] result = new String[m_messages.length];
        System.arraycopy( m_messages, 0, result, 0, m_messages.length );
        return result;
    }

    public boolean isError()
    {
        return m_isError;
    }

    public boolean isWarning()
    {
        return !m_isError;
    }

    public String toString()
    {
        // For example, an error with two messages gives "Error\nfirst\nsecond".
        final StringBuffer result = new StringBuffer( m_isError ? "Error" : "Warning" );
        for ( int i = 0; i < m_messages.length; i++ )
            result.append( "\n" ).append( m_messages[i] );
        return result.toString();
    }
}
