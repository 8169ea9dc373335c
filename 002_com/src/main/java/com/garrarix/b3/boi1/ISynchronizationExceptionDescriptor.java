package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.dt.SynchronizationActionType;

/** 
 * Synchronization Exception descriptor.
 */
public interface ISynchronizationExceptionDescriptor extends IExceptionDescriptor
{
    /**
     * Returns a BusinessObject that was currently being synchronized at the moment of exception occurance.
     */
    public BusinessObject getBusinessObject();


    /** 
     * Returns the field name where the data is saved with errors.
     */
    public String getFieldName();


    /**
     * Returns the error code for this error.
     */
    public String getMessageCode();


    /** 
     * Returns SynchronizationActionType that requested to be undertaken at the moment of exception occurance.
     */
    public SynchronizationActionType getActionType();

}
