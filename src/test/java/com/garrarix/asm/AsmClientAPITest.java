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
        daemon = new AsmDaemon(0, StartedServerMain.class.getName(), null);
        daemon.define("prod", "/opt/baan", "bshell", "b1");
        daemon.define("prod", "/opt/baan", "bshell", "b2");
        daemon.define("test", "/opt/baan", "bshell", "t1");
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_OpenConnection("127.0.0.1", daemon.getPort()));
    }

    @AfterEach
    void stop() throws Exception {
        api.ASM_CloseConnection();
        daemon.close();
    }

    @Test
    void getsServiceInstancesAndCloses() {
        int[] count = new int[1];
        AsmInstanceList list = new AsmInstanceList();
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_GetServiceInstances(5000, count, list));
        assertEquals(3, count[0]);
        StringBuffer env = new StringBuffer(), dir = new StringBuffer(), type = new StringBuffer(), name = new StringBuffer();
        int[] status = new int[1];
        assertTrue(list.getInstance(2, env, dir, type, name, status));
        assertEquals("test|/opt/baan|bshell|t1|2", env + "|" + dir + "|" + type + "|" + name + "|" + status[0]);
        assertTrue(list.getInstance(0, env, dir, type, name, status));
        assertEquals("prod b1", env + " " + name);

        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_CloseConnection());
        assertEquals(AsmClientAPI.ASM_ESOCK_INVAL, api.ASM_GetServiceInstances(5000, count, list));
    }

    @Test
    void startsAndStopsOneInstance() {
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StartServiceInstance(5000, "prod", "/opt/baan", "bshell", "b2", null, new StringBuffer()));
        assertEquals(AsmClientAPI.ASM_ESERVICE_ALREADY_STARTED, api.ASM_StartServiceInstance(5000, "prod", "/opt/baan", "bshell", "b2", null, new StringBuffer()));
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StopServiceInstance(5000, "prod", "/opt/baan", "bshell", "b2", null));
        assertEquals(AsmClientAPI.ASM_ESERVICE_ALREADY_STOPPED, api.ASM_StopServiceInstance(5000, "prod", "/opt/baan", "bshell", "b2", null));
        assertEquals(AsmClientAPI.ASM_ESERVICE_INVAL, api.ASM_StopServiceInstance(5000, "prod", "/opt/baan", "bshell", "b9", null));
    }

    @Test
    void startsAndStopsAllInstancesOfAnEnvironment() {
        int[] count = new int[1];
        AsmInstanceList started = new AsmInstanceList();
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StartAllInstances(5000, "prod", count, started));
        assertEquals(2, count[0]);
        int[] status = new int[1];
        StringBuffer name = new StringBuffer();
        assertTrue(started.getInstance(1, new StringBuffer(), new StringBuffer(), new StringBuffer(), name, status));
        assertEquals("b2 " + AsmClientAPI.ASM_ISTAT_Running, name + " " + status[0]);
        AsmInstanceList stopped = new AsmInstanceList();
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StopAllInstances(5000, "prod", count, stopped));
        assertEquals(2, count[0]);
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StopAllInstances(5000, "prod", count, new AsmInstanceList()));
        assertEquals(0, count[0]);
    }

    @Test
    void startedServerPutsItsBusComponentAsTheInstanceId() {
        StringBuffer id = new StringBuffer();
        assertEquals(AsmClientAPI.ASM_SUCCESS,
                api.ASM_StartServiceInstance(60000, "prod", AsmDaemon.DEDICATED_SERVER, "cn=server, o=example", "jo", "secret", id));
        assertTrue(id.indexOf("><BusComponent><") != -1, id.toString());
        assertTrue(id.toString().endsWith("<identifier>cn=server, o=example</identifier><ownerid>OpenWorld</ownerid></BusComponent>"), id.toString());
    }

    @Test
    void reportsDaemonAndServerFailures() throws Exception {
        StringBuffer id = new StringBuffer();
        assertEquals(AsmClientAPI.ASM_SUCCESS, api.ASM_StartServiceInstance(60000, "prod", AsmDaemon.DEDICATED_SERVER, "cn=broken", "jo", "secret", id));
        assertEquals("server could not bind cn=broken", id.toString());
        assertEquals(AsmClientAPI.ASM_ESERVICE_INVAL, api.ASM_StartServiceInstance(5000, "prod", "/opt/other", "bshell", null, null, id));

        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AsmClientAPI other = new AsmClientAPI();
        assertEquals(AsmClientAPI.ASM_ESOCK_INVAL, other.ASM_OpenConnection("127.0.0.1", port));
        assertTrue(other.ASM_GiveLastErrorString().contains("Connection refused"));
    }
}
