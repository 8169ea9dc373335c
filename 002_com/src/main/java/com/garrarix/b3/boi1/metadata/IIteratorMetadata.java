package com.garrarix.b3.boi1.metadata;

/**
 * Metadata of an iterator over business objects.<br>
 */
public interface IIteratorMetadata extends IObjectMetadata
{
}
