/*
 * Command-line check that looks up one bus component through the default DirectoryToolkit and
 * prints its identity, its activation settings and its preferred connection with the URI parts.
 * The component id comes from a single argument or falls back to a built-in name. Any failure is
 * printed to standard error, and the program then waits for Enter before exiting.
 */
package com.garrarix.b3.legacydirectory;

/**
 * performs some tests to cover all functionality of the interface
 *  
 */
public class Test {
	public static void main(String[] args) {

		String componentID = "cn=orbix,o=vendor.example"; //$NON-NLS-1$
		// Only exactly one argument replaces the default id; zero, two or more arguments keep it.
		if (args.length == 1) {

			componentID = args[0];
		}
		try {
			// getDefaultToolkit loads its implementation class by reflection on first use and
			// wraps any load failure in a RuntimeException, which the catch below reports along
			// with lookup errors.
			IBusComponent comp = DirectoryToolkit.getDefaultToolkit().getBusComponent(componentID);

			// test 1
			String id = comp.getId();
			String desc = comp.getDescription();
			int compNr = comp.getCompanyNumber();
			System.out.println("id=" + id); //$NON-NLS-1$
			System.out.println("desc=" + desc); //$NON-NLS-1$
			System.out.println("compnr=" + compNr); //$NON-NLS-1$

			// test 2
			IActivation activation = comp.getActivation();
			// Activation and connection may each be null; a null case prints a notice instead of
			// failing.
			if (activation != null) {
				String type = activation.getType();
				String policy = activation.getPolicy();
				String timeout = activation.getServerTimeout();
				String ref = activation.getServiceReference();
				System.out.println("activation info:"); //$NON-NLS-1$
				System.out.println("type=" + type); //$NON-NLS-1$
				System.out.println("policy=" + policy); //$NON-NLS-1$
				System.out.println("timeout=" + timeout); //$NON-NLS-1$
				System.out.println("ref=" + ref); //$NON-NLS-1$
			} else {
				System.out.println("no activation for this BusComponent"); //$NON-NLS-1$
			}

			// test 3
			IConnectionPoint connection = comp.getPreferredConnection();
			if (connection != null) {
				String s = connection.getPolicy();
				boolean preferred = connection.isPreferredConnection();
				System.out.println("preferred connection info:"); //$NON-NLS-1$
				System.out.println("policy=" + s); //$NON-NLS-1$
				System.out.println("pref=" + preferred); //$NON-NLS-1$
				URI uri = connection.getURI();
				// URI is checked on its own, so a connection without one still prints its policy
				// and preference.
				if (uri != null) {
					s = uri.getHost();
					int port = uri.getPort();
					String protocol = uri.getProtocol();
					String path = uri.getPath();
					String remainder = uri.getRemainder();
					System.out.println("URI:"); //$NON-NLS-1$
					System.out.println("protocol=" + protocol); //$NON-NLS-1$
					System.out.println("host=" + s); //$NON-NLS-1$
					System.out.println("port=" + port); //$NON-NLS-1$
					System.out.println("path=" + path); //$NON-NLS-1$
					System.out.println("remainder=" + remainder); //$NON-NLS-1$
				}
			} else {
				System.out.println("no preferred connection for this BusComponent"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			String msg = e.toString();
			System.err.println("Error: " + msg); //$NON-NLS-1$
		}
		// Runs even after an error so the console stays open; any input failure is ignored.
		try {
			System.out.println("press Enter to exit"); //$NON-NLS-1$
			System.in.read();
		} catch (Exception ignore) {
		}
	}
}
