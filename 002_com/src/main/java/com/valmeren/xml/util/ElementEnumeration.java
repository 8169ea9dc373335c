/*
 * Enumerates, in document order, the direct children of a node that are elements with a given tag
 * name. The constructor and reset find the first match. current always holds the next element to
 * hand out, and nextElement returns it after moving ahead to the next matching sibling, so
 * hasMoreElements only checks current for null.
 */
package com.valmeren.xml.util;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementEnumeration implements Enumeration
{

    Node parent;
    Node current;
    String tag;

    public Object nextElement()
    {
        Node ret = current;
        findNext();
        return ret;
    }

    public void reset()
    {
        findFirst();
    }

    public ElementEnumeration(Node parent, String elemName)
    {
        tag = elemName;
        this.parent = parent;
        findFirst();
    }

    void findNext()
    {
        while(true)
        {
            // Reaching the last sibling leaves current null, which ends the enumeration.
            if (current == null)
                return;

            current = current.getNextSibling();
            // The tag comparison uses equals, so it is case-sensitive, and child nodes that are
            // not elements, such as text, are skipped.
            if (current instanceof Element && ((Element)current).getTagName().equals(tag))
                return;
        }
    }

    public boolean hasMoreElements()
    {
        if (current == null)
            return false;
        else
            return true;
    }

    void findFirst()
    {
        // parent must be non-null.
        current = parent.getFirstChild();
        if (current == null)
            return;
        if (current instanceof Element && ((Element)current).getTagName().equals(tag))
            return;
        else
            findNext();
    }

}
