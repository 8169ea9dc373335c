package com.valmeren.connection;

import com.valmeren.exception.BusException;
import com.valmeren.exception.ExceptionGroup;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ValmeRen chooses to communicate under the hood with subsystems that advertise themselves
 * to the ValmeRen <i>directory service</i>. Typically, a middleware instance is
 * associated with each subsystem running in a JVM.
 * The middleware's purpose is to:
 * <ol>
 * <li>Gather all advertised connection points of a subsystem;</li>
 * <li>Setup a <i>PO</i>ssible and <i>A</i>ppropriate <i>C</i>onnection
 *     (<i>POAC</i>) for each connection point;</li>
 * <li>Log for each connection point one of the following:
 *     <ul>
 *          <li>The cause of the connection point <i>not</i> being bound.</li>
 *          <li>The information required to setup a proper connection.</li>
 *     </ul></li>
 * <li>Offer access between the subsystem and these POAC's (as POAC can provide
 *     all information on the connection point and its current state)
 *     <ul>
 *         <li><code>getConnected(<i>uri</i>)</code>: return the connection to
 *             the given <i>uri</i>
 *         </li>
 *         <li><code>close()</code>: close all POAC's so the subsytem can
 *             be removed from memory</li>
 *     </ul></li>
 * </ol>
 * <p>It is the <i>POAC</i> that provides communication (i.e. the instantiated 
 * version of {@link com.valmeren.connection.IConnection IConnection}).
 * </p>
 * 
 */
public class Middleware {

	private static final boolean PRINT_DEBUG_INFO = false;
	BusComponent component;
	BusListener listener;
	
	/**
	 * Every protocol must have exactly 1 connection for a given middleware.
	 * Therefore a hashtable with protocol-names to IConnections
	 * is utilized. This may not seem obvious at first, but more on this subject
	 * in getConnected().
	 * 
	 * At the moment, only 1 connection may exist for 1 component only.
	 * This should be changed to allow multiple connections of the same type for 1 component.
	 */
	Dictionary connectionsPerProtocol = new Hashtable();

	/**
	 * Close all POAC's associated with this Middleware.
	 * 
	 * @throws BusException
	 */
	public void close() throws BusException {
		// Logging in this class happens only when the 0x1000 bit of Log.MASK is set.
		if ((Log.MASK & 0x1000) == 0x1000) {
			Log.message("Closing middleware for component "+component.getIdentifier()); 
		}
		
		// Enumerate all connections
		Enumeration protocols = connectionsPerProtocol.keys();

		// Each connection is removed before closing; one that fails to close is put back, so
		// getConnected still returns it and a later close() tries it again.
		while (protocols.hasMoreElements()) {
			String protocol = (String) protocols.nextElement();
			
			// Get the connection for each enumerated protocol
			IConnection c = (IConnection) connectionsPerProtocol.remove(protocol);
			
			// Try to close it
			try {
				c.close();
			} catch (BusException be) {
				// If we have a BusException here, log it but move along
				Log.message("Could not close connection for protocol "+protocol+", exception was:");
				Log.exception(be);
				connectionsPerProtocol.put(protocol,c);
			}
		}
	}

	/**
	 * Obtain the appropriate POAC (IConnection) for the given URI.
	 * 
	 * @param u	The URI that needs a connection
	 * @return	The connection to <i>u</i>
	 * @throws	BusException when no suitable connection exists.
	 */
	public IConnection getConnected(URI u) throws BusException {
		String msg;
		
		// A null URI gets a BusException without a message.
		if (u == null) throw new BusException();
		
		String protocol = u.getProtocol();
		// Example msg: Cannot connect to a uri without a protocol (c:\none.xml)
		if (protocol == null) 
			msg = "Cannot connect to a URI without a protocol ("+u+")";
		else {
			// retrieve the connection associated with the protocol of the given URI
			IConnection connection = (IConnection) connectionsPerProtocol.get(protocol);
			if (connection != null) {
				if ((Log.MASK & 0x1000) == 0x1000) {
					Log.message("Found middleware for uri ("+u+")");
				}
				return connection;
			}
			
			msg = "Cannot connect to uri ("+u+"), protocol not supported or protocol mismatch between client and server";
		}
		// Could not find a connection for the given URI
		if ((Log.MASK & 0x1000) == 0x1000) {
			Log.message(msg);
		}
		throw new BusException(msg);
	}

	/**
	 * Create a new Middleware
	 * 
	 * @param compo	The BusComponent for which this service is being started
	 * @param l	The BusListener that can process incoming messages after starting
	 * @throws ExceptionGroup	when none of the connectionpoints could actually be started
	 */
	public Middleware(BusComponent compo, BusListener l) throws ExceptionGroup {
		if ((Log.MASK & 0x1000) == 0x1000) {
			Log.message("Starting middleware for component "+compo.getIdentifier());
		}
		this.component = compo;
		this.listener = l; 

		// Enumerate all connection points of this given component
		Enumeration cp = compo.getConnectionPoints();
		
		// Remember all exceptions that were raised on each connection point that
		// could not be successfully started
		Vector failedPoints = new Vector(); 
		Vector connectionPoints = new Vector();
		
		// Put the socket connection points first so they are started before the others
		while (cp.hasMoreElements()) {
			ConnectionPoint point = (ConnectionPoint) cp.nextElement();
			// Tell the point whether it belongs to a client component.
			point.isClientConnection(compo.isClientComponent());
			try {
				String protocol = point.getURI().getProtocol();
				if (protocol.equals("socket")) connectionPoints.insertElementAt(point,0);
				else                           connectionPoints.addElement(point);
			}
			catch (BusException e) {
				connectionPoints.addElement(point);
			}	
		}
		// Try to bind to each connection point
		cp = connectionPoints.elements();
		while (cp.hasMoreElements()) {
			ConnectionPoint point = (ConnectionPoint) cp.nextElement();
			try {
				String protocol = point.getURI().getProtocol();
                 
				// The order is initialize, install the listener, open, then store; open comes last
				// so that no message is received before the listener is set.
				IConnection vc = ConnectionProvider.getConnection(protocol, component);
				String before = point.getURI().toString();
				vc.initialize(point);
				// The URIs before and after are compared only for the log message.
				String after = point.getURI().toString();

				// Some connection classes may change the connection point's
				//  uri definition during initialization.
				if ((before != null) && (!before.equalsIgnoreCase(after))
				    && ((Log.MASK & 0x1000) == 0x1000)) {
				    Log.message("URI Before initialization '"+before+"', after '"+after+"'");
				}

				vc.installBusListener(listener);
				vc.open();
				// Stored only after open succeeds. A later point with the same protocol replaces
				// this entry.
				connectionsPerProtocol.put(protocol, vc);
				if ((Log.MASK & 0x1000) == 0x1000) {
					Log.message("Started and stored a connection for protocol "+protocol);
				}
			} catch (BusException e) {
				// A failed point does not stop the others; its exception is kept for the report
				// below.
				failedPoints.addElement(e);

				if ((Log.MASK & 0x1000) == 0x1000) {
					Log.message("Failed to start connection point");
					Log.exception(e);
				}
			}
		}
		
		// Check if we made at least 1 connection
		if (!(connectionsPerProtocol.size() > 0)) {
			Throwable[] theExceptions = new Throwable[failedPoints.size()];
			failedPoints.copyInto(theExceptions);
			throw new ExceptionGroup("Failed to start any connection point: ", theExceptions);
		}
	}
}
