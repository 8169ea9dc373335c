/*
 * Holds the connections of one BusComponent and UserSession in numbered slots, with a reference
 * count per slot in a parallel vector, and gives an IPoolPolicy the primitives to open, count,
 * close and time them. Policies choose the slots; this class grows, replaces and closes slot
 * contents but never removes a slot. Release timers are kept per slot in a Hashtable created on
 * first use.
 */
package com.garrarix.b3impl.connection;

import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;

import java.util.Hashtable;
import java.util.Vector;

public class PooledConnection {

	private IPoolPolicy m_poolPolicy = null;
	private Vector m_connections = new Vector();
	private Vector m_nrReferences = new Vector();

	private BusComponent m_busComponent = null;

	private UserSession m_UserSession = null;


	private Hashtable m_hTimerStore = null;

	/**
	 * Closes the slot's connection but keeps the slot and its count, so a later addConnection on
	 * the same index replaces it.
	 */
	public void ReleaseConnection(int slot) throws BusException {
		if (slot < m_connections.size()) {
			((Connection)m_connections.elementAt(slot)).close();
		}
	}

	public void setTimer(int slot, PoolPoliciesImpl.Timer timer) {
		if (m_hTimerStore == null) {
			m_hTimerStore = new Hashtable();
		}
		m_hTimerStore.put(new Integer(slot), timer);

	}

	/**
	 * Removes the entry as it reads it, so each stored Timer can be taken once; returns null when
	 * none is stored.
	 */
	public PoolPoliciesImpl.Timer getTimer(int slot) {
		if (m_hTimerStore == null) {
			return null;
		}
		PoolPoliciesImpl.Timer timer = (PoolPoliciesImpl.Timer)m_hTimerStore.get(new Integer(slot));
		m_hTimerStore.remove(new Integer(slot));
		return timer;
	}



	/**
	 * Out-of-range slots report -1 and are skipped, but so is an in-range slot whose stored count
	 * is -1.
	 */
	public void incNrReferences(int slot) {
		int iRef = getNrReferences(slot);
		if (iRef != -1)
			m_nrReferences.setElementAt(new Integer(iRef + 1), slot);
	}

	/**
	 * The slot must be at most the current size: equal appends a new connection, smaller replaces
	 * the existing one with a new Connection and count 0. Vector.setElementAt only replaces
	 * existing indices, hence insertElementAt for appending.
	 */
	public void addConnection(int slot) throws BusException {
		if (m_connections.size() == slot) // no replacement occurring
		{
			Connection conn = new Connection(m_busComponent, m_UserSession);
			if (conn != null) {
				// do not use setelementAt or it will not work the first time, it has
				// 'index out of bounds' for some reason.
				m_connections.insertElementAt(conn, slot);
				m_nrReferences.insertElementAt(new Integer(0), slot);
			}
		} else {
			Connection conn = new Connection(m_busComponent, m_UserSession);
			// replacement occurs
			m_connections.setElementAt(conn, slot);
			m_nrReferences.setElementAt(new Integer(0), slot);
		}
	}

	public PooledConnection(BusComponent busComponent, UserSession session, IPoolPolicy poolPolicy) {
		m_busComponent = busComponent;
		m_UserSession = session;
		m_poolPolicy = poolPolicy;
}

	/**
	 * There is no lower bound: a count can go below 0, which the limited-connection policy uses to
	 * mark a closed slot.
	 */
	public void decNrReferences(int slot) {
		if (slot < m_connections.size()) {
			int iRef = getNrReferences(slot);

			m_nrReferences.setElementAt(new Integer(iRef - 1), slot);
		}
	}

	public int getNrConnectionsManaged() {
		return m_connections.size();
	}

	public int getIndex(Connection conn) {
		return m_connections.indexOf(conn);
	}

	/**
	 * Returns -1 both for a slot past the end and for a stored count of -1.
	 */
	public int getNrReferences(int slot) {
		if (slot < m_connections.size())
			return ((Integer)m_nrReferences.elementAt(slot)).intValue();
		return -1;
	}

	public Connection getConnection(int slot) {
		return (Connection)m_connections.elementAt(slot);
	}

	public int TotalNoReferences() {
		int iTotal = 0;
		for (int i = 0; i < getNrConnectionsManaged(); ++i)
			iTotal += getNrReferences(i);
		return iTotal;
	}

	public IPoolPolicy getPolicy() {
		return m_poolPolicy;
	}
}
