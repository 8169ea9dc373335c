/*
 * Wraps a valmeren directory ConnectionPoint as an IConnectionPoint. The constructor reads the URI
 * once and lets MalformedURIException escape, so a wrapper is built only when the URI can be read
 * at construction. BusComponent.getPreferredConnection catches that exception and returns null.
 * The getters map a missing attribute to false or an empty string.
 */
package com.garrarix.b3impl.legacydirectory;

import com.garrarix.b3.legacydirectory.IConnectionPoint;
import com.garrarix.b3.legacydirectory.URI;
import com.valmeren.services.directory.MalformedURIException;

/**
 * This class presents the information of a ConnectionPoint.
 */
class ConnectionPoint implements IConnectionPoint {
        
    /**
     * <code>ConnectionPoint</code>
     *
     * @param p_impl com.valmeren.services.directory.ConnectionPoint
     *
     * @exception IllegalArgumentException
     * @exception MalformedURIException
     */
    ConnectionPoint(final com.valmeren.services.directory.ConnectionPoint p_impl) 
        throws IllegalArgumentException, MalformedURIException {

        if (p_impl == null) {
            throw new IllegalArgumentException("p_impl must be non-null");
        }

        m_impl = p_impl;

        // Fails early when the URI is malformed
        m_impl.getURI();
    }

    public boolean isPreferredConnection() {
        try {
            return m_impl.isPreferredConnection();
        } catch (com.valmeren.services.directory.AttributeNotSpecifiedException ex) {
            return false;
        }
    }

    /**
     * Reads the URI again and wraps it in a new URIimpl on each call, returning null if it now
     * fails to parse.
     */
    public URI getURI() {
        try {
            com.valmeren.services.directory.URI uri = m_impl.getURI();
            return new URIimpl(uri);
        } catch (com.valmeren.services.directory.MalformedURIException ex) {
            return null;
        }
    }

    public String getPolicy() {
        try {
            return m_impl.getPolicy();
        } catch (com.valmeren.services.directory.AttributeNotSpecifiedException ex) {
            return "";
        }
    }

    private com.valmeren.services.directory.ConnectionPoint m_impl;
}
