package com.valmeren.services.activation;

import com.valmeren.services.directory.BusComponent;

/**
 * retrieve information from the activation, update information,...
 *
 */
public interface IActivationCallBack
{
	// The activation type values: asm, inproc
   public static final String ACTIVATION_TYPE_ASM = "asm";
   /**
    * Same value as ActivationServiceInproc.TYPE.
    */
   public static final String ACTIVATION_TYPE_INPROC = "inproc";

   public  void stopServer();
   public  void setBusComponent(BusComponent busComponent);
   public  String getActivationType();
   /**
    * ActivationServiceInproc treats a null result as a failed start.
    */
   public  BusComponent returnBusComponent();
   /**
    * Start failures are recorded here; getActivationError supplies the text of the resulting
    * BusException.
    */
   public  void setActivationError(String err);
   public  String getActivationError();
}
