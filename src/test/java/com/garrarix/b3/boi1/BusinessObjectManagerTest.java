package com.garrarix.b3.boi1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3impl.connection.BusTimeOutException;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.test.regression.typesafe.basicTypeManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/**
 * A manager's calls reach a backend played by the test over a real socket connection of the
 * shipped file directory (component "cn=backend, o=example") and come back as business objects.
 */
class BusinessObjectManagerTest {

    static final String BACKEND = "cn=backend, o=example";
    static final BusDocFactory FACTORY = new BusDocFactoryImpl();
    static PlayedBackend backend;

    @BeforeAll
    static void startBackend() throws Exception {
        // One backend for all tests, answering every request addressed to BACKEND through answer.
        backend = new PlayedBackend(BACKEND, BusinessObjectManagerTest::answer);
    }

    @AfterAll
    static void stopBackend() throws Exception {
        backend.close();
    }

    // ---------------------------------------------------------------- the backend

    static BusDoc answer(BusDoc request) {
        BusDoc reply = request.createReply();
        // The reply carries the request's version.
        reply.setVersion(request.getVersion());
        BaanDLLCall call = (BaanDLLCall) request.getConstructor();
        DataSet data = FACTORY.createDataSet();
        data.setRequest(call);
        // The first parameter chooses the reply: -2 gets none, -1 gets an error, and any other
        // value comes back doubled, so 1.5 gives "3.0".
        double value = Double.parseDouble(text(call.getParameters().getFirstChild()));
        if (value == -2) {
            // A null reply makes PlayedBackend send nothing, so the caller waits until its
            // timeout.
            return null; // never answers
        }
        if (value == -1) {
            // The error's first data element becomes message[0] of the descriptor, and the "line"
            // row's number "42" becomes message[1].
            BusError error = FACTORY.createError("error", null);
            error.appendChild(FACTORY.createBusinessDataElement("Division by zero in doublereturninout"));
            error.appendChild(row("line", "number", "42"));
            data.appendChild(error);
            reply.addCO(data);
            return reply;
        }
        data.addTuple(tuple(row("doublereturninout", "_double", String.valueOf(value * 2), "doublereturninout", "1")));
        reply.addCO(data);
        return reply;
    }

    static String text(Node n) {
        // Gives "" when the node or its text child is missing, and parseDouble then throws.
        return n == null || n.getFirstChild() == null ? "" : n.getFirstChild().getNodeValue();
    }

    /**
     * Members alternate tag and value, so their count must be even: row("line", "number", "42")
     * builds line > number > "42".
     */
    static BusinessElement row(String tag, String... members) {
        BusinessElement row = FACTORY.createBusinessElement(tag);
        for (int i = 0; i < members.length; i += 2) {
            BusinessElement member = FACTORY.createBusinessElement(members[i]);
            member.appendChild(FACTORY.createBusinessDataElement(members[i + 1]));
            row.appendChild(member);
        }
        return row;
    }

    static Tuple tuple(BusinessElement original) {
        Tuple t = FACTORY.createTuple();
        t.setOriginal(original);
        return t;
    }

    /**
     * The cast assumes the manager's implementation is a BusinessDocumentManager.
     */
    static com.garrarix.b3impl.connection.Connection connection(BusinessObjectManager m) {
        return ((com.valmeren.bdf.BusinessDocumentManager) m.getImpl()).getConnection();
    }

    // ---------------------------------------------------------------- error paths

    @Test
    void backendErrorReplyBecomesBoiApplicationExceptionWithItsMessages() throws Exception {
        basicTypeManager m = new basicTypeManager();
        m.initialize(BACKEND);
        try {
            BoiApplicationException e = assertThrows(BoiApplicationException.class, () -> m.doublereturninout(-1));
            IExceptionDescriptor d = e.getDescriptors()[0];
            assertTrue(d.isError());
            assertEquals("Division by zero in doublereturninout", d.getMessage()[0]);
            assertEquals("42", d.getMessage()[1]);
        } finally {
            m.close();
        }
    }

    @Test
    void noAnswerInTimeIsABoiExceptionOfTheTimeOut() throws Exception {
        basicTypeManager m = new basicTypeManager();
        // Keeps the wait for the unanswered -2 request short.
        m.setTimeOut(300);
        m.initialize(BACKEND);
        try {
            BoiException e = assertThrows(BoiException.class, () -> m.doublereturninout(-2));
            assertFalse(e instanceof BoiApplicationException);
            assertTrue(e.toString().contains("Did not receive BusDoc before timer expired"), e.toString());
            // A request that times out does not spoil the manager's connection for the next call.
            assertEquals(3.0, m.doublereturninout(1.5).get_double()); // the connection still works
        } finally {
            m.close();
        }
    }

    @Test
    void anUnknownBackendComponentCannotBeInitialized() throws Exception {
        basicTypeManager m = new basicTypeManager();
        BoiException e = assertThrows(BoiException.class, () -> m.initialize("cn=nobody, o=example"));
        assertTrue(e.getMessage().contains("nobody"), e.getMessage());
        // A failed initialize leaves no current backend behind.
        assertEquals(null, m.getCurrentBackend());
    }

    @Test
    void managersOfASessionShareThePooledConnectionUntilTheLastReleasesIt() throws Exception {
        IUserSession session = session("kees");
        basicTypeManager a = new basicTypeManager();
        basicTypeManager b = new basicTypeManager();
        session.addManager(a);
        session.addManager(b);
        a.initialize(BACKEND);
        b.initialize(BACKEND);
        // Managers of one session get the same connection object from the pool.
        assertSame(connection(a), connection(b));
        com.garrarix.b3impl.connection.Connection shared = connection(a);
        // Closing a does not release the shared connection while b still uses it.
        a.close();
        assertEquals(2.0, b.doublereturninout(1).get_double());
        b.close();
        basicTypeManager c = new basicTypeManager();
        session.addManager(c);
        c.initialize(BACKEND);
        try {
            // Once the last manager has released it, a new manager gets a different connection.
            assertNotSame(shared, connection(c));
            // the released connection has left the pool: releasing it again leaves c's connection alone
            com.garrarix.b3impl.connection.ConnectionFactory.getInstance().releaseConnection(shared);
            assertEquals(4.0, c.doublereturninout(2).get_double());
        } finally {
            c.close();
        }
    }

    static IUserSession session(String user) {
        // Each session is made for a user name through the default toolkit.
        IUserInfo info = BoiToolkit.getDefaultToolkit().createUserInfo();
        info.setUsername(user);
        return BoiToolkit.getDefaultToolkit().createUserSession(info);
    }
}
