package com.garrarix.b3.boi1.metadata;

import java.lang.reflect.InvocationTargetException;

/**
 * The implementation of a method described by metadata.<br>
 */
public interface IMethodImplementationAdapter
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
}
