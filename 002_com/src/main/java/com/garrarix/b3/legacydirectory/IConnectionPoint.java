package com.garrarix.b3.legacydirectory;

/**
 * interface that gets info about connection policies in the Directory
 *  
 */
public interface IConnectionPoint {
	public String getPolicy();

	public boolean isPreferredConnection();

	/**
	 * Test treats a null URI as no address to print.
	 */
	public URI getURI();
}
