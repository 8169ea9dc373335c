/*
 * Exposes a valmeren directory URI through the URI interface by forwarding protocol, host, port,
 * path and remainder straight to the wrapped object. It does no parsing and supplies no defaults.
 * A null target is refused at construction.
 */
package com.garrarix.b3impl.legacydirectory;

import com.garrarix.b3.legacydirectory.URI;

class URIimpl implements URI {
    private com.valmeren.services.directory.URI m_impl;

    URIimpl(final com.valmeren.services.directory.URI p_impl) 
        throws IllegalArgumentException {

        if (p_impl == null) {
            throw new IllegalArgumentException("p_impl must be non-null");
        }

        m_impl = p_impl;
    }

    public String getRemainder() {

        return m_impl.getRemainder();
    }

    public String getHost() {
        return m_impl.getHost();
    }

    public String getPath() {
        return m_impl.getPath();
    }

    public String getProtocol() {
        return m_impl.getProtocol();
    }

    public int getPort() {
        return m_impl.getPort();
    }
}
