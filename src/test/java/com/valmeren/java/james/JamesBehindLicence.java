package com.valmeren.java.james;

import com.garrarix.b3.server.ServerRuntimeImpl;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.objenesis.ObjenesisStd;

/**
 * Tests only: a James server built past its licensed constructor (the BCLM stand-in refuses every licence).
 * The object is created without running a constructor; the fields the constructors would set are set here
 * as they would set them, and the james config file is read and registered as JamesDialog and James do.
 */
public final class JamesBehindLicence {

    private JamesBehindLicence() {
    }

    public static JamesServerImpl create() throws Exception {
        JamesServerImpl server = new ObjenesisStd().newInstance(JamesServerImpl.class);
        set(ServerRuntimeImpl.class, server, "s_startedBusComponents", new Hashtable());
        set(ServerRuntimeImpl.class, server, "s_startedConnections", new Hashtable());
        set(ServerRuntimeImpl.class, server, "s_connectionId", 1);
        set(ServerRuntimeImpl.class, null, "s_directory", new DirectoryServiceProvider().getDirectoryService());
        set(ServerRuntimeImpl.class, null, "s_initialized", true);
        registerSC serverClasses = new registerSC();
        serverClasses.readConfigFile();
        set(JamesServerImpl.class, server, "m_ServerClasses", serverClasses);
        set(JamesServerImpl.class, server, "map", new DCDType());
        set(JamesServerImpl.class, server, "m_connectionId", -1);
        new registerBO().register(server);
        return server;
    }

    private static void set(Class c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
