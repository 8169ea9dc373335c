package com.garrarix.b3.legacydirectory;

import java.util.NoSuchElementException;

/**
 * interface to the Directory of BaanIntegrator
 * 
 * 
 */
public abstract class DirectoryToolkit {
	/**
	 * Class name loaded by reflection at first use, so the implementation package needs no
	 * compile-time link from here.
	 */
	private final static String DEFAULT_TOOLKIT_CLASSNAME = "com.garrarix.b3impl.legacydirectory.Toolkit"; //$NON-NLS-1$

	private static DirectoryToolkit s_defaultToolkit = null;

	protected DirectoryToolkit() {
	}

	/** returns the default toolkit class that is used to create lowerlevel objects */
	public static DirectoryToolkit getDefaultToolkit() {
		// Created on first call and cached; later calls return the same instance.
		if (s_defaultToolkit == null) {
			try {
				Class toolkitClass = Class.forName(DEFAULT_TOOLKIT_CLASSNAME);
				s_defaultToolkit = (DirectoryToolkit) toolkitClass.newInstance();
			} catch (Exception e) {
				// Load or instantiation failures become unchecked with only the original message;
				// the cache stays null, so the next call tries again.
				throw new RuntimeException(e.getMessage());
			}
		}
		return s_defaultToolkit;
	}

	/** gets a bus component with the given id */
	abstract public IBusComponent getBusComponent(String busComponentId) throws IllegalArgumentException,
			NoSuchElementException, DirectoryException;

	/** lists the ids of the bus components registered with this toolkit */
	abstract public String[] listAllBusComponentIds() throws DirectoryException;

	/** protected member to allow creating of exceptions in derived classes */
	final protected DirectoryException createDirectoryException(String msg) {
		return new DirectoryException(msg);
	}

}
