package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a member of a business object.<br>
 */
public interface IMemberMetadata extends IMemberAccessor
{
    /**
     * Returns the name of the member.<br>
     */
    String getName();

    /**
     * Returns the type of the member.<br>
     * @throws RuntimeException if the type can not be found
     */
    IObjectMetadata getType() throws RuntimeException;

    /**
     * Returns the offset of the member, starting at 0.<br>
     */
    int getOffset();

    /**
     * Returns the size of the member.<br>
     */
    int getSize();

    /**
     * Returns the optional description of the member; a new array on each call.<br>
     */
    String[] getDescription();

    /**
     * Returns <tt>true</tt> if the member is hidden.<br>
     */
    boolean isHidden();

    /**
     * Returns <tt>true</tt> if the member can only be read.<br>
     */
    boolean isReadOnly();
}
