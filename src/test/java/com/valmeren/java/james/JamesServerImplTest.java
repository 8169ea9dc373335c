package com.valmeren.java.james;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3impl.connection.Connection;
import com.valmeren.services.activation.ActivationCallBackInproc;
import com.valmeren.services.activation.ActivationServiceInproc;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.test.regression.typesafe.arr_struct1;
import com.valmeren.test.regression.typesafe.arr_struct2;
import com.valmeren.test.regression.typesafe.basicTypeManager;
import com.valmeren.test.regression.typesafe.bin_xml_Manager;
import com.valmeren.test.regression.typesafe.copyarraystructreturn;
import com.valmeren.test.regression.typesafe.copylongreturn;
import com.valmeren.test.regression.typesafe.intreturninoutreturn;
import com.valmeren.test.regression.typesafe.objectreturninoutreturn;
import com.valmeren.test.regression.typesafe.struct;
import com.valmeren.test.regression.typesafe.testobject;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;
import com.valmeren.xml.util.DOMWriter;

import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Node;

/**
 * James behind the licence: the server component cn=james, o=example started by the server runtime
 * (JamesBehindLicence), called by the regression suite's managers over sockets.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JamesServerImplTest {
    private static final String JAMES = "cn=james, o=example";
    private static final String JAMES_INPROC = "cn=james-inproc, o=example";

    private static JamesServerImpl server;
    private static int id;
    private static basicTypeManager basic;
    private static bin_xml_Manager binXml;

    @BeforeAll
    static void start() throws Exception {
        server = JamesBehindLicence.create();
        id = server.startComponent(JAMES);
        assertTrue(id > 0);
        basic = new basicTypeManager();
        basic.initialize(JAMES);
        binXml = new bin_xml_Manager();
        binXml.initialize(JAMES);
    }

    @AfterAll
    static void stop() throws Exception {
        basic.close();
        binXml.close();
        server.stopComponent(id);
    }

    @Test
    void primitiveInAndOut() throws Exception {
        copylongreturn r = basic.copylong(1234);
        assertEquals(1234, r.getLong2());
        assertEquals(0, r.getCopylong());
    }

    @Test
    void inoutAndAReturnedLong() throws Exception {
        intreturninoutreturn r = basic.intreturninout(21);
        assertEquals(42, r.get_int());
        assertEquals(42, r.getIntreturninout());
    }

    @Test
    void dateTimeInAndOut() throws Exception {
        Date d = new Date(1234567890000L);
        assertEquals(d, basic.copydatetime(d).getDatetime2());
    }

    @Test
    void binaryInAndOut() throws Exception {
        byte[] b = { 0, 1, -1, 127, -128 };
        assertArrayEquals(b, binXml.copybin(b).getBinary2());
    }

    @Test
    void xmlNodeInAndOut() throws Exception {
        Node n = new ElementImpl("node");
        n.appendChild(new ElementImpl("tag")).appendChild(new TextImpl("value & more"));
        Node copy = binXml.copynode(n).getNode2();
        assertEquals("<?xml version=\"1.0\"?>" + new DOMWriter(n), new DOMWriter(copy).toString());
    }

    @Test
    void structureWithAnArray() throws Exception {
        arr_struct1 in = new arr_struct1();
        for (int i = 1; i <= 2; i++) {
            struct s = new struct();
            s.set_long1_(i);
            s.set_string2_("s" + i);
            s.set_datetime1_(new Date(i * 1000L));
            in.addStruct(s);
        }
        copyarraystructreturn r = basic.copyarraystruct(in);
        assertEquals(2, r.getCopyarraystruct());
        arr_struct2 out = r.getArr_struct2();
        assertEquals(2, out.sizeStruct());
        assertEquals(2, out.getStructAt(1).get_long1_());
        assertEquals("s2", out.getStructAt(1).get_string2_());
        assertEquals(new Date(2000L), out.getStructAt(1).get_datetime1_());
    }

    @Test
    void businessObjectInoutAndReturned() throws Exception {
        testobject in = new testobject();
        in.setName("ferrari");
        in.setValue(300);
        objectreturninoutreturn r = basic.objectreturninout(in);
        assertEquals("ferrari", r.getTestobject().getName());
        assertEquals(600, r.getTestobject().getValue());
        assertEquals("copy of ferrari", r.getObjectreturninout().getTestobject().getName());
        assertEquals(300, r.getObjectreturninout().getTestobject().getValue());
    }

    @Test
    void aMethodThatThrowsIsAnApplicationError() {
        BoiApplicationException e = assertThrows(BoiApplicationException.class, () -> basic.dllexit());
        assertTrue(e.toString().contains("java.lang.Exception: This method should exit the server"), e.toString());
    }

    @Test
    void anUnknownMethodIsAnApplicationError() {
        BoiApplicationException e = assertThrows(BoiApplicationException.class, () -> basic.nofunc());
        assertTrue(e.toString().contains("Function not found: com.valmeren.test.regression.server.otmboab3server.nofunc()"),
                e.toString());
    }

    @Test
    void anActivatedServerStartedAgainRunsUntilItsOwnConnectionIsStopped() throws Exception {
        JamesServerImpl again = JamesBehindLicence.create();
        assertTrue(again.stopComponent(again.startComponent(JAMES_INPROC)));
        // not a number: the default timeout (720 minutes), not none at all
        new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(JAMES_INPROC).getActivation()
                .setServerTimeout("none");
        ActivationCallBackInproc callBack = new ActivationCallBackInproc();
        int started = again.StartActivationComponent(JAMES_INPROC, callBack);
        assertEquals(2, started);
        assertEquals(JAMES_INPROC, callBack.returnBusComponent().getIdentifier());
        Thread.sleep(300);
        assertEquals(-1, again.startComponent(JAMES_INPROC), "still running");
        again.stopAndClose(IServerRuntime.STOP_CLIENT_MESSAGE);
        assertFalse(again.stopComponent(started), "stopped by stopAndClose");
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void aDeactivateControlStopsTheComponent() throws Exception {
        Connection c = new Connection(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(JAMES),
                (IUserInfo) null);
        try {
            new ActivationServiceInproc().Deactivate(c);
        } finally {
            c.close();
        }
        assertFalse(server.stopComponent(id));
    }
}
