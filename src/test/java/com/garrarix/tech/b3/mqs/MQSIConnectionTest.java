package com.garrarix.tech.b3.mqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.MQException;
import com.ibm.mq.constants.CMQC;
import com.valmeren.connection.ConnectionProvider;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.exception.ExceptionGroup;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class MQSIConnectionTest {

    @Test
    void anMQSeriesPointBindsThroughTheProviderAndWithoutQueueManagerFailsWithMQsReason() throws Exception {
        BusProperties.getProperties();
        int port;
        // Binding port 0 gets a free port from the system.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort(); // no queue manager listens there once it is closed
        }
        BusComponent component = new BusComponent("mqclient", "test", false);
        Vector points = new Vector();
        points.addElement(new ConnectionPoint("mq", URI.createURI("MQSeries://localhost:" + port + "/QM1/BAAN.REQ"), false));
        component.setConnectionPoints(points);

        // The provider picks the implementation from the "MQSeries" type name.
        IConnection connection = ConnectionProvider.getConnection("MQSeries", component);
        assertInstanceOf(MQSIConnection.class, connection);
        // initialize keeps the MQException as the cause and quotes its reason code in the message.
        BusException e = assertThrows(BusException.class, () -> connection.initialize(component));
        MQException cause = assertInstanceOf(MQException.class, e.getCause());
        assertEquals(CMQC.MQRC_HOST_NOT_AVAILABLE, cause.reasonCode);
        assertTrue(e.getMessage().contains("'" + CMQC.MQRC_HOST_NOT_AVAILABLE + "'"), e.getMessage());

        // A Middleware built over the same component meets the same failure. The failure comes
        // back inside an ExceptionGroup whose message still holds the quoted reason code.
        ExceptionGroup group = assertThrows(ExceptionGroup.class, () -> new Middleware(component, m -> { }));
        assertTrue(group.getMessage().contains("'" + CMQC.MQRC_HOST_NOT_AVAILABLE + "'"), group.getMessage());
    }
}
