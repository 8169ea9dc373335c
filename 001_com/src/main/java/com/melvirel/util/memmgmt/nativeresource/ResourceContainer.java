package com.melvirel.util.memmgmt.nativeresource;

/**
 * An object holding a native resource through a {@link ResourceOwner}. When the container
 * is no longer referenced, its {@link ResourceManager} releases the resource.
 */
public interface ResourceContainer
{
    /**
     * @return the owner that releases the container's native resource
     */
    ResourceOwner getResourceOwner();
}
