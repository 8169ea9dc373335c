package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a business object manager.<br>
 */
public interface IManagerMetadata
{
    /**
     * Returns the fully qualified class name of the manager.<br>
     */
    String getTypeName();

    /**
     * Returns the optional description of the manager; a new array on each call.<br>
     */
    String[] getDescription();

    /**
     * Returns the methods of the manager; a new array on each call.<br>
     */
    IMethodMetadata[] getMethods();

    /**
     * Returns the metadata of the business objects managed by the manager.<br>
     * @throws RuntimeException if the metadata of a managed business object
     *         can not be found
     */
    IBusinessObjectMetadata[] getManagedObjects() throws RuntimeException;

    /**
     * Returns <tt>true</tt> if the business object type named is managed by
     * the manager.<br>
     */
    boolean isManagerOf(String p_typeName);
}
