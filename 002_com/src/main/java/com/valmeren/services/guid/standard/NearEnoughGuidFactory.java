package com.valmeren.services.guid.standard;

import com.valmeren.services.guid.GuidFactory;

/**
 * A simple implementation of a GuidFactory, when the win32 dll based src cannot be 
 * used. This implementation creates a guid string from the current system time in ms
 * followed by a running counter.
 */
public class NearEnoughGuidFactory implements GuidFactory {

    static int counter = 0;

    /**
     * @see GuidFactory#createGuidString()
     */
    public String createGuidString() {
        // Time in ms followed directly by the counter, e.g. time 1000 with counter 5 gives
        // "10005"; the counter is never reset.
        return "" + System.currentTimeMillis() + counter++;
    }
}
