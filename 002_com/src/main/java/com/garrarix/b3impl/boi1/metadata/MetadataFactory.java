/*
 * Builds metadata objects for business object types, managers, methods, parameters and members by
 * passing each call's arguments to the matching package-private constructor, so code outside this
 * package receives instances only through the interfaces. The constructors do all argument
 * checking, so an IllegalArgumentException from a create method comes from them. Overloads that
 * leave out trailing flags fill them with false. Members and parameters given only a type name
 * look it up through MetadataUtil on their first getType call, not when they are built, so the
 * named type is not resolved at creation time.
 */
package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IIteratorMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodImplementationAdapter;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IObjectMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalMemberAccessor;
import com.garrarix.b3.boi1.metadata.IPrimalMemberMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

/**
 * Implementation of the <code>IMetadataFactory</code> interface.<br>
 */
public class MetadataFactory
    implements IMetadataFactory
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // SINGLETON
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private static final MetadataFactory s_instance = new MetadataFactory();

    /**
     * Private constructor to avoid uncontrolled instantiations.<br>
     */
    private MetadataFactory() {}
    /**
     * Returns the only instance of this class.<br>
     * Implements the Singleton design pattern.<br>
     * @return static singleton instance
     */
    static public MetadataFactory getInstance()
    {
        // The instance is created in the static initializer when the class loads, so every caller
        // gets the same object without any locking.
        return s_instance;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IMetadataFactory
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public IIteratorMetadata createIteratorMetadata( final String p_typeName, 
                                                     final String[] p_description )
        throws IllegalArgumentException
    {
        return new IteratorMetadata(p_typeName, p_description);
    }

    public IManagerMetadata createManagerMetadata( final String p_typeName,
                                                   final IMethodMetadata[] p_methods,
                                                   final String[] p_managedObjectsTypeNames,
                                                   final String[] p_description )
        throws IllegalArgumentException
    {
        // Managed type names are kept as strings; the constructor rejects a null array or any null
        // entry, and the metadata for each name is fetched only on the first getManagedObjects
        // call and then cached. A null description becomes an empty array.
        return new ManagerMetadata(p_typeName, p_methods, 
                                   p_managedObjectsTypeNames, p_description);
    }

    public IBusinessObjectMetadata createBusinessObjectMetadata( final String p_typeName,
            final String p_xmlDataType,
            final IMethodMetadata[] p_methods,
            final IMemberMetadata[] p_members,
            final String[] p_description,
            final boolean p_abstract )
    throws IllegalArgumentException
    {
        return new BusinessObjectMetadata(p_typeName, p_xmlDataType, 
                p_methods, p_members, p_description, p_abstract);
    }

    public IBusinessObjectMetadata createBusinessObjectMetadata( 
            final String p_typeName,
            final String p_xmlDataType,
            final IMethodMetadata[] p_methods,
            final IMemberMetadata[] p_members,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // Shorter overload: the business object type is always created non-abstract by passing
        // false.
        return new BusinessObjectMetadata(p_typeName, p_xmlDataType, 
                p_methods, p_members, p_description, false);
    }

    public IParameterMetadata createParameterMetadata( final String p_scope,
                                                       final String p_name,
                                                       final String p_typeName,
                                                       final String[] p_description )
        throws IllegalArgumentException
    {
        // Type given by name: the constructor requires the scope to be exactly SCOPE_IN,
        // SCOPE_INOUT or SCOPE_OUT and a non-empty name, and defers the type lookup to the first
        // getType call.
        return new ParameterMetadata(p_scope, p_name, p_typeName, p_description);
    }

    public IParameterMetadata createParameterMetadata( final String p_scope,
                                                       final String p_name,
                                                       final IObjectMetadata p_type,
                                                       final String[] p_description )
        throws IllegalArgumentException
    {
        // Type given as an object: it is stored directly and its getTypeName value is kept as the
        // type name, so no lookup happens later; a null type is rejected.
        return new ParameterMetadata(p_scope, p_name, p_type, p_description);
    }

    public IPrimalObjectMetadata createPrimalObjectMetadata(final String p_typeName,
            final String p_xmlDataType,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // No abstract flag is offered here, so primal object types are always built with
        // p_abstract false; the XML data type must be non-null and non-empty.
        return new PrimalObjectMetadata(p_typeName, p_xmlDataType, p_description, false);
    }

    public IMemberMetadata createMemberMetadata(final String p_name,
            final String p_typeName,
            final int p_offset,
            final int p_size,
            final IMemberAccessor p_accessor,
            final String[] p_description,
            final boolean p_hidden )
    throws IllegalArgumentException
    {
        // Member typed by name: the name must be non-empty and the accessor non-null; getType
        // later resolves the name as business object metadata and caches the result.
        return new MemberMetadata(p_name, p_typeName, p_offset, p_size, 
                p_accessor, p_description, p_hidden);
    }

    public IMemberMetadata createMemberMetadata(final String p_name,
            final String p_typeName,
            final int p_offset,
            final int p_size,
            final IMemberAccessor p_accessor,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // Same as above with p_hidden false; members built through MemberMetadata are never
        // read-only, since it always passes false as the read-only flag to its superclass.
        return new MemberMetadata(p_name, p_typeName, p_offset, p_size, 
                p_accessor, p_description, false);
    }

    public IMemberMetadata createMemberMetadata(final String p_name,
            final IObjectMetadata p_type,
            final int p_offset,
            final int p_size,
            final IMemberAccessor p_accessor,
            final String[] p_description,
            final boolean p_hidden )
    throws IllegalArgumentException
    {
        // Member typed by object: a type that is IPrimalObjectMetadata is refused with
        // IllegalArgumentException, so primal members have to be built through
        // createPrimalMemberMetadata.
        return new MemberMetadata(p_name, p_type, p_offset, p_size, 
                p_accessor, p_description, p_hidden);
    }

    public IMemberMetadata createMemberMetadata(final String p_name,
            final IObjectMetadata p_type,
            final int p_offset,
            final int p_size,
            final IMemberAccessor p_accessor,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // Shorter overload of the typed-object member with p_hidden false.
        return new MemberMetadata(p_name, p_type, p_offset, p_size, 
                p_accessor, p_description, false);
    }

    public IMethodMetadata createMethodMetadata(final String p_name,
            final IParameterMetadata[] p_parameters,
            final IParameterMetadata p_returnType,
            final IMethodImplementationAdapter p_implementation,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // p_returnType may be null for a void method and is not checked; the parameter array must
        // be non-null without null entries, and p_implementation must be non-null because invoke
        // and invokeWithStrings forward to it.
        return new MethodMetadata(p_name, p_parameters, 
                p_returnType, p_implementation, p_description);
    }
    
    public IPrimalMemberMetadata createPrimalMemberMetadata(final String p_name,
            final IPrimalObjectMetadata p_type, 
            final int p_offset,
            final int p_size,
            final IPrimalMemberAccessor p_accessor,
            final String[] p_description, 
            final boolean p_hidden , 
            final boolean p_readonly )
    throws IllegalArgumentException
    {
        // The only create method that takes a read-only flag; the primal type is held directly and
        // never looked up, and the accessor also handles the string forms used by getValueToString
        // and setValueFromString.
        return new PrimalMemberMetadata(p_name, p_type, p_offset, p_size, p_accessor, 
                p_description, p_hidden, p_readonly);
    }

    public IPrimalMemberMetadata createPrimalMemberMetadata(final String p_name,
            final IPrimalObjectMetadata p_type, 
            final int p_offset,
            final int p_size,
            final IPrimalMemberAccessor p_accessor,
            final String[] p_description )
    throws IllegalArgumentException
    {
        // Shorter overload: the member is created neither hidden nor read-only, with both flags
        // false.
        return new PrimalMemberMetadata(p_name, p_type, p_offset, p_size, p_accessor, 
                p_description, false, false);
    }
}
