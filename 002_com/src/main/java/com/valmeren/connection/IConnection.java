package com.valmeren.connection;

import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;

/**
 * Interface specification for a connection between two parts of the Integrator Services.
 * An IConnection is a very basic service provider for a dedicated connection protocol 
 * implementation between two components. The implementation of connection protocol specific
 * communications (binding, connecting and transferring data) are encapsulated in
 * classes inheriting from this class:
 * <UL>
 * <LI>{@link com.valmeren.connection.sockets.Connection Connection()}</LI>
 * <LI>{@link com.valmeren.connection.inproc.Connection Connection()}</LI>
 * <LI>{@link com.valmeren.connection.msmq.Connection Connection()}</LI>
 * <LI>MQSIConnection (**)</LI>
 * </UL>
 * <i>(**) optinal installation, only available when the MQSI libraries are available on the machine.</i>
 * <br><br>
 * The IConnection provides the "connection" based on a "connection point" of a "component".
 * 
 * <BR><BR><B>To access and use a connection:</B>
 * <BR><BR><CODE>
 * IConnection c = ConnectionProvider.getConnection(protocol, component);
 * c.initialize(ConnectionPoint);
 * c.send(message);
 * c.close();
 * <BR></CODE>
 */

public interface IConnection {
	/**
	 * Initialize the connection for the given component.
	 */
	public void initialize(BusComponent component) throws BusException;
	/**
	 * Initialize the connection on the given connection point. This is the method used by the Middleware class.
	 */
	public void initialize(ConnectionPoint cp) throws BusException;

	/**
	 * Close the connection from the bind side. This must implement the cleanup method
	 * that will release low level resources like stream/sockets, transaction etc. In specific
	 * scenarios they release high level resources like directory service registrations.
	 * 
	 * @throws BusException An exception is raised when the shutdown failed.
	 */
	public void close() throws BusException;
	/**
	 * Open the connection. This method will be called after calling initialize.
	 * This is a intermediate method to normalize the behaviour of the connection
	 * start , to avoid receiving while not being completely initialized.
	 * This is especially necessary for TCP/IP like protocols where a connection
	 * must already be possible once the client can send a message.
	 * 
	 * @throws BusException An exception is raised when the opening failed.
	 */
	public void open() throws BusException;

	/**
	 * Installs the receiver for incoming messages on the connection. If a
	 * message is received it should be handed over to the Listener for dispatching
	 * and processing.
	 * @param l The listener for incoming messages.
	 */
	public void installBusListener(BusListener l) throws BusException;

	/**
	 * Sends a message on the connection.
	 * 
	 * @param msg :	The message to send.
	 * @throws	BusException is thrown when sending failed.
	 */
	public void send(Message msg) throws BusException;
}
