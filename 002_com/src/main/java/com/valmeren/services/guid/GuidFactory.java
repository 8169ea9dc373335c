package com.valmeren.services.guid;

/**
 * Interface to create guid creators
 * Create your own factory that should be set as new GuidFactory
 * if you want to replace the standard guid src.
 */
public interface GuidFactory {
    
    /**
     * Creates a new guid string.
     * @return The guid as a String
     */
    String createGuidString();

}
