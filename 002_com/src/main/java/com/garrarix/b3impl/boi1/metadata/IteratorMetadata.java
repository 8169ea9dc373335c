package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IIteratorMetadata;

/**
 * Implementation of the <code>IIteratorMetadata</code> interface.
 */
class IteratorMetadata extends AbstractObjectMetadata
    implements IIteratorMetadata
{

    /**
     * Create iterator metadata.
     *
     * @param p_typeName a string describing the type of this iterator
     * @param p_description a sequence of comments describing this object
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    IteratorMetadata( final String p_typeName,
                      final String[] p_description )
        throws IllegalArgumentException
    {
        // Iterators are never abstract.
        super(p_typeName, p_description, false);
    }

    /**
     * Static so it can format any IIteratorMetadata. Only the type name is printed.
     */
    static void appendTypeString(StringBuffer p_buffer, IIteratorMetadata p_iteratorMetadata)
    {
        p_buffer.append(p_iteratorMetadata.getTypeName());
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        // Unlike BusinessObjectMetadata, the description is not printed.
        appendTypeString(buffer, this);

        return buffer.toString();
    }
}
