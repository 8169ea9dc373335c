package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IObjectMetadata;

/**
 * Common part of the implementations of the <code>IObjectMetadata</code> interface.
 */
abstract class AbstractObjectMetadata implements IObjectMetadata
{

    /**
     * Shared by every type without a description. Sharing works because the array is empty and
     * getDescription only hands out copies.
     */
    private static final String[] EMPTYDESCRIPTION = new String[0];

    /**
     * The name of the type.
     */
    private final String m_typeName;

    /**
     * The optional description of the type.
     */
    private final String[] m_description;

    /**
     * <tt>true</tt> if the type is abstract.
     */
    private final boolean m_abstract;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getTypeName()
    {
        return m_typeName;
    }

    public String[] getDescription()
    {
        // Hands out a copy so callers cannot change the stored description.
        final String[] copy = new String[m_description.length];

        System.arraycopy(m_description, 0, copy, 0, m_description.length);

        return copy;
    }

    public boolean isAbstract()
    {
        return m_abstract;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AbstractObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the fields common to all object metadata.
     *
     * @param p_typeName a string describing the type
     * @param p_description a sequence of comments describing this object
     * @param p_abstract <tt>true</tt> if this class is abstract
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    AbstractObjectMetadata( final String p_typeName,
                            final String[] p_description,
                            final boolean p_abstract )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_typeName
        ////////////////////////////////////////////////////////////
        if ((p_typeName == null) || (p_typeName.length() == 0)) {
            throw new IllegalArgumentException("p_typeName must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_description
        ////////////////////////////////////////////////////////////
        if ((p_description != null) && containsNulls(p_description)) {
            // A null description is allowed and becomes empty below. Null lines are not.
            throw new IllegalArgumentException("p_description must have non-null contents");
        }

        // set the final fields
        m_typeName = p_typeName;
        m_abstract = p_abstract;

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            // The array is kept, not copied, so the caller must not change it afterwards.
            m_description = p_description;
        }
    }

    /**
     * Check an array for null contents.<br>
     */
    static boolean containsNulls(Object[] p_objects)
    {
        // p_objects itself must not be null. An empty array counts as having no nulls.
        for (int i = 0; i < p_objects.length; i++) {
            if (p_objects[i] == null) {
                return true;
            }
        }
        return false;
    }
}
