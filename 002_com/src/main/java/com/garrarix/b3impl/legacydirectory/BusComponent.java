/*
 * Wraps a valmeren directory BusComponent as an IBusComponent and turns the directory's checked
 * exceptions into fallback values: -1 for a missing company number, an empty string for a missing
 * description, and null for a missing activation or an unusable preferred connection. The
 * constructor reads the company number once, so an entry without one is rejected when it is
 * wrapped rather than later. Toolkit.getBusComponent relies on this to report a missing company
 * number. Nested Activation and ConnectionPoint wrappers are created anew on each call.
 */
package com.garrarix.b3impl.legacydirectory;

import com.garrarix.b3.legacydirectory.IActivation;
import com.garrarix.b3.legacydirectory.IBusComponent;
import com.garrarix.b3.legacydirectory.IConnectionPoint;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.MalformedURIException;

/**
 * This class presents the information of a BusComponent.
 */
class BusComponent implements IBusComponent {

    public String getId() {
        return m_impl.getIdentifier();
    }

    public int getCompanyNumber() {
        try {
            return m_impl.getCompanyNumber();
        } catch (AttributeNotSpecifiedException ex) {
            return -1;
        }
    }

    public String getDescription() {
        try {
            return m_impl.getDescription();
        } catch (AttributeNotSpecifiedException ex) {
            return "";
        }
    }

    public IActivation getActivation() {
        try {
            com.valmeren.services.directory.Activation activation = m_impl.getActivation();
            return new Activation(activation);
        } catch (AttributeNotSpecifiedException ex) {
            // Null means the entry has no activation, so callers must check before use.
            return null;
        }
    }

    /**
     * <code>BusComponent</code>
     *
     * @param p_impl com.valmeren.services.directory.BusComponent
     *
     * @exception IllegalArgumentException
     * @exception AttributeNotSpecifiedException
     */
    BusComponent(final com.valmeren.services.directory.BusComponent p_impl)
        throws IllegalArgumentException,AttributeNotSpecifiedException {

        if (p_impl == null) {
            throw new IllegalArgumentException("p_impl must be non-null");
        }

        m_impl = p_impl;

        // Fails early when the entry has no company number
        m_impl.getCompanyNumber();
    }

    /**
     * MalformedURIException can come from the lookup or from the ConnectionPoint constructor's URI
     * check, and either way yields null.
     */
    public IConnectionPoint getPreferredConnection() {
        try {
            com.valmeren.services.directory.ConnectionPoint cp = m_impl.getPreferredConnection();
            return new com.garrarix.b3impl.legacydirectory.ConnectionPoint(cp);
        } catch (MalformedURIException ex) {
            return null;
        }
    }

    private com.valmeren.services.directory.BusComponent m_impl;
}
