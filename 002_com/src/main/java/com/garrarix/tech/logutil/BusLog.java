package com.garrarix.tech.logutil;

import com.valmeren.services.log.Log;

/**
 * An ILog that hands on to the bus log ({@link com.valmeren.services.log.Log}) when every bit
 * of its mask is set in the bus log mask (bus.log.mask).
 */
public class BusLog implements ILog {
    private final int mask;

    public BusLog(int mask) {
	this.mask = mask;
    }

    public void message(String message) {
	// Every bit of the mask must be on in Log.MASK. A mask of 0 always logs.
	if((Log.MASK & mask) == mask)
	    Log.message(message);
    }

    public void exception(Throwable t, String message) {
	if((Log.MASK & mask) == mask) {
	    Log.message(message);
	    Log.exception(t);
	}
    }

    public void warning(Throwable t, String message) {
	exception(t, "Warning: "+message);
    }
}
