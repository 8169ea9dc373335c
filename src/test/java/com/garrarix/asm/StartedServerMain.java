package com.garrarix.asm;

import com.valmeren.services.activation.ActivationCallBackASM;
import com.valmeren.services.directory.BusComponent;

/**
 * Plays the dedicated server that the ASM daemon stand-in starts (arguments: bus component, ASM port): reports
 * the bus component back through ActivationCallBackASM, or, for a component named "cn=broken", fails first.
 */
public class StartedServerMain {
    public static void main(String[] args) {
        if (args[0].equals("cn=broken")) {
            System.out.println("server could not bind " + args[0]);
            System.exit(1);
        }
        ActivationCallBackASM callBack = new ActivationCallBackASM();
        callBack.setASMPortNr(Integer.parseInt(args[1]));
        callBack.setBusComponent(new BusComponent(args[0], "OpenWorld"));
        callBack.returnBusComponent();
    }
}
