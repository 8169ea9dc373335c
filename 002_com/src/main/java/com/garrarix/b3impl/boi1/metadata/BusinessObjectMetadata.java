package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;

/**
 * Implementation of the <code>IBusinessObjectMetadata</code> interface.
 */
class BusinessObjectMetadata extends AbstractObjectMetadata
    implements IBusinessObjectMetadata
{

    /**
     * Passed to appendEscapedString, so a null or empty description line prints as a bare "//".
     */
    private static final String EMPTY_STRING = new String().intern();

    /**
     * The XML data type (element name) of the business object.
     */
    private final String m_xmlDataType;

    /**
     * The methods of the business object.
     */
    private final IMethodMetadata[] m_methods;

    /**
     * The members of the business object.
     */
    private final IMemberMetadata[] m_members;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IBusinessObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getXmlDataType()
    {
        return m_xmlDataType;
    }

    public IMemberMetadata[] getMembers()
    {
        // Copy so callers cannot change the stored array. The metadata objects in it are shared.
        final IMemberMetadata[] copy = new IMemberMetadata[m_members.length];

        System.arraycopy(m_members, 0, copy, 0, m_members.length);

        return copy;
    }

    public IMethodMetadata[] getMethods()
    {
        // Copy so callers cannot change the stored array. The metadata objects in it are shared.
        final IMethodMetadata[] copy = new IMethodMetadata[m_methods.length];

        System.arraycopy(m_methods, 0, copy, 0, m_methods.length);

        return copy;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BusinessObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create the business object metadata.
     *
     * @param p_typeName the fully qualified class name of the business object
     * @param p_xmlDataType the XML data type of the business object
     * @param p_methods the methods of the business object
     * @param p_members the members of the business object
     * @param p_description a sequence of comments describing this object
     * @param p_abstract <tt>true</tt> if this class is abstract
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    BusinessObjectMetadata( final String p_typeName,
                            final String p_xmlDataType,
                            final IMethodMetadata[] p_methods,
                            final IMemberMetadata[] p_members,
                            final String[] p_description,
                            final boolean p_abstract )
        throws IllegalArgumentException
    {
        // The super constructor checks the type name and description first, so their errors come
        // before the ones below.
        super(p_typeName, p_description, p_abstract);

        ////////////////////////////////////////////////////////////
        // p_xmlDataType
        ////////////////////////////////////////////////////////////
        if ((p_xmlDataType == null) || (p_xmlDataType.length() == 0)) {
            throw new IllegalArgumentException("p_xmlDataType must be non-null and length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_methods
        ////////////////////////////////////////////////////////////
        if ((p_methods == null) || containsNulls(p_methods)) {
            // Unlike the description, the methods and members must not be null. Empty arrays are
            // allowed.
            throw new IllegalArgumentException("p_methods must be non-null with non-null contents");
        }

        ////////////////////////////////////////////////////////////
        // p_members
        ////////////////////////////////////////////////////////////
        if ((p_members == null) || containsNulls(p_members)) {
            throw new IllegalArgumentException("p_members must be non-null with non-null contents");
        }

        // set the final fields
        m_xmlDataType = p_xmlDataType;
        m_methods = p_methods;
        // Both arrays are kept, not copied, so the caller must not change them afterwards.
        m_members = p_members;
    }

    /**
     * Static so it can format any IBusinessObjectMetadata. Type name Foo with XML data type bar
     * gives Foo<bar>.
     */
    static void appendTypeString(StringBuffer p_buffer, IBusinessObjectMetadata p_businessObjectMetadata)
    {
        p_buffer.append(p_businessObjectMetadata.getTypeName());
        p_buffer.append('<');
        p_buffer.append(p_businessObjectMetadata.getXmlDataType());
        p_buffer.append('>');
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        // Layout: a header line, one // line per description line, then the members, an empty line
        // and the methods, all inside braces.
        final StringBuffer buffer = new StringBuffer(isAbstract() ? "abstract BusinessObject " : "BusinessObject ");

        appendTypeString(buffer, this);
        buffer.append('\n');

        // optional description
        final String[] description = getDescription();

        for (int i = 0; i < description.length; i++) {
            buffer.append("\t//");
            // Here each description line gets its own comment line. A member's description lines
            // are instead joined on one line.
            StringUtil.appendEscapedString(buffer, description[i], EMPTY_STRING);
            buffer.append("\n");
        }

        // members
        buffer.append("{\n");

        for (int i = 0; i < m_members.length; ++i) {
            // Each member and method is written with its own toString, indented by a tab.
            buffer.append("\t" + m_members[i] + "\n");
        }

        buffer.append('\n');

        // methods
        for (int i = 0; i < m_methods.length; ++i) {
            buffer.append("\t" + m_methods[i] + "\n");
        }

        buffer.append("}\n");

        return buffer.toString();
    }
}
