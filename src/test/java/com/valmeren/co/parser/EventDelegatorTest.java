package com.valmeren.co.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Layout;
import com.valmeren.co.QueryByDLL;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

class EventDelegatorTest {

    @BeforeAll
    static void loadSettings() {
        // Bus properties are loaded before any test builds or parses a busdoc.
        BusProperties.getProperties();
    }

    /**
     * A component with a single connection point, named after the id with "-cp".
     */
    static BusComponent component(String id, String uri) throws Exception {
        BusComponent c = new BusComponent(new java.util.Hashtable());
        c.setIdentifier(id);
        Vector points = new Vector();
        points.addElement(new ConnectionPoint(id + "-cp", URI.createURI(uri)));
        c.setConnectionPoints(points);
        return c;
    }

    /**
     * A new parser and delegator for every call, so no state carries over between parses.
     */
    static BusDoc parse(byte[] bytes) throws Exception {
        Parser parser = ParserFactory.makeParser();
        EventDelegator delegator = new EventDelegator();
        parser.setDocumentHandler(delegator);
        parser.parse(new InputSource(new ByteArrayInputStream(bytes)));
        return delegator.getBusDoc();
    }

    static BusinessElement element(BusDocFactory f, String tag, String text) {
        BusinessElement e = f.createBusinessElement(tag);
        e.appendChild(f.createBusinessDataElement(text));
        return e;
    }

    @Test
    void aBuiltBusdocIsParsedBackEqual() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc doc = f.createBusDoc();
        doc.setSender(component("cn=client", "socket://127.0.0.1:5001"));
        doc.setReceiver(component("cn=server", "socket://127.0.0.1:5002"));

        UserInfoCo user = f.createUserInfoCo();
        // The "&" here, in the action parameter and in the street name, must survive escaping and
        // come back unchanged.
        user.setUsername("jan", false);
        user.setPassword("se&cret", false);
        Control control = f.createControl();
        control.setTypeIsRequestForAction();
        com.valmeren.co.Action action = f.createAction();
        action.setActionType("deactivate");
        action.setActionParameter("now & then");
        control.setAction(action);
        doc.addCO(control);
        // The user info is set after the control was added, yet it parses back as the first CO,
        // ahead of the control.
        doc.setUserInfo(user);

        DataSet dataset = f.createDataSet();
        Constructor query = f.createConstructor("BaanSQL");
        query.appendChild(element(f, "query", "select * from streets"));
        dataset.setRequest(query);
        Tuple first = f.createTuple();
        // The same link "t1" is set on the tuple and on the nested street element. After parsing,
        // that element resolves to the first tuple's current element.
        first.setLink(doc.getLink("t1"));
        BusinessElement street = f.createBusinessElement("street");
        street.appendChild(element(f, "name", "Main & High"));
        first.setCurrent(street);
        dataset.addTuple(first);
        Tuple second = f.createTuple();
        BusinessElement resident = f.createBusinessElement("resident");
        BusinessElement lives = f.createBusinessElement("street");
        lives.setLink(doc.getLink("t1"));
        resident.appendChild(lives);
        second.setOriginal(element(f, "resident", "old"));
        second.setCurrent(resident);
        SynchronizationError refused = f.createSynchronizationError("error");
        refused.setAttribute("code", "42");
        refused.appendChild(f.createBusinessDataElement("refused"));
        second.addError(refused);
        dataset.addTuple(second);
        doc.addCO(dataset);
        BusError error = f.createError("error", "fatal");
        error.appendChild(f.createBusinessDataElement("backend down"));
        doc.addCO(error);
        // Written as the version attribute. Without it a busdoc has version 1, as the reply and
        // parser tests show.
        doc.setVersion(2);

        Message message = doc.toMessage();
        assertEquals("socket://127.0.0.1:5002", message.getURI().toString());
        assertEquals("cn=server", message.getReceiver().getIdentifier());
        // Once the digest is added, the MD attribute follows the version in the busdoc tag.
        assertTrue(message.addMessageDigest());
        assertTrue(message.toString().startsWith("<?xml version=\"1.0\"?><busdoc version=\"2\" MD=\""), message.toString());

        BusDoc parsed = parse(message.getText());
        assertEquals(2, parsed.getVersion());
        assertEquals(doc.getHeader().getCorrelationId(), parsed.getHeader().getCorrelationId());
        assertEquals("cn=client", parsed.getHeader().getSender().getComponent().getIdentifier());
        assertEquals("socket://127.0.0.1:5002", parsed.getHeader().getReceiver().getSentTo().toString());

        CommunicationObject co = parsed.getFirstCO();
        assertEquals("jan", ((UserInfoCo) co).getUsername(false));
        assertEquals("se&cret", ((UserInfoCo) co).getPassword());
        co = co.getNextCO();
        Control parsedControl = (Control) co;
        assertTrue(parsedControl.getTypeIsRequestForAction());
        assertEquals("deactivate", parsedControl.getAction().getActionType());
        assertEquals("now & then", parsedControl.getAction().getTextContent());
        assertSame(parsedControl, parsed.getControl());
        co = co.getNextCO();
        DataSet parsedSet = (DataSet) co;
        assertEquals("BaanSQL", parsedSet.getRequest().getLanguage());
        assertEquals("select * from streets", parsedSet.getRequest().getFirstChild().getTextContent());
        Tuple t1 = parsedSet.getFirstTuple();
        assertNull(t1.getOriginal());
        assertEquals("Main & High", t1.getCurrent().getFirstChild().getTextContent());
        Tuple t2 = t1.getNextTuple();
        assertEquals("old", t2.getOriginal().getTextContent());
        BusinessElement parsedLives = (BusinessElement) t2.getCurrent().getFirstChild();
        assertSame(t1.getCurrent(), parsedLives.getLink().getResource());
        assertSame(t1.getCurrent(), parsedLives.traverse());
        assertNull(t2.getNextTuple());
        SynchronizationError parsedRefused = (SynchronizationError) t2.getErrors().nextElement();
        assertEquals("42", parsedRefused.getMessageCode());
        assertEquals("refused", parsedRefused.getMessageDescription());
        assertFalse(t2.getWarnings().hasMoreElements());
        co = co.getNextCO();
        BusError parsedError = (BusError) co;
        assertEquals(1, parsedError.getErrorType());
        assertEquals("backend down", parsedError.getErrorMessages().nextElement());
        assertTrue(parsed.hasErrors());
        assertNull(co.getNextCO());
        // The reserialized busdoc has 32 N's in MD where the sent text has the digest, so that
        // value is swapped before the texts are compared.
        assertEquals(new String(message.getText(), "UTF8"), new String(parsed.toMessage().getText(), "UTF8")
                .replaceFirst("MD=\"N{32}\"", "MD=\"" + message.toString().substring(41, 73) + "\""));
    }

    @Test
    void aReplyGoesBackToTheSenderWithTheSameCorrelationId() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc doc = f.createBusDoc();
        doc.setSender(component("cn=client", "socket://127.0.0.1:5001"));
        doc.setReceiver(component("cn=server", "socket://127.0.0.1:5002"));
        BusDoc reply = parse(doc.toMessage().getText()).createReply();
        assertEquals(doc.getHeader().getCorrelationId(), reply.getHeader().getCorrelationId());
        assertEquals("cn=server", reply.getHeader().getSender().getComponent().getIdentifier());
        assertEquals("socket://127.0.0.1:5001", reply.toMessage().getURI().toString());
        assertEquals(1, reply.getVersion());
    }

    @Test
    void parserBranches() throws Exception {
        // No version attribute, so the parsed busdoc has version 1; MD holds 32 N's.
        String header = "<?xml version=\"1.0\"?><busdoc MD=\"NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN\"><header>"
                + "<sender><component>cn=a</component></sender><receiver><component>cn=b</component></receiver>"
                + "<correlationid>42</correlationid></header>";
        // An "update" element parses as a DataSet with its attributes, and the error and warning
        // nested in the tuple parse as SynchronizationErrors. The unknown "odd" element stays as
        // the last child of the update.
        BusDoc doc = parse((header + "<control type=\"ReplyOnAction\"><action type=\"ping\"/></control><update unconditional=\"true\""
                + " transactionscope=\"global\"><tuple><old><x>1</x></old><error><error type=\"e\" code=\"7\" field=\"x\">bad"
                + "</error></error><warning><warning type=\"w\">odd</warning></warning></tuple><odd/></update><extra><y/></extra></busdoc>").getBytes());
        assertEquals(1, doc.getVersion());
        assertEquals("42", doc.getHeader().getCorrelationId().toString());
        Control control = (Control) doc.getFirstCO();
        assertTrue(control.getTypeIsReplyOnAction());
        DataSet update = (DataSet) control.getNextCO();
        assertEquals("true", update.getAttribute("unconditional"));
        assertEquals("global", update.getAttribute("transactionscope"));
        Tuple tuple = update.getFirstTuple();
        SynchronizationError error = (SynchronizationError) tuple.getErrors().nextElement();
        assertEquals("7", error.getMessageCode());
        assertEquals("x", error.getFieldName());
        assertEquals("bad", error.getMessageDescription());
        assertEquals("odd", ((SynchronizationError) tuple.getWarnings().nextElement()).getMessageDescription());
        assertTrue(doc.hasErrors());
        assertEquals("odd", update.getLastChild().getNodeName());

        // An unclosed dataset, or a root other than busdoc, makes the parse fail with a
        // SAXException.
        assertThrows(SAXException.class, () -> parse((header + "<dataset>").getBytes()));
        assertThrows(SAXException.class, () -> parse("<?xml version=\"1.0\"?><nobusdoc/>".getBytes()));
    }

    @Test
    void theConstructorsOfEachLanguageAreParsedBack() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc doc = f.createBusDoc();
        BaanDLLCall call = (BaanDLLCall) f.createConstructor("BaanDLL");
        call.setDLL("otmboadll");
        // With null as the third argument, the parsed method has scope "out"; the fourth argument
        // becomes its "rt".
        call.setMethod("copystring", "string", null, "id");
        call.addParameter("s", "in", "string", null, "10", "hello");
        // An out parameter without a value still counts: the call parses back with three
        // parameters.
        call.addParameter("out", "out", "string", null, "10", null);
        call.addParameterElement(element(f, "street", "Main"), "inout", null, "elements", null);
        doc.addCO(call);
        QueryByDLL byDll = (QueryByDLL) f.createConstructor("QueryByDLL");
        byDll.setDLL("otmboadll");
        byDll.setMethod("fill", "streets", "street");
        byDll.setId("q2");
        // The 25 rows are not asserted. The parsed cursor has no id and position 0.
        byDll.createCursor().setNumberOfRows(25);
        doc.addCO(byDll);
        BaanSQLQuery sql = (BaanSQLQuery) f.createConstructor("BaanSQL");
        sql.setId("q3");
        sql.setQueryText("select * from streets where name = $name");
        sql.addParameter("name", "Main", "string", "tccom.name");
        // Two parameter sets. processClientSideParameters puts in the first set, so $name becomes
        // "Main".
        sql.addParameterSetToList();
        sql.addParameter("name", "High", "string", "tccom.name");
        Layout layout = sql.createLayout().createLayout("street");
        layout.createLayout("resident").setReference(true);
        sql.enableMetaData(true);
        BaanSQLQuery sub = (BaanSQLQuery) f.createConstructor("BaanSQL");
        sub.setId("q4");
        // The sub-query is appended last, so after parsing it is the last child of the BaanSQL
        // query.
        sql.appendConstructor(sub);
        doc.addCO(sql);

        BusDoc parsed = parse(doc.toMessage().getText());
        BaanDLLCall parsedCall = (BaanDLLCall) parsed.getConstructor();
        assertEquals("otmboadll", parsedCall.getDLLName());
        assertEquals("copystring", parsedCall.getMethodName());
        assertEquals("out", parsedCall.getMethod().getAttribute("scope"));
        assertEquals("id", parsedCall.getMethod().getAttribute("rt"));
        Element first = (Element) parsedCall.getParameters().getFirstChild();
        assertEquals("s", first.getTagName());
        assertEquals("string", first.getAttribute("dt"));
        assertEquals("hello", first.getTextContent());
        Element street = (Element) parsedCall.getParameters().getLastChild();
        assertEquals("elements", street.getAttribute("ct"));
        assertEquals("Main", street.getTextContent());
        assertEquals(3, parsedCall.getParameters().getChildNodes().getLength());

        QueryByDLL parsedByDll = (QueryByDLL) parsedCall.getNextCO();
        assertEquals("q2", parsedByDll.getAttribute("id"));
        assertNull(parsedByDll.getCursor().getId());
        assertEquals(0, parsedByDll.getCursor().getPosition());
        BaanSQLQuery parsedSql = (BaanSQLQuery) parsedByDll.getNextCO();
        assertEquals("true", parsedSql.getAttribute("metadata"));
        // The BaanSQL query parses back without a cursor.
        assertNull(parsedSql.getCursor());
        assertEquals("q4", ((Element) parsedSql.getLastChild()).getAttribute("id"));
        parsedSql.processClientSideParameters();
        assertEquals("select * from streets where name = Main", parsedSql.getFirstChild().getTextContent());
        // sub is the unparsed object; a parameter with no value set makes processing throw a
        // BusException.
        sub.setQueryText("select $nothing");
        assertThrows(com.valmeren.exception.BusException.class, () -> sub.processClientSideParameters());
        // The "street" layout's parent is the root layout, which has no parent.
        assertEquals(null, layout.getParentLayout().getParentLayout());
    }

    @Test
    void aReplyIsParsedByTheManagerRegisteredUnderItsCorrelationId() throws Exception {
        BusDocFactory f = new BusDocFactoryImpl();
        BusDoc request = f.createBusDoc();
        com.valmeren.bdf.BusinessDocumentManager manager = new com.valmeren.bdf.BusinessDocumentManager();
        // Registered under the request's correlation id, which the reply keeps, so elements parsed
        // from the reply get this manager.
        com.valmeren.services.runtime.Registry.registerManager(request.getHeader().getCorrelationId(), null, null, manager);
        try {
            BusDoc reply = request.createReply();
            DataSet set = f.createDataSet();
            Tuple tuple = f.createTuple();
            tuple.setCurrent(element(f, "street", "Main"));
            set.addTuple(tuple);
            reply.addCO(set);
            BusDoc parsed = parse(reply.toMessage().getText());
            assertSame(manager, ((DataSet) parsed.getFirstCO()).getFirstTuple().getCurrent().getManager());
            BusDoc other = parse(f.createBusDoc().toMessage().getText());
            // A busdoc with no COs parses back with none.
            assertEquals(null, other.getFirstCO());
        } finally {
            // Unregistered in finally, so busdocs parsed later under this correlation id do not
            // pick up the manager.
            com.valmeren.services.runtime.Registry.unRegisterManager(request.getHeader().getCorrelationId(), null, null);
        }
    }
}
