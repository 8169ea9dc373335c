package com.valmeren.services.directory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.util.DOMWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BusComponentTest {

    static final String XML = "<?xml version=\"1.0\"?>\n<BusComponent>\n  <identifier>client</identifier>\n"
            + "  <connection-points>\n    <ConnectionPoint><identifier>cp1</identifier>"
            + "<uri>socket://127.0.0.1:5200</uri><policy>fixed</policy></ConnectionPoint>\n"
            + "    <ConnectionPoint><identifier>cp2</identifier><uri>inproc://local</uri></ConnectionPoint>\n"
            + "  </connection-points>\n"
            + "  <Activation><type>asm</type><servicereference>srv</servicereference></Activation>\n"
            + "</BusComponent>";

    @BeforeAll
    static void loadSettings() {
        // a program reads its settings (among them the SAX parser) before it parses
        BusProperties.getProperties();
    }

    @Test
    void readsAComponentFromItsXmlTextAndWritesItBack() throws Exception {
        BusComponent component = new BusComponent(XML);
        assertTrue(component.getIdentifier().startsWith("client-"));
        assertFalse(component.isStorable());
        assertEquals("OW client adapter", component.getOwnerID());
        ConnectionPoint cp = (ConnectionPoint) component.getConnectionPoints().nextElement();
        assertEquals("cp1", cp.getIdentifier());
        assertEquals(5200, cp.getURI().getPort());
        assertEquals("fixed", cp.getPolicy());
        assertEquals("srv", component.getActivation().getServiceReference());
        assertEquals("shared", component.getActivation().getPolicy());

        String text = new DOMWriter(component.toDOM()).toString();
        assertTrue(text.startsWith("<?xml version=\"1.0\"?><BusComponent><"), text);
        BusComponent again = new BusComponent(text);
        assertTrue(again.getIdentifier().startsWith(component.getIdentifier() + "-"));
        assertEquals("inproc://local", again.getPreferredConnection() == null ? null
                : ((ConnectionPoint) java.util.Collections.list(again.getConnectionPoints()).get(1)).getURI().toString());
        assertEquals("asm", again.getActivation().getType());
    }

    @Test
    void aMalformedOrIncompleteTextGivesAnEmptyComponent() {
        assertNull(new BusComponent("<BusComponent><identifier>x</identifier>").getIdentifier());
        BusComponent component = new BusComponent("<BusComponent><identifier>x</identifier></BusComponent>");
        assertTrue(component.getIdentifier().startsWith("x-"));
        assertFalse(component.getConnectionPoints().hasMoreElements());
        assertThrows(AttributeNotSpecifiedException.class, () -> component.getActivation());
    }

    @Test
    void componentsWithTheSameIdentifierAreEqual() {
        BusComponent a = new BusComponent(new String("cn=a"), "me", false);
        assertEquals(a, new BusComponent(new String("cn=a"), "you", false));
        assertNotEquals(a, new BusComponent("cn=b", "me", false));
    }
}
