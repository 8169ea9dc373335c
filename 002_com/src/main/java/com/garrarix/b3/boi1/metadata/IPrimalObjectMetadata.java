package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a primal type, such as <code>int</code> or
 * <code>java.lang.String</code>.<br>
 */
public interface IPrimalObjectMetadata extends IObjectMetadata
{
    /**
     * Returns the XML data type associated with the primal type, such as
     * "i4" or "string".<br>
     */
    String getXmlDataType();
}
