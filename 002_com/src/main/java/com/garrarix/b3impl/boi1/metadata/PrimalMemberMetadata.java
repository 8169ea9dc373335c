package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalMemberAccessor;
import com.garrarix.b3.boi1.metadata.IPrimalMemberMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

/**
 * Implementation of the <code>IPrimalMemberMetadata</code> interface.
 */
class PrimalMemberMetadata extends AbstractMemberMetadata implements IPrimalMemberMetadata
{

    /**
     * The primal type of this business object member.
     */
    private final IPrimalObjectMetadata m_type;

    /**
     * The accessor associated with this member.
     */
    private final IPrimalMemberAccessor m_accessor;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IPrimalMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public Object getValue(final Object p_target)
        throws IllegalArgumentException
    {
        // Reads through the primal accessor; any check on the target is the accessor's.
        return m_accessor.getValue(p_target);
    }

    public Object getValueToString(Object p_target)
        throws IllegalArgumentException
    {
        // Conversion to string form is left to the accessor.
        return m_accessor.getValueToString(p_target);
    }

    public void setValue(final Object p_target, final Object p_value)
        throws IllegalArgumentException
    {
        m_accessor.setValue(p_target, p_value);
    }

    public void setValueFromString(final Object p_target, final Object p_value)
        throws IllegalArgumentException
    {
        // Conversion from string form is left to the accessor.
        m_accessor.setValueFromString(p_target, p_value);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // PrimalMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a business object member metadata.
     *
     * @param p_name the name of this member
     * @param p_type the primal type of this business object member
     * @param p_offset the offset of the start of the member of a business object,
     *        starting at 0
     * @param p_size the size of the member of a business object
     * @param p_accessor an object that the member value is to be obtained or set
     *        from or to be set
     * @param p_description a sequence of comments describing this object
     * @param p_hidden <code>true</code> if the member is only to appear in
     *        <code> ... ArgumentsExt</code> objects
     * @param p_readOnly <code>true</code> if the member is to be read only,
     *        i.e. can only be read and not explicitly modified
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    PrimalMemberMetadata( final String p_name,
                          final IPrimalObjectMetadata p_type,
                          final int p_offset,
                          final int p_size,
                          final IPrimalMemberAccessor p_accessor,
                          final String[] p_description,
                          final boolean p_hidden,
                          final boolean p_readOnly )
        throws IllegalArgumentException
    {
        // set the super class fields
        super(p_name, p_offset, p_size, p_description, p_hidden, p_readOnly);

        ////////////////////////////////////////////////////////////
        // p_type
        ////////////////////////////////////////////////////////////
        if (p_type == null) {
            // The superclass constructor has already run, so anything it rejects is reported
            // first. The parameter's declared type already limits p_type to primal metadata.
            // Unlike MemberMetadata, p_readOnly is passed to super rather than fixed at false.
            throw new IllegalArgumentException("p_type must be non-null");
        }

        ////////////////////////////////////////////////////////////
        // p_accessor
        ////////////////////////////////////////////////////////////
        if (p_accessor == null) {
            throw new IllegalArgumentException("p_accessor must be non-null");
        }

        // set the member fields
        m_type = p_type;
        // The type is fixed at construction with no lazy lookup, so getType never has a lookup to
        // fail.
        m_accessor = p_accessor;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AbstractMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void appendTypeString(StringBuffer p_buffer)
    {
        final IObjectMetadata type = getType();

        if (type instanceof IPrimalObjectMetadata) {
            PrimalObjectMetadata.appendTypeString(p_buffer, (IPrimalObjectMetadata)type);
        }
        else {
            p_buffer.append("***ERROR***");
        }
    }

    public IObjectMetadata getType()
        throws RuntimeException
    {
        // Always the non-null primal type given to the constructor.
        return m_type;
    }
}
