package com.valmeren.connection;

import static com.valmeren.connection.ConnectionTestSupport.component;
import static com.valmeren.connection.ConnectionTestSupport.directory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.exception.BusException;
import com.valmeren.exception.ExceptionGroup;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;
import com.valmeren.services.security.BusDocDigest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiddlewareTest {

    @TempDir
    Path dir;

    /**
     * Returns the first point with that protocol, or null if the component has none.
     */
    private static URI uri(BusComponent c, String protocol) throws Exception {
        for (Enumeration e = c.getConnectionPoints(); e.hasMoreElements();) {
            URI u = ((ConnectionPoint) e.nextElement()).getURI();
            if (u.getProtocol().equals(protocol)) return u;
        }
        return null;
    }

    @Test
    void aPointThatCannotBindLeavesTheOthersWorking() throws Exception {
        // Holding this loopback port open for the whole test keeps the socket point from binding,
        // while the inproc point still starts.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FileDirectory d = directory(dir.resolve("d.xml"),
                    component("cn=a", "socket://127.0.0.1:" + taken.getLocalPort(), "fixed", "inproc://local", "variable"));
            BusComponent a = d.retrieveBusComponent("cn=a");
            ConnectionTestSupport.QueueListener listener = new ConnectionTestSupport.QueueListener();
            Middleware middleware = new Middleware(a, listener);
            URI inproc = uri(a, "inproc");
            IConnection connection = middleware.getConnected(inproc);
            connection.send(new Message("to myself".getBytes(), inproc));
            assertEquals("to myself", listener.next());
            // A point that failed to start is not served afterwards; asking for it reports the
            // protocol as not supported.
            BusException e = assertThrows(BusException.class, () -> middleware.getConnected(uri(a, "socket")));
            assertTrue(e.getMessage().contains("protocol not supported"), e.getMessage());
            middleware.close();
            // After close, even the point that did start is refused.
            assertThrows(BusException.class, () -> middleware.getConnected(inproc));
        }
    }

    @Test
    void whenNoPointBindsEveryFailureIsInTheExceptionGroup() throws Exception {
        // Both points fail here: the socket port is taken and the other protocol is unknown. The
        // constructor then throws a group that names each failure.
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String socket = "socket://127.0.0.1:" + taken.getLocalPort();
            FileDirectory d = directory(dir.resolve("d.xml"),
                    component("cn=b", socket, "fixed", "carrierpigeon://loft", "variable"));
            ExceptionGroup group = assertThrows(ExceptionGroup.class,
                    () -> new Middleware(d.retrieveBusComponent("cn=b"), new ConnectionTestSupport.QueueListener()));
            assertTrue(group.getMessage().startsWith("Failed to start any connection point"), group.getMessage());
            assertTrue(group.getMessage().contains("Failed to open Connection for uri " + socket), group.getMessage());
            assertTrue(group.getMessage().contains("Could not make connection carrierpigeon"), group.getMessage());
        }
    }

    /**
     * MD starts as the empty-digest placeholder, which addMessageDigest overwrites.
     */
    static final String BUSDOC = "<?xml version=\"1.0\"?><busdoc MD=\"" + BusDocDigest.EMPTY_DIGEST
            + "\"><header><sender><component>cn=a</component></sender></header></busdoc>";

    @Test
    void aDigestedBusdocPassesTheCheckAndATamperedOneFails() throws Exception {
        Message message = new Message(BUSDOC.getBytes("UTF8"));
        assertTrue(message.HasMessageDigest());
        assertTrue(message.addMessageDigest());
        String digested = message.toString();
        assertFalse(digested.contains(BusDocDigest.EMPTY_DIGEST));
        // The length is unchanged, so the digest is written over the placeholder in place.
        assertEquals(BUSDOC.length(), digested.length());
        assertTrue(message.copy().CheckMessageDigest());

        // Changing the sender after digesting must make the check fail.
        byte[] tampered = digested.replace("cn=a", "cn=x").getBytes("UTF8");
        assertFalse(new Message(tampered).CheckMessageDigest());
        // An attribute ahead of MD must not stop the digest from being added.
        byte[] version2 = BUSDOC.replace("<busdoc ", "<busdoc version=\"2\" ").getBytes("UTF8");
        assertTrue(new Message(version2).addMessageDigest());
    }
}
