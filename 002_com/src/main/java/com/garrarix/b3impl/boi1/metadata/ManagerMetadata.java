package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.MetadataUtil;

/**
 * Implementation of the <code>IManagerMetadata</code> interface.
 */
class ManagerMetadata implements IManagerMetadata
{

    /**
     * Passed as the last argument to StringUtil.appendEscapedString in toString; intern() makes it
     * the pooled instance of that literal.
     */
    private static final String EMPTY_STRING = new String().intern();

    /**
     * Shared by every instance built with a null description; a zero-length array holds nothing
     * that could be changed.
     */
    private static final String[] EMPTYDESCRIPTION = new String[0];

    /**
     * The type name of the business object manager represented by this
     * metadata.
     */
    private final String m_typeName;

    /**
     * The methods of the business object manager.
     */
    private final IMethodMetadata[] m_methods;

    /**
     * The types names of the managed business objects.
     */
    private final String[] m_managedObjectsTypeNames;

    /**
     * The metadata of the managed business objects.<br>
     * Initialized lazily when a call to <code>getManagedObjects</code>
     * is made.
     */
    private IBusinessObjectMetadata[] m_managedObjects = null;

    /**
     * The optional description of the business object manager type.
     */
    private final String[] m_description;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IManagerMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public IBusinessObjectMetadata[] getManagedObjects()
        throws RuntimeException
    {
        // Resolved on first use, not in the constructor, so building a manager never looks up its
        // managed types; the lookups happen on the first call here.
        if (m_managedObjects == null) {
            // Filled in a local array and published only after every lookup has returned, so if
            // one lookup throws, the field stays null and the next call starts over.
            final IBusinessObjectMetadata[] managedObjects 
                = new IBusinessObjectMetadata[m_managedObjectsTypeNames.length];
        
            for (int i = 0; i < m_managedObjectsTypeNames.length; i++) {
                // Entry i matches type name i, keeping the order given to the constructor.
                managedObjects[i] = MetadataUtil.getBusinessObjectMetadata(m_managedObjectsTypeNames[i]);
            }

            m_managedObjects = managedObjects;
        }

        // Unlike getDescription and getMethods, this hands out the cached array itself rather than
        // a copy.
        return m_managedObjects;
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ManagerMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String[] getDescription()
    {
        // A copy, so callers cannot change the stored description; the strings themselves are
        // shared.
        final String[] copy = new String[m_description.length];

        System.arraycopy(m_description, 0, copy, 0, m_description.length);

        return copy;
    }

    public IMethodMetadata[] getMethods()
    {
        final IMethodMetadata[] copy = new IMethodMetadata[m_methods.length];

        System.arraycopy(m_methods, 0, copy, 0, m_methods.length);

        return copy;
    }

    public boolean isManagerOf(String p_typeName)
    {
        // Exact, case-sensitive match on the stored names, with no metadata lookup. A null
        // argument or an empty name list gives false.
        for (int i = 0; i < m_managedObjectsTypeNames.length; i++) {
            if (m_managedObjectsTypeNames[i].equals(p_typeName)) {
                return true;
            }
        }

        return false;
    }

    public String getTypeName()
    {
        return m_typeName;
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        // One description line, one managed type and one method on type "Mgr" give
        // "BusinessObjectManager Mgr", the "\t//" line, "{", the tab-indented managed type, a
        // blank line, the tab-indented method and "}", each ending in a newline.
        final StringBuffer buffer = new StringBuffer("BusinessObjectManager ");

        buffer.append(getTypeName());
        buffer.append('\n');

        // optional description
        final String[] description = getDescription();

        for (int i = 0; i < description.length; i++) {
            buffer.append("\t//");
            StringUtil.appendEscapedString(buffer, description[i], EMPTY_STRING);
            buffer.append("\n");
        }

        // managed objects
        buffer.append("{\n");

        // Triggers the lazy lookup, so toString can throw whatever getManagedObjects throws.
        final IBusinessObjectMetadata[] managedObjects = getManagedObjects();

        for (int i = 0; i < managedObjects.length; ++i) {
            buffer.append('\t');
            BusinessObjectMetadata.appendTypeString(buffer, managedObjects[i]);
            buffer.append('\n');
        }

        buffer.append('\n');

        // methods
        for (int i = 0; i < m_methods.length; ++i) {
            buffer.append("\t" + m_methods[i] + "\n");
        }

        buffer.append("}\n");

        return buffer.toString();
    }


    /**
     * Create the business object manager metadata.
     *
     * @param p_typeName a string describing the type of this business object manager
     * @param p_methods the methods of the business object manager
     * @param p_managedObjectsTypeNames the type names of the business objects managed
     *        by this business object
     * @param p_description a sequence of comments describing this object
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    ManagerMetadata( final String p_typeName,
                     final IMethodMetadata[] p_methods,
                     final String[] p_managedObjectsTypeNames,
                     final String[] p_description )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_typeName
        ////////////////////////////////////////////////////////////
        if ((p_typeName == null) || (p_typeName.length() == 0)) {
            // Checks run in argument order, so the first bad argument is the one reported. Empty
            // method and managed-name arrays pass.
            throw new IllegalArgumentException("p_typeName must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_methods
        ////////////////////////////////////////////////////////////
        if ((p_methods == null) || containsNulls(p_methods)) {
            throw new IllegalArgumentException("p_methods must be non-null with non-null contents");
        }

        ////////////////////////////////////////////////////////////
        // p_managedObjectsTypeNames
        ////////////////////////////////////////////////////////////
        if ((p_managedObjectsTypeNames == null) || containsNulls(p_managedObjectsTypeNames)) {
            throw new IllegalArgumentException("p_managedObjectsTypeNames must be non-null with non-null contents");
        }

        ////////////////////////////////////////////////////////////
        // p_description
        ////////////////////////////////////////////////////////////
        if ((p_description != null) && containsNulls(p_description)) {
            // A null description is allowed and becomes the shared empty array; only null entries
            // are rejected.
            throw new IllegalArgumentException("p_description must have non-null contents");
        }

        // set the final fields
        m_typeName = p_typeName;
        // The caller's arrays are stored as given, not copied.
        m_methods = p_methods;
        m_managedObjectsTypeNames = p_managedObjectsTypeNames;

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            m_description = p_description;
        }
    }

    /**
     * Returns false for an empty array; the caller must pass a non-null array.
     */
    private boolean containsNulls(Object[] p_objects)
    {
        for (int i = 0; i < p_objects.length; i++) {
            if (p_objects[i] == null) {
                return true;
            }
        }
        return false;
    }
}
