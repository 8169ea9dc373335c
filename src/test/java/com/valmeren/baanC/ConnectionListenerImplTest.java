package com.valmeren.baanC;

import static com.valmeren.baanC.BaanTestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.baanC.BaanTestSupport.Queue3GL;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/** 3GL as a b3 client: connections, user sessions and BusDocs sent to a backend through the Baan VM queues. */
class ConnectionListenerImplTest {

    static final BusDocFactory FACTORY = new BusDocFactoryImpl();

    @TempDir
    static Path dir;

    @BeforeAll
    static void directory() throws Exception {
        BaanTestSupport.useDirectory(dir);
    }

    @AfterAll
    static void shipped() throws Exception {
        BaanTestSupport.restore();
    }

    /** The backend: doubles the long it gets; a negative one is refused with an error. */
    static class Backend implements BusListener {
        final Middleware middleware;
        final Parser parser = ParserFactory.makeParser();
        final EventDelegator delegator = new EventDelegator();

        Backend() throws Exception {
            parser.setDocumentHandler(delegator);
            middleware = new Middleware(new DirectoryServiceProvider().getDirectoryService()
                    .retrieveBusComponent(BaanTestSupport.BACKEND), this);
        }

        /**
         * Synchronized because the parser and delegator are shared by all messages and reset for
         * each one.
         */
        public synchronized void onReceive(Message m) {
            try {
                delegator.reset();
                parser.parse(new InputSource(new ByteArrayInputStream(m.getText())));
                BusDoc request = delegator.getBusDoc();
                BaanDLLCall call = (BaanDLLCall) request.getConstructor();
                // The value comes from the text of the first parameter; copylong builds a call
                // with just the one "_long" parameter.
                long value = Long.parseLong(call.getParameters().getFirstChild().getFirstChild().getNodeValue());
                BusDoc reply = request.createReply();
                DataSet data = FACTORY.createDataSet();
                data.setRequest(call);
                // A negative value gives a DataSet holding an error instead of a tuple; 3GL then
                // receives "Failed:app:" and the error.
                if (value < 0) {
                    data.appendChild(FACTORY.createError("error", null)).appendChild(
                            FACTORY.createBusinessDataElement("negative"));
                } else {
                    BusinessElement row = FACTORY.createBusinessElement("copylongreturn");
                    row.appendChild(FACTORY.createBusinessElement("_long"))
                            .appendChild(FACTORY.createBusinessDataElement(String.valueOf(2 * value)));
                    Tuple t = FACTORY.createTuple();
                    t.setOriginal(row);
                    data.addTuple(t);
                }
                reply.addCO(data);
                Message message = reply.toMessage();
                // Sent to where the reply's receiver was sent from, which comes from the request's
                // sender.
                URI to = reply.getHeader().getReceiver().getSentTo();
                // The digest is added only when the message has one.
                if (message.HasMessageDigest()) message.addMessageDigest();
                middleware.getConnected(to).send(message);
            } catch (Exception e) {
                // A failure only prints the trace and sends no reply, so the test's next() waits
                // 10 s and gets null.
                e.printStackTrace();
            }
        }
    }

    static String copylong(String connection, long value) {
        BaanDLLCall call = (BaanDLLCall) FACTORY.createConstructor("BaanDLL");
        call.setDLL("otmboab3");
        call.setMethod("copylong", "copylongreturn", null, null);
        call.addParameter("_long", "in", "dt", "long", null, String.valueOf(value));
        // The bucket text is the connection id, then 5000, then the serialized call, separated by
        // ';'.
        return connection + ";5000;" + new DOMWriter(call);
    }

    @Test
    void answers3GLAsAB3Client() throws Exception {
        Backend backend = new Backend();
        Queue3GL toBVM = new Queue3GL(401);
        // Arguments in the order outgoing queue, then incoming: answers come out on 401, and
        // requests are put on 400.
        BusConnection.startConnection(401, 400, "cn=baan3gl");

        // The first two fields are given as "-", followed by the id of the backend component.
        put(400, "CreateConnectionUserInfo", "-;-;" + BaanTestSupport.BACKEND);
        String connection = toBVM.next();
        assertTrue(connection.matches("Ok:\\d+"), connection);
        put(400, "SendBusDoc", copylong(connection.substring(3), 21));
        String answer = toBVM.next();
        // The backend doubles 21 to 42.
        assertTrue(answer.startsWith("Ok:") && answer.contains("<_long>42</_long>"), answer);

        put(400, "CreateUserSession", "baan;secret");
        String session = toBVM.next();
        assertTrue(session.matches("Ok:\\d+"), session);
        put(400, "CreateConnectionUserSession", session.substring(3) + ";" + BaanTestSupport.BACKEND);
        String inSession = toBVM.next();
        assertTrue(inSession.matches("Ok:\\d+"), inSession);
        put(400, "SendBusDoc", copylong(inSession.substring(3), -1));
        String refused = toBVM.next();
        assertTrue(refused.startsWith("Failed:app:<") && refused.contains("negative"), refused);
        put(400, "RemoveUserSession", session.substring(3));
        assertEquals("Ok:Removed", toBVM.next());
        put(400, "CloseConnection", connection.substring(3));
        assertEquals("Ok:closed", toBVM.next());

        // The closed connection's id is used again: the send fails.
        put(400, "SendBusDoc", copylong(connection.substring(3), 1));
        assertTrue(toBVM.next().startsWith("Failed:"), "a closed connection sends nothing");
        put(400, "CreateConnectionUserInfo", "-;-;cn=nobody, o=example");
        assertTrue(toBVM.next().startsWith("Failed:Error: ConnectionListenerImpl: Create Connection With UserInfo: "));
        backend.middleware.close();
    }
}
