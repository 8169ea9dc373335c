/*
 * Callback for ASM-activated servers. setBusComponent turns the component into an XML string at
 * once, and returnBusComponent sends that string to the ASM on the port given by setASMPortNr.
 * stopServer ends the whole JVM.
 */
package com.valmeren.services.activation;

import com.garrarix.asm.AsmClientAPI;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.services.directory.BusComponent;

public class ActivationCallBackASM implements IActivationCallBack {
    public static final String TYPE = "asm";

    private static final String TYPE_IDENTIFICATION = "Baan Appication Services Manager";

    private static final String SERVER_IDENTIFICATION = "DedicatedOpenWorldServer";

    private static final int ACTIVATION_TIMEOUT = 60000;

    private String m_serializedBusComponent = null;
    private int m_asmPortNr = -1;

    private String m_errorString = "";

    @Override
    public void stopServer() {
        // System.exit stops every thread in the process, not just this server.
        System.exit(0);
    }

    public void setASMPortNr(int asmPortNr) {
        m_asmPortNr = asmPortNr;
    }

    @Override
    public void setBusComponent(BusComponent busComponent) {
        // The component is serialized here, so changes made to it after this call are not in what
        // is later sent to the ASM.
        m_serializedBusComponent = XMLNode.FromXmlNode2String(busComponent.toDOM());
    }

    public String getActivationType() {
        return TYPE;
    }

    @Override
    public BusComponent returnBusComponent() {
        // Both a serialized component and a port must be set; -1 marks the port as unset, so
        // nothing is sent until setASMPortNr has been called.
        if (m_serializedBusComponent != null && m_asmPortNr != -1) {
            AsmClientAPI api = new AsmClientAPI();
            // The ASM connection is closed right after the single put, so each call uses a fresh
            // client API object.
            api.ASM_PutInstanceID(m_asmPortNr, 0, m_serializedBusComponent);
            api.ASM_CloseConnection();
            BusComponent busComponent = null;
        }
        return null;
    }

    public void setActivationError(String errorString) {
        m_errorString = errorString;
    }

    @Override
    public String getActivationError() {
        return m_errorString;
    }

}
