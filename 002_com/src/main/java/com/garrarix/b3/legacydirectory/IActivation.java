package com.garrarix.b3.legacydirectory;

/**
 * Interface that gets info about activation in the Directory
 *  
 */
public interface IActivation {
	public String getType();

	public String getPolicy();

	/**
	 * The timeout is passed as a string and not parsed here.
	 */
	public String getServerTimeout();

	public String getServiceReference();
}
