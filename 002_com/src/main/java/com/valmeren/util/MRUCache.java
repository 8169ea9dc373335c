package com.valmeren.util;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A cache of at most maxSize entries that keeps the most recently used ones.
 * When a new entry makes the cache too large, the least recently used entry
 * is removed and closed (its close() method is called), so that cached
 * writers give back their sockets or queues.
 */
public class MRUCache {
	private Hashtable entries = new Hashtable();
	/** the keys, least recently used first */
	private Vector order = new Vector();
	private int maxSize;

	public MRUCache(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @return the value cached under key, or null; the entry becomes the most recently used
	 */
	public synchronized Object get(Object key) {
		Object value = entries.get(key);
		if (value != null) {
			// Moving the key to the end of order marks it as most recently used. A Hashtable holds
			// no null values, so null here always means a miss.
			order.removeElement(key);
			order.addElement(key);
		}
		return value;
	}

	/**
	 * Caches value under key as the most recently used entry.
	 * @return the value cached under key before, or null; the caller closes it
	 */
	public synchronized Object put(Object key, Object value) {
		Object previous = entries.put(key, value);
		// The key is removed first, so a key that is already cached appears only once in order.
		order.removeElement(key);
		order.addElement(key);
		// Eviction starts at the front of order. With maxSize 0 or less, even the entry just put
		// is evicted and closed.
		while (order.size() > maxSize) {
			Object eldest = order.elementAt(0);
			order.removeElementAt(0);
			close(entries.remove(eldest));
		}
		return previous;
	}

	/**
	 * Removes the entry cached under key, without closing it.
	 * @return the value that was cached, or null
	 */
	public synchronized Object remove(Object key) {
		order.removeElement(key);
		return entries.remove(key);
	}

	/**
	 * @return the cached values
	 */
	public synchronized Enumeration elements() {
		return ((Hashtable) entries.clone()).elements();
	}

	/**
	 * Empties the cache, without closing the entries.
	 */
	public synchronized void removeAll() {
		entries.clear();
		order.removeAllElements();
	}

	private static void close(Object value) {
		// Looks for a no-argument close() in the class and its superclasses, including a private
		// one. Any failure while calling it is ignored.
		for (Class c = value.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("close", new Class[0]);
				m.setAccessible(true);
				m.invoke(value, new Object[0]);
				return;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				return;
			}
		}
	}
}
