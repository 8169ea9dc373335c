package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IIteratorMetadata;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;

/**
 * Implementation of the <code>IParameterMetadata</code> interface.
 */
class ParameterMetadata implements IParameterMetadata
{

    /**
     * Shared by every parameter built with a null description; a zero-length array holds nothing
     * that could be changed.
     */
    private static final String[] EMPTYDESCRIPTION = new String[0];

    /**
     * The scope of this parameter, which one of the scopes defined in the interface.
     */
    private final String m_scope;

    /**
     * The name of this parameter.
     */
    private final String m_name;

    /**
     * The type name of the parameter type.
     */
    private final String m_typeName;

    /**
     * The type of this business object method parameter.
     * This may be initially lazily initialized.<br>
     * Initially <code>null</code> if the type of the member is specified in
     * the form of a type name (<code>String</code>).
     */
    private IObjectMetadata m_type = null;

    /**
     * The optional description of the business object.
     */
    private final String[] m_description;

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IParameterMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String[] getDescription()
    {
        // A copy, so callers cannot change the stored description.
        final String[] copy = new String[m_description.length];

        System.arraycopy(m_description, 0, copy, 0, m_description.length);

        return copy;
    }

    public String getScope()
    {
        return m_scope;
    }

    public String getName()
    {
        return m_name;
    }

    public IObjectMetadata getType()
        throws RuntimeException
    {
        // Only the type-name constructor leaves m_type null. The name resolves only as business
        // object metadata, and if the lookup throws, m_type stays null and the next call retries.
        if (m_type == null) {
            // lazy load of the type based upon the previously discovered name of the type
            m_type = MetadataUtil.getBusinessObjectMetadata(m_typeName);
        }

        return m_type;
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ParameterMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks the scope, name and description.<br>
     *
     * @param p_scope the scope
     * @param p_name the name
     * @param p_description the description
     */
    private void checkScopeNameAndDescription( final String p_scope,
                                               final String p_name,
                                               final String[] p_description )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_scope
        ////////////////////////////////////////////////////////////
        if ((p_scope == null) ||
            (!p_scope.equals(SCOPE_IN) &&
             !p_scope.equals(SCOPE_INOUT) &&
             !p_scope.equals(SCOPE_OUT))) {
            // Null is tested first, so equals is never called on a null scope; any value other
            // than the three SCOPE_ constants is rejected.
            throw new IllegalArgumentException("p_scope must be 'in', 'inout' or 'out'");
        }

        ////////////////////////////////////////////////////////////
        // p_name
        ////////////////////////////////////////////////////////////
        if ((p_name == null) ||
                (p_name.length() == 0)) {
            throw new IllegalArgumentException("p_name must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_description
        ////////////////////////////////////////////////////////////
        if ((p_description != null) && containsNulls(p_description)) {
            // A null description is allowed; only null entries are rejected.
            throw new IllegalArgumentException("p_description must have non-null contents");
        }
    }

    /**
     * Create the business object method parameter metadata.
     *
     * @param p_scope a string describing the scope as defined by SCOPE_...
     * @param p_name the name of this member, which can be any string, 
     *        but usually abides to the rules for the definition of Java
     *        identifiers
     * @param p_typeName a string describing the type 
     * @param p_description a sequence of comments describing this object
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    ParameterMetadata( final String p_scope,
                       final String p_name,
                       final String p_typeName,
                       final String[] p_description )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_scope, p_name and p_description
        ////////////////////////////////////////////////////////////
        checkScopeNameAndDescription(p_scope, p_name, p_description);

        ////////////////////////////////////////////////////////////
        // p_typeName
        ////////////////////////////////////////////////////////////
        if ((p_typeName == null) || (p_typeName.length() == 0)) {
            // Checked after scope, name and description, so a bad scope is reported first.
            throw new IllegalArgumentException("p_typeName must be non-null with length > 0");
        }

        // set the final fields
        m_scope = p_scope.intern();    // apply intern policy
        m_name = p_name;
        // m_type stays null on this path; getType resolves this name on first use.
        m_typeName = p_typeName;

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            m_description = p_description;
        }
    }

    /**
     * Create the business object method parameter metadata.
     *
     * @param p_scope a string describing the scope as defined by SCOPE_...
     * @param p_name the name of this member, which can be any string, 
     *        but usually abides to the rules for the definition of Java
     *        identifiers
     * @param p_type a metadata object describing the type 
     * @param p_description a sequence of comments describing this object
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    ParameterMetadata( final String p_scope,
                       final String p_name,
                       final IObjectMetadata p_type,
                       final String[] p_description )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_scope, p_name and p_description
        ////////////////////////////////////////////////////////////
        checkScopeNameAndDescription(p_scope, p_name, p_description);

        ////////////////////////////////////////////////////////////
        // p_type
        ////////////////////////////////////////////////////////////
        if (p_type == null) {
            // Any IObjectMetadata is accepted here, including primal and iterator types, unlike
            // MemberMetadata, which rejects primal types.
            throw new IllegalArgumentException("p_type must be non-null");
        }

        // set the final fields
        m_scope = p_scope.intern();    // apply intern policy
        // m_typeName is final, so this path must set it too; it is taken from p_type so the name
        // and the object agree, and getType never performs a lookup here.
        m_name = p_name;

        // set the member fields
        m_type = p_type;

        // initialize the final field for type name as well
        m_typeName = p_type.getTypeName();

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            m_description = p_description;
        }
    }


    /**
     * Appends the parameter data type to the p_buffer string buffer.<br>
     *
     * @param p_buffer the string buffer to append the parameter data type to
     */
    private void appendTypeString(StringBuffer p_buffer)
    {
        // May trigger the lazy lookup, so toString can throw.
        final IObjectMetadata type = getType();

        // The first matching interface wins, so a type implementing more than one of these is
        // rendered as the earliest match.
        if (type instanceof IBusinessObjectMetadata) {
            BusinessObjectMetadata.appendTypeString(p_buffer, (IBusinessObjectMetadata)type);
        }
        else if (type instanceof IPrimalObjectMetadata) {
            PrimalObjectMetadata.appendTypeString(p_buffer, (IPrimalObjectMetadata)type);
        }
        else if (type instanceof IIteratorMetadata) {
            IteratorMetadata.appendTypeString(p_buffer, (IIteratorMetadata)type);
        }
        else {
            // Any other kind of type prints this marker rather than failing.
            p_buffer.append("***ERROR***");
        }
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        appendTypeString(buffer);
        buffer.append(' ');
        buffer.append(getName());

        // optional description
        final String[] description = getDescription();

        if (description.length > 0) {
            buffer.append("/*");
            StringUtil.appendDescription(buffer, description);
            buffer.append("*/");
        }

        return buffer.toString();
    }

    /**
     * Returns false for an empty array; callers check for null first.
     */
    private static boolean containsNulls(Object[] p_objects)
    {
        for (int i = 0; i < p_objects.length; i++) {
            if (p_objects[i] == null) {
                return true;
            }
        }
        return false;
    }
}
