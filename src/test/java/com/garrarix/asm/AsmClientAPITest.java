package com.garrarix.asm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.asm.daemon.AsmDaemon;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AsmClientAPITest {

    AsmDaemon daemon;
    AsmClientAPI api = new AsmClientAPI();

    @BeforeEach
    void start() throws Exception {
        // Port 0 here; the port actually used is read back with getPort. StartedServerMain is the
        // program the daemon runs for a start request.
        daemon = new AsmDaemon(0, StartedServerMain.class.getName(), null);
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_OpenConnection("127.0.0.1", daemon.getPort()));
    }

    @AfterEach
    void stop() throws Exception {
        // Runs after closedConnectionAsksNothing has already closed the connection, so a second
        // close has to be accepted.
        api.ASM_CloseConnection();
        daemon.close();
    }

    @Test
    void closedConnectionAsksNothing() {
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_CloseConnection());
        // After a close, requests return ASM_ESOCK_INVAL instead of throwing.
        assertEquals(AsmClientAPI.ASM_ESOCK_INVAL, api.ASM_GetServiceInstances(5000, new int[1], new AsmInstanceList()));
    }

    @Test
    void startedServerPutsItsBusComponentAsTheInstanceId() {
        // The started server fills this buffer. The identifier is the component passed in, the
        // owner id is the one StartedServerMain sets, and the text ends in a NUL.
        StringBuffer id = new StringBuffer();
        assertEquals(AsmClientAPI.ASM_SUCCESS,
                api.ASM_StartServiceInstance(60000, "prod", AsmDaemon.DEDICATED_SERVER, "cn=server, o=example", "jo", "secret", id));
        assertTrue(id.indexOf("><BusComponent><") != -1, id.toString());
        assertTrue(id.toString().endsWith("<identifier>cn=server, o=example</identifier><ownerid>OpenWorld</ownerid></BusComponent>\0"), id.toString());
    }

    @Test
    void nonAsciiEnvironmentReachesTheDaemonWhole() throws Exception {
        String env = "prod\u00e9";
        daemon.define(new String(env.getBytes(), "UTF8"), "/opt/baan", "bshell", "b1");
        assertEquals(AsmClientAPI.ASM_SUCCESS,
                api.ASM_StartServiceInstance(5000, env, "/opt/baan", "bshell", "b1", null, new StringBuffer()));
    }

    @Test
    void startedInstanceIsListedAsRunning() {
        daemon.define("prod", "/opt/baan", "bshell", "b1");
        assertEquals(AsmClientAPI.ASM_SUCCESS,
                api.ASM_StartServiceInstance(5000, "prod", "/opt/baan", "bshell", "b1", null, new StringBuffer()));
        int[] nrInstances = new int[1];
        AsmInstanceList instances = new AsmInstanceList();
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_GetServiceInstances(5000, nrInstances, instances));
        assertEquals(1, nrInstances[0]);
        StringBuffer name = new StringBuffer();
        int[] status = new int[1];
        assertTrue(instances.getInstance(0, new StringBuffer(), new StringBuffer(), new StringBuffer(), name, status));
        // Names come back with a trailing NUL.
        assertEquals("b1\0", name.toString());
        assertEquals(AsmClientAPI.ASM_ISTAT_Running, status[0]);
    }

    @Test
    void daemonNotRunning() throws Exception {
        int port;
        // The port was free and is closed again, so nothing listens on it unless another process
        // takes it in between.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AsmClientAPI other = new AsmClientAPI();
        assertEquals(AsmClientAPI.ASM_ESOCK_INVAL, other.ASM_OpenConnection("127.0.0.1", port));
        // The last error string carries the socket exception's text.
        assertTrue(other.ASM_GiveLastErrorString().contains("Connection refused"));
    }
}
