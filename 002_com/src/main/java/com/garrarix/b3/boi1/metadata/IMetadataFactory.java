package com.garrarix.b3.boi1.metadata;

/**
 * Creates the metadata objects that generated business objects and business
 * object managers return from their <code>retrieveMetadata</code> method.<br>
 * Every method throws an <code>IllegalArgumentException</code> if its
 * arguments are inconsistent.<br>
 */
public interface IMetadataFactory
{
    /**
     * Metadata for an iterator type: only its type name and optional description are given.
     */
    IIteratorMetadata createIteratorMetadata( String p_typeName,
                                              String[] p_description )
        throws IllegalArgumentException;

    /**
     * p_managedObjectsTypeNames are class names that are resolved later; getManagedObjects of the
     * result throws a RuntimeException if one of them can not be found.
     */
    IManagerMetadata createManagerMetadata( String p_typeName,
                                            IMethodMetadata[] p_methods,
                                            String[] p_managedObjectsTypeNames,
                                            String[] p_description )
        throws IllegalArgumentException;

    /**
     * p_abstract is the value isAbstract of the result returns.
     */
    IBusinessObjectMetadata createBusinessObjectMetadata( String p_typeName,
                                                          String p_xmlDataType,
                                                          IMethodMetadata[] p_methods,
                                                          IMemberMetadata[] p_members,
                                                          String[] p_description,
                                                          boolean p_abstract )
        throws IllegalArgumentException;

    /**
     * The same as the overload above, without the p_abstract flag.
     */
    IBusinessObjectMetadata createBusinessObjectMetadata( String p_typeName,
                                                          String p_xmlDataType,
                                                          IMethodMetadata[] p_methods,
                                                          IMemberMetadata[] p_members,
                                                          String[] p_description )
        throws IllegalArgumentException;

    /**
     * p_scope is expected to be one of IParameterMetadata.SCOPE_IN, SCOPE_OUT or SCOPE_INOUT, the
     * values getScope returns. The type is given by name, so getType can throw a RuntimeException
     * if it can not be found.
     */
    IParameterMetadata createParameterMetadata( String p_scope,
                                                String p_name,
                                                String p_typeName,
                                                String[] p_description )
        throws IllegalArgumentException;

    /**
     * Like the overload above, but the type is given directly instead of by name.
     */
    IParameterMetadata createParameterMetadata( String p_scope,
                                                String p_name,
                                                IObjectMetadata p_type,
                                                String[] p_description )
        throws IllegalArgumentException;

    /**
     * p_xmlDataType is what getXmlDataType returns, such as "i4" or "string".
     */
    IPrimalObjectMetadata createPrimalObjectMetadata( String p_typeName,
                                                      String p_xmlDataType,
                                                      String[] p_description )
        throws IllegalArgumentException;

    /**
     * The type is given by name, so getType of the result can throw a RuntimeException if it can
     * not be found. p_hidden is what isHidden returns.
     */
    IMemberMetadata createMemberMetadata( String p_name,
                                          String p_typeName,
                                          int p_offset,
                                          int p_size,
                                          IMemberAccessor p_accessor,
                                          String[] p_description,
                                          boolean p_hidden )
        throws IllegalArgumentException;

    /**
     * The same as the overload above, without the p_hidden flag.
     */
    IMemberMetadata createMemberMetadata( String p_name,
                                          String p_typeName,
                                          int p_offset,
                                          int p_size,
                                          IMemberAccessor p_accessor,
                                          String[] p_description )
        throws IllegalArgumentException;

    /**
     * Like the by-name overload, but the member type is given directly.
     */
    IMemberMetadata createMemberMetadata( String p_name,
                                          IObjectMetadata p_type,
                                          int p_offset,
                                          int p_size,
                                          IMemberAccessor p_accessor,
                                          String[] p_description,
                                          boolean p_hidden )
        throws IllegalArgumentException;

    /**
     * The same as the overload above, without the p_hidden flag.
     */
    IMemberMetadata createMemberMetadata( String p_name,
                                          IObjectMetadata p_type,
                                          int p_offset,
                                          int p_size,
                                          IMemberAccessor p_accessor,
                                          String[] p_description )
        throws IllegalArgumentException;

    /**
     * Invocations of the result go through p_implementation, in both the object and the string
     * form.
     */
    IMethodMetadata createMethodMetadata( String p_name,
                                          IParameterMetadata[] p_parameters,
                                          IParameterMetadata p_returnType,
                                          IMethodImplementationAdapter p_implementation,
                                          String[] p_description )
        throws IllegalArgumentException;

    /**
     * The accessor also converts the value to and from strings. p_hidden and p_readonly are what
     * isHidden and isReadOnly return.
     */
    IPrimalMemberMetadata createPrimalMemberMetadata( String p_name,
                                                      IPrimalObjectMetadata p_type,
                                                      int p_offset,
                                                      int p_size,
                                                      IPrimalMemberAccessor p_accessor,
                                                      String[] p_description,
                                                      boolean p_hidden,
                                                      boolean p_readonly )
        throws IllegalArgumentException;

    /**
     * The same as the overload above, without the p_hidden and p_readonly flags.
     */
    IPrimalMemberMetadata createPrimalMemberMetadata( String p_name,
                                                      IPrimalObjectMetadata p_type,
                                                      int p_offset,
                                                      int p_size,
                                                      IPrimalMemberAccessor p_accessor,
                                                      String[] p_description )
        throws IllegalArgumentException;
}
