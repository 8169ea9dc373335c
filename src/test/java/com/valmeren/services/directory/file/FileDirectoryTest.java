package com.valmeren.services.directory.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.NoSuchElementException;
import com.valmeren.services.directory.URI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDirectoryTest {

    @TempDir
    Path dir;

    static final String DIRECTORY = "<?xml version=\"1.0\"?>\n<DirectoryService>\n"
            + "  <BusComponent><identifier>cn=client, o=example</identifier><ownerid>OpenWorld</ownerid>\n"
            + "    <companynumber>200</companynumber>\n"
            + "    <connection-points><ConnectionPoint><identifier>c1</identifier><uri>socket:/127.0.0.1</uri>"
            + "</ConnectionPoint></connection-points></BusComponent>\n"
            + "  <BusComponent><identifier>cn=server, o=example</identifier><ownerid>OpenWorld</ownerid>\n"
            + "    <description>Server &amp; co</description><companynumber>100</companynumber>\n"
            + "    <categories><string>erp</string></categories>\n"
            + "    <connection-points>\n"
            + "      <ConnectionPoint><identifier>s1</identifier><uri>socket://127.0.0.1:5100</uri>"
            + "<policy>fixed</policy></ConnectionPoint>\n"
            + "      <ConnectionPoint><identifier>s2</identifier><uri>inproc://local</uri>"
            + "<preferredconnection>true</preferredconnection></ConnectionPoint>\n"
            + "    </connection-points>\n"
            + "    <Activation><type>asm</type><servicereference>server</servicereference></Activation>\n"
            + "  </BusComponent>\n</DirectoryService>\n";

    private FileDirectory directory(String text) throws Exception {
        Path file = dir.resolve("directory.xml");
        Files.writeString(file, text);
        return new FileDirectory(file.toString(), "o=example");
    }

    private static int count(Enumeration e) {
        int n = 0;
        for (; e.hasMoreElements(); e.nextElement()) n++;
        return n;
    }

    @Test
    void retrievesAndFindsComponents() throws Exception {
        FileDirectory d = directory(DIRECTORY);
        BusComponent server = d.retrieveBusComponent("CN=Server,o=example");
        assertEquals("Server & co", server.getDescription());
        assertEquals(100, server.getCompanyNumber());
        assertEquals("erp", server.getCategories().nextElement());
        assertEquals(2, count(server.getConnectionPoints()));
        assertEquals("s2", server.getPreferredConnection().getIdentifier());
        Activation activation = server.getActivation();
        assertEquals("asm", activation.getType());
        assertEquals("shared", activation.getPolicy());
        assertEquals("720", activation.getServerTimeout());

        assertEquals(2, count(d.findAllBusComponents(0)));
        assertEquals(1, count(d.findAllBusComponents(1)));
        Enumeration found = d.findBusComponents("companynumber", "100", 10);
        assertEquals(server, found.nextElement());
        assertFalse(found.hasMoreElements());
        found = d.findBusComponents("ownerid", "OpenWorld", "companynumber", "200", 10);
        assertEquals("cn=client, o=example", found.nextElement().toString());
        assertFalse(found.hasMoreElements());
        assertEquals(0, count(d.findBusComponents("ownerid", "OpenWorld", "companynumber", "300", 10)));
    }

    @Test
    void errorPaths() throws Exception {
        FileDirectory d = directory(DIRECTORY);
        assertThrows(NoSuchElementException.class, () -> d.retrieveBusComponent("cn=nobody, o=example"));
        ConnectionPoint bad = (ConnectionPoint) d.retrieveBusComponent("cn=client, o=example").getConnectionPoints().nextElement();
        assertThrows(MalformedURIException.class, () -> bad.getURI());
        assertThrows(com.valmeren.services.directory.DirectoryException.class,
                () -> d.findBusComponents("description", "x", 10));
        assertThrows(com.valmeren.services.directory.DirectoryException.class, () -> directory("<DirectoryService>"));
    }

    @Test
    void storesAndDeletesComponents() throws Exception {
        FileDirectory d = directory(DIRECTORY);
        BusComponent c = new BusComponent("cn=new, o=example", "me");
        Vector points = new Vector();
        points.addElement(new ConnectionPoint("n1", URI.createURI("socket://127.0.0.1:6000")));
        c.setConnectionPoints(points);
        c.setActivation(new Activation("inproc", "java-owserver", "shared", "60"));
        d.storeBusComponent(c);

        BusComponent stored = directory(Files.readString(dir.resolve("directory.xml")))
                .retrieveBusComponent("cn=new, o=example");
        assertEquals("me", stored.getOwnerID());
        assertEquals(6000, ((ConnectionPoint) stored.getConnectionPoints().nextElement()).getURI().getPort());
        assertEquals("java-owserver", stored.getActivation().getServiceReference());
        assertEquals("60", stored.getActivation().getServerTimeout());

        d.deleteBusComponent(c);
        FileDirectory reread = directory(Files.readString(dir.resolve("directory.xml")));
        assertThrows(NoSuchElementException.class, () -> reread.retrieveBusComponent("cn=new, o=example"));
        assertEquals(100, reread.retrieveBusComponent("cn=server, o=example").getCompanyNumber());
    }

    @Test
    void createsAnonymousComponentsUnderFreeNames() throws Exception {
        FileDirectory d = directory(DIRECTORY);
        BusComponent anonymous = d.createAnonymousComponent("Anon", "glue", "socket");
        assertEquals("Anon", anonymous.getIdentifier());
        assertFalse(anonymous.isStorable());
        assertEquals(anonymous, d.retrieveBusComponent("Anon"));
        assertEquals("socket", anonymous.getPreferredConnection().getURI().getProtocol());
        assertEquals("_Anon", d.createAnonymousComponent("Anon", "glue", "socket").getIdentifier());
    }

    @Test
    void convertsAnOldFormatDirectoryFile() throws Exception {
        FileDirectory d = directory("<?xml version=\"1.0\"?><directory><b3component><id>cn=old, o=example</id>"
                + "<owner>me</owner><description>Old</description><companyNumber>7</companyNumber>"
                + "<category>erp</category><category>finance</category>"
                + "<connectionType><uri>socket://127.0.0.1:7000</uri><policy>fixed</policy>"
                + "<preferredConnection>true</preferredConnection></connectionType></b3component></directory>");
        BusComponent old = d.retrieveBusComponent("cn=old, o=example");
        assertEquals("Old", old.getDescription());
        assertEquals(7, old.getCompanyNumber());
        assertEquals(java.util.Arrays.asList("erp", "finance"), java.util.Collections.list(old.getCategories()));
        ConnectionPoint cp = old.getPreferredConnection();
        assertEquals(7000, cp.getURI().getPort());
        assertEquals("fixed", cp.getPolicy());
        assertTrue(cp.isPreferredConnection());
    }
}
