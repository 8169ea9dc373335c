package com.valmeren.xml.nom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentTest
{
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='order'><xs:complexType><xs:sequence>"
        + "<xs:element name='qty' type='xs:int'/></xs:sequence></xs:complexType></xs:element></xs:schema>";

    @Test
    void parsesBytesStringAndFile(@TempDir Path dir) throws Exception
    {
        Document doc = new Document();
        int root = doc.parseString("<order id='7'>\n  <qty>3</qty>\n  <!-- c -->\n  <note>caf\u00e9</note>\n</order>");
        assertEquals("order", Node.getName(root));
        // By default, whitespace-only text and comments are dropped; qty and note remain.
        assertEquals(2, Node.getNumChildren(root), "whitespace and comment dropped");
        assertEquals("caf\u00e9", Node.getDataElement(root, "note", null));

        Path file = dir.resolve("in.xml");
        // é is a single byte here, so it reads back only if the encoding declaration is honoured.
        Files.write(file, "<?xml version='1.0' encoding='ISO-8859-1'?><a>\u00e9</a>".getBytes(StandardCharsets.ISO_8859_1));
        int fromFile = doc.load(file.toString());
        assertEquals("\u00e9", Node.getData(fromFile));

        // Only the first 8 bytes are parsed; "<b>x</b>" is exactly 8, so the trailing text is
        // ignored.
        int bytes = doc.load("<b>x</b>trailing".getBytes(StandardCharsets.UTF_8), 8);
        assertEquals("<b>x</b>", Node.writeToString(bytes, false));
    }

    @Test
    void parseModesKeepWhitespaceAndComments() throws Exception
    {
        Document doc = new Document();
        String xml = "<a> <b xml:space='preserve'> </b><!--c--></a>";
        int dflt = doc.parseString(xml);
        // Default parsing still keeps the space under xml:space='preserve'.
        assertEquals("<a><b xml:space=\"preserve\"> </b></a>", Node.writeToString(dflt, false));

        // The setting stays on the document and applies to later parses; with 0, even preserved
        // space is dropped.
        assertEquals(0, doc.includeWhiteSpacesByParsing(0));
        assertEquals("<a><b xml:space=\"preserve\"/></a>", Node.writeToString(doc.parseString(xml), false));

        assertTrue(doc.includeCommentsByParsing(true));
        // With comments kept and all whitespace preserved, the output matches the input apart from
        // the quote style.
        assertEquals(xml.replace('\'', '"'), Node.writeToString(doc.parseStringByPreserveSpace(xml), false));
    }

    @Test
    void parseErrorsThrowOrReturnZero() throws Exception
    {
        Document doc = new Document();
        XMLException e = assertThrows(XMLException.class, () -> doc.parseString("<a><b></a>"));
        // Parse errors report their position, starting with the line.
        assertTrue(e.getMessage().startsWith("line 1"), e.getMessage());
        e = assertThrows(XMLException.class, () -> doc.load(new File("no/such/file.xml").getPath()));
        assertEquals("cannot read file no/such/file.xml", e.getMessage());
        assertThrows(XMLException.class, () -> doc.createElement("1bad"));

        // This switch is static and affects every document, so the finally block must restore it
        // for other tests.
        Document.setXMLExceptionsEnable(false);
        try
        {
            // With exceptions off, failures return the 0 handle instead.
            assertEquals(0, doc.parseString("<a>"));
            assertEquals(0, doc.createElement("1bad"));
        }
        finally
        {
            Document.setXMLExceptionsEnable(true);
        }
        assertEquals(0, doc.getUsedNodesList().length, "failed parses leave no tree");
    }

    @Test
    void schemaValidationOnLoad() throws Exception
    {
        Schema xsd = SchemaFactory.newSchema(XSD.getBytes(StandardCharsets.UTF_8));
        Document doc = new Document();
        int root = doc.load("<order><qty>5</qty></order>".getBytes(StandardCharsets.UTF_8), xsd);
        assertEquals("5", Node.getDataElement(root, "qty", null));
        XMLException e = assertThrows(XMLException.class,
            () -> doc.load("<order><qty>five</qty></order>".getBytes(StandardCharsets.UTF_8), xsd));
        assertTrue(e.getMessage().contains("five"), e.getMessage());
        // The xs prefix is undeclared here, so this schema cannot be read.
        assertThrows(XMLException.class, () -> SchemaFactory.newSchema("<xs:schema/>".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void buildsNodesOfEveryKind()
    {
        Document doc = new Document();
        int root = doc.createElement("r");
        doc.createText("t", root);
        doc.createTextElement("te", "v", root);
        doc.createCDataElement("ce", "<x>", root);
        // createCData makes a detached node that must be appended explicitly.
        Node.append(doc.createCData("raw"), root);
        Node.createElement("e", root);
        assertEquals("<r>t<te>v</te><ce><![CDATA[<x>]]></ce><![CDATA[raw]]><e/></r>", Node.writeToString(root, false));
        assertEquals(NodeType.CDATA, Node.getType(Node.getFirstChild(Node.getElement(root, "ce"))));
    }

    @Test
    void buildsNamespacedNodes()
    {
        Document doc = new Document();
        // A parent of 0 makes a root element.
        int root = doc.createElementNS("p:r", null, "p", "urn:p", 0);
        int child = doc.createElementWithParentNS("p:c", "v", root);
        // The empty prefix with urn:d declares a default namespace on d.
        int other = Node.createElementNS("d", null, "", "urn:d", root);
        int inDefault = Node.createElementWithParentNS("x", null, other);
        // An empty namespace under d must be written as xmlns="" to undeclare the default.
        Node.createCDataElementNS("q", "<c>", null, "", other);
        assertEquals("urn:p", Node.getNamespaceURI(child));
        assertEquals("p", Node.getPrefix(child));
        assertEquals("urn:d", Node.getNamespaceURI(inDefault), "unprefixed name takes the parent's default namespace");
        assertEquals("<p:r xmlns:p=\"urn:p\"><p:c>v</p:c><d xmlns=\"urn:d\"><x/><q xmlns=\"\"><![CDATA[<c>]]></q></d></p:r>",
            Node.writeToString(root, false));
        assertThrows(IllegalArgumentException.class, () -> doc.createElementNS("a", null, " ", 0));
    }

    @Test
    void getDocumentSharesTheNativeDocument()
    {
        Document doc = new Document();
        int root = doc.createElement("r");
        // getDocument returns a new wrapper, so equality and hashCode must follow the native
        // document, not object identity.
        Document same = Node.getDocument(root);
        assertEquals(doc, same);
        assertEquals(doc.hashCode(), same.hashCode());
        assertNotSame(doc, same);
        assertNull(Node.getDocument(0));
    }

    @Test
    void memoryAndLeakFigures()
    {
        Document doc = new Document();
        // The count is global across documents, so the test compares against a starting value, not
        // an absolute number.
        int before = Document.getCountOfUsedNodesAndAttr();
        Document.setLeakInfoBaseline();
        try
        {
            int root = doc.createElement("grown");
            Node.setAttribute(root, "a", "1");
            doc.createTextElement("c", "data", root);
            // Four more: the root, its attribute, the c element and its text node.
            assertEquals(before + 4, Document.getCountOfUsedNodesAndAttr());
            // Three, because attributes are not counted: root, c and its text.
            assertEquals(3, doc.getNumUsedNodes(false));
            assertTrue(doc.getStringsMemory() > 0 && Document.getTotalNodesMemory() > 0);
            assertTrue(Document.getTotalVirtualMemory() > 0);
            String info = Document.getLeakInfo(0);
            assertTrue(info.contains("<NewTree nativeHandle=\"" + root + "\"><AllocationStackTrace>"), info);
            // The recorded allocation stack includes this test method.
            assertTrue(info.contains("memoryAndLeakFigures"), info);
            assertTrue(info.contains("<TreeContents><grown a=\"1\">"), info);
        }
        finally
        {
            // The baseline is global; it must be cleared even when an assertion fails.
            Document.clearLeakInfoBaseline();
        }
    }
}
