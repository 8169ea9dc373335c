package com.garrarix.b3.boi1;

import java.util.NoSuchElementException;

/** 
 * This is the interface for iterating business objects from a query.
 */
public interface Iterator
{
    /** 
     * Returns the next element in the enumeration of business objects.
     * Throws NoSuchElementException if there are no more business objects. 
     */
    BusinessObject nextElement()
        throws BoiException, BoiApplicationException, ClassCastException, NoSuchElementException;


    /** 
     * Tests if this enumeration contains more business objects. 
     */
    boolean hasMoreElements()
        throws BoiException, BoiApplicationException;

    /**
     * Unlike java.util.Iterator, this interface yields BusinessObject and may throw BoiException
     * while fetching. It has no remove.
     */
    void setFetchSize( int numberOfObjects );

}
