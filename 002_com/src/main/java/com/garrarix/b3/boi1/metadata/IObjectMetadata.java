package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a type known to the Business Object Interface: a primal
 * type, a business object or an iterator.<br>
 */
public interface IObjectMetadata
{
    /**
     * Returns the name of the type, such as the fully qualified class name
     * of a business object or the Java name of a primal type.<br>
     */
    String getTypeName();

    /**
     * Returns the optional description of the type; a new array on each call.<br>
     */
    String[] getDescription();

    /**
     * Returns <tt>true</tt> if the type is abstract.<br>
     */
    boolean isAbstract();
}
