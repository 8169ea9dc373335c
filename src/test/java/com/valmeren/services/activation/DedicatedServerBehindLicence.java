package com.valmeren.services.activation;

import com.valmeren.java.james.JamesBehindLicence;
import com.valmeren.java.james.JamesServerImpl;

import java.lang.reflect.Field;

/**
 * Tests only: the dedicated server the ASM daemon stand-in starts (arguments: bus component, ASM port), James
 * built past its licensed constructor (JamesBehindLicence) and started for the component with the ASM callback
 * from ActivationServiceFactory, as DedicatedOpenWorldServer starts it.
 */
public class DedicatedServerBehindLicence {
    public static void main(String[] args) throws Exception {
        IActivationCallBack callBack = ActivationServiceFactory.createActivationCallBack(ActivationServiceFactory.ASM);
        ((ActivationCallBackASM) callBack).setASMPortNr(Integer.parseInt(args[1]));
        JamesServerImpl server = JamesBehindLicence.create();
        Field f = JamesServerImpl.class.getDeclaredField("m_activationCallBack");
        f.setAccessible(true);
        f.set(server, callBack);
        if (server.StartActivationComponent(args[0], callBack) < 0) {
            System.out.println("cannot start " + args[0]);
            System.exit(1);
        }
    }
}
