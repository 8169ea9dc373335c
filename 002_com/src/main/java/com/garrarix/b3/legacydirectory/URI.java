package com.garrarix.b3.legacydirectory;

/**
 * provides access to the parts of an attribute containing a URI
 * 
 * Components of the URI.<p>
 * URI syntax:<p>
 * URI = protocol/host:port/path,remainder
 * 
 *  
 */
public interface URI {
	public String getProtocol();

	public String getHost();

	/**
	 * The port is an int, unlike the string fields of the other directory interfaces.
	 */
	public int getPort();

	public String getPath();

	public String getRemainder();
}
