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
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.Cursor;
import com.valmeren.co.DataSet;
import com.valmeren.co.Query;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.co.Update;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.java.james.classinfo.Parameter;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.test.regression.typesafe.doublereturninoutreturn;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A manager's calls reach a backend played by the test over a real socket connection of the
 * shipped file directory (component "cn=backend, o=example") and come back as business objects.
 */
class BusinessObjectManagerTest {

    static final String BACKEND = "cn=backend, o=example";
    static final BusDocFactory FACTORY = new BusDocFactoryImpl();
    static PlayedBackend backend;
    /** Number of BaanSQL queries the backend answered. */
    static int queries;
    /** The text of the last synchronization the backend answered. */
    static String synchronization;
    /** The backend's table: one Parameter row per name. */
    static final List<String> TABLE = new ArrayList<>();

    @BeforeAll
    static void startBackend() throws Exception {
        BusProperties.getProperties().setProperty(BusProperties.DEFAULT_ITERATOR_SIZE, "3");
        for (int i = 0; i < 7; i++) {
            TABLE.add("p" + i);
        }
        backend = new PlayedBackend(BACKEND, BusinessObjectManagerTest::answer);
    }

    @AfterAll
    static void stopBackend() throws Exception {
        backend.close();
    }

    /** The generated-style manager of the test. */
    static class ParameterManager extends BusinessObjectManager {
        static final BaanDllCallSpec DOUBLE = new BaanDllCallSpec("otmboab3", "doublereturninout", "double", null,
                doublereturninoutreturn.class);
        static final BaanSqlQuerySpec LIST = new BaanSqlQuerySpec(
                "select Parameter.* from Parameter where Parameter.Scope = :1", "qParameter",
                new BaanSqlQueryLayoutSpec("Parameter", false), new BaanSqlQueryReturnTypeSpec(Parameter.class));
        static final QueryByDllSpec FIND = new QueryByDllSpec("qbdParameter", "otmboab3", "findparameter", "Parameter",
                null, Parameter.class);
        static {
            DOUBLE.setParameters(new BaanDllCallParameterSpec[] {
                new BaanDllCallParameterSpec(false, "inout", "_double", "r8", null)});
            LIST.setParameters(new BaanSqlQueryParameterSpec[] {new BaanSqlQueryParameterSpec("Scope", "string", "Scope")});
            FIND.setParameters(new QueryByDllParameterSpec[] {
                new QueryByDllParameterSpec(false, "in", "name", "string", null)});
        }

        ParameterManager() throws BoiException {
            super();
        }

        protected Class[] getBusinessObjectClasses() {
            return new Class[] {Parameter.class, doublereturninoutreturn.class};
        }

        doublereturninoutreturn doublereturninout(double value) throws BoiException {
            return (doublereturninoutreturn) baanDllCallBusinessObject(DOUBLE, new String[] {String.valueOf(value)},
                    new BusinessObject[0]);
        }

        Iterator listParameters(String scope) throws BoiException {
            return baanSqlQueryIterator(LIST, new String[] {scope});
        }

        Parameter findParameter(String name) throws BoiException {
            return (Parameter) queryByDllBusinessObject(FIND, new String[] {name}, new BusinessObject[0]);
        }
    }

    // ---------------------------------------------------------------- the backend

    static BusDoc answer(BusDoc request) {
        BusDoc reply = request.createReply();
        reply.setVersion(request.getVersion());
        for (CommunicationObject co = request.getFirstCO(); co != null; co = co.getNextCO()) {
            if (co instanceof Update) {
                synchronization = backend.lastRequest;
                reply.addCO(synchronize((Update) co));
                return reply;
            }
        }
        Constructor constructor = request.getConstructor();
        DataSet data = FACTORY.createDataSet();
        data.setRequest(constructor);
        String language = constructor.getLanguage();
        if (language.equals("BaanDLL")) {
            double value = Double.parseDouble(text(((BaanDLLCall) constructor).getParameters().getFirstChild()));
            if (value == -2) {
                return null; // never answers
            }
            if (value == -1) {
                BusError error = FACTORY.createError("error", null);
                error.appendChild(FACTORY.createBusinessDataElement("Division by zero in doublereturninout"));
                error.appendChild(row("line", "number", "42"));
                data.appendChild(error);
                reply.addCO(data);
                return reply;
            }
            data.addTuple(tuple(row("doublereturninout", "_double", String.valueOf(value * 2), "doublereturninout", "1")));
        } else if (language.equals("BaanSQL")) {
            queries++;
            Cursor cursor = ((Query) constructor).getCursor();
            int from = cursor.getId() == null ? 0 : Integer.parseInt(cursor.getId());
            int to = Math.min(TABLE.size(), from + Integer.parseInt(child(constructor, "cursor").getAttribute("rows")));
            for (int i = from; i < to; i++) {
                data.addTuple(tuple(row("Parameter", "ParameterName", TABLE.get(i), "Scope", "in")));
            }
            if (to < TABLE.size()) {
                cursor.setId(String.valueOf(to));
            } else {
                child(constructor, "cursor").removeAttribute("id");
            }
        } else {
            data.addTuple(tuple(row("Parameter", "ParameterName", text(child(constructor, "parameters").getFirstChild()), "Scope", "out")));
        }
        reply.addCO(data);
        return reply;
    }

    /** Accepts every change but one to a parameter named "refused". */
    static Update synchronize(Update request) {
        Update result = (Update) FACTORY.createUpdate();
        for (Tuple t = request.getFirstTuple(); t != null; ) {
            Tuple next = t.getNextTuple();
            BusinessElement current = t.getCurrent();
            if (current != null && "refused".equals(text(current.getFirstChild()))) {
                SynchronizationError error = errorFor(t);
                t.addError(error);
            }
            request.removeTuple(t);
            result.addTuple(t);
            t = next;
        }
        return result;
    }

    static SynchronizationError errorFor(Tuple t) {
        SynchronizationError error = (SynchronizationError) FACTORY.createError("error", null);
        error.setAttribute("field", "ParameterName");
        error.setAttribute("code", "tmboas0001");
        error.appendChild(FACTORY.createBusinessDataElement("Name refused"));
        return error;
    }

    static Element child(Node parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    static String text(Node n) {
        return n == null || n.getFirstChild() == null ? "" : n.getFirstChild().getNodeValue();
    }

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

    // ---------------------------------------------------------------- the jobs

    @Test
    void baanDllCallComesBackAsBusinessObjectWithUserInfo() throws Exception {
        ParameterManager m = new ParameterManager();
        IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
        user.setUsername("jan");
        user.setPassword("secret");
        m.setUserInfo(user);
        m.initialize(BACKEND);
        try {
            doublereturninoutreturn r = m.doublereturninout(1.25);
            assertEquals(2.5, r.get_double());
            assertEquals(1.0, r.getDoublereturninout());
            assertTrue(backend.lastRequest.contains("<dll>otmboab3</dll>"), backend.lastRequest);
            assertTrue(backend.lastRequest.contains("<userinfo><name>jan</name><passwd>secret</passwd></userinfo>"), backend.lastRequest);
        } finally {
            m.close();
        }
    }

    @Test
    void baanSqlQueryIteratesAllRowsInPages() throws Exception {
        ParameterManager m = new ParameterManager();
        m.initialize(BACKEND);
        try {
            queries = 0;
            Iterator it = m.listParameters("in");
            List<String> names = new ArrayList<>();
            while (it.hasMoreElements()) {
                names.add(((Parameter) it.nextElement()).getParameterName());
            }
            assertEquals(TABLE, names);
            assertEquals(3, queries);
            assertThrows(java.util.NoSuchElementException.class, it::nextElement);
        } finally {
            m.close();
        }
    }

    @Test
    void queryByDllCallReturnsOneBusinessObject() throws Exception {
        ParameterManager m = new ParameterManager();
        m.initialize(BACKEND);
        try {
            Parameter p = m.findParameter("x");
            assertEquals("out", p.getScope());
            assertTrue(backend.lastRequest.contains("<constructor language=\"QueryByDLL\""), backend.lastRequest);
        } finally {
            m.close();
        }
    }

    @Test
    void synchronizeSendsChangesAndReportsRefusalsWithDescriptors() throws Exception {
        IUserSession session = session("piet");
        ParameterManager m = new ParameterManager();
        session.addManager(m);
        m.initialize(BACKEND);
        try {
            Parameter fresh = new Parameter();
            fresh.setParameterName("new");
            m.add(fresh);
            Iterator it = m.listParameters("in");
            Parameter changed = (Parameter) it.nextElement();
            changed.setScope("inout");
            m.synchronize();
            assertEquals(2, synchronization.split("<tuple").length - 1, synchronization);
            assertTrue(synchronization.contains("<name>piet</name>"), synchronization);

            Parameter refused = (Parameter) it.nextElement();
            refused.setParameterName("refused");
            ISynchronization sync = BoiToolkit.getDefaultToolkit().createSynchronization();
            sync.addManager(m);
            BoiSynchronizationException e = assertThrows(BoiSynchronizationException.class, sync::execute);
            ISynchronizationExceptionDescriptor d = (ISynchronizationExceptionDescriptor) e.getDescriptors()[0];
            assertSame(refused, d.getBusinessObject());
            assertEquals("ParameterName", d.getFieldName());
            assertEquals("tmboas0001", d.getMessageCode());
            assertEquals(com.garrarix.b3.boi1.dt.SynchronizationActionType.CHANGE, d.getActionType());
        } finally {
            m.close();
        }
    }

    static com.garrarix.b3impl.connection.Connection connection(BusinessObjectManager m) {
        return ((com.valmeren.bdf.BusinessDocumentManager) m.getImpl()).getConnection();
    }

    // ---------------------------------------------------------------- error paths

    @Test
    void backendErrorReplyBecomesBoiApplicationExceptionWithItsMessages() throws Exception {
        ParameterManager m = new ParameterManager();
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
        ParameterManager m = new ParameterManager();
        m.setTimeOut(300);
        m.initialize(BACKEND);
        try {
            BoiException e = assertThrows(BoiException.class, () -> m.doublereturninout(-2));
            assertFalse(e instanceof BoiApplicationException);
            assertTrue(e.toString().contains("Did not receive BusDoc before timer expired"), e.toString());
            assertEquals(3.0, m.doublereturninout(1.5).get_double()); // the connection still works
        } finally {
            m.close();
        }
    }

    @Test
    void anUnknownBackendComponentCannotBeInitialized() throws Exception {
        ParameterManager m = new ParameterManager();
        BoiException e = assertThrows(BoiException.class, () -> m.initialize("cn=nobody, o=example"));
        assertTrue(e.getMessage().contains("nobody"), e.getMessage());
        assertEquals(null, m.getCurrentBackend());
    }

    @Test
    void managersOfASessionShareThePooledConnectionUntilTheLastReleasesIt() throws Exception {
        IUserSession session = session("kees");
        ParameterManager a = new ParameterManager();
        ParameterManager b = new ParameterManager();
        session.addManager(a);
        session.addManager(b);
        a.initialize(BACKEND);
        b.initialize(BACKEND);
        assertSame(connection(a), connection(b));
        com.garrarix.b3impl.connection.Connection shared = connection(a);
        a.close();
        assertEquals(2.0, b.doublereturninout(1).get_double());
        b.close();
        ParameterManager c = new ParameterManager();
        session.addManager(c);
        c.initialize(BACKEND);
        try {
            assertNotSame(shared, connection(c));
            // the released connection has left the pool: releasing it again leaves c's connection alone
            com.garrarix.b3impl.connection.ConnectionFactory.getInstance().releaseConnection(shared);
            assertEquals(4.0, c.doublereturninout(2).get_double());
        } finally {
            c.close();
        }
    }

    static IUserSession session(String user) {
        IUserInfo info = BoiToolkit.getDefaultToolkit().createUserInfo();
        info.setUsername(user);
        return BoiToolkit.getDefaultToolkit().createUserSession(info);
    }
}
