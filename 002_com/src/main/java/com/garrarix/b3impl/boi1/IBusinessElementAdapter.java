package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObject;

/**
 * Implemented by the business element that holds the data of a business
 * object; leads from the element back to its business object.
 */
public interface IBusinessElementAdapter
{
    /**
     * Returns the business object whose data this element holds.
     */
    BusinessObject getBusinessObject();

    /**
     * Returns the class of the business object whose data this element holds.
     */
    Class getBusinessObjectClass();
}
