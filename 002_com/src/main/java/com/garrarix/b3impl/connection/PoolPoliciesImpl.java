/*
 * Turns a BusComponent's activation policy string into an IPoolPolicy and supplies the three
 * policies that decide which slot of a PooledConnection serves each new reference and when a
 * slot's Connection is closed. getInstance parses the string and uses the single enclosing
 * instance to build the inner policy classes, returning one cached object for 'shared'. Each
 * policy's GetReference and ReleaseReference are synchronized on the policy object and drive the
 * PooledConnection's slots through addConnection, incNrReferences, decNrReferences and
 * ReleaseConnection. The limited-connection policy hands the closing of an idle connection to a
 * Timer thread, which calls back into ReleaseReference under the same lock unless GetReference
 * stopped it first.
 */
package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.log.Log;

public class PoolPoliciesImpl
{

	/////////////////////
	//Default Policy
	private static String POLICY_SHARED_ID = "shared";

	//define with 'limitedshared:x', where x = max number of references per connection.
        static String POLICY_LIMITEDSHARED_ID = "limitedshared";
        /**
         * The limited ids are matched case-sensitively with startsWith, while 'shared' is matched
         * ignoring case, so 'Shared' is accepted but 'LimitedShared:2' falls through to the
         * invalid-policy exception.
         */
        static String POLICY_LIMITEDCONNECTION_ID = "limitedconnection";

	//define with 'limitedconnection:x:y:z', (x) = nr of connections, (y) = nr of references /connection  (z) = timeout in seconds
	// define (x) and (y) >= 1, (z) >= 0
	/////////////////////

	//The one and only instance of this class
	private static PoolPoliciesImpl s_instance = new PoolPoliciesImpl();

	/**
	 * The one and only shared policy, because that will be re-used all the time.
	 */
    private static IPoolPolicy s_instance_SharedPolicy = s_instance.createSharedPolicy();




	/**
	 * The policy classes are inner (non-static) classes, so they can only be created through an
	 * enclosing instance; these factory methods let the static getInstance build them through
	 * s_instance. Because s_instance_SharedPolicy is initialised by calling this on s_instance,
	 * s_instance must stay declared above it, or the static initialiser would call it on null.
	 */
	IPoolPolicy createSharedPolicy() {
		return new SharedPolicy();
	}
	IPoolPolicy createLimitedSharedPolicy(int limit) {
		return new LimitedSharedPolicy(limit);
	}

	IPoolPolicy createLimitedConnectionPolicy(int limit_connections, int limit_refs, int timeout) {
		return new LimitedConnectionPolicy(limit_connections, limit_refs, timeout);
	}




	/**
	 * Returns the one cached shared policy object for 'shared' but a new policy object on each
	 * call for the limited policies, and throws BusException for an unrecognised or malformed
	 * policy string.
	 */
	public static synchronized IPoolPolicy getInstance(BusComponent busComp) throws BusException{
        //activation policy connection-pooling:
        String strPolicy = "";

        // check if there is policy defined in businessobject:
        try {
            strPolicy = busComp.getActivation().getPolicy();
        }
        catch (AttributeNotSpecifiedException e) {
            // Bit 0x1000 of Log.MASK gates the pooling trace messages in this file, so the string
            // building is skipped when that tracing is off.
            if ( (Log.MASK & 0x1000) == 0x1000 )
                Log.message("Trying to create Pooling policy for BusComponent without Activation, using default policy");
            // A component without an activation falls back to the shared policy instead of
            // failing.
            strPolicy = POLICY_SHARED_ID;
        }

        if ( (Log.MASK & 0x1000) == 0x1000 )
            Log.message("create Pooling policy code for policy :'" + strPolicy + "'.");

        if (strPolicy.equalsIgnoreCase(POLICY_SHARED_ID))
        {
            return s_instance_SharedPolicy;
        }

        // The length check requires text after the prefix, so a bare 'limitedshared' is not taken
        // here and ends in the invalid-policy exception. With no colon the limit stays 1, e.g.
        // 'limitedshared5' gives one reference per connection.
        if (strPolicy.length()> POLICY_LIMITEDSHARED_ID.length() && strPolicy.startsWith(POLICY_LIMITEDSHARED_ID) ) {
			int maxRef = 1;
			int endpos = strPolicy.indexOf(":");
			if (endpos == -1) {
				return s_instance.createLimitedSharedPolicy(maxRef);
			}
			// Everything after the first colon is the limit: 'limitedshared:3' gives maxRef 3,
			// while 'limitedshared:3:4' yields '3:4' and fails as not a number.
			String sMaxRef = strPolicy.substring(endpos+1, strPolicy.length());
			try {
				maxRef = Integer.parseInt(sMaxRef);
				// This BusException is thrown inside the try but is not a NumberFormatException,
				// so it propagates as is instead of being reworded by the catch.
				if (maxRef == 0)
					throw new BusException("Invalid limit in '" + POLICY_LIMITEDSHARED_ID + "' policy '" + strPolicy + "', '0' not allowed.");
			} catch (NumberFormatException e) {
				throw new BusException("Invalid limit in '" + POLICY_LIMITEDSHARED_ID + "' policy '" + strPolicy + "', Not a number.");
			}
            return s_instance.createLimitedSharedPolicy(maxRef);
		}
        else if (strPolicy.length()> POLICY_LIMITEDCONNECTION_ID.length() && strPolicy.startsWith(POLICY_LIMITEDCONNECTION_ID)) {
			int nrConnections = 1;
			int nrReferencesPerConnection = 1;
			int releaseOffset = 0;
			// The first and last colon bound the middle part; for 'limitedconnection:2:3:10' the
			// colons sit at 17, 19 and 21, giving strMax '2:3', 2 connections, 3 references per
			// connection and a release offset of 10 seconds.
			int endOfConnection = strPolicy.indexOf(":");
			int endOfReleaseOffset = strPolicy.lastIndexOf(":");
			// No colon, or a single one, gives the defaults of 1 connection, 1 reference per
			// connection and 0 seconds, ignoring any text after that colon.
			if (endOfConnection == -1 || endOfConnection == endOfReleaseOffset) {
				return s_instance.createLimitedConnectionPolicy(nrConnections, nrReferencesPerConnection, releaseOffset);
			}
			String strMax = strPolicy.substring(endOfConnection+1, endOfReleaseOffset);
			int delim = strMax.indexOf(":");
			String sConnectionsMax = strMax.substring(0, delim);
			String sReferencesMax = strMax.substring(delim + 1, strMax.length());
			String sReleaseOffset = strPolicy.substring(endOfReleaseOffset+1, strPolicy.length());
			try {
				nrConnections = Integer.parseInt(sConnectionsMax);
				nrReferencesPerConnection = Integer.parseInt(sReferencesMax);
				releaseOffset = Integer.parseInt(sReleaseOffset);
				// The range checks run only after all three numbers parse; their BusExceptions
				// pass through the NumberFormatException catch unchanged.
				if (nrReferencesPerConnection < 1)
					throw new BusException("Invalid ManagerTresshold in '" + POLICY_LIMITEDCONNECTION_ID + "' policy '" + strPolicy + "', '0' or lower not allowed.");
				if (nrConnections < 1)
					throw new BusException("Invalid connection limit in '" + POLICY_LIMITEDCONNECTION_ID + "' " + strPolicy + "', '0' or lower not allowed.");
				if (releaseOffset < 0)
					throw new BusException("Invalid release offset in '" + POLICY_LIMITEDCONNECTION_ID +"' policy '" + strPolicy + "', < 0 not allowed.");

			} catch (NumberFormatException e) {
				throw new BusException("Invalid arguments for '" + POLICY_LIMITEDCONNECTION_ID +"' policy, arguments " + strPolicy + "'");
			}
            return s_instance.createLimitedConnectionPolicy(nrConnections, nrReferencesPerConnection, releaseOffset);
        }
        //there should be a useful pooling policy, otherwise throw exception
        throw new BusException("Invalid pooling policy '" + strPolicy + "', " +
        "check your BusComponent Configuration.");

	}



	/**
	 * Caps references per connection at m_limit but puts no cap on the number of connections: when
	 * every slot is full, a new slot is appended.
	 */
	class LimitedSharedPolicy implements IPoolPolicy {
		private int m_limit;
		public String LOGPREFIX = null;

		public LimitedSharedPolicy(int limit) {
			m_limit = limit;
			LOGPREFIX = "Policy(" + POLICY_LIMITEDSHARED_ID + "(" + m_limit + ")): ";
		}

		/**
		 * Decrements the count of the slot holding this Connection and closes the connection when
		 * its last reference goes, leaving the slot in place with count 0 so GetReference can
		 * refill it. An unknown connection (index -1) changes nothing. Returns true when no slot
		 * holds a reference any more.
		 */
		public synchronized boolean ReleaseReference(PooledConnection conn, Connection connection) throws BusException {
			int iNrConnections = conn.getNrConnectionsManaged();
			int iUseConnection = conn.getIndex(connection);
			if ( (Log.MASK & 0x1000) == 0x1000 )
				Log.message(LOGPREFIX + "ReleaseReference, NrConnections = " + iNrConnections + ", Releasing reference on connection " + iUseConnection);
			if (iUseConnection != -1)
			{
				int iNrReferences = conn.getNrReferences(iUseConnection);
				if ( (Log.MASK & 0x1000) == 0x1000 )
					Log.message(LOGPREFIX + "NrReferences " + iNrReferences + "->" + (iNrReferences - 1));
				if (iNrReferences == 1)
				{
					if ( (Log.MASK & 0x1000) == 0x1000 )
						Log.message(LOGPREFIX + "Last reference, releasing connection");
					// The count drops to 0 before close is called, so the slot is already marked
					// free if close throws.
					conn.decNrReferences(iUseConnection);

					conn.ReleaseConnection(iUseConnection);
				}
				else
					conn.decNrReferences(iUseConnection);
			}
			if (conn.TotalNoReferences() == 0) {
				return true;
			}
			return false;
		}



		/**
		 * Takes the first slot, in index order, whose count is below m_limit. Example with limit 2
		 * and counts [2,1]: slot 1 goes to 2 and its connection is returned; the next call finds
		 * no free slot and appends slot 2 with count 1.
		 */
		public synchronized Connection GetReference(PooledConnection conn) throws BusException {
			int iNrConnections = conn.getNrConnectionsManaged();
			for (int i = 0; i < iNrConnections; ++i) {
				int iNrReferences = conn.getNrReferences(i);
				if ( (Log.MASK & 0x1000) == 0x1000 )
					Log.message(LOGPREFIX + "GetReference, NrConnections = " + iNrConnections + ", NrReferences = " + iNrReferences);
				if (iNrReferences < m_limit) {
					if ( (Log.MASK & 0x1000) == 0x1000 )
						Log.message(LOGPREFIX + "GetReference, using slot " + i);
					// A count of 0 means the slot's connection was closed on its last release, so
					// addConnection replaces it with a fresh Connection before the reference is
					// counted.
					if (conn.getNrReferences(i) == 0) {
						if ( (Log.MASK & 0x1000) == 0x1000 )
							Log.message(LOGPREFIX + "GetReference, Creating new Connection");
						conn.addConnection(i);
						conn.incNrReferences(i);
						return conn.getConnection(i);
					}
					else {
						if ( (Log.MASK & 0x1000) == 0x1000 )
							Log.message(LOGPREFIX + "GetReference, Reusing Connection NrRefs " + iNrReferences + "->" + (iNrReferences + 1));
						conn.incNrReferences(i);
						return conn.getConnection(i);
					}
				}
			}
			//create a new connection, there were no free slots...
			conn.addConnection(iNrConnections);
			conn.incNrReferences(iNrConnections);
			// note use next available slot:
			return conn.getConnection(iNrConnections);
		}

	}

	/**
	 * Keeps up to m_ConnectionLimit connections, opening a new one while every slot is at
	 * m_ManagerTresshold, and keeps a connection open for m_timeout seconds after its last
	 * reference. A slot count above 0 means references in use, 0 means idle with a Timer pending,
	 * and -1 means closed by that Timer.
	 */
	public class LimitedConnectionPolicy implements IPoolPolicy{

		private int m_ConnectionLimit;
		private int m_timeout;
		private int m_ManagerTresshold;
		public String LOGPREFIX = null;

		public LimitedConnectionPolicy(int connection, int managerTresshold, int timeout) {
			m_ConnectionLimit = connection;
			m_timeout = timeout;
			m_ManagerTresshold = managerTresshold;
			LOGPREFIX = "Activation PoolingPolicy(" + POLICY_LIMITEDCONNECTION_ID + "(con=" + m_ConnectionLimit + ", ref=" + m_ManagerTresshold + ", time=" + m_timeout + ")): ";
		}

		/**
		 * Above 1 it only decrements; at 1 it decrements to 0 and starts a Timer that calls this
		 * method again after m_timeout seconds; otherwise, which is the Timer's call on a count of
		 * 0, it decrements to -1 and closes the connection.
		 */
		public synchronized boolean ReleaseReference(PooledConnection conn, Connection connection) throws BusException {
			int iNrConnections = conn.getNrConnectionsManaged();
			int iUseConnection = conn.getIndex(connection);
			if ( ( Log.MASK & 0x1000 ) == 0x1000 )
				Log.message(LOGPREFIX + "ReleaseReference, on Connection(" + iUseConnection + ") (total slots = " + iNrConnections + ")");
			if (iUseConnection != -1)
			{
				int iNrReferences = conn.getNrReferences(iUseConnection);
				if (iNrReferences > 0 && ( Log.MASK & 0x1000 ) == 0x1000)
					Log.message(LOGPREFIX + "Connection(" + iUseConnection + "), NrReferences " + iNrReferences + "->" + (iNrReferences - 1));
				if (iNrReferences > 1) {
					conn.decNrReferences(iUseConnection);
				}
				else if (iNrReferences == 1) {
					//last reference
					if ( ( Log.MASK & 0x1000 ) == 0x1000 )
						Log.message(LOGPREFIX + "Releasing Last reference to connection(" + iUseConnection + "), starting timer");
					conn.decNrReferences(iUseConnection);
					// The Timer starts in its constructor and is stored by slot so GetReference
					// can find and stop it if the connection is wanted again before it expires.
					conn.setTimer(iUseConnection, new Timer(this, conn, connection, m_timeout));
				}
				else {
					if ( ( Log.MASK & 0x1000 ) == 0x1000 )
						Log.message(LOGPREFIX + "Closing connection(" + iUseConnection + ")");
					conn.decNrReferences(iUseConnection);
					conn.ReleaseConnection(iUseConnection);
				}
			}
			if (conn.TotalNoReferences() == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Returns a slot, or -1 to ask for a new one. Below the connection limit it takes the
		 * first slot whose count is under the threshold, which includes idle (0) and closed (-1)
		 * slots. At the limit it prefers the first slot with 0 < count < threshold, then the first
		 * idle slot, then the lowest count; e.g. limit 2, threshold 3, counts [3,4] returns slot
		 * 0, which then serves 4 references.
		 */
		private int getConnectionToUse(PooledConnection conn) {
			int iNrConnections = conn.getNrConnectionsManaged();
			if (iNrConnections == m_ConnectionLimit) {
				int iNotZero = -1;
				int iNoReferences = Integer.MAX_VALUE;
				int iConnectionWithLeastReferences = 0;

				for (int i = 0; i < iNrConnections; ++i) {
					int iNrReferences = conn.getNrReferences(i);
					if (iNrReferences < m_ManagerTresshold && iNrReferences > 0)
						return i;
					// Only the first zero count goes to iNotZero; later zeros fall into the
					// minimum tracking, where a closed slot's -1 can also become the minimum.
					if (iNoReferences > iNrReferences || iNrReferences == 0) {
						if (iNrReferences == 0 && iNotZero == -1) {
							iNotZero = i;
						}
						else {
							iNoReferences = iNrReferences;
							iConnectionWithLeastReferences = i;
						}
					}
				}
				if (iNotZero == -1)
					return iConnectionWithLeastReferences;
				return iNotZero;
			}
			else {
				for (int i = 0; i < iNrConnections; ++i) {
					int iNrReferences = conn.getNrReferences(i);
					if ( iNrReferences < m_ManagerTresshold)
						return i;
				}
			}
			return -1;
		}

		/**
		 * A positive count reuses the connection, 0 stops the pending Timer and reuses the
		 * still-open connection, and a negative (closed) count replaces it through addConnection.
		 * When no slot is chosen a new slot is appended at the end.
		 */
		public synchronized Connection GetReference(PooledConnection conn) throws BusException {
			int iNrConnections = conn.getNrConnectionsManaged();
			if ( (Log.MASK & 0x1000) == 0x1000 )
				Log.message(LOGPREFIX + "GetReference, NrConnections = " + iNrConnections);
			int iFoundSlot = getConnectionToUse(conn);
			if (iFoundSlot >= 0) {
				int iNrReferences = conn.getNrReferences(iFoundSlot);
				if ((Log.MASK & 0x1000) == 0x1000 )
					Log.message(LOGPREFIX + "GetReference, using slot/connection " + iFoundSlot + " ref(" + iNrReferences + ")");
				if (iNrReferences > 0) {	//reuse existing connection
					if ( (Log.MASK & 0x1000) == 0x1000 )
						Log.message(LOGPREFIX + "GetReference, Reusing Connection(" + iFoundSlot + "), NrRefs " + iNrReferences + "->" + (iNrReferences + 1));
					conn.incNrReferences(iFoundSlot);
					return conn.getConnection(iFoundSlot);
				} else if (iNrReferences == 0) {
					// release timer of this connection is still running
					Timer timer = conn.getTimer(iFoundSlot);
					if ( ( Log.MASK & 0x1000 ) == 0x1000 )
						Log.message(LOGPREFIX + "GetReference, Timer is running, stopping timer, re-using connection(" + iFoundSlot + ")");
					// This runs under the policy lock that the Timer also takes before releasing,
					// so an expired Timer waiting for that lock sees the stopped flag and returns
					// instead of closing a connection that has just been reused.
					timer.stopTimer();
					conn.incNrReferences(iFoundSlot);
					return conn.getConnection(iFoundSlot);
				}
				else {
					if ( ( Log.MASK & 0x1000 ) == 0x1000 )
						Log.message(LOGPREFIX + "GetReference, Creating new Connection(" + iFoundSlot + ")");
					// addConnection must come before incNrReferences: incrementing a slot whose
					// count is -1 does nothing, while addConnection resets the count to 0.
					conn.addConnection(iFoundSlot);
					conn.incNrReferences(iFoundSlot);
					return conn.getConnection(iFoundSlot);
				}
			}
			//create a new connection, there were no free slots...
			conn.addConnection(iNrConnections);
			conn.incNrReferences(iNrConnections);
			// note use next available slot:
			return conn.getConnection(iNrConnections);
		}
	}


	/**
	 * Thread that sleeps for the timeout and then calls ReleaseReference on the policy for one
	 * connection, unless stopTimer was called first. It starts itself at the end of the
	 * constructor, after all fields are set.
	 */
	static class Timer extends Thread
	{
		private int m_iTime;
		private IPoolPolicy m_cCallBack;
		private PooledConnection m_PooledConnection;
		private Connection m_Connection;
		private volatile boolean m_bStopped = false;

		public void stopTimer(){
			m_bStopped = true;
			// interrupt wakes a sleeping timer at once; the flag covers a timer that has already
			// woken and is waiting for the policy lock.
			this.interrupt();
		}

		public Timer(IPoolPolicy cCallBack, PooledConnection poolConn, Connection conn, int timeout)
		{
			m_cCallBack = cCallBack;
			// Seconds to milliseconds for Thread.sleep; a timeout of 0 releases almost
			// immediately.
			m_iTime = timeout * 1000;
			m_PooledConnection = poolConn;
			m_Connection = conn;
			setName("PoolingPolicyTimer");
			start();
			if ( (Log.MASK & 0x1000) == 0x1000)
				Log.message(getName() + ": Timer is Started");
		}

		public void run()
		{
			try
			{
				Thread.sleep(m_iTime);
				// Locking the policy object matches its synchronized methods, so the stopped check
				// and the release are atomic with respect to GetReference.
				synchronized (m_cCallBack) {
					if (m_bStopped)
						return;
					if ( (Log.MASK & 0x1000) == 0x1000)
						Log.message(getName() + ": Timer is expired, calling ReleaseReference");
					m_cCallBack.ReleaseReference(m_PooledConnection, m_Connection);
				}
			}
			catch (InterruptedException e)
			{
			} catch (BusException be) {
				if ( (Log.MASK & 0x1000) == 0x1000)
					Log.message("BusException in waiting thread of pooling policy:" + be.toString());
			}
		}
	}






	/**
	 * Uses slot 0 only, so all references of a PooledConnection share one connection; the single
	 * cached instance serves every 'shared' component, so its synchronized methods put all of them
	 * behind one lock.
	 */
	private class SharedPolicy implements IPoolPolicy{
		public SharedPolicy() {
			if ( (Log.MASK & 0x1000) == 0x1000)
				Log.message("created class with code for 'shared' policy. ");
		}

		/**
		 * Closes the connection and returns true only when the last reference goes; otherwise it
		 * decrements and returns false. The connection argument is not used.
		 */
		public synchronized boolean ReleaseReference(PooledConnection c, Connection connection) throws BusException {
			int iNrReferences = c.getNrReferences(0);
			if ( (Log.MASK & 0x1000) == 0x1000)
				Log.message("Policy(shared): ReleaseReference, nr references = " + iNrReferences);
			if (iNrReferences == 1)
			{
				if ( (Log.MASK & 0x1000) == 0x1000)
					Log.message("Policy(shared): ReleaseReference, Last Reference, releasing Connection. ");
				//last reference remove connection
				c.decNrReferences(0);
				c.ReleaseConnection(0);
				return true;
			}
			else
			{
				if ( (Log.MASK & 0x1000) == 0x1000)
					Log.message("Policy(shared): ReleaseReference, decreasing nrReferences " + iNrReferences + "->" + (iNrReferences - 1));
				c.decNrReferences(0);
			}
			return false;
		}

		public synchronized Connection GetReference(PooledConnection poolConn) throws BusException {
			int iNrReferences = poolConn.getNrReferences(0);
			if ( (Log.MASK & 0x1000) == 0x1000)
				Log.message("Policy(shared): GetReference, NrReferences = " + iNrReferences);
			// A count of -1 (no slot yet) or 0 (closed on last release) both need a connection:
			// addConnection appends slot 0 the first time and replaces the closed one afterwards.
			if(iNrReferences <= 0) {
				if ( (Log.MASK & 0x1000) == 0x1000)
					Log.message("Policy(shared): GetReference, First time, creating connection.");
				// sharedpolicy so take first connection
				poolConn.addConnection(0);
				poolConn.incNrReferences(0);
				return poolConn.getConnection(0);
			}
			else {
				if ( (Log.MASK & 0x1000) == 0x1000)
					Log.message("Policy(shared): GetReference, Pooling, NrReferences = " + iNrReferences + "->" + (iNrReferences+1));
				// sharedpolicy so take first connection
				poolConn.incNrReferences(0);
				return poolConn.getConnection(0);
			}
		}
	}


}
