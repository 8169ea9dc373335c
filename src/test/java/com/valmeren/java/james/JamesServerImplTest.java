package com.valmeren.java.james;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3impl.connection.Connection;
import com.valmeren.services.activation.ActivationCallBackInproc;
import com.valmeren.services.activation.ActivationServiceInproc;
import com.valmeren.services.directory.DirectoryServiceProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * James behind the licence: the server component cn=james, o=example started by the server runtime
 * (JamesBehindLicence); the DLL calls the regression suite makes to it are in B3testDllCasesTest.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JamesServerImplTest {
    private static final String JAMES = "cn=james, o=example";
    private static final String JAMES_INPROC = "cn=james-inproc, o=example";

    private static JamesServerImpl server;
    private static int id;

    @BeforeAll
    static void start() throws Exception {
        server = JamesBehindLicence.create();
        id = server.startComponent(JAMES);
        assertTrue(id > 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stopComponent(id);
    }

    @Test
    void anActivatedServerStartedAgainRunsUntilItsOwnConnectionIsStopped() throws Exception {
        JamesServerImpl again = JamesBehindLicence.create();
        assertTrue(again.stopComponent(again.startComponent(JAMES_INPROC)));
        // not a number: the default timeout (720 minutes), not none at all
        new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(JAMES_INPROC).getActivation()
                .setServerTimeout("none");
        ActivationCallBackInproc callBack = new ActivationCallBackInproc();
        int started = again.StartActivationComponent(JAMES_INPROC, callBack);
        assertEquals(2, started);
        assertEquals(JAMES_INPROC, callBack.returnBusComponent().getIdentifier());
        Thread.sleep(300);
        assertEquals(-1, again.startComponent(JAMES_INPROC), "still running");
        again.stopAndClose(IServerRuntime.STOP_CLIENT_MESSAGE);
        assertFalse(again.stopComponent(started), "stopped by stopAndClose");
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void aDeactivateControlStopsTheComponent() throws Exception {
        Connection c = new Connection(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(JAMES),
                (IUserInfo) null);
        try {
            new ActivationServiceInproc().Deactivate(c);
        } finally {
            c.close();
        }
        assertFalse(server.stopComponent(id));
    }
}
