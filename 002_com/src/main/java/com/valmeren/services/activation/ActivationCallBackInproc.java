/*
 * Callback for components activated in the same process. setBusComponent keeps the reference and
 * returnBusComponent hands that same object back. stopServer does nothing, and the activation
 * error is a plain stored string that starts as "".
 */
package com.valmeren.services.activation;

import com.valmeren.services.directory.BusComponent;

public class ActivationCallBackInproc implements IActivationCallBack {
    public static final String TYPE = "inproc";
    private static final String TYPE_IDENTIFICATION = "OpenWorld Inproc Activation Service";

    private BusComponent m_bc = null;
    private String m_errorString = "";

    @Override
    public void stopServer() {
    }

    @Override
    public void setBusComponent(BusComponent busComponent) {
        m_bc = busComponent;
    }

    @Override
    public String getActivationType() {
        return TYPE;
    }

    @Override
    public BusComponent returnBusComponent() {
        return m_bc;
    }

    @Override
    public void setActivationError(String errorString) {
        m_errorString = errorString;
    }

    @Override
    public String getActivationError() {
        return m_errorString;
    }

}
