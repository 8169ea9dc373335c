package com.valmeren.baanC;

import com.garrarix.b3impl.connection.ConnectionFactory;
import com.garrarix.baanvm.BaanVMImpl;
import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: the 3GL side of Baan VM queues, and the directory of this JVM's bus while a test class runs.
 */
class BaanTestSupport {

    /** The backend of the b3 clients of 3GL and the Baan server that is activated, on free socket ports. */
    static final String BACKEND = "cn=bvmbackend, o=example";
    static final String SERVER = "cn=baanerp-server, o=example";

    /**
     * Built once, when the class loads. The two socket components get their free ports at that
     * moment, so every test class in this JVM writes the same ports. Only "located" gets the
     * Finance category, and only SERVER gets the inproc Activation block inserted after its
     * ownerid.
     */
    static final String DIRECTORY = "<?xml version=\"1.0\"?><DirectoryService>"
            + component("cn=baanasync, o=example") + component("cn=baansync, o=example")
            + component("cn=busclient, o=example") + component("cn=busserver, o=example")
            + component("cn=located, o=example").replace("<connection-points>",
                    "<categories><category>Finance</category></categories><connection-points>")
            + socketComponent(BACKEND) + socketComponent(SERVER).replace("<ownerid>test</ownerid>",
                    "<ownerid>test</ownerid><Activation><type>inproc</type><servicereference>baanerp-owserver"
                    + "</servicereference><activationpolicy>shared</activationpolicy>"
                    + "<servertimeout>720</servertimeout></Activation>")
            + "</DirectoryService>";

    /**
     * Set by useDirectory and put back by restore. A second useDirectory without a restore in
     * between would save the test directory here and lose the shipped one.
     */
    private static Object shipped;
    private static Object pooled;

    static String component(String id) {
        return "<BusComponent><identifier>" + id + "</identifier><ownerid>test</ownerid><connection-points>"
                + "<ConnectionPoint><identifier>" + id + "-inproc</identifier><uri>inproc://local</uri>"
                + "<policy>variable</policy><preferredconnection>true</preferredconnection></ConnectionPoint>"
                + "</connection-points></BusComponent>";
    }

    static String socketComponent(String id) {
        // replace changes every occurrence of "variable", not only the policy. The ids used here
        // contain none.
        return component(id).replace("inproc://local", "socket://127.0.0.1:" + freePort()).replace("variable", "fixed");
    }

    /**
     * The socket is closed before the port is returned, so the port is only known to be free at
     * that instant.
     */
    static int freePort() {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Makes the directory written to dir this JVM's directory, also for the b3 clients' pool; restore() puts
     * the shipped one back. (The package keeps the directory it first gets: every test class writes the same.)
     */
    static void useDirectory(Path dir) throws Exception {
        Path file = dir.resolve("directory.xml");
        Files.writeString(file, DIRECTORY);
        // The pool's directory is read before anything is replaced, so restore can put it back.
        Field pool = ConnectionFactory.class.getDeclaredField("m_directoryService"); // the b3 clients' directory
        pool.setAccessible(true);
        pooled = pool.get(ConnectionFactory.getInstance());
        Field cached = DirectoryServiceProvider.class.getDeclaredField("ds");
        cached.setAccessible(true);
        shipped = cached.get(null);
        cached.set(null, new FileDirectory(file.toString(), "o=example"));
        // The pool gets the same FileDirectory instance as the provider, so both look up the same
        // components.
        pool.set(ConnectionFactory.getInstance(), cached.get(null));
    }

    static void restore() throws Exception {
        Field cached = DirectoryServiceProvider.class.getDeclaredField("ds");
        cached.setAccessible(true);
        cached.set(null, shipped);
        Field pool = ConnectionFactory.class.getDeclaredField("m_directoryService");
        pool.setAccessible(true);
        pool.set(ConnectionFactory.getInstance(), pooled);
    }

    static URI uri(BusComponent c) throws Exception {
        return ((ConnectionPoint) c.getConnectionPoints().nextElement()).getURI();
    }

    static void put(int queue, String header, String data) {
        new BaanVMImpl().putBucket(queue, new BaanVMImpl().createBucket(data, header));
    }

    /** A 3GL queue: every bucket the Java side puts on it, in order. */
    static class Queue3GL implements IQueueListener {
        final LinkedBlockingQueue<IBucket> buckets = new LinkedBlockingQueue<>();

        Queue3GL(int queue) {
            new BaanVMImpl().installListener(queue, this);
        }

        public void onReceive(IBucket bucket) {
            buckets.add(bucket);
        }

        /** Waits (at most 10 s) for the next bucket; its header and text as "header:text". */
        String next() throws InterruptedException {
            // Null after the 10 s timeout. Callers that call startsWith on it fail with a
            // NullPointerException rather than an assertion.
            IBucket b = buckets.poll(10, TimeUnit.SECONDS);
            return (b == null) ? null : b.getHeader() + ":" + b;
        }
    }
}
