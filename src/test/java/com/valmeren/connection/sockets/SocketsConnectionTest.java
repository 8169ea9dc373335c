package com.valmeren.connection.sockets;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SocketsConnectionTest {

    @TempDir
    Path dir;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private static URI uri(BusComponent c) throws Exception {
        return ((ConnectionPoint) c.getConnectionPoints().nextElement()).getURI();
    }

    @Test
    void carriesMessagesBetweenTwoProcessesEachWay() throws Exception {
        Path file = dir.resolve("d.xml");
        FileDirectory d = directory(file, component("cn=a", "socket://127.0.0.1:" + freePort(), "fixed"),
                component("cn=b", "socket://127.0.0.1:" + freePort(), "fixed"));
        Process peer = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), SocketsPeer.class.getName(), file.toString(), "cn=b", "cn=a")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
            assertEquals("ready", out.readLine());
            QueueListener atA = new QueueListener();
            Middleware a = new Middleware(d.retrieveBusComponent("cn=a"), atA);
            BusComponent b = d.retrieveBusComponent("cn=b");
            a.getConnected(uri(b)).send(new Message("hello".getBytes(), b));
            assertEquals("echo:hello", atA.next());
            a.getConnected(uri(b)).send(new Message("again".getBytes(), b));
            assertEquals("echo:again", atA.next());
            a.close();
        } finally {
            peer.getOutputStream().close();
            assertTrue(peer.waitFor(20, TimeUnit.SECONDS));
        }
    }

    @Test
    void sendingToAComponentThatIsGoneFails() throws Exception {
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=a", "socket://127.0.0.1", "variable"),
                component("cn=gone", "socket://127.0.0.1:" + freePort(), "fixed"));
        Middleware a = new Middleware(d.retrieveBusComponent("cn=a"), new QueueListener());
        BusComponent gone = d.retrieveBusComponent("cn=gone");
        BusException e = assertThrows(BusException.class,
                () -> a.getConnected(uri(gone)).send(new Message("lost".getBytes(), gone)));
        assertTrue(e.getMessage().startsWith("Failed to connect to uri " + uri(gone)), e.getMessage());
        a.close();
    }
}
