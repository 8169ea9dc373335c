package com.valmeren.baanC;

import static com.valmeren.baanC.BaanTestSupport.component;
import static com.valmeren.baanC.BaanTestSupport.SERVER;
import static com.valmeren.baanC.BaanTestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.baanvm.IBucket;
import com.valmeren.baanC.BaanTestSupport.Queue3GL;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.services.activation.ActivationCallBackInproc;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/** Server activation through 3GL: the activation queues, servers started by 3GL, the regression test started from 3GL. */
class BaanERPServerActivationListenerImplTest {

    static final BusDocFactory FACTORY = new BusDocFactoryImpl();

    @TempDir
    static Path dir;

    @BeforeAll
    static void directory() throws Exception {
        // Set before any test and undone after all of them.
        BaanTestSupport.useDirectory(dir);
    }

    @AfterAll
    static void shipped() throws Exception {
        BaanTestSupport.restore();
    }

    @Test
    void startsOpenWorldServersThrough3GL() throws Exception {
        Queue3GL toBVM = new Queue3GL(301);
        // The listener reads requests on 300 and answers on 301, where toBVM collects the replies.
        BaanERPServerActivationListenerImpl listener =
                BaanERPServerActivationListenerImpl.createBaanERPServerActivationListenerImpl(301, 300);
        ActivationCallBackInproc refused = new ActivationCallBackInproc();
        // Before activation queues are set, a start request is refused with this error instead of
        // being sent.
        listener.startOpenWorldServer("cn=owserver", refused);
        assertEquals("No inproc connection to BaanERP Server present", refused.getActivationError());

        // A single queue number is refused; two numbers separated by ';' are needed.
        put(300, "setOWServerActivationQueues", "303");
        assertEquals("Failed:JAVA: setOWServerActivationQueues, error", toBVM.next());
        put(300, "startOWServerNow", "");
        // An unknown method still gets "Ok", with a message naming it.
        assertEquals("Ok:JAVA: Received request to invoke unknown method: startOWServerNow", toBVM.next());

        // With "303;302", start requests go out on 303 and the answer is read from 302.
        put(300, "setOWServerActivationQueues", "303;302");
        assertEquals("Ok:JAVA: setOWServerActivationQueues, OK", toBVM.next());
        // Stands in for 3GL's activation side and answers the start request with the component on
        // 302.
        Queue3GL activation = new Queue3GL(303) {
            public void onReceive(IBucket bucket) {
                super.onReceive(bucket);
                if (bucket.toString().equals("startOWServer;cn=owserver")) {
                    put(302, "Ok", component("cn=owserver"));
                }
            }
        };
        ActivationCallBackInproc started = new ActivationCallBackInproc();
        listener.startOpenWorldServer("cn=owserver", started);
        // The returned component's identifier is the requested name followed by "-".
        assertTrue(started.returnBusComponent().getIdentifier().startsWith("cn=owserver-"), "a client copy of the started server");
        assertEquals("", started.getActivationError());
        assertEquals("Ok:startOWServer;cn=owserver", activation.next());

        // Stopping the gateway sends "stop" on the activation queue and clears the listener
        // instance.
        listener.stop3GLCorbaGateway();
        assertEquals("Ok:stop", activation.next());
        assertNull(BaanERPServerActivationListenerImpl.getBaanERPServerActivationListenerImpl());
    }

    /**
     * 3GL's side of an OpenWorld server: started on request, it serves the Baan component on the queues 320/321
     * and answers the BaanDLL calls copylong and the deactivation; the BusDocs it answered are kept.
     */
    static class BaanServer extends Queue3GL {
        /**
         * Calls are recorded on the queue's thread and read by the test thread.
         */
        final Vector<String> calls = new Vector<>();
        final Parser parser = ParserFactory.makeParser();
        final EventDelegator delegator = new EventDelegator();

        BaanServer() throws Exception {
            super(321);
            parser.setDocumentHandler(delegator);
        }

        /**
         * A bucket holding a BusComponent is the start notice and is echoed on 312 to answer the
         * activation. Every other bucket is parsed as a BusDoc.
         */
        public void onReceive(IBucket bucket) {
            try {
                if (bucket.toString().contains("<BusComponent>")) {
                    put(312, "Ok", bucket.toString()); // started: the activation waits for the component
                    return;
                }
                // The reset stops the previous document from carrying over into this parse.
                delegator.reset();
                parser.parse(new InputSource(new ByteArrayInputStream(bucket.getBucket())));
                BusDoc request = delegator.getBusDoc();
                BusDoc reply = request.createReply();
                // Control documents, such as the deactivation, get a reply-on-action for the same
                // action. Everything else is treated as a BaanDLLCall.
                if (request.getControl() != null) {
                    Control control = FACTORY.createControl();
                    control.setTypeIsReplyOnAction();
                    control.setAction(request.getControl().getAction());
                    reply.addCO(control);
                } else {
                    BaanDLLCall call = (BaanDLLCall) request.getConstructor();
                    // Expects the first parameter to hold a text child.
                    String value = call.getParameters().getFirstChild().getFirstChild().getNodeValue();
                    calls.add(call.getMethodName() + "(" + value + ")");
                    DataSet data = FACTORY.createDataSet();
                    data.setRequest(call);
                    BusinessElement row = FACTORY.createBusinessElement("copylong");
                    // Echoes the argument back as copylong with long2 set to the same value.
                    row.appendChild(FACTORY.createBusinessElement("long2")).appendChild(FACTORY.createBusinessDataElement(value));
                    Tuple t = FACTORY.createTuple();
                    t.setOriginal(row);
                    data.addTuple(t);
                    reply.addCO(data);
                }
                // Replies go on 320, the queue the async connection reads.
                put(320, "Ok", new DOMWriter(reply).toString());
            } catch (Exception e) {
                // A failure is only printed; the test then sees missing calls or log lines.
                e.printStackTrace();
            }
        }
    }

    @Test
    void regressionTestRunsAgainstTheBaanServerItActivates() throws Exception {
        Queue3GL toBVM = new Queue3GL(311);
        // These queue numbers differ from the other test's, so the two listeners never share a
        // queue.
        BaanERPServerActivationListenerImpl.createBaanERPServerActivationListenerImpl(311, 310);
        put(310, "setOWServerActivationQueues", "313;312");
        assertEquals("Ok:JAVA: setOWServerActivationQueues, OK", toBVM.next());
        BaanServer server = new BaanServer();
        Queue3GL activation = new Queue3GL(313) {
            public void onReceive(IBucket bucket) {
                super.onReceive(bucket);
                if (bucket.toString().startsWith("startOWServer;")) {
                    // substring(14) strips the 14 characters of "startOWServer;", leaving the
                    // server name. The connection sends on 321, where BaanServer listens, and
                    // reads replies on 320.
                    ConnectionFactory.startAsyncConnection(320, 321, bucket.toString().substring(14));
                }
            }
        };

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The regression test reports on stdout. Capturing it lets the "= OK" lines be counted,
        // and the finally restores stdout.
        System.setOut(new PrintStream(log, true));
        try {
            put(310, "startOWRegressionTest", SERVER + ";1");
            assertEquals("Ok:JAVA: startOpenWorldRegressionTest, OK", toBVM.next());
            assertEquals("Ok:startOWServer;" + SERVER, activation.next());
            assertEquals("Ok:stop", activation.next(), "the regression test stops the gateway when done");
        } finally {
            System.setOut(out);
        }
        // 25 calls in order, copylong(0) through copylong(24).
        assertEquals(25, server.calls.size());
        assertEquals("copylong(0)", server.calls.firstElement());
        assertEquals("copylong(24)", server.calls.lastElement());
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of "= OK" occurrences.
        assertEquals(25, log.toString().split("= OK", -1).length - 1, log.toString());

        // stopConnection answers on queue 322.
        Queue3GL stopped = new Queue3GL(322);
        BusConnection.stopConnection(SERVER, 322);
        assertEquals("stop:Stopped connections for " + SERVER, stopped.next());
    }
}
