package com.valmeren.connection.msmq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MsmqConnectionTest {

    @TempDir
    static Path queues;

    @BeforeAll
    static void settings() throws Exception {
        BusProperties.getProperties();
        // The queues live in the temporary directory, which main receives as args[0] so both JVMs
        // share them.
        System.setProperty("bus.msmq.directory", queues.toString());
        // Loads the native library in this JVM before the tests use MessageQueue directly.
        new Connection(); // loads the library, as the Middleware's first msmq connection does
    }

    static BusComponent component(String name, String uri) throws Exception {
        BusComponent component = new BusComponent(name, "test", false);
        Vector points = new Vector();
        points.addElement(new ConnectionPoint(name, URI.createURI(uri), false));
        component.setConnectionPoints(points);
        return component;
    }

    /** The other component, in its own JVM: answers one message, to the URI it is given. */
    public static void main(String[] args) throws Exception {
        BusProperties.getProperties();
        System.setProperty("bus.msmq.directory", args[0]);
        URI replyTo = URI.createURI(args[2]);
        // Capacity is 1, so add throws if a second message arrives before the first is taken.
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(1);
        Middleware middleware = new Middleware(component("server", args[1]), received::add);
        Message request = received.poll(30, TimeUnit.SECONDS);
        middleware.getConnected(replyTo).send(new Message(("reply to " + request).getBytes("UTF8"), replyTo));
        middleware.close();
    }

    @Test
    void twoComponentsExchangeMessagesOverTheirQueues() throws Exception {
        String server = "msmq://localhost/private$/server";
        String client = "msmq://localhost/private$/client";
        // The server queue must exist before the client sends, because sending to a missing queue
        // fails (see 435).
        new MessageQueue(URI.createURI(server), MessageQueue.READ_ACCESS, 0).close(); // made beforehand, as on MSMQ
        // The child runs with the same java, class path and library path, so it can load the same
        // library.
        Process other = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
                MsmqConnectionTest.class.getName(), queues.toString(), server, client).inheritIO().start();
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(1);
        Middleware middleware = new Middleware(component("client", client), received::add);
        try {
            URI to = URI.createURI(server);
            middleware.getConnected(to).send(new Message("<BusDoc/>".getBytes("UTF8"), to));
            // 60 s also covers the child JVM's startup.
            Message reply = received.poll(60, TimeUnit.SECONDS);
            assertEquals("reply to <BusDoc/>", String.valueOf(reply));
            assertTrue(other.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, other.exitValue());
        } finally {
            middleware.close();
            // destroy ends the child if it is still waiting after a failure.
            other.destroy();
        }
    }

    @Test
    void queueNamesComeFromHostAndPathAndAQueuelessPointOnlySends() throws Exception {
        // Host and path are joined with backslashes. No path, or a bare "/", gives null.
        assertEquals("localhost\\private$\\orders", MessageQueue.getPathName(URI.createURI("msmq://localhost/private$/orders")));
        assertNull(MessageQueue.getPathName(URI.createURI("msmq://localhost")));
        assertNull(MessageQueue.getPathName(URI.createURI("msmq://localhost/")));

        BusComponent queueless = component("queueless", "msmq://localhost");
        // A component whose only point has no queue cannot initialize, but that point on its own
        // can, as a sender.
        assertThrows(BusException.class, () -> new Connection().initialize(queueless));
        BusException wrong = assertThrows(BusException.class,
                () -> new Connection().initialize(new ConnectionPoint("s", URI.createURI("socket://localhost:1"), false)));
        assertEquals("Connection point has invalid protocol for msmq", wrong.getMessage());

        Connection sender = new Connection();
        sender.initialize((ConnectionPoint) queueless.getConnectionPoints().nextElement());
        sender.open();
        URI orders = URI.createURI("msmq://localhost/private$/orders");
        Message order = new Message("order".getBytes("UTF8"), orders);
        // The orders queue does not exist yet. It is created on the next line, after which the
        // send succeeds.
        assertThrows(BusException.class, () -> sender.send(order), "MSMQ opens no missing queue for sending");
        MessageQueue queue = new MessageQueue(orders, MessageQueue.READ_ACCESS, 1000);
        sender.send(order);
        sender.close();
        assertEquals("order", new String(queue.read(), "UTF8"));
        queue.close();
    }

    @Test
    void anEmptyQueueIsReadAgainUntilAMessageComes() throws Exception {
        URI uri = URI.createURI("msmq://localhost/private$/waiting");
        BlockingQueue<Message> received = new ArrayBlockingQueue<>(1);
        // timeout is static. It is shortened so that reads on the empty queue time out several
        // times during the sleep, and it is restored in finally because it affects every
        // Connection.
        Connection.timeout = 100;
        Connection reader = new Connection();
        reader.initialize(new ConnectionPoint("waiting", uri, false));
        reader.installBusListener(received::add);
        reader.open();
        try {
            Thread.sleep(300);
            MessageQueue writer = new MessageQueue(uri, MessageQueue.WRITE_ACCESS, 100);
            writer.write("late".getBytes("UTF8"));
            writer.close();
            assertEquals("late", String.valueOf(received.poll(10, TimeUnit.SECONDS)));
        } finally {
            reader.close();
            Connection.timeout = 1000;
        }
    }
}
