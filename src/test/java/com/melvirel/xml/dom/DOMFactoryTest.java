package com.melvirel.xml.dom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.valmeren.xml.nom.XMLException;

class DOMFactoryTest
{
    @Test
    void wrapsNomDocumentBothWays() throws Exception
    {
        com.valmeren.xml.nom.Document nomDoc = new com.valmeren.xml.nom.Document();
        int root = nomDoc.parseString("<order><qty>3</qty></order>");

        // wrapDocument takes a NOM root handle. The DOM view and NOM share one tree, so an edit on
        // either side shows on the other.
        Document doc = DOMFactory.wrapDocument(root);
        Element order = doc.getDocumentElement();
        assertEquals(root, ((NOMNode) order).getNOMNode());
        com.valmeren.xml.nom.Node.setAttribute(root, "id", "7");
        assertEquals("7", order.getAttribute("id"), "NOM change seen through DOM");
        order.appendChild(doc.createElement("note")).setTextContent("rush");
        assertEquals("rush", com.valmeren.xml.nom.Node.getDataElement(root, "note", null), "DOM change seen in NOM");

        // The document wrapper unwraps to the root handle, yet getNOMNode on the document throws.
        // Only the element wrapper answers getNOMNode.
        assertEquals(root, ((NOMNode) doc).unwrap());
        // A parent handle of 0 marks the root as having no parent.
        assertEquals(0, com.valmeren.xml.nom.Node.getParent(root));
        assertEquals("<order id=\"7\"><qty>3</qty><note>rush</note></order>",
                com.valmeren.xml.nom.Node.writeToString(root, false));
        assertThrows(XMLException.class, () -> ((NOMNode) doc).getNOMNode());
    }

    @Test
    void wrapsNomNode() throws Exception
    {
        com.valmeren.xml.nom.Document nomDoc = new com.valmeren.xml.nom.Document();
        int root = nomDoc.parseString("<order><qty>3</qty></order>");
        int qty = com.valmeren.xml.nom.Node.getFirstChild(root);

        // The parent and owner document reached from a wrapped node are wrapped as well, so edits
        // made through them reach the same NOM tree.
        Node wrapped = DOMFactory.wrapNode(qty);
        assertEquals("qty", wrapped.getNodeName());
        assertEquals("order", wrapped.getParentNode().getNodeName());
        wrapped.setTextContent("4");
        wrapped.getParentNode().appendChild(wrapped.getOwnerDocument().createElement("unit"));
        assertEquals("<order><qty>4</qty><unit/></order>", com.valmeren.xml.nom.Node.writeToString(root, false));
        assertEquals(qty, ((NOMNode) wrapped).unwrap());

        // The handle of a deleted node is refused with XMLException instead of being wrapped.
        int gone = nomDoc.parseString("<gone/>");
        com.valmeren.xml.nom.Node.delete(gone);
        assertThrows(XMLException.class, () -> DOMFactory.wrapNode(gone));
    }

    @Test
    void wrapsNomDocumentAsBuilder() throws Exception
    {
        com.valmeren.xml.nom.Document nomDoc = new com.valmeren.xml.nom.Document();
        // Parsing through this builder puts the new tree into the given NOM document. A null
        // document is refused.
        DocumentBuilder builder = DOMFactory.wrapNomDocument(nomDoc);
        Document doc = builder.parse(new ByteArrayInputStream("<a><b/></a>".getBytes()));
        int root = ((NOMNode) doc).unwrap();
        assertEquals(nomDoc, com.valmeren.xml.nom.Node.getDocument(root));
        assertEquals("b", com.valmeren.xml.nom.Node.getName(com.valmeren.xml.nom.Node.getFirstChild(root)));

        assertThrows(IllegalArgumentException.class, () -> DOMFactory.wrapNomDocument(null));
    }
}
