package com.valmeren.xml.nom;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NodeTest
{
    private static int parse(Document doc, String xml) throws Exception
    {
        return doc.parseString(xml);
    }

    @Test
    void editsTrees() throws Exception
    {
        Document doc = new Document();
        int r = parse(doc, "<r><a/><b/></r>");
        // Handles are plain ints; 0 means no node.
        int a = Node.getFirstChild(r), b = Node.getLastChild(r);
        int c = doc.createElement("c");
        // insert places c before b and returns c.
        assertEquals(c, Node.insert(c, b));
        Node.add(Node.duplicate(a), b);
        Node.insertInChildren(r, doc.createText("t"), r);
        // The clone is taken before b is renamed, so it is still written as <b/>.
        Node.appendToChildren(Node.clone(b, false), a);
        Node.setName(b, "B");
        // setData adds text after a's existing child.
        Node.setData(a, "x");
        Node.setAttribute(r, "k", "v");
        Node.setDataElement(r, "d", "1");
        // Same element name d: the text is replaced by CDATA instead of a second d being added.
        Node.setCDataElement(r, "d", "2");
        assertEquals("<r k=\"v\">t<a><b/>x</a><c/><B/><a/><d><![CDATA[2]]></d></r>", Node.writeToString(r, false));

        // unlink detaches the node but keeps it valid; its parent becomes 0.
        assertEquals(a, Node.unlink(a));
        assertEquals(0, Node.getParent(a));
        Node.duplicateAndAppend(r, a, r);
        // removeAttribute returns 0 on success and nonzero when the attribute is absent.
        assertEquals(0, Node.removeAttribute(r, "k"));
        assertNotEquals(0, Node.removeAttribute(r, "k"));
        // Moving r into its own child would make a cycle, so append refuses with 0.
        assertEquals(0, Node.append(r, Node.getFirstChildElement(r)), "a node cannot go into itself");
        // Deleting the detached original leaves the copy appended above.
        Node.delete(a);
        assertEquals("<r>t<c/><B/><a/><d><![CDATA[2]]></d><a><b/>x</a></r>", Node.writeToString(r, false));
    }

    @Test
    void movesNodesBetweenDocuments() throws Exception
    {
        Document d1 = new Document(), d2 = new Document();
        int r1 = parse(d1, "<r1 xmlns:p='urn:p'><p:x a='1'/></r1>");
        int r2 = parse(d2, "<r2/>");
        int x = Node.getFirstChild(r1);
        // Appending into another document's tree moves the node, so deleting its old root below
        // leaves it intact.
        assertEquals(x, Node.append(x, r2));
        Node.delete(r1);
        assertTrue(Node.isValidNode(x));
        assertEquals("urn:p", Node.getNamespaceURI(x));
        assertEquals(d2, Node.getDocument(x));
        // The p declaration travels with the moved element.
        assertEquals("<r2><p:x xmlns:p=\"urn:p\" a=\"1\"/></r2>", Node.writeToString(r2, false));
    }

    @Test
    void readsTrees() throws Exception
    {
        Document doc = new Document();
        int r = parse(doc, "<r xmlns='urn:d' xmlns:p='urn:p' p:a='1' n='42'>text<e1/><p:e2>v</p:e2><e3/></r>");
        int e1 = Node.getFirstChildElement(r), e2 = Node.getNextElement(e1), e3 = Node.getLastChildElement(r);
        assertEquals(NodeType.DATA, Node.getType(Node.getFirstChild(r)));
        assertEquals(e1, Node.getPreviousElement(e2));
        assertEquals(4, Node.getNumChildren(r));
        assertEquals(3, Node.getNumChildElements(r));
        // Siblings include text: e1 has the text node, e2 and e3.
        assertEquals(3, Node.getNumSiblings(e1));
        assertEquals(2, Node.getNumSiblingElements(e1));
        assertEquals(2, Node.getNumPreviousSiblings(e2));
        assertEquals(1, Node.getNumNextSiblingElements(e2));
        assertEquals(r, Node.getRoot(e3));
        assertEquals("p:e2", Node.getName(e2));
        assertEquals("e2", Node.getLocalName(e2));
        assertEquals("urn:d", Node.getNamespaceURI(e1));
        assertEquals("", Node.getPrefix(e1));
        assertTrue(Node.nameEquals(e2, "p:e2"));
        assertEquals(e2, Node.getElementNS(r, "e2", "urn:p"));
        assertEquals("v", Node.getDataElementNS(r, "e2", "urn:p", null));
        assertEquals("dflt", Node.getDataElement(r, "e3", "dflt"));
        assertEquals("1", Node.getAttributeNS(r, "a", "urn:p"));
        assertEquals("1", Node.getAttribute(r, "p:a"));
        assertEquals(42, Node.getAttributeInt(r, "n", 0));
        assertEquals(-1, Node.getAttributeInt(r, "p:a2", -1));
        assertEquals("urn:p", Node.getAttribute(r, "xmlns:p"));
        // The count includes the two xmlns declarations, in document order.
        assertEquals(4, Node.getNumAttributes(r));
        assertEquals("xmlns", Node.getAttributeName(r, 0));
        assertEquals("p", Node.getAttributeLocalName(r, 1));
        assertEquals("p", Node.getAttributePrefix(r, 2));
        // An unprefixed attribute has no namespace; the default namespace does not apply to
        // attributes.
        assertNull(Node.getAttributeNamespaceURI(r, 3));
        // An index past the last attribute gives null.
        assertNull(Node.getAttributeName(r, 4));
    }

    @Test
    void handlesOfDeletedNodesAreRejected() throws Exception
    {
        Document doc = new Document();
        int r = parse(doc, "<r><a><b/></a></r>");
        int a = Node.getFirstChild(r), b = Node.getFirstChild(a);
        Node.delete(a);
        assertFalse(Node.isValidNode(a));
        assertFalse(Node.isValidNode(b), "children go with their parent");
        // Reads through a dead handle return null, 0 or the given default instead of failing.
        assertNull(Node.getName(b));
        assertEquals(0, Node.getParent(b));
        assertEquals("dflt", Node.getData(b, "dflt"));
        assertNull(Node.write(b, false));
        for (int i = 0; i < 100; i++)
            assertNotEquals(b, doc.createElement("new" + i), "a reused slot gets a new handle");
        assertTrue(Node.isValidNode(r));
        assertFalse(Node.isValidNode(0));
        assertFalse(Node.isValidNode(-5));
    }

    @Test
    void namespacePrefixesAndDefinitions() throws Exception
    {
        Document doc = new Document();
        int r = parse(doc, "<p:r xmlns:p='urn:p'><p:c p:at='1'><p:g/></p:c></p:r>");
        int c = Node.getFirstChild(r);
        assertEquals(r, Node.setNSDefinition(r, "q", "urn:q"));
        assertThrows(IllegalArgumentException.class, () -> Node.setNSDefinition(r, "", "urn:x"));
        // Three renamed: c, its attribute at and g.
        assertEquals(3, Node.setNSPrefixRecursive(c, "p", "q"));
        // Only the prefix changes; c redeclares q as urn:p, shadowing the q defined on r.
        assertEquals("urn:p", Node.getNamespaceURI(Node.getFirstChild(c)));
        assertEquals("<p:r xmlns:p=\"urn:p\" xmlns:q=\"urn:q\"><q:c xmlns:q=\"urn:p\" q:at=\"1\"><q:g/></q:c></p:r>",
            Node.writeToString(r, false));
        assertEquals(0, Node.setNSPrefix(r, "p"), "same prefix: nothing changed");
        // A null prefix moves r into the default namespace while keeping its URI.
        assertEquals(r, Node.setNSPrefix(r, null));
        assertEquals("", Node.getPrefix(r));
        assertEquals("urn:p", Node.getNamespaceURI(r));

        Node.setAttributeNS(r, "z:b", "urn:z", "2");
        assertEquals("2", Node.getAttributeNS(r, "b", "urn:z", null));
        assertEquals(1, Node.removeAttributesRecursive(r, "", "q", "", ""));
        assertEquals(0, Node.removeAttributeNS(r, "b", "urn:z"));
    }

    @Test
    void writesXml(@TempDir Path dir) throws Exception
    {
        Document doc = new Document();
        int r = parse(doc, "<r xmlns:p='urn:p'><p:a><b>\u20ac</b></p:a><c/></r>");
        int a = Node.getFirstChild(r);
        // Declarations inherited from ancestors are omitted here.
        assertEquals("<p:a><b>\u20ac</b></p:a>", Node.writeToString(a, false));
        assertEquals("<p:a xmlns:p=\"urn:p\"><b>\u20ac</b></p:a>", Node.writeToStringWithNSInfo(a, false));
        // Writes the range from a through c inclusive, with pretty-printing.
        assertEquals("<p:a>\n  <b>\u20ac</b>\n</p:a>\n<c/>\n", new String(Node.write(a, Node.getNextSibling(a), Node.WRITE_PRETTY),
            StandardCharsets.UTF_8));
        assertEquals("<r xmlns:p=\"urn:p\">\n  <p:a>\n    <b>\u20ac</b>\n  </p:a>\n  <c/>\n</r>\n", Node.writeToString(r, true));
        // deflate drops the whitespace between elements.
        assertEquals("<r xmlns:p=\"urn:p\"><p:a><b>\u20ac</b></p:a><c/></r>",
            new String(Node.deflate(doc.parseStringByPreserveSpace("<r xmlns:p='urn:p'>\n <p:a><b>\u20ac</b></p:a> <c/></r>")),
                StandardCharsets.UTF_8));

        Path file = dir.resolve("out.xml");
        // WRITE_HEADER prefixes the UTF-8 XML declaration to the same output.
        Node.writeToFile(r, r, file.toString(), Node.WRITE_HEADER);
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + Node.writeToString(r, false),
            new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        assertThrows(XMLException.class, () -> Node.writeToFile(r, r, dir.resolve("no/dir.xml").toString(), 0));
    }

    @Test
    void nodeObjectFreesItsNodeWhenCollected() throws Exception
    {
        Document doc = new Document();
        int n = doc.createElement("held");
        // The object is dropped at once, so collecting it must free the native node.
        new NodeObject(n);
        // Garbage collection is not guaranteed on one call, so it is retried for up to about one
        // second.
        for (int i = 0; i < 50 && Node.isValidNode(n); i++)
        {
            System.gc();
            Thread.sleep(20);
        }
        assertFalse(Node.isValidNode(n));
        int kept = doc.createElement("kept");
        NodeObject o = new NodeObject(kept);
        // stopTracking hands the node back, so collecting the object must leave it valid.
        assertEquals(kept, o.stopTracking());
        o = null;
        System.gc();
        Thread.sleep(100);
        assertTrue(Node.isValidNode(kept));
    }
}
