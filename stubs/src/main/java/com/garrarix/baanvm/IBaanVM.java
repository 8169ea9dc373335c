/*
 * Stand-in for the Baan VM host (Baan ERP's 3GL runtime with its embedded JVM), which cannot be had here.
 * Only the members com.valmeren.baanC calls.
 */
package com.garrarix.baanvm;

/**
 * The Java side's view of the Baan VM: buckets exchanged with 3GL over numbered queues.
 */
public interface IBaanVM {

  /** Create a bucket holding the text as payload, tagged with the header. */
  IBucket createBucket(String data, String header);

  /** Create a bucket holding the bytes as payload, tagged with the header. */
  IBucket createBucket(byte[] data, String header);

  /**
   * Put a bucket on a queue.
   * @return 0 when the bucket was queued, a negative number on failure
   */
  int putBucket(int queue, IBucket bucket);

  /** Install the listener that receives the buckets put on the queue. */
  void installListener(int queue, IQueueListener listener);
}
