package com.valmeren.parse;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;

import java.util.Vector;

/**
 * A first-in first-out pool between the reader threads of the connections,
 * which put received messages in it, and the ParserThreads, which take them out.
 */
public class MessagePool implements BusListener {
    private Vector messages = new Vector();

    public MessagePool() {
    }

    /**
     * Puts a received message in the pool.
     */
    public synchronized void onReceive(Message m) {
        messages.addElement(m);
        // This wakes every waiting ParserThread. Only one of them gets the message; the others see
        // an empty pool and wait again.
        notifyAll();
    }

    /**
     * Takes the oldest message out of the pool, waiting for one if the pool is empty.
     *
     * @return the message, or null if the waiting thread was interrupted
     */
    public synchronized Message retrieve() {
        // A loop, not an if: another thread may take the message first, or wait() may return
        // without a notify.
        while (messages.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // On interruption the caller gets null instead of a message.
                return null;
            }
        }
        // The oldest message is taken first, so messages leave in the order they arrived.
        Message m = (Message) messages.firstElement();
        messages.removeElementAt(0);
        return m;
    }

    /**
     * @return whether the pool holds messages
     */
    public synchronized boolean hasMoreElements() {
        return !messages.isEmpty();
    }
}
