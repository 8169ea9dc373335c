package com.melvirel.util.memmgmt.nativeresource;

/**
 * Owns a native resource and releases it. The owner must not refer to its container.
 */
public interface ResourceOwner
{
    /**
     * Releases the native resource.
     */
    void releaseResource();
}
