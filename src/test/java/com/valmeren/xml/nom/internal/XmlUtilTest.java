package com.valmeren.xml.nom.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class XmlUtilTest
{
    @Test
    void validatesTheLatestTreeAgainstAnXsd() throws Exception
    {
        byte[] xsd = ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='n' type='xs:int'/>"
            + "</xs:schema>").getBytes(StandardCharsets.UTF_8);
        Document doc = new Document();
        doc.parseString("<n>12</n>");
        // Validates the most recently parsed tree: 0 valid, 1 invalid.
        assertEquals(0, XmlUtil.validateXML(doc, xsd));
        doc.parseString("<n>twelve</n>");
        assertEquals(1, XmlUtil.validateXML(doc, xsd));
        // A document with no tree gives -1.
        assertEquals(-1, XmlUtil.validateXML(new Document(), xsd), "no tree");
    }

    @Test
    void namespaceContextAndTrim() throws Exception
    {
        Document doc = new Document();
        int r = doc.parseString("<r xmlns:p='urn:p'><p:a xmlns:p='urn:p'> v </p:a></r>");
        int a = Node.getFirstChild(r);
        // a keeps its own p declaration only when written on its own; inside r the duplicate is
        // dropped.
        assertEquals("<p:a xmlns:p=\"urn:p\"> v </p:a>", XmlUtil.writeNodeToStringWithoutDuplNS(a, false));
        assertEquals("<r xmlns:p=\"urn:p\"><p:a> v </p:a></r>", XmlUtil.writeNodeToStringWithoutDuplNS(r, false));
        // Removes a's declarations that repeat its parent's.
        assertTrue(XmlUtil.updateToParentNSContext(a));
        assertEquals("<p:a> v </p:a>", Node.writeToString(a, false));
        assertTrue(XmlUtil.trimNode(a));
        assertEquals("v", Node.getData(a));
        // The 0 handle is rejected with false.
        assertFalse(XmlUtil.trimNode(0));
    }
}
