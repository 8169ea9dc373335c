package com.garrarix.asm;

import com.valmeren.services.activation.ActivationCallBackASM;
import com.valmeren.services.directory.BusComponent;

/**
 * Plays the dedicated server that the ASM daemon stand-in starts (arguments: bus component, ASM port): reports
 * the bus component back through ActivationCallBackASM.
 */
public class StartedServerMain {
    public static void main(String[] args) {
        ActivationCallBackASM callBack = new ActivationCallBackASM();
        // args[1] is the ASM port and args[0] the bus component id; the owner "OpenWorld" is what
        // AsmClientAPITest expects in the returned text.
        callBack.setASMPortNr(Integer.parseInt(args[1]));
        callBack.setBusComponent(new BusComponent(args[0], "OpenWorld"));
        callBack.returnBusComponent();
    }
}
