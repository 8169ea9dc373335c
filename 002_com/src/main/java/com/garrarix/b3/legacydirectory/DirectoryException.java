package com.garrarix.b3.legacydirectory;

/**
 * thrown when the directory cannot be reached or gives no usable answer
 *  
 */
public class DirectoryException extends Exception {
	/**
	 * Only a message is kept, with no cause attached.
	 */
	public DirectoryException(String msg) {
		super(msg);
	}
}
