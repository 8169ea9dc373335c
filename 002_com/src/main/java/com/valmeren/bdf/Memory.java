package com.valmeren.bdf;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.Tuple;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The tuples a business document manager keeps for the next
 * synchronization, per business element in the order the elements
 * were added, changed or removed.
 */
class Memory
{
    /** The business elements, in order. */
    private Vector m_elements = new Vector();

    /** The tuples per business element, at the same index. */
    private Vector m_tuples = new Vector();

    /** The business elements added since the last synchronization. */
    private Vector m_insertions = new Vector();

    synchronized boolean contains(BusinessElement element)
    {
        return m_elements.contains(element);
    }

    synchronized boolean isInsertion(BusinessElement element)
    {
        return m_insertions.contains(element);
    }

    /**
     * Keeps the tuples of a business element, replacing earlier ones.
     */
    synchronized void put(BusinessElement element, Vector tuples, boolean insertion)
    {
        // Removing first keeps one entry per element and moves a changed element to the end, so
        // tuples follow the order of the latest change.
        remove(element);
        m_elements.addElement(element);
        m_tuples.addElement(tuples);
        // An element put again without insertion loses its earlier insertion mark, because remove
        // dropped it.
        if (insertion)
            m_insertions.addElement(element);
    }

    synchronized void remove(BusinessElement element)
    {
        // Elements and tuples are removed at the same index so the two vectors stay aligned.
        int index = m_elements.indexOf(element);
        if (index >= 0)
        {
            m_elements.removeElementAt(index);
            m_tuples.removeElementAt(index);
        }
        // The insertion mark is dropped even when no tuples were kept for the element.
        m_insertions.removeElement(element);
    }

    synchronized void clear()
    {
        m_elements.removeAllElements();
        m_tuples.removeAllElements();
        m_insertions.removeAllElements();
    }

    /**
     * Returns all tuples, in order.
     */
    synchronized Enumeration tuples()
    {
        // The tuples are copied into a new vector, so later puts and removes do not change an
        // enumeration already returned.
        Vector result = new Vector();
        for (int i = 0; i < m_tuples.size(); i++)
        {
            Vector tuples = (Vector)m_tuples.elementAt(i);
            for (int j = 0; j < tuples.size(); j++)
                result.addElement(tuples.elementAt(j));
        }
        return result.elements();
    }

    /**
     * Returns the links of the tuples, which the busdoc must resolve
     * for references between the tuples.
     */
    synchronized Enumeration links()
    {
        Vector result = new Vector();
        // A link shared by several tuples is listed once per tuple.
        for (Enumeration e = tuples(); e.hasMoreElements(); )
        {
            Tuple tuple = (Tuple)e.nextElement();
            if (tuple.getLink() != null)
                result.addElement(tuple.getLink());
        }
        return result.elements();
    }
}
