/*
 * Keeps one BusConnection per component name in a static table. Each start method creates the
 * entry on first use and registers the queue pair on it. It then replies on toQ with either the
 * component's DOM as XML text or an error bucket. stopSyncConnection removes the entry only once
 * unregistering reports success.
 */
package com.valmeren.baanC;

import com.garrarix.baanvm.IBucket;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;
import com.valmeren.xml.util.DOMWriter;

import java.util.Dictionary;
import java.util.Hashtable;

public class ConnectionFactory
{
	/**
	 * Keyed by component name; sync and async registrations for the same name share one
	 * BusConnection.
	 */
	private static Dictionary mBusConnections;

	static
	{
		mBusConnections = new Hashtable();
	}

	public static void stopSyncConnection(String component)
	{
		try
		{
			BusConnection connection = (BusConnection)mBusConnections.get(component);
			if(connection == null)
			{
				if((Log.MASK & 0x100) == 0x100)
					Log.message("Cannot find busconnection for component " + component);
				
				return;
			}
			
			// When unregistering returns false, the entry stays in the table for later calls.
			if(!connection.unRegisterSyncConnection())
				return;

			mBusConnections.remove(component);
		}
		catch(BusException e)
		{
			if((Log.MASK & 0x100) == 0x100)
				Log.exception(e);
		}
	}

	public static void startAsyncConnection(int fromQ, int toQ, String component)
	{
		try
		{
			String managedResourceUri = null;

			BusConnection connection = (BusConnection)mBusConnections.get(component);
			if(connection == null)
			{
				connection = new BusConnection(component);
				mBusConnections.put(component, connection);
			}
			
			connection.registerAsyncConnection(fromQ, toQ);

			// The reply goes on toQ, the queue just registered; on BusException an error bucket
			// goes to that same queue instead.
			BucketUtils.send(toQ, BucketUtils.newMessage(new DOMWriter(connection.getComponent().toDOM()).toString()));
		}
		catch(BusException e)
		{
			if((Log.MASK & 0x100) == 0x100)
				Log.message("Failed to start Async connection: " + e);

			BucketUtils.send(toQ, BucketUtils.newError(e.toString()));
		}
	}

	public static void stopAsyncConnection(String destUUID)
	{
		// not supported: nothing is stopped here
	}

	public static void startSyncConnection(int fromQ, int toQ, String component)
	{
		try
		{
			if(component == null)
			{
				if((Log.MASK & 0x100) == 0x100)
					Log.message("It\'s a null component name!");
				// The name is replaced before the lookup because Hashtable rejects null keys.
				component = "45";
			}

			String managedResourceUri = null;

			BusConnection connection = (BusConnection)mBusConnections.get(component);
			if(connection == null)
			{
				connection = new BusConnection(component);
				mBusConnections.put(component, connection);
			}
			
			connection.registerSyncConnection(fromQ, toQ);

			BucketUtils.send(toQ, BucketUtils.newMessage(new DOMWriter(connection.getComponent().toDOM()).toString()));
		}
		catch(BusException e)
		{
			if((Log.MASK & 0x100) == 0x100)
			{
				Log.message("Failed to start sync connection");
				Log.exception(e);
			}
			
			IBucket bucket = BucketUtils.newError(e.toString());
			if((Log.MASK & 0x100) == 0x100)
				Log.message("Sending <" + bucket + "> on queue <" + toQ + ">");
			
			BucketUtils.send(toQ, bucket);
		}
		catch(Throwable t)
		{
			if((Log.MASK & 0x100) == 0x100)
				Log.exception(t);
		}
	}
}
