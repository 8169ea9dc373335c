package com.valmeren.connection;

import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.file.FileDirectory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: a directory file the tests write, and a listener the tests wait on.
 */
public class ConnectionTestSupport {

    /** A BusComponent element; points are pairs of uri and policy. */
    public static String component(String id, String... points) {
        // The id and point values go into the XML unescaped, so they must not contain markup
        // characters.
        StringBuilder sb = new StringBuilder("<BusComponent><identifier>" + id + "</identifier><connection-points>");
        for (int i = 0; i < points.length; i += 2) {
            sb.append("<ConnectionPoint><identifier>").append(id).append("-").append(i / 2)
              .append("</identifier><uri>").append(points[i]).append("</uri><policy>").append(points[i + 1])
              .append("</policy></ConnectionPoint>");
        }
        return sb.append("</connection-points></BusComponent>").toString();
    }

    public static FileDirectory directory(Path file, String... components) throws Exception {
        // Each call overwrites the file, and the components appear in the order given.
        Files.writeString(file, "<?xml version=\"1.0\"?><DirectoryService>" + String.join("", components)
                + "</DirectoryService>");
        return new FileDirectory(file.toString(), "o=example");
    }

    public static BusComponent retrieve(FileDirectory directory, String id) throws Exception {
        return directory.retrieveBusComponent(id);
    }

    /** A BusListener that queues the text of every message it receives. */
    public static class QueueListener implements BusListener {
        public final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

        public void onReceive(Message m) {
            received.add(m.toString());
        }

        /** Waits (at most 10 s) for the next message. */
        public String next() throws InterruptedException {
            // Returns null on timeout rather than throwing, so callers must assert on the result.
            return received.poll(10, TimeUnit.SECONDS);
        }
    }
}
