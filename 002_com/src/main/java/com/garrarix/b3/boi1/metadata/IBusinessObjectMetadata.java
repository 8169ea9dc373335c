package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of a business object type.<br>
 */
public interface IBusinessObjectMetadata extends IObjectMetadata
{
    /**
     * Returns the XML data type (the element name) of the business object.<br>
     */
    String getXmlDataType();

    /**
     * Returns the members of the business object; a new array on each call.<br>
     */
    IMemberMetadata[] getMembers();

    /**
     * Returns the methods of the business object; a new array on each call.<br>
     */
    IMethodMetadata[] getMethods();
}
