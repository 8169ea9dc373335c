package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;

/**
 * Implementation of the <code>IMemberMetadata</code> interface.<br>
 */
class MemberMetadata extends AbstractMemberMetadata
{

    /**
     * The type name of the member type, used to look up the type lazily.
     */
    private String m_typeName = null;

    /**
     * The type of this business object member.
     * This may be initially lazily initialized.<br>
     * Initially <code>null</code> if the type of the member is specified in
     * the form of a type name (<code>String</code>).
     */
    private IObjectMetadata m_type = null;

    /**
     * The accessor associated with this member.
     */
    private final IMemberAccessor m_accessor;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IMemberAccessor
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public Object getValue(Object p_target)
        throws IllegalArgumentException
    {
        // Delegates to the accessor; any check on the target is the accessor's.
        return m_accessor.getValue(p_target);
    }

    public void setValue(Object p_target, Object p_value)
        throws IllegalArgumentException
    {
        m_accessor.setValue(p_target, p_value);
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // MemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a business object member metadata associated with a business object type.
     *
     * @param p_name the name of this member
     * @param p_typeName the name of the <code>IObjectMetadata</code>
     *        as returned from <code>getTypeName</code> in <code>IObjectMetadata</code>
     * @param p_offset the offset of the start of the member of a business object,
     *        starting at 0
     * @param p_size the size of the member of a business object
     * @param p_accessor an object that the member value is to be obtained or set
     *        from or to be set
     * @param p_description a sequence of comments describing this object
     * @param p_hidden <code>true</code> if the member is only to appear in
     *        <code> ... ArgumentsExt</code> objects
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    MemberMetadata( final String p_name,
                    final String p_typeName,
                    final int p_offset,
                    final int p_size,
                    final IMemberAccessor p_accessor,
                    final String[] p_description,
                    final boolean p_hidden )
        throws IllegalArgumentException
    {
        // set the super class fields
        super(p_name, p_offset, p_size, p_description, p_hidden, false);

        ////////////////////////////////////////////////////////////
        // p_typeName
        ////////////////////////////////////////////////////////////
        if ((p_typeName == null) || (p_typeName.length() == 0)) {
            // The superclass constructor has already run with name, offset, size and description,
            // so anything it rejects is reported before this check. Null and empty are both
            // rejected.
            throw new IllegalArgumentException("p_typeName must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_accessor
        ////////////////////////////////////////////////////////////
        if (p_accessor == null) {
            throw new IllegalArgumentException("p_accessor must be non-null");
        }

        // set the final fields
        m_typeName = p_typeName;
        // On this path m_type stays null until getType resolves the name. Members built here are
        // never read-only, since false is passed to super.
        m_accessor = p_accessor;
    }

    /**
     * Creates a business object member metadata associated with a business object type.
     *
     * @param p_name the name of this member
     * @param p_type the <code>IObjectMetadata</code>
     *        as returned from <code>getType</code> in <code>IObjectMetadata</code>
     * @param p_offset the offset of the start of the member of a business object,
     *        starting at 0
     * @param p_size the size of the member of a business object
     * @param p_accessor an object that the member value is to be obtained or set
     *        from or to be set
     * @param p_description a sequence of comments describing this object
     * @param p_hidden <code>true</code> if the member is only to appear in
     *        <code> ... ArgumentsExt</code> objects
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    MemberMetadata( final String p_name,
                    final IObjectMetadata p_type,
                    final int p_offset,
                    final int p_size,
                    final IMemberAccessor p_accessor,
                    final String[] p_description,
                    final boolean p_hidden )
        throws IllegalArgumentException
    {
        // set the super class fields
        super(p_name, p_offset, p_size, p_description, p_hidden, false);

        ////////////////////////////////////////////////////////////
        // p_type
        ////////////////////////////////////////////////////////////
        if (p_type == null) {
            // m_typeName stays null on this path; getType never reads it because m_type is set
            // here.
            throw new IllegalArgumentException("p_type must be non-null");
        }
        else if (p_type instanceof IPrimalObjectMetadata) {
            // Primal types go through PrimalMemberMetadata, which takes an IPrimalObjectMetadata
            // and a primal accessor.
            throw new IllegalArgumentException("p_type can not be of type IPrimalObjectMetadata");
        }

        ////////////////////////////////////////////////////////////
        // p_accessor
        ////////////////////////////////////////////////////////////
        if (p_accessor == null) {
            throw new IllegalArgumentException("p_accessor must be non-null");
        }

        // set the final fields
        m_type = p_type;
        m_accessor = p_accessor;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // AbstractMemberMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected void appendTypeString(StringBuffer p_buffer)
    {
        // May trigger the lazy lookup in getType, so this can throw.
        final IObjectMetadata type = getType();

        if (type instanceof IBusinessObjectMetadata) {
            BusinessObjectMetadata.appendTypeString(p_buffer, (IBusinessObjectMetadata)type);
        }
        else {
            // Only business object types are rendered; any other type prints this marker instead
            // of failing.
            p_buffer.append("***ERROR***");
        }
    }

    public IObjectMetadata getType()
        throws RuntimeException
    {
        // Resolves the name only as business object metadata. If the lookup throws, m_type stays
        // null and the next call tries again.
        if (m_type == null) {
            // lazy load of the type based upon the previously discovered name of the type
            m_type = MetadataUtil.getBusinessObjectMetadata(m_typeName);
        }

        return m_type;
    }
}
