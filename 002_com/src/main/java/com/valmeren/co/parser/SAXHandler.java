package com.valmeren.co.parser;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class SAXHandler extends HandlerBase {
    protected static final boolean PRECISE_DOCUMENT_HANDLING = true;

    protected EventDelegator delegator;
    protected int context;

    protected static final int INVALID = -1;
    protected static final int PARENT = 1;

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

    }

    public void reset() {
    }

    @Override
    public void startElement(String name, AttributeList amap) throws SAXException {
        delegator.activate(this);
    }

    protected SAXHandler() {
    }

    protected SAXHandler(EventDelegator delegator) {
        this.delegator = delegator;
        context = PARENT;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endElement(String name) throws SAXException {
        delegator.deActivate(this);
    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    /**
     * Set the current context
     *
     * @param context
     *            the new context value
     */
    void setContext(int context) {
        this.context = context;
    }

    public boolean isSpace(char[] ch, int start, int length) {
        for (int i = start; i < start + length; i++)
            if (!Character.isWhitespace(ch[i]))
                return false;
        return true;
    }
}
