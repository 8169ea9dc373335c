package com.garrarix.b3.boi1.metadata;

/**
 * Gets and sets the value of a member of a business object.<br>
 */
public interface IMemberAccessor
{
    /**
     * Returns the value of the member of the given business object.<br>
     * @throws IllegalArgumentException if <code>p_target</code> is not a
     *         business object of the type the member belongs to
     */
    Object getValue(Object p_target) throws IllegalArgumentException;

    /**
     * Sets the value of the member of the given business object.<br>
     * @throws IllegalArgumentException if <code>p_target</code> is not a
     *         business object of the type the member belongs to, or the
     *         value is of the wrong type
     */
    void setValue(Object p_target, Object p_value) throws IllegalArgumentException;
}
