package com.valmeren.baanC;

import static com.valmeren.baanC.BaanTestSupport.component;
import static com.valmeren.baanC.BaanTestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.baanvm.IBucket;
import com.valmeren.baanC.BaanTestSupport.Queue3GL;
import com.valmeren.services.activation.IActivationCallBack;
import com.valmeren.services.directory.BusComponent;

import org.junit.jupiter.api.Test;

/** Server activation through 3GL: the activation queues, an OpenWorld server started by 3GL, the error answers. */
class BaanERPServerActivationListenerImplTest {

    static class CallBack implements IActivationCallBack {
        BusComponent component;
        String error;

        public void stopServer() {
        }

        public void setBusComponent(BusComponent busComponent) {
            component = busComponent;
        }

        public String getActivationType() {
            return ACTIVATION_TYPE_INPROC;
        }

        public BusComponent returnBusComponent() {
            return component;
        }

        public void setActivationError(String err) {
            error = err;
        }

        public String getActivationError() {
            return error;
        }
    }

    @Test
    void startsOpenWorldServersThrough3GL() throws Exception {
        Queue3GL toBVM = new Queue3GL(301);
        BaanERPServerActivationListenerImpl listener =
                BaanERPServerActivationListenerImpl.createBaanERPServerActivationListenerImpl(301, 300);
        CallBack refused = new CallBack();
        listener.startOpenWorldServer("cn=owserver", refused);
        assertEquals("No inproc connection to BaanERP Server present", refused.error);

        put(300, "setOWServerActivationQueues", "303");
        assertEquals("Failed:JAVA: setOWServerActivationQueues, error", toBVM.next());
        put(300, "startOWServerNow", "");
        assertEquals("Ok:JAVA: Received request to invoke unknown method: startOWServerNow", toBVM.next());

        put(300, "setOWServerActivationQueues", "303;302");
        assertEquals("Ok:JAVA: setOWServerActivationQueues, OK", toBVM.next());
        new Queue3GL(303) {
            public void onReceive(IBucket bucket) {
                super.onReceive(bucket);
                if (bucket.toString().equals("startOWServer;cn=owserver")) {
                    put(302, "Ok", component("cn=owserver"));
                }
            }
        };
        CallBack started = new CallBack();
        listener.startOpenWorldServer("cn=owserver", started);
        assertTrue(started.component.getIdentifier().startsWith("cn=owserver-"), "a client copy of the started server");
        assertNull(started.error);
    }
}
