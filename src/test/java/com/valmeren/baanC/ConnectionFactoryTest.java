package com.valmeren.baanC;

import static com.valmeren.baanC.BaanTestSupport.put;
import static com.valmeren.baanC.BaanTestSupport.uri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.baanC.BaanTestSupport.Queue3GL;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;

import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Baan component on the bus: started and stopped by 3GL, BusDocs both ways through the Baan VM queues. */
class ConnectionFactoryTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void directory() throws Exception {
        BaanTestSupport.useDirectory(dir);
    }

    @AfterAll
    static void shipped() throws Exception {
        BaanTestSupport.restore();
    }

    static String busdoc(String from, URI fromUri, String to, URI toUri, String id, String body) {
        return "<busdoc><header><sender><component>" + from + "</component><uri>" + fromUri + "</uri></sender>"
                + "<receiver><component>" + to + "</component><uri>" + toUri + "</uri></receiver>"
                + "<correlationid>" + id + "</correlationid></header>" + body + "</busdoc>";
    }

    /** A bus component of the test: queues what it receives. */
    static class Component implements BusListener {
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        final BusComponent component;
        final Middleware middleware;

        Component(String id) throws Exception {
            component = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(id);
            middleware = new Middleware(component, this);
        }

        public void onReceive(Message m) {
            received.add(m.toString());
        }

        void send(URI to, String text) throws BusException {
            middleware.getConnected(to).send(new Message(text.getBytes(), to));
        }

        String next() throws InterruptedException {
            return received.poll(10, TimeUnit.SECONDS);
        }
    }

    /**
     * The first bucket on the outgoing queue is "Ok:" followed by the started component;
     * substring(3) drops the prefix. The first connection point's URI is where clients send.
     */
    private static URI started(Queue3GL toBVM) throws Exception {
        String ok = toBVM.next();
        assertTrue(ok.startsWith("Ok:"), ok);
        return uri(new BusComponent(ok.substring(3)));
    }

    @Test
    void asynchronousConnectionServesClientsOfTheBaanComponent() throws Exception {
        Queue3GL toBVM = new Queue3GL(101);
        // Queue 100 carries 3GL's replies into Java; requests from bus clients come out on 101.
        ConnectionFactory.startAsyncConnection(100, 101, "cn=baanasync, o=example");
        URI baan = started(toBVM);
        Component client = new Component("cn=busclient, o=example");
        URI clientUri = uri(client.component);

        String request = busdoc("cn=busclient, o=example", clientUri, "cn=baanasync, o=example", baan, "1", "<q/>");
        client.send(baan, request);
        assertEquals("Ok:" + request, toBVM.next());
        String reply = busdoc("cn=baanasync, o=example", baan, "cn=busclient, o=example", clientUri, "1", "<a/>");
        put(100, "Ok", reply);
        assertEquals(reply, client.next());

        Queue3GL stopped = new Queue3GL(102);
        // The stop is reported on its own queue, 102, with the header "stop".
        BusConnection.stopConnection("cn=baanasync, o=example", 102);
        assertEquals("stop:Stopped connections for cn=baanasync, o=example", stopped.next());
        // Once stopped, the Baan component's URI no longer accepts messages.
        assertThrows(BusException.class, () -> client.send(baan, request));
        client.middleware.close();
    }

    @Test
    void synchronousConnectionGivesTheReplyTo3GL() throws Exception {
        // The server first sends a reply with another correlation id. Only the busdoc with id 7
        // may reach queue 111, so the synchronous connection must match replies by correlation id.
        Component server = new Component("cn=busserver, o=example") {
            public void onReceive(Message m) {
                Matcher sender = Pattern.compile("<sender><component>(.*?)</component><uri>(.*?)</uri>")
                        .matcher(m.toString());
                // The result of find is not checked. Without a match, group throws, and the
                // exception is rethrown from the listener as a RuntimeException.
                sender.find();
                try {
                    URI to = URI.createURI(sender.group(2));
                    send(to, "<busdoc>unrelated reply, other id " + "-".repeat(40) + "</busdoc>");
                    send(to, busdoc("cn=busserver, o=example", uri(component), sender.group(1), to, "7", "<a/>"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        Queue3GL toBVM = new Queue3GL(111);
        ConnectionFactory.startSyncConnection(110, 111, "cn=baansync, o=example");
        URI baan = started(toBVM);

        put(110, "Ok", busdoc("cn=baansync, o=example", baan, "cn=busserver, o=example", uri(server.component), "7",
                "<q/>"));
        assertEquals("Ok:" + busdoc("cn=busserver, o=example", uri(server.component), "cn=baansync, o=example", baan,
                "7", "<a/>"), toBVM.next());

        // Same queues and component while the first synchronous connection still runs: refused
        // with "Failed:".
        ConnectionFactory.startSyncConnection(110, 111, "cn=baansync, o=example");
        assertTrue(toBVM.next().startsWith("Failed:"), "a second synchronous connection is refused");

        ConnectionFactory.stopSyncConnection("cn=baansync, o=example");
        assertThrows(BusException.class, () -> server.send(baan, "<busdoc/>"));
        server.middleware.close();
    }
}
