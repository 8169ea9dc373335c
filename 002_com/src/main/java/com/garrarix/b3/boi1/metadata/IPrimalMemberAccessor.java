package com.garrarix.b3.boi1.metadata;

/**
 * Gets and sets the value of a primal member of a business object, also in
 * its string form.<br>
 */
public interface IPrimalMemberAccessor extends IMemberAccessor
{
    /**
     * Returns the value of the member of the given business object as a string.<br>
     * @throws IllegalArgumentException if <code>p_target</code> is not a
     *         business object of the type the member belongs to
     */
    Object getValueToString(Object p_target) throws IllegalArgumentException;

    /**
     * Sets the value of the member of the given business object from a string.<br>
     * @throws IllegalArgumentException if <code>p_target</code> is not a
     *         business object of the type the member belongs to, or the
     *         value is not a string
     */
    void setValueFromString(Object p_target, Object p_value) throws IllegalArgumentException;
}
