package com.melvirel.xml.dom.internal;

/**
 * These are shared feature names and keys. The PLUS_ forms match DOM feature strings written with
 * a leading "+".
 */
public final class Constants {
    public static final String  XML            = "xml";
    public static final String  PLUS_XML       = "+" + XML;
    public static final String  CORE           = "core";
    public static final String  PLUS_CORE      = "+" + CORE;
    public static final String  XML_NAMESPACE  = "http://www.w3.org/XML/1998/namespace";
    /**
     * These keys are matched with case-sensitive equals in DocumentBuilderFactoryImpl.
     */
    public static final String VALIDATING = "validating";
    public static final String NAMESPACE_AWARE = "namespaceAware";
    public static final String WHITESPACE = "whitespace";
    public static final String EXPAND_ENTITY_REF = "expandEntityRef";
    public static final String IGNORE_COMMENTS = "ignoreComments";
    public static final String COALESCING = "coalescing";
    public static final String CANONICAL_STATE = "canonicalState";

}
