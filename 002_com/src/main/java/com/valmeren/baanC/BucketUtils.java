/*
 * Builds and sends BaanVM buckets through a single IBaanVM shared by all static methods.
 * getBaanVMInterface loads the implementation by reflection on first use and caches it. initialize
 * wraps that call and only logs a failure, so newError, newMessage and send can call it before
 * every use without handling exceptions. Replies carry the tag "Ok" and errors carry "Failed";
 * send only logs when a put fails.
 */
package com.valmeren.baanC;

import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.valmeren.services.log.Log;

public class BucketUtils {
  
  static final java.lang.String POS_RESULT_TAG = "Ok";
  static final java.lang.String NEG_RESULT_TAG = "Failed";
  
  private static IBaanVM    s_iBaanVm = null;
  private static boolean    s_initialized = false;

  /**
   * get an instance to the BaanVM
   * @throws BaanVMNotInstalledException
   */
  public static IBaanVM getBaanVMInterface() 
      throws BaanVMNotInstalledException {

    //return existing interface
    if( s_iBaanVm != null)
      return s_iBaanVm;
  
    // Needs a public no-argument constructor on the implementation; each of the three reflective
    // failures becomes a BaanVMNotInstalledException with its own message, and the cache stays
    // null so the next call tries again.
    try {
      s_iBaanVm = (IBaanVM) Class.forName("com.garrarix.baanvm.BaanVMImpl").newInstance();
    }
    catch( ClassNotFoundException  e) {
      Log.message("ClassNotFoundException: Unable to locate IBaanVM interface implementation. Make sure JVMI for BaanERP is installed!");
      throw new BaanVMNotInstalledException("Unable to locate IBaanVM interface (class not found). Make sure JVMI for BaanERP is installed!");
    }
    catch( IllegalAccessException  e) {
      Log.message("IllegalAccessException: Unable to locate IBaanVM interface implementation. Make sure JVMI for BaanERP is installed!");
      throw new BaanVMNotInstalledException("Unable to locate IBaanVM interface (illegal access). Make sure JVMI for BaanERP is installed!");
    }
    catch( InstantiationException  e) {
      Log.message("InstantiationException: Instantiation of IBaanVM interface failed. Make sure JVMI for BaanERP is installed!");
      throw new BaanVMNotInstalledException("Unable to instantiate IBaanVM interface. Make sure JVMI for BaanERP is installed!");
    }
    return s_iBaanVm;
  }
  
  public static synchronized void initialize() {
    // Retries whenever the interface is still null, even after an earlier attempt set the flag, so
    // an implementation that becomes loadable later is still picked up.
    if( s_initialized == false || s_iBaanVm == null) {
      try {
        s_iBaanVm = getBaanVMInterface();
      }
      catch( BaanVMNotInstalledException e) {
        Log.message("BucketUtils.initialize: Failed to initialize IBaanVM: ignoring at this stage . . ");
      }
      // Set after a failed attempt as well, because the exception is swallowed here rather than
      // passed on.
      s_initialized = true;
    }
  }
  
  /**
   * Construct an IBucket that contains a failed message
   *
   * @return  the constructed IBucket
   */
  public static IBucket newError(String theErrorMsg) {
    initialize();
    return s_iBaanVm.createBucket( theErrorMsg, NEG_RESULT_TAG);
  }


  /**
   * Construct an IBucket
   *
   * @return  the constructed IBucket
   */
  public static IBucket newMessage(java.lang.String theMessage) {
    initialize();
    return s_iBaanVm.createBucket( theMessage, POS_RESULT_TAG);
  }


  /**
   * Construct an IBucket
   *
   * @return  the constructed IBucket
   */
  public static IBucket newMessage(byte [] theBuffer) {
    initialize();
    return s_iBaanVm.createBucket( theBuffer, POS_RESULT_TAG);
  }

  public static void send( int theQueue, IBucket theBucket) {
    initialize();
    int i = s_iBaanVm.putBucket(theQueue, theBucket);
    // putBucket signals failure with a negative result; the bucket bytes are logged as text to
    // show what was lost.
    if( i < 0) {
      Log.message("Failed to put bucket: " + i);
      Log.message("Bucket was: " + new String( theBucket.getBucket()));
    }
  }
}
