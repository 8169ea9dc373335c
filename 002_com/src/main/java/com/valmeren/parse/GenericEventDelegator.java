package com.valmeren.parse;

import com.valmeren.exception.BusException;
import com.valmeren.xml.dom.DocumentImpl;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Document handler that hands each SAX event to the handler on top of its
 * stack. At the bottom of the stack a handler builds a generic tree of
 * ElementImpl and TextImpl nodes (text that is only whitespace is left out);
 * getDocument() returns it after the parse.
 */
public class GenericEventDelegator extends SAXHandler {

    /**
     * -1 means the stack is empty.
     */
    int topPointer = -1;
    /**
     * The stack starts with room for 256 handlers and doubles when full.
     */
    SAXHandler[] stack = new SAXHandler[256];

    private TreeHandler treeHandler;

    public GenericEventDelegator() throws BusException {
        treeHandler = new TreeHandler(this);
        activate(treeHandler);
    }

    private void pop() {
        // The pointer never drops below -1, even when popping an empty stack.
        if (topPointer > 0) --topPointer;
        else topPointer = -1;
    }

    private void push(SAXHandler push) {
        // The array grows when the next push would pass its end, e.g. 256 becomes 512, keeping all
        // entries.
        if (topPointer + 1 >= stack.length) {
            SAXHandler[] temp = stack;
            stack = new SAXHandler[temp.length * 2];
            System.arraycopy(temp, 0, stack, 0, temp.length);
        }
        stack[++topPointer] = push;
    }

    /**
     * This empties the stack and pushes a fresh tree handler, so the tree handler is always at
     * index 0.
     */
    public void reset() {
        topPointer = -1;
        treeHandler.reset();
        activate(treeHandler);
    }

    public void startDocument() throws SAXException {
        // Each parse starts with a new document. Handlers left on the stack from an earlier parse
        // are dropped.
        reset();
    }

    public void startElement(String name, AttributeList a) throws SAXException {
        // Only the handler on top receives events, until it is deActivated.
        stack[topPointer].startElement(name, a);
    }

    public void endElement(String name) throws SAXException {
        stack[topPointer].endElement(name);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        stack[topPointer].characters(ch, start, length);
    }

    public void activate(SAXHandler activate) {
        push(activate);
    }

    public void deActivate(SAXHandler deActivate) {
        // Nothing happens unless the given handler is the one on top.
        if (stack[topPointer] == deActivate) pop();
    }

    /**
     * @return the document built by the last parse; its first child is the root element
     */
    public Node getDocument() {
        return treeHandler.document;
    }

    /**
     * Builds the generic tree; it stays at the bottom of the stack.
     */
    static class TreeHandler extends SAXHandler {
        DocumentImpl document;
        private Node current;
        private StringBuffer text = new StringBuffer();

        TreeHandler(GenericEventDelegator delegator) {
            super(delegator);
            reset();
        }

        public void reset() {
            document = new DocumentImpl();
            current = document;
            text.setLength(0);
        }

        public void startElement(String name, AttributeList a) throws SAXException {
            // Text collected so far becomes its own node before the child element, so text and
            // elements keep their document order.
            flushText();
            ElementImpl element = new ElementImpl(name);
            for (int i = 0; i < a.getLength(); i++) {
                element.setAttribute(a.getName(i), a.getValue(i));
            }
            current.appendChild(element);
            current = element;
        }

        public void endElement(String name) throws SAXException {
            flushText();
            // After the root element ends, current is the document again.
            current = current.getParentNode();
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text may arrive in several chunks, so it is only collected here. It is added as one
            // node at the next element boundary.
            text.append(ch, start, length);
        }

        private void flushText() {
            char[] chars = text.toString().toCharArray();
            // Text made only of whitespace is dropped.
            if (!isSpace(chars, 0, chars.length)) {
                current.appendChild(new TextImpl(new String(chars)));
            }
            text.setLength(0);
        }
    }
}
