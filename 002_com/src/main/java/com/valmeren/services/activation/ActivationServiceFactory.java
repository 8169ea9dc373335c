/*
 * Maps an activation type string to its service or callback implementation, comparing with "asm"
 * and "inproc" while ignoring case. A null or unrecognized type returns null from both methods.
 */
package com.valmeren.services.activation;

public abstract class ActivationServiceFactory {
    /**
     * These names are public, static and not final, so assigning them changes which strings both
     * factory methods accept.
     */
    public static String ASM = "asm";
    public static String INPROC = "inproc";

    /**
     * For example "ASM" returns an ActivationServiceASM, "InProc" returns an
     * ActivationServiceInproc, and "dcom" returns null.
     */
    public static IActivationService createActivationService(String type) {
        IActivationService activationService = null;
        if ((type != null) && (type.equalsIgnoreCase(ASM))) {
            activationService = new ActivationServiceASM();
        }

        else if ((type != null) && type.equalsIgnoreCase(INPROC)) {
            activationService = new ActivationServiceInproc();

        }
        return activationService;
    }

    public static IActivationCallBack createActivationCallBack(String type) {
        IActivationCallBack activationCallBack = null;
        if ((type != null) && (type.equalsIgnoreCase(ASM))) {
            activationCallBack = new ActivationCallBackASM();
        }

        else if ((type != null) && type.equalsIgnoreCase(INPROC)) {
            activationCallBack = new ActivationCallBackInproc();

        }
        return activationCallBack;
    }
}
