/*
 * Stand-in for the Baan VM host's queue listener type (see IBaanVM).
 */
package com.garrarix.baanvm;

/**
 * Receives the buckets put on the queue it is installed on.
 */
public interface IQueueListener {

  void onReceive(IBucket bucket);
}
