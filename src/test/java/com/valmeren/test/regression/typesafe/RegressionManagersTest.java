package com.valmeren.test.regression.typesafe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiSynchronizationException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.ISynchronization;
import com.garrarix.b3.boi1.ISynchronizationExceptionDescriptor;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3.boi1.Iterator;
import com.garrarix.b3.boi1.dt.SynchronizationActionType;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.co.Update;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;

import java.io.ByteArrayInputStream;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * The regression suite's managers against the shipped directory's component "cn=backend, o=example",
 * played by the test: the BusDoc each call mechanism sends and the typesafe objects made of the reply.
 */
class RegressionManagersTest {

    static final String BACKEND = "cn=backend, o=example";
    static final BusDocFactory FACTORY = new BusDocFactoryImpl();
    static Middleware middleware;
    static volatile String request;
    static volatile Function<BusDoc, CommunicationObject> answer;

    @BeforeAll
    static void startBackend() throws Exception {
        // bdf.Iterator reads its page size once; the page size the paging test counts on
        BusProperties.getProperties().setProperty(BusProperties.DEFAULT_ITERATOR_SIZE, "3");
        Parser parser = ParserFactory.makeParser(BusProperties.getProperty(BusProperties.SAX_PARSER));
        EventDelegator delegator = new EventDelegator();
        parser.setDocumentHandler(delegator);
        middleware = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(BACKEND),
                new BusListener() {
                    public synchronized void onReceive(Message m) {
                        try {
                            delegator.reset();
                            parser.parse(new InputSource(new ByteArrayInputStream(m.getText())));
                            request = new String(m.getText(), "UTF-8");
                            BusDoc doc = delegator.getBusDoc();
                            BusDoc reply = doc.createReply();
                            reply.addCO(answer.apply(doc));
                            reply.setVersion(doc.getVersion());
                            Message message = reply.toMessage();
                            URI to = reply.getHeader().getReceiver().getSentTo();
                            message.setURI(to);
                            if (message.HasMessageDigest()) {
                                message.addMessageDigest();
                            }
                            middleware.getConnected(to).send(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @AfterAll
    static void stopBackend() throws Exception {
        middleware.close();
    }

    /** A business element with the given children; a String child becomes the data of a leaf. */
    static BusinessElement el(String tag, Object... children) {
        BusinessElement e = FACTORY.createBusinessElement(tag);
        for (Object c : children) {
            e.appendChild(c instanceof String ? FACTORY.createBusinessDataElement((String) c) : (BusinessElement) c);
        }
        return e;
    }

    static DataSet rows(BusDoc doc, BusinessElement... originals) {
        DataSet data = FACTORY.createDataSet();
        data.setRequest(doc.getConstructor());
        for (BusinessElement original : originals) {
            Tuple t = FACTORY.createTuple();
            t.setOriginal(original);
            data.addTuple(t);
        }
        return data;
    }

    /** The reply to a synchronization: its tuples, each refused with the code if one is given. */
    static Update synchronization(BusDoc doc, String refusal) {
        for (CommunicationObject co = doc.getFirstCO(); co != null; co = co.getNextCO()) {
            if (co instanceof Update) {
                Update result = (Update) FACTORY.createUpdate();
                for (Tuple t = ((Update) co).getFirstTuple(); t != null; ) {
                    Tuple next = t.getNextTuple();
                    ((Update) co).removeTuple(t);
                    if (refusal != null) {
                        SynchronizationError error = FACTORY.createSynchronizationError("error");
                        error.setAttribute("field", "str1");
                        error.setAttribute("code", refusal);
                        error.appendChild(FACTORY.createBusinessDataElement("Refused"));
                        t.addError(error);
                    }
                    result.addTuple(t);
                    t = next;
                }
                return result;
            }
        }
        return null;
    }

    static void assertSent(String... parts) {
        for (String part : parts) {
            assertTrue(request.contains(part), part + " not in " + request);
        }
    }

    @Test
    void baanDllCallsReachTheServerFunctionsAndComeBackAsReplyObjects() throws Exception {
        basicTypeManager m = new basicTypeManager();
        IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
        user.setUsername("jan");
        user.setPassword("secret");
        m.setUserInfo(user);
        m.initialize(BACKEND);
        try {
            answer = doc -> rows(doc, el("ObjectReturnInOut",
                    el("ObjectReturnInOut", el("testobject", el("name", "copy of ferrari"), el("value", "300000"))),
                    el("testobject", el("name", "ferrari"), el("value", "600000"))));
            testobject in = new testobject();
            in.setName("ferrari");
            in.setValue(300000);
            objectreturninoutreturn r = m.objectreturninout(in);
            assertSent("<dll>otmboab3server</dll>", "ObjectReturnInOut", "<testobject", "inout", "<name>ferrari</name>",
                    "<userinfo><name>jan</name><passwd>secret</passwd></userinfo>");
            assertEquals(600000, r.getTestobject().getValue());
            assertEquals("copy of ferrari", r.getObjectreturninout().getTestobject().getName());
            assertNull(r.getObjectreturninout().getObjectreturninout());

            answer = doc -> rows(doc, el("copylong", el("long2", "1234"), el("copylong", "0")));
            copylongreturn l = m.copylong(1234L);
            assertSent("<dll>otmboab3server</dll>", "copylong", "long1", "i4", ">1234<");
            assertEquals(1234, l.getLong2());
            assertEquals(0, l.getCopylong());

            answer = doc -> {
                DataSet data = rows(doc);
                BusError error = FACTORY.createError("error", null);
                error.appendChild(FACTORY.createBusinessDataElement("Function not found: nofunc"));
                data.appendChild(error);
                return data;
            };
            BoiApplicationException e = assertThrows(BoiApplicationException.class, m::nofunc);
            assertEquals("Function not found: nofunc", e.getDescriptors()[0].getMessage()[0]);
        } finally {
            m.close();
        }
    }

    @Test
    void tableFunctionsComeBackAsTheirReplyObjects() throws Exception {
        b3TestManager m = new b3TestManager();
        m.initialize(BACKEND);
        try {
            answer = doc -> rows(doc, el("tablesize", el("tablesize", "100")));
            assertEquals(100, m.tablesize("ttmboa120").getTablesize());
            assertSent("<dll>otmboab3server</dll>", "tablesize", ">ttmboa120<");

            answer = doc -> rows(doc, el("fillTabletmboa120"));
            assertEquals(fillTabletmboa120return.class, m.fillTabletmboa120(100).getClass());
            assertSent("fillTabletmboa120", ">100<");
        } finally {
            m.close();
        }
    }

    @Test
    void baanSqlIteratorBringsStreetsWithTheirAggregatedResidents() throws Exception {
        StreetsManager m = new StreetsManager();
        m.initialize(BACKEND);
        try {
            answer = doc -> rows(doc,
                    el("tmboa100", el("strc", "1"), el("stre", "Parklane"),
                            el("tmboa110", el("strc", "1"), el("chrn", "John")),
                            el("tmboa110", el("strc", "1"), el("chrn", "Mike"))),
                    el("tmboa100", el("strc", "2"), el("stre", "Kalverstraat")));
            Iterator it = m.list_aggregated(1, 3);
            Streets first = (Streets) it.nextElement();
            assertSent("language=\"BaanSQL\"", "select tmboa100.* from tmboa100 where tmboa100.strc between :from and :to",
                    "tmboa110", "#residents", "select tmboa110.* from tmboa110 where tmboa110.strc = :strc");
            assertEquals("Parklane", first.getStreetName());
            assertEquals(2, first.sizeResidents());
            assertEquals("Mike", first.getResidentsAt(1).getChristianName());
            Streets second = (Streets) it.nextElement();
            assertEquals(2, second.getStreetCode());
            assertEquals(0, second.sizeResidents());
            assertEquals(false, second.hasZipcode());
            assertEquals(false, it.hasMoreElements());
        } finally {
            m.close();
        }
    }

    @Test
    void baanSqlIteratorFetchesTheRowsInPagesOfTheIteratorSize() throws Exception {
        DataTypesManager m = new DataTypesManager();
        m.initialize(BACKEND);
        try {
            int[] queries = {0};
            answer = doc -> {
                queries[0]++;
                Element cursor = (Element) doc.getConstructor().getElementsByTagName("cursor").item(0);
                int from = cursor.getAttribute("id") == null ? 1 : Integer.parseInt(cursor.getAttribute("id"));
                int to = Math.min(8, from + Integer.parseInt(cursor.getAttribute("rows")));
                BusinessElement[] page = new BusinessElement[to - from];
                for (int i = from; i < to; i++) {
                    page[i - from] = el("tmboa120", el("lng1", String.valueOf(i)));
                }
                DataSet data = rows(doc, page);
                if (to < 8) {
                    cursor.setAttribute("id", String.valueOf(to));
                } else {
                    cursor.removeAttribute("id");
                }
                return data;
            };
            Iterator it = m.list(1, 7);
            for (int i = 1; i <= 7; i++) {
                assertEquals(i, ((DataTypes) it.nextElement()).getLong1());
            }
            assertEquals(false, it.hasMoreElements());
            assertEquals(3, queries[0]);
            assertThrows(NoSuchElementException.class, it::nextElement);
        } finally {
            m.close();
        }
    }

    @Test
    void queryByDllReturnsTheDataTypesRecord() throws Exception {
        QueryByDLLManager m = new QueryByDLLManager();
        m.initialize(BACKEND);
        try {
            answer = doc -> rows(doc, el("tmboa120", el("lng1", "49"), el("lng2", "49"), el("str1", "s")));
            DataTypes d = m.QueryByDLLDataTypes_Show(50);
            assertSent("language=\"QueryByDLL\"", "QueryByDLLDataTypes_Show", "records", ">50<");
            assertEquals(49, d.getLong1());
            assertEquals(49, d.getLong2());
            assertEquals("s", d.getString1());
        } finally {
            m.close();
        }
    }

    @Test
    void synchronizeSendsTheNewRecordAndReadOnlyStreetsAreRefused() throws Exception {
        IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
        user.setUsername("piet");
        IUserSession session = BoiToolkit.getDefaultToolkit().createUserSession(user);
        DataTypesManager m = new DataTypesManager();
        session.addManager(m);
        m.initialize(BACKEND);
        try {
            answer = doc -> synchronization(doc, null);
            DataTypes d = new DataTypes();
            d.setLong1(1);
            d.setDouble1(1.1);
            d.setString1("test string1 no1");
            m.add(d);
            m.synchronize();
            assertSent("<tmboa120>", "<lng1>1</lng1>", "<dbl1>1.1</dbl1>", "<str1>test string1 no1</str1>", "<name>piet</name>");

            answer = doc -> rows(doc, el("tmboa120", el("lng1", "2"), el("str1", "s")));
            DataTypes changed = (DataTypes) m.list(2, 2).nextElement();
            changed.setString1("changed");
            answer = doc -> synchronization(doc, "tmboas0001");
            ISynchronization sync = BoiToolkit.getDefaultToolkit().createSynchronization();
            sync.addManager(m);
            BoiSynchronizationException e = assertThrows(BoiSynchronizationException.class, sync::execute);
            ISynchronizationExceptionDescriptor refused = (ISynchronizationExceptionDescriptor) e.getDescriptors()[0];
            assertSame(changed, refused.getBusinessObject());
            assertEquals("str1", refused.getFieldName());
            assertEquals("tmboas0001", refused.getMessageCode());
            assertEquals(SynchronizationActionType.CHANGE, refused.getActionType());

            answer = doc -> { doc.setVersion(doc.getVersion() + 1); return synchronization(doc, null); };
            DataTypes later = new DataTypes();
            later.setLong1(3);
            m.add(later);
            BoiException mismatch = assertThrows(BoiException.class, m::synchronize);
            assertTrue(mismatch.getMessage().contains("protocol versions are not equal"), mismatch.getMessage());
        } finally {
            m.close();
        }
        ReadOnlyStreet readOnly = new ReadOnlyStreet();
        readOnly.setStreetCode(2);
        StreetsManager streets = new StreetsManager();
        assertThrows(RuntimeException.class, () -> streets.add(readOnly));
        streets.close();
    }
}
