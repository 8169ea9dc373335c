package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

/**
 * Implementation of the <code>IPrimalObjectMetadata</code> interface.
 */
class PrimalObjectMetadata extends AbstractObjectMetadata
    implements IPrimalObjectMetadata
{

    /**
     * The XML data type string associated with this primal business object.
     */
    private final String m_xmlDataType;
    

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IPrimalObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String getXmlDataType()
    {
        // Never null or empty, because the constructor checks it.
        return m_xmlDataType;
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // PrimalObjectMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create primal object metadata.
     *
     * @param p_typeName a string describing the type of this primal object
     * @param p_xmlDataType the XML data type associated with this primal business object, 
     *        such as "xsd:string" or "xsd:int"
     * @param p_description a sequence of comments describing this object
     * @param p_abstract <tt>true</tt> if this class is abstract
     */
    PrimalObjectMetadata( final String p_typeName,
                          final String p_xmlDataType,
                          final String[] p_description,
                          final boolean p_abstract )
        throws IllegalArgumentException
    {
        // Java runs the superclass constructor first, so anything it rejects is reported before
        // the XML type is checked.
        super(p_typeName, p_description, p_abstract);

        ////////////////////////////////////////////////////////////
        // p_xmlDataType
        ////////////////////////////////////////////////////////////
        if ((p_xmlDataType == null) || (p_xmlDataType.length() == 0)) {
            // Only null and emptiness are checked; the value is not matched against any XML schema
            // type.
            throw new IllegalArgumentException("p_xmlDataType must be non-null and length > 0");
        }

        // set the final field
        m_xmlDataType = p_xmlDataType;
    }

    static void appendTypeString(StringBuffer p_buffer, IPrimalObjectMetadata p_primalObjectMetadata)
    {
        // Writes "Name<xmlType>", for example "Text<xsd:string>". ParameterMetadata and
        // PrimalMemberMetadata use the same format.
        p_buffer.append(p_primalObjectMetadata.getTypeName());
        p_buffer.append('<');
        p_buffer.append(p_primalObjectMetadata.getXmlDataType());
        p_buffer.append('>');
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();

        // The same text as the type string; the description is not included.
        appendTypeString(buffer, this);

        return buffer.toString();
    }
}
