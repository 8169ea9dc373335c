package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;

/**
 * Common part of the implementations of the <code>IMemberMetadata</code> interface.
 */
abstract class AbstractMemberMetadata implements IMemberMetadata
{

    /**
     * Shared by every member without a description. Sharing works because the array is empty and
     * getDescription only hands out copies.
     */
    private static final String[] EMPTYDESCRIPTION = new String[0];

    /**
     * The name of this member.
     */
    private final String m_name;

    /**
     * The offset of the start of the member, starting at 0.
     */
    private final int m_offset;

    /**
     * The size of the member.
     */
    private final int m_size;

    /**
     * The optional description of the member.
     */
    private final String[] m_description;

    /**
     * <tt>true</tt> if the member is hidden.
     */
    private final boolean m_hidden;

    /**
     * <tt>true</tt> if the member can only be read.
     */
    private final boolean m_readOnly;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getName()
    {
        return m_name;
    }

    public int getOffset()
    {
        return m_offset;
    }

    public int getSize()
    {
        return m_size;
    }

    public String[] getDescription()
    {
        // Hands out a copy so callers cannot change the stored description. The strings themselves
        // are shared.
        final String[] copy = new String[m_description.length];

        System.arraycopy(m_description, 0, copy, 0, m_description.length);

        return copy;
    }

    public boolean isHidden()
    {
        return m_hidden;
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public abstract IObjectMetadata getType()
        throws RuntimeException;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AbstractMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the fields common to all member metadata.
     *
     * @param p_name the name of this member
     * @param p_offset the offset of the start of the member of a business object,
     *        starting at 0
     * @param p_size the size of the member of a business object
     * @param p_description a sequence of comments describing this object
     * @param p_hidden <code>true</code> if the member is hidden
     * @param p_readOnly <code>true</code> if the member is to be read only
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    AbstractMemberMetadata( final String p_name,
                            final int p_offset,
                            final int p_size,
                            final String[] p_description,
                            final boolean p_hidden,
                            final boolean p_readOnly )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_name
        ////////////////////////////////////////////////////////////
        if ((p_name == null) || (p_name.length() == 0)) {
            throw new IllegalArgumentException("p_name must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_offset
        ////////////////////////////////////////////////////////////
        if (p_offset < 0) {
            throw new IllegalArgumentException("p_offset must be >= 0");
        }

        ////////////////////////////////////////////////////////////
        // p_description
        ////////////////////////////////////////////////////////////
        if ((p_description != null) && AbstractObjectMetadata.containsNulls(p_description)) {
            // A null description is allowed and becomes empty below. A description with null lines
            // is not.
            throw new IllegalArgumentException("p_description must have non-null contents");
        }

        // set the final fields
        m_name = p_name;
        m_offset = p_offset;
        // The size is not checked. A negative size is kept, and toString shows the range as open,
        // e.g. [3..*].
        m_size = p_size;
        m_hidden = p_hidden;
        m_readOnly = p_readOnly;

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            // The array is kept, not copied, so the caller must not change it afterwards.
            m_description = p_description;
        }
    }

    /**
     * Appends the member data type to the p_buffer string buffer.<br>
     *
     * @param p_buffer the string buffer to append the member data type to
     */
    protected abstract void appendTypeString(StringBuffer p_buffer);


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        // Gives a declaration-like line: type, name, optional range, flags and an optional //
        // description.
        appendTypeString(buffer);
        buffer.append(' ');
        buffer.append(getName());

        // A size of 1 prints no range. Otherwise the range shows the first and last index. Offset
        // 4 with size 3 gives [4..6], and a negative size gives [4..*]. Size 0 gives [4..3].
        if (m_size != 1) {
            buffer.append('[');
            buffer.append(m_offset);
            buffer.append("..");
            buffer.append(m_size < 0 ? "*" : String.valueOf(m_offset + m_size - 1));
            buffer.append(']');
        }

        if (m_hidden) {
            buffer.append(" hidden");
        }

        if (m_readOnly) {
            buffer.append(" readonly");
        }

        // optional description
        final String[] description = getDescription();

        // A member without description lines gets no trailing comment.
        if (description.length > 0) {
            buffer.append(" //");
            StringUtil.appendDescription(buffer, description);
        }

        return buffer.toString();
    }
}
