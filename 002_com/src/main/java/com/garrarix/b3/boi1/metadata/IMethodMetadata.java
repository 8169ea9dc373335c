package com.garrarix.b3.boi1.metadata;

import java.lang.reflect.InvocationTargetException;

/**
 * Metadata of a method of a business object or a business object manager.<br>
 */
public interface IMethodMetadata
{
    /**
     * Invokes the method on the given object with the given arguments.<br>
     * @throws IllegalArgumentException if the object or the arguments do not
     *         fit the method
     * @throws InvocationTargetException if the underlying method throws an
     *         exception
     */
    Object invoke(Object p_object, Object[] p_args)
        throws IllegalArgumentException, InvocationTargetException;

    /**
     * Invokes the method on the given object with arguments given as strings.<br>
     * @throws IllegalArgumentException if the object or the arguments do not
     *         fit the method
     * @throws InvocationTargetException if the underlying method throws an
     *         exception
     */
    Object invokeWithStrings(Object p_object, Object[] p_stringArgs)
        throws IllegalArgumentException, InvocationTargetException;

    /**
     * Returns the name of the method.<br>
     */
    String getName();

    /**
     * Returns the parameters of the method; a new array on each call.<br>
     */
    IParameterMetadata[] getParameters();

    /**
     * Returns the return type of the method, or <code>null</code> for a
     * "void" method.<br>
     */
    IParameterMetadata getReturnType();

    /**
     * Returns the optional description of the method; a new array on each call.<br>
     */
    String[] getDescription();
}
