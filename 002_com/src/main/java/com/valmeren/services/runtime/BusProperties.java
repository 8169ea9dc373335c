package com.valmeren.services.runtime;

import com.valmeren.services.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is responsible for reading properties.
 */

public class BusProperties {

	public static final String DIRECTORY_SERVICE = "bus.services.directory.Directory";
	public static final String DIRECTORY_SERVER = "bus.services.directory.ServerURL";
	public static final String DIRECTORY_SERVER_SAVE = DIRECTORY_SERVER + ".save";
	public static final String DIRECTORY_ROOT = "bus.services.directory.Root";
	public static final String DIRECTORY_TIMEOUT = "bus.services.directory.timeout";

	public static final String COMPONENT = "bus.component";

	public static final String SAX_PARSER = "org.xml.sax.parser";
	public static final String NUMBER_OF_XML_PARSERS = "bus.num.xml.parse.threads";
	public static final String MAX_READERS = "bus.connection.max.readers";
	public static final String DEFAULT_PROTOCOL = "bus.default.protocol";
	public static final String DEFAULT_CONNECTION_POINT = "bus.default.connection.uri";
	public static final String GUID_FACTORY = "bus.services.guid.GuidFactory";
	public static final String DEFAULT_TIMEOUT = "bus.bdf.manager.timeout";
	public static final String DEFAULT_ITERATOR_SIZE = "bus.bdf.iterator.size";
	public static final String QUEUE_READ_TIMEOUT = "bus.queue.read.timeout";
	public static final String DEFAULT_BACKEND = "bus.default.backend";

	public static final String USER = "user.name";
	public static final String WINDIR = "windir";

	/**
	 * Same strings as Log.LOG_FILE and Log.LOG_MASK.
	 */
	public static final String LOG_FILE = "bus.log.file";
	public static final String LOG_MASK = "bus.log.mask";
	public static final String LOG_MASK_SAVE = "bus.log.mask.save";

	public static final String REPOS_HTMLDOC_STYLESHEET = "bus.repository.htmldoc.stylesheet";
	public static final String REPOS_IMPORT_BAANERP = "bus.repository.import.baanerp";
	public static final String REPOS_DEFAULTREPOSITORY = "bus.repository.defaultrepository";

	/**
	 * By default get properties from the "bus.properties" file.
	 * Can be overridden by a call to setLoader(PropertiesLoader)
	 * before any other call to this class; once a loader is set,
	 * setLoader throws an IllegalStateException.
	 * @see #setLoader
	 */
	private static PropertiesLoader propertiesLoader = null;

	/**
	 * The first getter call installs a StandardPropertiesLoader for 'bus.properties'; from then on
	 * setLoader throws.
	 */
	public static String getProperty(String name) {
		load();
		return propertiesLoader.getProperty(name);
	}

	/**
	 * Only a missing key yields deflt; an empty value is returned as it is.
	 */
	public static String getProperty(String name, String deflt) {
		String property = getProperty(name);
		if (property == null) {
			return deflt;
		} else {
			return property;
		}
	}

	/**
	 * Create a Boolean from the String value, parsed according to
	 * the Boolean(String) constructor. Note that a boolean value
	 * must be of the form (case ignorant)
	 * <br/><strong><pre>
	 *		true|(any other string);
	 * </pre></strong>
	 * All discrepancies will return <code>Boolean.FALSE</code>
	 */
	public static boolean getBoolean(String name) {
		// A missing key falls back to "false"; only 'true', in any letter case, gives true.
		return new Boolean(getProperty(name, "false")).booleanValue();
	}

	private static synchronized void load() {
		if (propertiesLoader == null) {
			propertiesLoader = new StandardPropertiesLoader("bus.properties");
		}
	}

	/**
	 * Mutates and returns aPropertySet1; on a shared key the value from aPropertySet2 wins.
	 */
	private static Properties mergePropertySets(Properties aPropertySet1, Properties aPropertySet2) {
		Properties theResultingPropertySet = aPropertySet1;
		Enumeration e = aPropertySet2.propertyNames();
		while (e.hasMoreElements()) {
			String theKey = (String) e.nextElement();
			theResultingPropertySet.put(theKey, aPropertySet2.getProperty(theKey));
		}
		return theResultingPropertySet;
	}

	/**
	 * Returns the loader's own object, not a copy; for StandardPropertiesLoader that is
	 * System.getProperties(), so writes to it change the system properties.
	 */
	public static Properties getProperties() {
		load();
		return propertiesLoader.getProperties();
	}

	/**
	 * Set the properties loader default implementation StandardPropertiesLoader
	 * This must be called prior to any call to this class. If not an IllegalState
	 * Exception is thrown.
	 * @see #StandardPropertiesLoader
	 * @see PropertiesLoader
	 * @param aPropertiesLoader the properties loader to use.
	 * @throws IllegalStateException if a properties loader has already been set.
	 */
	public static synchronized void setLoader(PropertiesLoader aPropertiesLoader) {
		// Every getter calls load(), so this must come before any property read, including the one
		// Log's static initialiser makes.
		if (propertiesLoader != null)
			throw new IllegalStateException("Properties loader is already set");
		propertiesLoader = aPropertiesLoader;
	}

	/**
	 * Return an Integer from the String value, parsed according to
	 * the Integer(String) constructor. This will return null if no
	 * valid value is found.
	 */
	public static Integer getInteger(String name) {
		return getInteger(name, (Integer) null);
	}

	/**
	 * Return an Integer from the String value, parsed according to
	 * the Integer(String) constructor. This will return the default value
	 * if no valid value is found.
	 */
	public static Integer getInteger(String name, int deflt) {
		return getInteger(name, new Integer(deflt));
	}

	/**
	 * Return an Integer from the String value, parsed according to
	 * the Integer(String) constructor. This will return the default value
	 * if no valid value is found.
	 */
	public static Integer getInteger(String name, Integer deflt) {
		// new Integer(String) accepts decimal only: '0x10' or ' 5' yields deflt.
		String value = getProperty(name);
		Integer anInteger = deflt;

		if (value != null) {
			try {
				anInteger = new Integer(value);
			} catch (NumberFormatException e) {
				;
			}
		}

		return anInteger;
	}

	/**
	 * Interface for a properties loader.
	 * @see com.valmeren.services.runtime.BusProperties#StandardPropertiesLoader
	 */
	public static interface PropertiesLoader {
		public String getProperty(String aKey);

		public Properties getProperties();
	}

	/**
	 * Loads properties on top of the system properties and a set of built-in
	 * defaults. The first properties file found is used, searched for in:
	 * <br/>user.home
	 * <br/>com.ms.windir
	 * <br/>/etc
	 * <br/>the current directory.
	 */
	public static class StandardPropertiesLoader implements PropertiesLoader {

		/**
		 * Cached properties entries
		 */
		private Properties properties = getDefaults();

		/**
		 * Directories searched for properties files.
		 */
		protected final String[] filePaths = new String[3];

		public String getProperty(String name) {
			// With the PROPERTIES flag set, every lookup is written through Log.message.
			if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
				Log.message("Retrieving property '" + name + "'='" + properties.getProperty(name) + "'");
			}
			return properties.getProperty(name);
		}

		/**
		 * Create a properties loader with a given default name for the properties.
		 * The name can be the specific name of the class, say for connectors.
		 * The given name is used as a default name, and a prefix made of the full
		 * user.name system property is also prepended.
		 * This loader will first attempt to find a file named %user.name%_name,
		 * where name is the default name passed in argument. In case there is no file
		 * named in such a way it will try to find a properties file with the passed default
		 * name.
		 */
		public StandardPropertiesLoader(String name) {

			// Filling the cached system paths
			filePaths[0] = System.getProperty("user.home");
			// Slot 1 holds the Windows directory: the com.ms.windir property, else the value read
			// from cmd.exe. A null slot is skipped by both searches.
			String theNtWinDir = System.getProperty("com.ms.windir");
			if (theNtWinDir == null) {
				theNtWinDir = getWindir();
			}
			filePaths[1] = theNtWinDir;
			filePaths[2] = "/etc";

			// Get the user.name system property
			String theUserPrefix = System.getProperty(USER);

			// Search order, stopping at the first file that loads: '<user.name>_' + name in
			// user.home, windir and /etc; then the plain name in the same three; then both forms
			// relative to the current directory. Only one file's values are ever loaded.
			if ((theUserPrefix != null) && (theUserPrefix.length() > 0)) {
				String filename = theUserPrefix + "_" + name;
				for (int i = 0; i < filePaths.length; i++) {
					if (filePaths[i] != null) {
						String fullName = filePaths[i] + File.separator + filename;
						if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
							Log.message("Searching for '" + fullName + "'");
						}
						if (loadProperties(fullName, properties)) {
							if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
								Log.message("Using bus.properties file '" + fullName + "'");
							}
							return;
						}
					}
				}
			}

			for (int i = 0; i < filePaths.length; i++) {
				if (filePaths[i] != null) {
					String fullFileName = filePaths[i] + File.separator + name;
					if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
						Log.message("Searching for '" + fullFileName + "'");
					}
					if (loadProperties(fullFileName, properties)) {
						if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
							Log.message("Using bus.properties file '" + fullFileName + "'");
						}
						return;
					}
				}
			}

			if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
				Log.message("Searching for " + theUserPrefix + "_bus.properties file in current directory");
			}

			// Without a user.name this tries 'null_' + name.
			if (loadProperties(theUserPrefix + "_" + name, properties)) {
				if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
					Log.message("Using " + theUserPrefix + "_bus.properties file in current directory");
				}
				return;
			}

			if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
				Log.message("Searching for bus.properties file in current directory");
			}
			if (loadProperties(name, properties)) {
				if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
					Log.message("Using bus.properties file in current directory");
				}
				return;
			}

			if ((Log.MASK & Log.PROPERTIES) == Log.PROPERTIES) {
				Log.message("No bus.properties found !");
			}
		}

		/** Load properties from the corresponding filename.
		 */
		protected boolean loadProperties(String fileName, Properties theProps) {
			// Any IOException, a missing or an unreadable file alike, reports false and the search
			// moves on.
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(fileName));
				theProps.load(in);
				in.close();
				return true;
			} catch (IOException exc) {
				// The file cannot be loaded, so we must use the defaults.
				return false;
			}
		}

		/** Defaults for properties.
		 * Set common properties, and load them up into the system properties
		 * to make sure they always exist.
		 */
		protected Properties getDefaults() {
			// Key=value lines in Properties format, loaded so these keys exist even when no file
			// is found.
			String defaults = "bus.services.directory.Directory=com.valmeren.services.directory.ldap.LDAPDirectory" + "\n"
					+ "org.xml.sax.parser=com.jclark.xml.sax.Driver" + "\n"
					+ "bus.services.guid.GuidFactory=com.valmeren.services.guid.standard.NearEnoughGuidFactory" + "\n"
					+ "bus.num_xml_parse_threads=1" + "\n" + "bus.osal=com.valmeren.osal.standard" + "\n";

			try {
				// System.getProperties() is the live system object, so these defaults overwrite
				// same-named system properties, and the file found later is loaded into it too.
				Properties theProps = System.getProperties();
				// The in-memory byte stream holds no system resource,
				// therefore no finally clause is needed.
				ByteArrayInputStream in = new ByteArrayInputStream(defaults.getBytes());
				theProps.load(in);
				in.close(); // Unnessecary in this case.
				return theProps;
			} catch (IOException exc) {
				// This should absolutely not happen, as we claim to be reading
				// from a String. Therefore if it happens,
				// it is really a deeper error than anything else...
				throw new UnknownError("IOException while reading from a String: " + exc);
			}
		}

		/**
		 * Returns a Properties Object that represents the properties in the property file that were found.
		 * @return the properties that have been loaded from the property files.
		 */
		public Properties getProperties() {
			return properties;
		}

		/**
		 * Returns the Windir environment variable by running a command-line and reading
		 * its output
		 */
		private String getWindir() {
			try {
				// Waits for the command, then reads at most 127 bytes of output such as
				// 'windir=<path>'. substring(7) drops the 7-character 'windir=' and trim removes
				// the line end. Any failure, such as no cmd.exe, gives null.
				Process child = Runtime.getRuntime().exec("cmd.exe /c set windir");
				child.waitFor();
				byte[] buffer = new byte[128];
				InputStream in = child.getInputStream();
				in.read(buffer, 0, 127);
				String output = new String(buffer);
				if (output.startsWith(WINDIR)) {
					return output.substring(7).trim();
				}
			} catch (Exception e) {
			}
			return null;
		}
	}

	private static final String ENV_INSTALL_DIR = new String("eai.connector.install.dir");

	/**
	 * Returns the value of the 'eai.connector.install.dir' system property.
	 */
	public static String getInstallDir() {
		return System.getProperty(ENV_INSTALL_DIR);
	}

}
