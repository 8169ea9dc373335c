/*
 * Adapts a valmeren directory Activation to the IActivation interface by forwarding each getter
 * unchanged to the wrapped object, with no defaults or conversion of its own.
 */
package com.garrarix.b3impl.legacydirectory;

import com.garrarix.b3.legacydirectory.IActivation;

class Activation implements IActivation {

    public String getServiceReference() {
        return m_impl.getServiceReference();
    }

    Activation(final com.valmeren.services.directory.Activation p_impl)
        throws IllegalArgumentException {

        if (p_impl == null) {
            throw new IllegalArgumentException("p_impl must be non-null");
        }
        m_impl = p_impl;
    }

    public String getType() {
        return m_impl.getType();
    }

    public String getServerTimeout() {
        return m_impl.getServerTimeout();
    }

    public String getPolicy() {
        return m_impl.getPolicy();
    }

    /**
     * Set once by the constructor after the null check, so every getter has a non-null target.
     */
    private com.valmeren.services.directory.Activation m_impl;
}
