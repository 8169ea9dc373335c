package com.valmeren.parse;

import com.valmeren.co.BusDoc;

/**
 * Interface for the receivers of the business documents a ParserThread parses.
 */
public interface BusDocListener {
    /**
     * Called with each business document parsed.
     */
    public void onReceive(BusDoc busdoc);
}
