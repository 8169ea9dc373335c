package com.valmeren.co.parser;

import org.xml.sax.HandlerBase;

public class SAXHandler extends HandlerBase {
    protected EventDelegator delegator;
    protected int context;

    protected SAXHandler() {
    }

    protected SAXHandler(EventDelegator delegator) {
        this.delegator = delegator;
        // Every handler starts in context 1, waiting for its outer element.
        context = 1;
    }

    public boolean isSpace(char[] ch, int start, int length) {
        // An empty range counts as space.
        for (int i = start; i < start + length; i++)
            if (!Character.isWhitespace(ch[i]))
                return false;
        return true;
    }
}
