/*
 * Stand-in for the ASM host's definition of the "DedicatedOpenWorldServer" service: the program that the ASM daemon
 * stand-in (AsmDaemon) runs when com.valmeren.services.activation.ActivationServiceASM asks it for a dedicated
 * OpenWorld server. Arguments: <bus component> <ASM port>. It starts the Java server, James (by name, as the inproc
 * activation does), with the ASM activation callback made by ActivationServiceFactory and given the daemon's port,
 * so that the started server reports its BusComponent back with ASM_PutInstanceID. A server that cannot start
 * prints why on one line and ends.
 */
package com.garrarix.asm.daemon;

import com.valmeren.services.activation.ActivationCallBackASM;
import com.valmeren.services.activation.ActivationServiceFactory;
import com.valmeren.services.activation.IActivationCallBack;

import java.lang.reflect.InvocationTargetException;

public class DedicatedOpenWorldServer {

  public static void main(String[] args) {
    IActivationCallBack callBack = ActivationServiceFactory.createActivationCallBack(ActivationServiceFactory.ASM);
    ((ActivationCallBackASM) callBack).setASMPortNr(Integer.parseInt(args[1]));
    try {
      Class.forName("com.valmeren.java.james.James").getConstructor(new Class[] {String.class, IActivationCallBack.class})
          .newInstance(new Object[] {args[0], callBack});
    } catch (InvocationTargetException e) {
      callBack.setActivationError(e.getTargetException().toString());
    } catch (Exception e) {
      callBack.setActivationError(e.toString());
    }
    if (callBack.getActivationError().length() > 0) {
      System.out.println(callBack.getActivationError());
      System.exit(1);
    }
  }
}
