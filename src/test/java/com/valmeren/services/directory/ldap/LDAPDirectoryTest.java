package com.valmeren.services.directory.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.NoSuchElementException;
import com.valmeren.services.directory.URI;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LDAPDirectoryTest {

    static InMemoryDirectoryServer server;
    static LDAPDirectory directory;

    @BeforeAll
    static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=example");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        server.add("dn: o=example", "objectClass: top", "objectClass: organization", "o: example");
        directory = new LDAPDirectory("ldap://127.0.0.1:" + server.getListenPort(), "o=example");
    }

    @AfterAll
    static void stopServer() {
        server.shutDown(true);
    }

    private static BusComponent component(String cn, String companyNumber) throws Exception {
        BusComponent c = new BusComponent(new java.util.Hashtable());
        c.setIdentifier("cn=" + cn + ", o=example");
        c.setOwnerID("OpenWorld");
        c.setDescription(cn + " component");
        c.setCompanyNumber(companyNumber);
        Vector points = new Vector();
        ConnectionPoint cp = new ConnectionPoint(cn + "-socket", URI.createURI("socket://127.0.0.1:5300"));
        cp.setPolicy("fixed");
        cp.setPreferredConnection("true");
        points.addElement(cp);
        c.setConnectionPoints(points);
        c.setActivation(new Activation("asm", cn, "shared", "720"));
        return c;
    }

    private static int count(Enumeration e) {
        int n = 0;
        for (; e.hasMoreElements(); e.nextElement()) n++;
        return n;
    }

    @Test
    void storesFindsRetrievesAndDeletesComponents() throws Exception {
        directory.storeBusComponent(component("alpha", "100"));
        directory.storeBusComponent(component("beta", "200"));

        BusComponent alpha = directory.retrieveBusComponent("cn=alpha, o=example");
        assertEquals("alpha component", alpha.getDescription());
        assertEquals(100, alpha.getCompanyNumber());
        ConnectionPoint cp = alpha.getPreferredConnection();
        assertEquals("cn=alpha-socket, cn=alpha, o=example", cp.getIdentifier());
        assertEquals(5300, cp.getURI().getPort());
        assertEquals("fixed", cp.getPolicy());
        assertEquals("alpha", alpha.getActivation().getServiceReference());

        assertEquals(2, count(directory.findAllBusComponents(0)));
        Enumeration found = directory.findBusComponents("companynumber", "200", 0);
        assertEquals("beta component", ((BusComponent) found.nextElement()).getDescription());
        assertFalse(found.hasMoreElements());
        assertEquals(1, count(directory.findBusComponents("ownerid", "OpenWorld", "companynumber", "100", 0)));
        assertEquals(0, count(directory.findBusComponents("ownerid", "nobody", "companynumber", "100", 0)));

        directory.deleteBusComponent(alpha);
        assertThrows(NoSuchElementException.class, () -> directory.retrieveBusComponent("cn=alpha, o=example"));
        assertEquals(1, count(directory.findAllBusComponents(0)));
    }

    @Test
    void errorPaths() {
        assertThrows(NoSuchElementException.class, () -> directory.retrieveBusComponent("cn=nobody, o=example"));
        assertThrows(DirectoryException.class, () -> directory.findBusComponents("colour", "red", 0));
        assertThrows(DirectoryException.class, () -> new LDAPDirectory("ldap://127.0.0.1:1", "o=example")
                .retrieveBusComponent("cn=alpha, o=example"));
    }
}
