package com.garrarix.b3.boi1;

/** 
 * Non-synchronization exception descriptor.
 */
public interface IExceptionDescriptor
{
    /** 
     * Returns array of full text of messages.
     */
    public String[] getMessage();


    /** 
     * Determines whether or not the exception is an error. 
     */
    public boolean isError();


    /** 
     * Determines whether or not the exception is a warning. 
     */
    public boolean isWarning();
    
}
