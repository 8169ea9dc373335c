package com.melvirel.xml.dom.internal;

import static org.junit.jupiter.api.Assertions.*;

import javax.xml.parsers.DocumentBuilder;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import com.valmeren.xml.nom.XMLException;

class DocumentImplTest
{
    private static final String NS = "urn:orders";

    private DocumentBuilder builder;

    @BeforeEach
    void setUp() throws Exception
    {
        builder = new DocumentBuilderFactoryImpl().newDocumentBuilder();
    }

    /**
     * Serializes the underlying NOM tree. This checks that DOM edits land in NOM and not only in
     * the DOM view.
     */
    private static String nom(Document doc) throws XMLException
    {
        int root = ((DocumentImpl) doc).unwrap();
        return com.valmeren.xml.nom.Node.writeToString(root, false);
    }

    @Test
    void buildsDocumentWithDomApi() throws Exception
    {
        Document doc = builder.newDocument();
        Element root = doc.createElementNS(NS, "o:order");
        doc.appendChild(root);
        root.setAttribute("id", "7");
        root.setAttributeNS(NS, "o:state", "new");
        Attr flag = doc.createAttributeNS("urn:flags", "f:rush");
        flag.setValue("yes");
        root.setAttributeNode(flag);
        Element line = doc.createElement("line");
        // The raw text "a<b" is escaped as a&lt;b on output.
        line.appendChild(doc.createTextNode("a<b"));
        // The CDATA section is written as a section, but getTextContent joins both raw: "a<bx&y".
        line.appendChild(doc.createCDATASection("x&y"));
        root.appendChild(line);
        DocumentFragment frag = doc.createDocumentFragment();
        frag.appendChild(doc.createComment("note"));
        frag.appendChild(doc.createProcessingInstruction("pi", "go"));
        // Appending a fragment moves its children in and leaves it empty. root then has 3
        // children: line, comment, PI.
        root.appendChild(frag);

        assertEquals(3, root.getChildNodes().getLength());
        assertFalse(frag.hasChildNodes());
        assertEquals("o", root.getPrefix());
        assertEquals(NS, root.getNamespaceURI());
        assertEquals("order", root.getLocalName());
        assertEquals("new", root.getAttributeNS(NS, "state"));
        assertEquals("yes", root.getAttributeNodeNS("urn:flags", "rush").getValue());
        assertTrue(root.isSameNode(root.getAttributeNode("id").getOwnerElement()));
        // line declares nothing itself, so the prefix resolves through its ancestor.
        assertEquals(NS, line.lookupNamespaceURI("o"));
        assertEquals("a<bx&y", line.getTextContent());
        assertEquals(1, doc.getElementsByTagNameNS(NS, "order").getLength());
        assertEquals(Node.PROCESSING_INSTRUCTION_NODE, root.getLastChild().getNodeType());
        // The root's serialization declares xmlns:o and xmlns:f ahead of its attributes, though no
        // xmlns attribute was set through the DOM.
        assertEquals("<o:order xmlns:o=\"urn:orders\" xmlns:f=\"urn:flags\" id=\"7\" o:state=\"new\" f:rush=\"yes\">"
                + "<line>a&lt;b<![CDATA[x&y]]></line><!--note--><?pi go?></o:order>", nom(doc));
    }

    @Test
    void navigatesAndEdits() throws Exception
    {
        Document doc = builder.parse(new java.io.ByteArrayInputStream(
                "<list><a>1</a><b>2</b><c>3</c></list>".getBytes()));
        Element list = doc.getDocumentElement();
        Node a = list.getFirstChild(), b = a.getNextSibling(), c = list.getLastChild();
        assertSame(doc, list.getParentNode());
        assertTrue(b.isSameNode(c.getPreviousSibling()));

        Element d = doc.createElement("d");
        // A null reference node makes insertBefore append at the end.
        doc.getDocumentElement().insertBefore(d, null);
        list.removeChild(a);
        // replaceChild puts the detached a where b was and detaches b: a,b,c,d becomes b,c,d, then
        // a,c,d.
        list.replaceChild(a, b);
        assertEquals("a,c,d,", names(list.getChildNodes()));
        assertNull(b.getParentNode());

        // A deep clone compares equal but has no parent.
        Node copy = list.cloneNode(true);
        assertTrue(copy.isEqualNode(list));
        assertNull(copy.getParentNode());
        Document other = builder.parse(new java.io.ByteArrayInputStream("<x><y>9</y></x>".getBytes()));
        // importNode copies only the y subtree from the other document, not x.
        Node imported = doc.importNode(other.getDocumentElement().getFirstChild(), true);
        list.appendChild(imported);
        assertEquals("9", imported.getTextContent());

        Text t = (Text) a.getFirstChild();
        // Splitting at offset 0 leaves the original empty and moves "1" into a new node. After "0"
        // is appended, the whole text of the adjacent text nodes reads "10".
        Text rest = t.splitText(0);
        assertEquals("", t.getData());
        a.appendChild(doc.createTextNode("0"));
        assertEquals("10", rest.getWholeText());
        // normalize drops the empty text node and merges "1" and "0" into one child.
        list.normalize();
        assertEquals(1, a.getChildNodes().getLength());
        // setTextContent replaces all children with a single text node.
        c.setTextContent("new");
        assertEquals("new", c.getFirstChild().getNodeValue());
        assertEquals("<list><a>10</a><c>new</c><d/><y>9</y></list>", nom(doc));
    }

    @Test
    void raisesDomErrorCodes() throws Exception
    {
        Document doc = builder.newDocument();
        // A null namespace is allowed for an unprefixed name. With prefix p it is NAMESPACE_ERR,
        // as is the xml prefix bound to another URI.
        assertEquals("a", doc.createElementNS(null, "a").getNodeName());
        assertCode(DOMException.NAMESPACE_ERR, () -> doc.createElementNS(null, "p:a"));
        assertCode(DOMException.NAMESPACE_ERR, () -> doc.createAttributeNS(NS, "xml:lang"));
        assertCode(DOMException.NAMESPACE_ERR, () -> builder.getDOMImplementation().createDocument(null, "p:r", null));
        assertCode(DOMException.INVALID_CHARACTER_ERR, () -> doc.createElement("1a"));
        assertCode(DOMException.INVALID_CHARACTER_ERR, () -> doc.createElement("r").setAttribute("a b", "v"));

        Element root = doc.createElement("r"), child = doc.createElement("c");
        doc.appendChild(root);
        root.appendChild(child);
        // A document takes one element child and no text.
        assertCode(DOMException.HIERARCHY_REQUEST_ERR, () -> doc.appendChild(doc.createElement("second")));
        assertCode(DOMException.HIERARCHY_REQUEST_ERR, () -> doc.appendChild(doc.createTextNode("t")));
        // Appending an ancestor into its own descendant is refused.
        assertCode(DOMException.HIERARCHY_REQUEST_ERR, () -> child.appendChild(root));
        assertCode(DOMException.NOT_FOUND_ERR, () -> child.removeChild(root));
        assertCode(DOMException.NOT_FOUND_ERR, () -> root.insertBefore(doc.createElement("x"), doc.createElement("y")));
        // A node from another document must be imported first.
        assertCode(DOMException.WRONG_DOCUMENT_ERR, () -> root.appendChild(builder.newDocument().createElement("z")));
        // The failed calls leave the tree unchanged, so root keeps only its one child.
        assertEquals(1, root.getChildNodes().getLength());
    }

    private static void assertCode(short code, Executable call)
    {
        assertEquals(code, assertThrows(DOMException.class, call).code);
    }

    private static String names(NodeList nodes)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            s.append(nodes.item(i).getNodeName()).append(',');
        }
        return s.toString();
    }
}
