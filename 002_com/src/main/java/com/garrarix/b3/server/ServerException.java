package com.garrarix.b3.server;

/**
 * thrown by a server implementation when a call, query or update cannot be executed
 *  
 */
public class ServerException extends Exception {
	/**
	 * Only a message is kept; no cause is attached.
	 */
	public ServerException(String msg) {
		super(msg);
	}
}
