package com.valmeren.java.james;

import com.valmeren.services.activation.ActivationCallBackASM;
import com.valmeren.services.activation.ActivationServiceFactory;
import com.valmeren.services.activation.IActivationCallBack;

/**
 * The dedicated OpenWorld server that the ASM starts for a bus component (arguments: bus component, ASM port):
 * James with the ASM activation callback, which reports the started BusComponent back to the ASM.
 */
public class DedicatedOpenWorldServer {

	public static void main(String[] args) {
		// args[1] must be a number, or parseInt throws before James is started. A missing argument
		// fails here as well.
		IActivationCallBack callBack = ActivationServiceFactory.createActivationCallBack(ActivationServiceFactory.ASM);
		((ActivationCallBackASM) callBack).setASMPortNr(Integer.parseInt(args[1]));
		try {
			new James(args[0], callBack);
		} catch (Exception e) {
			callBack.setActivationError(e.toString());
		}
		// An error can come from the catch above or from James itself, which reports a
		// BusComponent that did not start without throwing. Either way the process exits with
		// status 1.
		if (callBack.getActivationError().length() > 0) {
			System.out.println(callBack.getActivationError());
			System.exit(1);
		}
	}
}
