/*
 * Stand-in for the Baan VM host (loaded by name by com.valmeren.baanC.BucketUtils). The real VM runs Baan 3GL
 * programs; here both sides of a queue are Java: the bus side and whatever plays 3GL (a test or a try).
 * Queues are numbered, kept in memory and shared by every instance in the process. A bucket put on a queue is
 * handed, in order and on the queue's own thread, to the listener installed on it; buckets put before a
 * listener is installed wait for it.
 */
package com.garrarix.baanvm;

import java.util.Hashtable;
import java.util.Vector;

public class BaanVMImpl implements IBaanVM {

  private static final Hashtable s_queues = new Hashtable();

  public IBucket createBucket(String data, String header) {
    return new Bucket(data.getBytes(), header);
  }

  public IBucket createBucket(byte[] data, String header) {
    return new Bucket((byte[]) data.clone(), header);
  }

  public int putBucket(int queue, IBucket bucket) {
    if (queue < 0 || bucket == null)
      return -1;
    getQueue(queue).put(bucket);
    return 0;
  }

  public void installListener(int queue, IQueueListener listener) {
    getQueue(queue).setListener(listener);
  }

  private static Queue getQueue(int number) {
    synchronized (s_queues) {
      Integer key = new Integer(number);
      Queue queue = (Queue) s_queues.get(key);
      if (queue == null) {
        queue = new Queue(number);
        s_queues.put(key, queue);
      }
      return queue;
    }
  }

  private static class Bucket implements IBucket {
    private final byte[] m_data;
    private final String m_header;

    Bucket(byte[] data, String header) {
      m_data = data;
      m_header = header;
    }

    public String getHeader() {
      return m_header;
    }

    public byte[] getBucket() {
      return m_data;
    }

    public String toString() {
      return new String(m_data);
    }
  }

  /** A numbered queue with the thread that delivers its buckets to the installed listener. */
  private static class Queue extends Thread {
    private final Vector m_buckets = new Vector();
    private IQueueListener m_listener = null;

    Queue(int number) {
      super("BaanVM queue " + number);
      setDaemon(true);
      start();
    }

    synchronized void put(IBucket bucket) {
      m_buckets.addElement(bucket);
      notifyAll();
    }

    synchronized void setListener(IQueueListener listener) {
      m_listener = listener;
      notifyAll();
    }

    public void run() {
      while (true) {
        IBucket bucket;
        IQueueListener listener;
        synchronized (this) {
          while (m_listener == null || m_buckets.isEmpty()) {
            try {
              wait();
            }
            catch (InterruptedException e) {
              return;
            }
          }
          bucket = (IBucket) m_buckets.remove(0);
          listener = m_listener;
        }
        try {
          listener.onReceive(bucket);
        }
        catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
