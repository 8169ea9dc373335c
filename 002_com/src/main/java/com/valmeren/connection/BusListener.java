package com.valmeren.connection;

/**
 * Interface for a "bus listener" that gets notified of the messages received
 * on the connections of a component.
 */
public interface BusListener {

	/**
	 * Callback when a connection point listened upon has received a message.
	 * 
	 * @param	m	The message that has been received
	 * @throws	NotHandledException	if the message was not handled by the listener.
	 */
	public void onReceive(Message m) throws NotHandledException;
}
