package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a parameter or the return value of a method.<br>
 */
public interface IParameterMetadata
{
    /**
     * Scope of a parameter that is only passed in.
     */
    String SCOPE_IN = "in";

    /**
     * Scope of a parameter that is only passed out.
     */
    String SCOPE_OUT = "out";

    /**
     * Scope of a parameter that is passed in and out.
     */
    String SCOPE_INOUT = "inout";

    /**
     * Returns the scope: <code>SCOPE_IN</code>, <code>SCOPE_OUT</code> or
     * <code>SCOPE_INOUT</code>.<br>
     */
    String getScope();

    /**
     * Returns the name of the parameter.<br>
     */
    String getName();

    /**
     * Returns the type of the parameter.<br>
     * @throws RuntimeException if the type can not be found
     */
    IObjectMetadata getType() throws RuntimeException;

    /**
     * Returns the optional description of the parameter; a new array on each call.<br>
     */
    String[] getDescription();
}
