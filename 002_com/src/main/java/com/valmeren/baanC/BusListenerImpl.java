/*
 * Routes messages arriving from the bus to a sync or an async queue, using a state machine built
 * from which queues have been set and whether a sync reply ID is awaited. setSyncQueue and
 * setAsyncQueue move INITIAL toward SYNC_ASYNC, syncWaitingForID adds the wait for a reply ID, and
 * cancelWaitingForID drops it. In the waiting states, onReceive pulls each message's ID through
 * BusDocUtils.getMessageID and sends the matching reply to the sync queue. Every instance method
 * is synchronized, so the state, the queue numbers and the expected ID change together.
 */
package com.valmeren.baanC;

import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

class BusListenerImpl implements BusListener 
{
	private String m_syncMessageID = null;
	/**
	 * Queue numbers stay 0 until the matching setter runs without throwing.
	 */
	private int m_toBVMSyncQ = 0;
	private int m_toBVMAsyncQ = 0;
	private int m_numSent = 0;
	/**
	 * Shared by all instances and set by the first constructor whose lookup succeeds; if lookup
	 * fails it stays null and the next constructor tries again.
	 */
	private static IBaanVM s_iBaanVm = null;

	/**
	 * The states ending in _ID mean a reply with m_syncMessageID is awaited; only they read that
	 * field.
	 */
	private int m_state = INITIAL;

	private static final int	INITIAL = 0;
	private static final int	SYNC_ONLY = 1;
	private static final int	ASYNC_ONLY = 2;
	private static final int	SYNC_ASYNC = 3;
	private static final int	SYNC_ID = 4;
	private static final int	SYNC_ASYNC_ID = 5;
	
	/**
	 * Fails while a reply is awaited, so the queue chosen for that reply cannot change under it;
	 * ASYNC_ONLY becomes SYNC_ASYNC.
	 */
	public synchronized void setSyncQueue(int queue) throws BusException
	{
		if( ( Log.MASK & 0x100 ) == 0x100 )
			Log.message("About to set sync queue" );

		switch ( m_state ) 
		{
			case INITIAL:
				m_state = SYNC_ONLY;
				break;
				
			case SYNC_ONLY:
			case SYNC_ASYNC:
				break;
				
			case ASYNC_ONLY:
				m_state = SYNC_ASYNC;
				break;
				
			case SYNC_ID:
				throw new BusException("Sync Queue waiting for reply, unable to switch queues");
				
			case SYNC_ASYNC_ID:
				throw new BusException("Sync Queue waiting for reply, unable to switch queues");
				
			default:
				throw new BusException("Illegal state");
		}
		
		m_toBVMSyncQ = queue;
	}

	public BusListenerImpl()
	{
		if(s_iBaanVm == null)
		{
			try
			{
				s_iBaanVm = BucketUtils.getBaanVMInterface();
			}
			catch(BaanVMNotInstalledException e)
			{
				if( ( Log.MASK & 0x100 ) == 0x100 )
					Log.message("BusListenerImpl: failed to locate IBaanVM interface!");
			}
		}
	}
	
	public synchronized void onReceive(Message data) 
	{
		if( ( Log.MASK & 0x100 ) == 0x100 )
			Log.message("About to process a new message from the bus" );

 		// Messages without a digest skip this check; those with a bad digest are dropped before
 		// the state is looked at.
 		if(data.HasMessageDigest())
 		{
 			if( ( Log.MASK & 0x100 ) == 0x100 )
 				Log.message("checking Message Digests " );
 			
 			if(!data.CheckMessageDigest())
 			{
 				if( ( Log.MASK & 0x100 ) == 0x100 )
 	 				Log.message("Wrong Message Digest, message ignored !!");
 				
 				return;
 			}
 		}

		switch ( m_state ) 
		{
		case INITIAL:
			Log.message("Programming Error: This should not be happening." );
			break;

		case SYNC_ONLY:
			Log.message("Cannot process messages while in SYNC_ONLY Mode." );
			break;

		// Example: waiting for "A1", a message with ID "A1" goes to the sync queue and the state
		// falls back to SYNC_ONLY, so later messages are logged and dropped. getMessageID returns
		// "" when no ID is found, which matches only an expected ID of "".
		case SYNC_ID:
			IBucket bucket = s_iBaanVm.createBucket ( data.getText(), "Ok" );
			String id = BusDocUtils.getMessageID ( data );
			if ( id.equals(m_syncMessageID) ) 
			{
				if( ( Log.MASK & 0x100 ) == 0x100 )
					Log.message("ID Matches! Sending Sync message to BVM" );
				BucketUtils.send(m_toBVMSyncQ, bucket);
				m_state = SYNC_ONLY;
			} 
			else 
			{
				Log.message("Received BusDoc with unexpected message ID: <" + id + ">. Expected ID: <" + m_syncMessageID + "> [state = " + "SYNC_ID" + "]" );
			}
			break;
			
		case ASYNC_ONLY:
		case SYNC_ASYNC:
			if( ( Log.MASK & 0x100 ) == 0x100 )
				Log.message("No ID, sending Async message to BVM" );
			
			BucketUtils.send ( m_toBVMAsyncQ, s_iBaanVm.createBucket ( data.getText(), "Ok") );
			break;
			
		// Unlike SYNC_ID, a message that does not match is sent on to the async queue, not
		// dropped; only the matching one ends the wait.
		case SYNC_ASYNC_ID:
			IBucket bucket2 = s_iBaanVm.createBucket( data.getText(), "Ok" );
			if ( BusDocUtils.getMessageID(data).equals(m_syncMessageID) ) 
			{
				if( ( Log.MASK & 0x100 ) == 0x100 )
					Log.message("IDs match! Using sync queue(" + m_toBVMSyncQ + ") to send Sync message to BVM" );
				BucketUtils.send(m_toBVMSyncQ, bucket2);
				m_state = SYNC_ASYNC;
			} 
			else 
			{
				if( ( Log.MASK & 0x100 ) == 0x100 )
					Log.message("IDs do not match! Using async queue(" + m_toBVMAsyncQ + ") to send Async message to BVM" );
				BucketUtils.send(m_toBVMAsyncQ, bucket2);
			}
			break;
			
		default:
			{
			// Should never get here.
				if( ( Log.MASK & 0x100 ) == 0x100 )
					Log.message("Panic: Unknown state" );
			}
			break;
		}
	}

	/**
	 * Never refuses a known state, and it keeps a pending wait: SYNC_ID becomes SYNC_ASYNC_ID.
	 */
	public synchronized void setAsyncQueue(int queue) throws BusException
	{
		if( ( Log.MASK & 0x100 ) == 0x100 )
			Log.message("About to set async queue" );

		switch ( m_state ) 
		{
		case INITIAL:
			m_state = ASYNC_ONLY;
			break;

		case SYNC_ONLY:
			m_state = SYNC_ASYNC;
			break;

		case ASYNC_ONLY:
			break;

		case SYNC_ASYNC:
			break;

		case SYNC_ID:
			m_state = SYNC_ASYNC_ID;
			break;

		case SYNC_ASYNC_ID:
			break;

		default:
			throw new BusException("Illegal state");
		}

		m_toBVMAsyncQ = queue;
	}

	/**
	 * Drops any pending wait (SYNC_ID to SYNC_ONLY, SYNC_ASYNC_ID to SYNC_ASYNC), and always
	 * clears the expected ID.
	 */
	public synchronized void cancelWaitingForID() throws BusException
	{
		if( ( Log.MASK & 0x100 ) == 0x100 )
			Log.message("Cancelling current ID" );

		switch ( m_state ) 
		{
		case INITIAL:
			break;

		case SYNC_ONLY:
			break;

		case ASYNC_ONLY:
			break;

		case SYNC_ASYNC:
			break;

		case SYNC_ID:
			m_state = SYNC_ONLY;
			break;

		case SYNC_ASYNC_ID:
			m_state = SYNC_ASYNC;
			break;

		default:
			throw new BusException("Illegal state");
		}

		m_syncMessageID = null;
	}

	/**
	 * Needs a sync queue first; calling again while waiting keeps the state and only replaces the
	 * expected ID.
	 */
	public synchronized void syncWaitingForID(String id) throws BusException
	{
		if( ( Log.MASK & 0x100 ) == 0x100 )
			Log.message("Trying to sync on " + id);

		switch ( m_state ) 
		{
		case INITIAL:
			throw new BusException("Illegal state (" + m_state + ")");

		case SYNC_ONLY:
			m_state = SYNC_ID;
			break;

		case ASYNC_ONLY:
			throw new BusException("Cannot set an ID without a synchronous queue set");

		case SYNC_ASYNC:
			m_state = SYNC_ASYNC_ID;
			break;

		case SYNC_ID:
			break;

		case SYNC_ASYNC_ID:
			break;

		default:
			throw new BusException("Illegal state");
		}

		// A null id matches nothing in onReceive, since equals(null) is false.
		m_syncMessageID = id;
	}
}
