/*
 * Holds the attributes of one connection point (policy, URI text, preferred flag, transactional
 * flag) in the inherited attribute table. It also offers static builders for default connection
 * points. getDefaultConnectionPoints first tries the "bus.default.connection.uri" property, then
 * falls back to an in-process point or a socket point on the local host. Each builder returns a
 * point that is not storable, is marked preferred with "true", and has policy "variable". A
 * builder that fails returns null, so the caller's result is left without that point.
 */
package com.valmeren.services.directory;

import com.valmeren.services.runtime.BusProperties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A ConnectionPoint represents a URI used to connect to a BusComponentService
 */
public class ConnectionPoint extends DirectoryEntry {

	/**
	 * @exclude
	 */

	public static final String POLICY_ATTRIBUTE = "policy";
	public static final String URI_ATTRIBUTE = "uri";
	public static final String PREFERRED_CONNECTION_ATTRIBUTE = "preferredconnection";
	public static final String TRANSACTIONAL_ATTRIBUTE = "transactional";

	private boolean m_isClientConnection = false;

	/**
	 * An empty string removes the policy attribute instead of storing it; a null policy fails on
	 * the equals call.
	 */
	public void setPolicy(String policy) {
		if (policy.equals("")) {
			m_attributes.remove(POLICY_ATTRIBUTE);
		} else {
			m_attributes.put(POLICY_ATTRIBUTE, policy);
		}
	}

	public void isClientConnection(boolean clientConnection) {
		m_isClientConnection = clientConnection;
	}

	public boolean isClientConnection() {
		return m_isClientConnection;
	}

	/**
	 * The property-based point wins outright, so the result never holds more than one element.
	 * Only the exact string "inproc" selects the in-process point; null or any other value goes to
	 * the socket builder. The result is empty if the chosen builder returns null.
	 */
	static public Vector getDefaultConnectionPoints(String transportProtocol) {
		Vector result = new Vector();
		ConnectionPoint connectionPoint;

		connectionPoint = getPointFromProperties();
		if (connectionPoint != null) {
			result.addElement(connectionPoint);
			return (result);
		}

		if (transportProtocol != null && transportProtocol.equals("inproc")) {
			connectionPoint = getInprocPoint();
			if (connectionPoint != null) {
				result.addElement(connectionPoint);
			}
		} else {
			connectionPoint = getSocketPoint(transportProtocol);
			if (connectionPoint != null) {
				result.addElement(connectionPoint);
			}
		}
		return (result);
	}

	private static ConnectionPoint getSocketPoint(String transportProtocol) {
		// A null or empty protocol is replaced by the "bus.default.protocol" property before the
		// URI is built.
		if (transportProtocol == null || transportProtocol.equals("")) {
			transportProtocol = BusProperties.getProperty("bus.default.protocol");
		}

		InetAddress localAddress = null;
		URI uri = null;
		ConnectionPoint cp = null;
		String tcpip;

		try {
			localAddress = InetAddress.getLocalHost();
			tcpip = localAddress.getHostAddress();
		} catch (UnknownHostException uhx) {
			return (null);
		}

		try {
			uri = URI.createURI(transportProtocol + "://" + tcpip);
			cp = new ConnectionPoint(tcpip + "-" + "UserX", uri, false);
			cp.setPreferredConnection("true");
			cp.setPolicy("variable");
		} catch (MalformedURIException mfux) {
			return (null);
		}
		return (cp);
	}
	
    /**
     * A stored value matches in any case, so "true" and "TRUE" both count; setTransactional writes
     * "TRUE" or "FALSE".
     */
    public boolean isTransactional()  throws AttributeNotSpecifiedException {
		String s = (String)m_attributes.get(TRANSACTIONAL_ATTRIBUTE);
		if (s == null) { throw new AttributeNotSpecifiedException(TRANSACTIONAL_ATTRIBUTE); }
		return(s.equalsIgnoreCase("TRUE"));
	}

	public String toString() {
		return getIdentifier();
	}

	public ConnectionPoint(String identifier, URI uri) {
		this(identifier, uri, true);
	}

	public ConnectionPoint(String identifier, URI uri, boolean storable) {
		super(storable);

		setIdentifier(identifier);
		setURI(uri);
	}

	/**
	 * The attributes come from the source's getAttributes and the storable flag is copied; nothing
	 * else is set.
	 */
	public ConnectionPoint(ConnectionPoint cpFrom) {
		m_attributes = cpFrom.getAttributes();
		setStorable(cpFrom.isStorable());
	}

	public ConnectionPoint(Hashtable attributes) {
		m_attributes = attributes;
	}

	private static ConnectionPoint getInprocPoint() {
		ConnectionPoint cp = null;
		URI uri = null;
		String protocol = "inproc";

		try {
			uri = URI.createURI(protocol + "://" + "local");
			cp = new ConnectionPoint(protocol, uri, false);
			cp.setPreferredConnection("true");
			cp.setPolicy("variable");
		} catch (MalformedURIException mfux) {
			return (null);
		}
		return (cp);
	}

	public void setPreferredConnection(String preferredconnection) {
		m_attributes.put(PREFERRED_CONNECTION_ATTRIBUTE, preferredconnection);
	}

	/**
	 * A missing attribute throws rather than returning false; BusComponent.getPreferredConnection
	 * catches this and treats the point as not preferred.
	 */
	public boolean isPreferredConnection() throws AttributeNotSpecifiedException {
		String s = (String) m_attributes.get(PREFERRED_CONNECTION_ATTRIBUTE);
		if (s == null) {
			throw new AttributeNotSpecifiedException(PREFERRED_CONNECTION_ATTRIBUTE);
		}
		return (s.equalsIgnoreCase("TRUE"));
	}

	/**
	 * The URI is kept as text, so each call parses it again and returns a new URI object.
	 */
	public URI getURI() throws MalformedURIException {
		return URI.createURI((String) m_attributes.get(URI_ATTRIBUTE));
	}

	public void setURI(URI uri) {
		m_attributes.put(URI_ATTRIBUTE, uri.toString());
	}

	/**
	 * Build a connection point from the "bus.default.connection.uri" property,
	 * or return null if that fails.
	 */
	private static ConnectionPoint getPointFromProperties() {
		// Any failure, such as a missing property or a malformed URI, returns null so that
		// getDefaultConnectionPoints falls through. ThreadDeath is rethrown so that a thread stop
		// is not swallowed.
		try {
			String uri = BusProperties.getProperty("bus.default.connection.uri");
			ConnectionPoint result =
				new ConnectionPoint("anonymous connectionpoint", URI.createURI(uri), false);
			result.setPreferredConnection("true");
			result.setPolicy("variable");
			return (result);
		} catch (ThreadDeath tx) {
			throw (tx);
		} catch (Throwable x) {
			return (null);
		}
	}

	/**
	 * Goes straight to the socket builder, skipping the property lookup and the "inproc" case, and
	 * may return null.
	 */
	public static ConnectionPoint getDefaultConnectionPoint(String transportProtocol) {
		return getSocketPoint(transportProtocol);
	}

    /**
     * Set the transactional property
     * @param transactional boolean
     */
    public void setTransactional(boolean transactional) {
        m_attributes.put(TRANSACTIONAL_ATTRIBUTE, (transactional) ? "TRUE" : "FALSE");
		
    }
    
    /**
     * Returns null when no policy is set, even though the method declares
     * AttributeNotSpecifiedException.
     */
    public String getPolicy() throws AttributeNotSpecifiedException {
    	return (String)m_attributes.get(POLICY_ATTRIBUTE);
    }
}
