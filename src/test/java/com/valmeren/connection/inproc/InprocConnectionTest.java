package com.valmeren.connection.inproc;

import static com.valmeren.connection.ConnectionTestSupport.component;
import static com.valmeren.connection.ConnectionTestSupport.directory;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valmeren.connection.ConnectionTestSupport.QueueListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InprocConnectionTest {

    @TempDir
    Path dir;

    private static URI uri(BusComponent c) throws Exception {
        return ((ConnectionPoint) c.getConnectionPoints().nextElement()).getURI();
    }

    @Test
    void carriesMessagesBetweenTwoComponentsEachWay() throws Exception {
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=a", "inproc://local", "variable"),
                component("cn=b", "inproc://local", "variable"));
        BusComponent a = d.retrieveBusComponent("cn=a");
        BusComponent b = d.retrieveBusComponent("cn=b");
        QueueListener atA = new QueueListener();
        QueueListener atB = new QueueListener();
        Middleware ma = new Middleware(a, atA);
        Middleware mb = new Middleware(b, atB);
        try {
            ma.getConnected(uri(b)).send(new Message("request".getBytes(), uri(b)));
            assertEquals("request", atB.next());
            mb.getConnected(uri(a)).send(new Message("reply".getBytes(), uri(a)));
            assertEquals("reply", atA.next());
        } finally {
            ma.close();
        }
        mb.close();
        // A closed Middleware refuses every URI, including its own.
        assertThrows(BusException.class, () -> ma.getConnected(uri(a)));
    }

    @Test
    void twoSendersToOnePortLoseNoMessage() throws Exception {
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=a", "inproc://local", "variable"),
                component("cn=c", "inproc://local", "variable"), component("cn=b", "inproc://local", "variable"));
        BusComponent b = d.retrieveBusComponent("cn=b");
        QueueListener atB = new QueueListener();
        Middleware mb = new Middleware(b, atB);
        Middleware ma = new Middleware(d.retrieveBusComponent("cn=a"), new QueueListener());
        Middleware mc = new Middleware(d.retrieveBusComponent("cn=c"), new QueueListener());
        URI to = uri(b);
        Set<String> expected = new HashSet<>();
        // Two threads send 2000 messages each, 4000 in all, with texts such as "0-17" and
        // "1-1999". Sets compare content, not arrival order.
        Thread[] senders = new Thread[2];
        Middleware[] from = { ma, mc };
        for (int t = 0; t < 2; t++) {
            final int sender = t;
            // The expected set is filled before the thread starts, so the two threads never touch
            // it.
            for (int i = 0; i < 2000; i++) expected.add(sender + "-" + i);
            senders[t] = new Thread(() -> {
                try {
                    for (int i = 0; i < 2000; i++) {
                        from[sender].getConnected(to).send(new Message((sender + "-" + i).getBytes(), to));
                    }
                } catch (BusException e) {
                    throw new RuntimeException(e);
                }
            });
            senders[t].start();
        }
        Set<String> received = new HashSet<>();
        // Each next() waits up to 10 s, so a null means a message was lost or came later than
        // that.
        for (int i = 0; i < 4000; i++) {
            String m = atB.next();
            assertNotNull(m, "message lost after " + received.size());
            received.add(m);
        }
        // A sender's RuntimeException ends only its own thread, so it shows up as missing messages
        // above, not here.
        for (Thread s : senders) s.join(10000);
        assertEquals(expected, received);
        ma.close();
        mc.close();
        mb.close();
    }

    @Test
    void sendingToAComponentThatIsGoneFails() throws Exception {
        FileDirectory d = directory(dir.resolve("d.xml"), component("cn=a", "inproc://local", "variable"),
                component("cn=b", "inproc://local", "variable"));
        BusComponent b = d.retrieveBusComponent("cn=b");
        Middleware ma = new Middleware(d.retrieveBusComponent("cn=a"), new QueueListener());
        // b is started and closed at once, so its URI is known but nothing receives on it.
        new Middleware(b, new QueueListener()).close();
        BusException e = assertThrows(BusException.class,
                () -> ma.getConnected(uri(b)).send(new Message("lost".getBytes(), uri(b))));
        assertEquals("Failed to connect to uri :'" + uri(b) + "'", e.getMessage());
        ma.close();
    }
}
