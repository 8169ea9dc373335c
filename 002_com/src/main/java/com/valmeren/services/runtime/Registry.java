package com.valmeren.services.runtime;

import com.valmeren.exception.BusException;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;

import java.util.Hashtable;

/**
 * This class maintains a registry of manager objects.
 */

public class Registry {

	static Object defaultManager;

	/**
	 * This method registers a manager object, using a Guid
	 * as a key.
	 * @param aGuid the key to use.
	 * @param aComponentId the component identifier.
	 * @param aTag A string that can be used to Tag a particular factory (you use the same
	 * Guid and Tag to obtain the factory you registered).
	 * @param factory object to register.
	 * @return the previously registered manager
	 */
	public static Object registerManager(Guid aGuid, IComponentId aComponentId, String aTag, Object factory) {
		// The Key compares on one field only, so a manager registered under a Guid is not found by
		// a lookup with the id alone.
		Key key = new Key(aGuid, aComponentId, aTag);

		if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
			Log.message("Registering manager " + factory + " for key " + key);
		}

		// Hashtable rejects null, so a null factory throws NullPointerException. A duplicate key
		// replaces and returns the previous manager.
		return factories.put(key, factory);
	}

	/**
	 * This method returns the manager for the Key with
	 * either the given Guid or the component Id, in that
	 * order.
	 */
	public static Object getManager(Guid aGuid, IComponentId aComponentId, String aTag) {
		Key key = new Key(aGuid, aComponentId, aTag);
		Object factory = factories.get(key);
		if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
			Log.message("Retrieving manager " + factory + " for key " + key);
		}

		return factory;
	}

	/**
	 * Removes an object from the registry of managers.
	 *
	 * @return the removed manager object.
	 */
	public static Object unRegisterManager(Guid aGuid, IComponentId aComponentId, String aTag) {
		Key key = new Key(aGuid, aComponentId, aTag);
		Object factory = factories.remove(key);
		if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
			Log.message("Unregistering manager  " + factory + " for key " + key);
		}

		return factory;
	}

	/**
	 * This method returns the default manager, creating it
	 * on first use.
	 */
	public static Object getDefaultManager() throws BusException {

		if (defaultManager == null) {
			if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
				Log.message("Registry now is creating default manager");
			}

			try {
				// A failed creation is wrapped in BusException and leaves defaultManager null, so
				// the next call tries again.
				defaultManager = (Class.forName("com.valmeren.bdf.BusinessDocumentManager")).newInstance();
			} catch (Exception e) {
				throw new BusException(e);
			}
		}

		if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
			Log.message("Registry returns default manager");
		}

		return defaultManager;
	}

	/**
	 * This method specifies which manager to use when
	 * a default is needed.
	 */
	public static void setDefaultManager(Object aManager) {
		// Null is refused, so once set, getDefaultManager returns this object instead of creating
		// one.
		if (aManager == null) {
			throw new NullPointerException("Cannot set the default manager to null");
		}

		if ((Log.MASK & Log.REGISTRY) == Log.REGISTRY) {
			Log.message("Registry sets default manager to " + aManager);
		}

		defaultManager = aManager;
	}

	static Hashtable factories;

	static {
		factories = new Hashtable();
	}
}
