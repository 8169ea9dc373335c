package com.valmeren.connection;

import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.log.Log;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Factory class capable of providing instances of {@link com.valmeren.connection.IConnection IConnection()}
 * based on a protocol.
 */

public class ConnectionProvider {

	/**
	 * Built-in protocol names mapped to implementation class names; names must match exactly,
	 * including case.
	 */
	private static final Properties s_knownProtocols;
	static {
		s_knownProtocols = new Properties();
		s_knownProtocols.put("msmq", "com.valmeren.connection.msmq.Connection");
		s_knownProtocols.put("socket","com.valmeren.connection.sockets.Connection");
		s_knownProtocols.put("MQSeries", "com.garrarix.tech.b3.mqs.MQSIConnection");
		s_knownProtocols.put("inproc", "com.valmeren.connection.inproc.Connection");
		s_knownProtocols.put("bidisocket", "com.valmeren.connection.bidisockets.Connection");
	}
	/**
	 * This cache is read before the built-in table, so registerProtocol can replace a built-in
	 * protocol.
	 */
	private static final Dictionary s_cachedClasses = new Hashtable();
	private static Class iConnectionClass = null;
	
	/**
	 * Turns the checked exception into an Error, which the catch of Exception in getConnection
	 * does not wrap.
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError x = new NoClassDefFoundError(e.getMessage());
			throw x;
		}
	}
	
	/**
	 * Register a new protocol and its implementation to be used by the factory class.
	 * 
	 * @param protocol	the new protocol to be supported.
	 * @param connectionClass	the class that must inherit from {@link com.valmeren.connection.IConnection IConnection}
	 * 		and implement the proper semantics of the specified connection protocol.
	 * @return the previously registered connection class for the specified protocol or null 
	 * 		if none was registered.
	 * @throws BusException if the <i>connectionClass</i> does not inherit from {@link 
	 * 		com.valmeren.connection.IConnection IConnection}. 
	 */
	public static Class registerProtocol(String protocol, Class connectionClass) 
		throws BusException 
	{
		// The IConnection class is looked up once and then reused.
		Class cat = iConnectionClass != null ? iConnectionClass : (iConnectionClass = classForName("com.valmeren.connection.IConnection"));
		if (!cat.isAssignableFrom(connectionClass))
			throw new BusException("Class "+connectionClass+" is not a valid IConnection");
		
		// Returns the previous registration; a null protocol makes the Hashtable throw
		// NullPointerException.
		return (Class) s_cachedClasses.put(protocol, connectionClass);
	}
	
	/**
	 * Construct an IConnection of a given type on a particular component.
	 * 
	 * @param protocol - type of connection to construct.  Must be one of the known types.
	 * @return the new connection
	 * @throws BusException
	 */
	public static IConnection getConnection(String protocol, BusComponent comp) 
		throws BusException {
		
		if ((Log.MASK & 0x1000) == 0x1000) {
			Log.message("now getting connection: "+protocol);	
		}
		// Checked first, because Hashtable.get would otherwise fail on null without this message.
		if (protocol == null) throw new NullPointerException("Connection to instantiate not specified");
		
		// See if we have already cached the Class object for this protocol
		Class con = (Class)s_cachedClasses.get(protocol);
		try {
			if (con == null) {
				// no -> get it. This fails if the protocol is unknown or the class implementing
				// the protocol is not in the classpath
				con = Class.forName(s_knownProtocols.getProperty(protocol));
				// insert it into our cache
				s_cachedClasses.put(protocol,  con);
			}
			
			Class cat = iConnectionClass != null ? iConnectionClass: (iConnectionClass = classForName("com.valmeren.connection.IConnection"));
			if (!cat.isAssignableFrom(con)) {
				throw new BusException("Class "+con.getName()+" is not of type "+cat.getName());
			}
			// Each call creates a new instance through the public no-argument constructor.
			IConnection newly = (IConnection) con.newInstance();
			return newly;
		} catch (Exception e) {
			throw new BusException("Could not make connection "+protocol+": "+e);
		}
	}
}
