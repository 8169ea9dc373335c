package com.valmeren.connection.bidisockets;

import static com.valmeren.connection.ConnectionTestSupport.component;
import static com.valmeren.connection.ConnectionTestSupport.directory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.connection.ConnectionTestSupport.QueueListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BidiSocketsConnectionTest {

    @TempDir
    Path dir;

    private static URI uri(BusComponent c) throws Exception {
        return ((ConnectionPoint) c.getConnectionPoints().nextElement()).getURI();
    }

    private static byte[] busdoc(String sender, String receiver, String body) {
        return ("<?xml version=\"1.0\"?><busdoc><header><sender><component>" + sender + "</component></sender>"
                + "<receiver><component>" + receiver + "</component></receiver></header>" + body + "</busdoc>").getBytes();
    }

    @Test
    void aClientSendsAndTheServerRepliesOverTheSameConnection() throws Exception {
        // Neither point gives a port. The check at 195 requires the server's URI to carry one once
        // its Middleware has started.
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=s", "bidisocket://127.0.0.1", "variable"),
                component("cn=c", "bidisocket://127.0.0.1", "variable"));
        BusComponent server = d.retrieveBusComponent("cn=s");
        BusComponent client = d.retrieveBusComponent("cn=c");
        client.isClientComponent(true);
        QueueListener atServer = new QueueListener();
        QueueListener atClient = new QueueListener();
        Middleware s = new Middleware(server, atServer);
        Middleware c = new Middleware(client, atClient);
        try {
            URI serverUri = uri(server);
            assertTrue(serverUri.getPort() > 0, serverUri.toString());
            c.getConnected(serverUri).send(new Message(busdoc("cn=c", "cn=s", "<request/>"), serverUri));
            assertTrue(atServer.next().endsWith("<request/></busdoc>"));
            // The reply is addressed to the client component, not a URI, so it has to go back over
            // the connection the client opened.
            s.getConnected(serverUri).send(new Message(busdoc("cn=s", "cn=c", "<reply/>"), client));
            assertTrue(atClient.next().endsWith("<reply/></busdoc>"));

            // The message goes to the client, but the writer is looked up by the receiver in the
            // busdoc header. cn=x never connected, so none is found.
            BusException e = assertThrows(BusException.class,
                    () -> s.getConnected(serverUri).send(new Message(busdoc("cn=s", "cn=x", ""), client)));
            assertEquals("No writer for component cn=x", e.getMessage());
        } finally {
            c.close();
            s.close();
        }
    }

    @Test
    void sendingToAServerThatIsGoneFails() throws Exception {
        int port;
        // The port comes from a socket closed straight away, so normally nothing listens on it
        // when the client sends.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=c", "bidisocket://127.0.0.1", "variable"));
        BusComponent client = d.retrieveBusComponent("cn=c");
        client.isClientComponent(true);
        Middleware c = new Middleware(client, new QueueListener());
        URI gone = URI.createURI("bidisocket://127.0.0.1:" + port);
        BusException e = assertThrows(BusException.class,
                () -> c.getConnected(gone).send(new Message(busdoc("cn=c", "cn=s", ""), gone)));
        assertTrue(e.getMessage().startsWith("Failed to open connection"), e.getMessage());
        c.close();
    }
}
