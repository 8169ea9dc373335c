/*
 * Keeps at most one Throwable per thread in a shared table: newThrowable records it and replaces
 * any earlier one, and either getter removes it, so each recorded Throwable is returned once.
 */
package com.garrarix.b3impl;

import java.util.Dictionary;
import java.util.Hashtable;

public final class ExceptionStore {

	private static Dictionary s_lastExceptions = new Hashtable();

	private ExceptionStore() {
	}

	public static void newThrowable(Throwable newException) {
		synchronized (s_lastExceptions) {
			s_lastExceptions.put(Thread.currentThread(), newException);
		}
	}

	public static Throwable getLastThrowableOfType(Class type) {
		synchronized (s_lastExceptions) {
			Thread currentThread = Thread.currentThread();
			// isInstance is false for a missing entry, so null is returned; a missing or
			// mismatched entry is left in place for a later getLastThrowable call.
			if (!type.isInstance(s_lastExceptions.get(currentThread))) {
				return null;
			}
			else {
				return (Throwable) s_lastExceptions.remove(currentThread);
			}
		}
	}

	public static Throwable getLastThrowable() {

		synchronized (s_lastExceptions) {
			return (Throwable) s_lastExceptions.remove(Thread.currentThread()); 
		}

	}

}
