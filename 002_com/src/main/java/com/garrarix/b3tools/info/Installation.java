/*
 * Prints a command-line report on installed B3 components and the runtime environment. The
 * component info classes named in KNOWN_COMPONENTS are loaded by reflection. A class missing from
 * the classpath is skipped, but one that loads and cannot be instantiated, or does not implement
 * IInstallationComponentInfo, stops the report with a RuntimeException. main picks a mode from the
 * first character of its first argument: a one-line-per-component list, a verbose dump that adds
 * host names, all Java system properties and selected bus properties, or handing over to a
 * graphical tool.
 */
package com.garrarix.b3tools.info;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>This is a trivial class that extracts the installation information
 * of a B3 product using the valmeren interface classes.</p>
 */
public class Installation {
    /**
     * filter puts this in place of a null version, patch level, build number, build GUID, build
     * date or config spec, so those fields never print as null.
     */
    private static final String UNKNOWN_STRING = "Unknown";
    /**
     * Tried in this order in both reports, and a product appears only if its class is on the
     * classpath.
     */
    private static final String[] KNOWN_COMPONENTS = {
        "com.garrarix.b3impl.about.AdapterComponentInfo",
        "com.garrarix.b3impl.studio.about.StudioComponentInfo",
        "com.garrarix.owimpl.xmlconnector.about.XmlConnectorComponentInfo",
    };

    private static String filter(String s) {
        if (s == null) {
            s = UNKNOWN_STRING;
        }
        return s;
    }

    /**
     * Builds the verbose report: each found component's full block followed by blank lines, then
     * the local host names, all system properties, and finally a fixed list of bus properties.
     */
    public static String getAllInfo() {
        StringBuffer sb = new StringBuffer();
        int i;

        for (i = 0; i < KNOWN_COMPONENTS.length; i++) {
            String s = getAllComponentInfo(KNOWN_COMPONENTS[i]);
            if (s != null) {
                sb.append(s);
                sb.append("\n\n\n");
            }
        }

        sb.append("\n\nLocal host names:\n");
        // A failed host lookup is swallowed, which leaves the section header with no entries under
        // it.
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String localhostname = localhost.getHostName();
            String localhostaddr = localhost.getHostAddress();

            sb.append("LocalHost   : ").append(localhostname).append(':').append(localhostaddr).append('\n');

            // Resolves the numeric local address back to all of its addresses and reports each one
            // with its own host name.
            InetAddress alladdrs[] = InetAddress.getAllByName(localhostaddr);
            for (i = 0; i < alladdrs.length; i++) {
                localhost = alladdrs[i];
                localhostname = localhost.getHostName();
                localhostaddr = localhost.getHostAddress();
                sb.append("LocalAlias  : ").append(localhostname).append(':').append(localhostaddr).append('\n');
            }
        } catch (UnknownHostException e) {
        }

        sb.append("\n\nJava system properties:\n");
        // propertyNames also includes default properties, and its order is not guaranteed, so the
        // listing order can vary between runs.
        Properties props = System.getProperties();
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String value = props.getProperty(name);
            sb.append(name).append('=').append(value).append('\n');
        }

        sb.append("\n\nB3 properties:\n");
        propertyString(sb, "bus.bdf.iterator.size");
        propertyString(sb, "bus.bdf.manager.timeout");
        propertyString(sb, "bus.default.backend");
        propertyString(sb, "bus.component");
        propertyString(sb, "bus.services.directory.Directory");
        propertyString(sb, "bus.services.directory.ServerURL");
        propertyString(sb, "bus.services.directory.Root");
        propertyString(sb, "bus.log.file");
        propertyString(sb, "bus.log.mask");
        propertyString(sb, "bus.default.protocol");
        propertyString(sb, "bus.connection.max.readers");
        propertyString(sb, "org.xml.sax.parser");
        propertyString(sb, "bus.num.xml.parse.threads");
        propertyString(sb, "bus.services.guid.GuidFactory");

        return sb.toString();
    }

    /**
     * For example, a component named Adapter with version 5 and a null patch level gives "Adapter
     * 5.Unknown". A class that cannot be found gives null, and the caller skips it.
     */
    private static String getBriefComponentInfo(String className) {
        IInstallationComponentInfo info = getComponentInfoObject(className);

        if (info == null) {
            return null;
        }

        return
            info.getComponentName() + " " +
            filter(info.getVersion()) + "." +
            filter(info.getPatchLevel());
    }

    public static void main(String[] args) {
        // With no arguments the command stays 0, which matches no case and falls into default.
        char command = 0;

        if (args.length > 0) {
            command = args[0].charAt(0);
        }

        // default shares the help branch with 'h', so any unrecognised letter also prints the
        // syntax.
        switch (command) {
            default:
            case 'h':
                System.out.println("Syntax: com.garrarix.b3tools.info.Installation  [g|h|l|v]");
                System.out.println("\t(no options) - Undefined");
                System.out.println("\t           g - start graphical user interface (only on windows)");
                System.out.println("\t           h - print this help");
                System.out.println("\t           l - list installed components");
                System.out.println("\t           v - give verbose information");
                break;
            case 'l':
                System.out.println(getBriefInfo());
                break;
            case 'v':
                System.out.println(getAllInfo());
                break;
            case 'g':
                // Passes the whole argument array, including the leading option, on to
                // B3Info.main.
                com.valmeren.tools.info.B3Info.main(args);
                break;
        }
    }

    /**
     * Fetches the bus properties again for each key, and a key with no value is appended as
     * key=null.
     */
    private static void propertyString(StringBuffer sb, String key) {
        Properties props = com.valmeren.services.runtime.BusProperties.getProperties();
        String value = props.getProperty(key);
        sb.append(key).append("=").append(value).append("\n");
    }

    private static String getBriefInfo() {
        StringBuffer sb = new StringBuffer();
        int i;

        for (i = 0; i < KNOWN_COMPONENTS.length; i++) {
            String s = getBriefComponentInfo(KNOWN_COMPONENTS[i]);
            if (s != null) {
                sb.append(s);
                sb.append("\n");
            }
        }
        return sb.toString();

    }

    private static String getAllComponentInfo(String className) {
        IInstallationComponentInfo info = getComponentInfoObject(className);

        if (info == null) {
            return null;
        }

        return info.getComponentName() + "\n\n" +
            info.getCopyrightMessage() + "\n" +
            "\nVersion          : " + filter(info.getVersion()) +
            "\nPatch level      : " + filter(info.getPatchLevel()) +
            "\nBuild nr         : " + filter(info.getBuildNumber()) +
            "\n" +
            "\nBuild GUID       : " + filter(info.getBuildGuid()) +
            "\n" +
            "\nBuild date       : " + filter(info.getBuildDateString()) +
            "\n" +
            "\nConfig spec      : " + filter(info.getSourceControlConfiguration());
    }

    /**
     * Returns null only when the class cannot be found, and any other failure here is raised as a
     * RuntimeException that ends the whole report.
     */
    private static IInstallationComponentInfo getComponentInfoObject(String className) {
        IInstallationComponentInfo retVal = null;
        Class executeThis;
        try {
            executeThis = Class.forName(className);
        } catch (ClassNotFoundException ex1) {
            return null;
        }

        try {
            // Needs an accessible no-argument constructor, since newInstance otherwise throws
            // InstantiationException or IllegalAccessException, which the handlers below turn into
            // RuntimeException.
            Object o = executeThis.newInstance();
            if (o instanceof IInstallationComponentInfo) {
                retVal = (IInstallationComponentInfo)o;
            } else {
                throw new RuntimeException("Expected object of class " +
                                           IInstallationComponentInfo.class.getName() +
                                           " instead of class " +
                                           executeThis.getName());
            }

        } catch (InstantiationException ex) {
            throw new RuntimeException("Cannot instantiate an object of class " +
                                       executeThis.getName());
        } catch (IllegalAccessException ex) {
            throw new RuntimeException("Cannot access class " +
                                       executeThis.getName());
        }
        return retVal;

    }
}
