/*
 * Stand-in for the client of the BCLM licence server (com.garrarix.bclm.LicenseManager, a JNI library in the
 * product). No BCLM licence server can be reached from here, so this client always refuses: Initialize reports
 * that no connection can be made and a request returns a licence in the same refused state. Nothing passes.
 */
package com.garrarix.bclm;

public class LicenseManager {

	/** BCLM code "Cannot make connection". */
	private static final int CANNOT_MAKE_CONNECTION = 3;

	/**
	 * Connects the client to the licence server for a product.
	 * @return 0 when connected, else a BCLM error code
	 */
	public static int Initialize(String productName) {
		return CANNOT_MAKE_CONNECTION;
	}

	/**
	 * Requests a licence; the returned licence's state is 0 when granted, else a BCLM error code.
	 */
	public static License RequestLicense(int productId, String userName, String hostName) {
		return new License("", 0, -1, 0, CANNOT_MAKE_CONNECTION);
	}

	/**
	 * Confirms a granted licence to the licence server.
	 */
	public static void ConfirmLicense(License license) {
		license.setState(CANNOT_MAKE_CONNECTION);
	}

	/**
	 * Gives a licence back to the licence server.
	 */
	public static void ReleaseLicense(License license) {
		license.setState(CANNOT_MAKE_CONNECTION);
	}
}
