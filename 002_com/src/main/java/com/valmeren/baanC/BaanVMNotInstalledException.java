package com.valmeren.baanC;

import com.valmeren.exception.BusException;

/**
 * This exception is thrown when an attempt is made to use the services
 * of a BaanVM but none is installed
 */
public class BaanVMNotInstalledException extends BusException {

  /**
   * Construct a BaanVMNotInstalledException with a detail message
   *
   * @param  theMsg the detail message
   */
  public BaanVMNotInstalledException(String theMsg) {
    // BucketUtils.getBaanVMInterface throws this for class-not-found, illegal-access and
    // instantiation failures. Callers mostly log getMessage().
    super(theMsg);
  }


  /**
   * Construct a BaanVMNotInstalledException that is caused by an Exception
   *
   * @param  theExc the <code>Exception</code>
   */
  public BaanVMNotInstalledException(Exception theExc) {
    super(theExc);
  }
}
