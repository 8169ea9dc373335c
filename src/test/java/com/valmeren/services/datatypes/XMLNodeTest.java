package com.valmeren.services.datatypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XMLNodeTest {

    static final String XML = "<order id=\"7\"><line qty=\"2\">nuts &amp; bolts</line><line/></order>";

    @Test
    void convertsBetweenTextBytesAndNodes() throws Exception {
        Element element = XMLNode.FromString2XmlElement("<?xml version=\"1.0\"?>\n<order id=\"7\">\n  "
                + "<line qty=\"2\">nuts &amp; bolts</line>\n  <line/>\n</order>");
        assertEquals("7", element.getAttribute("id"));
        assertEquals("nuts & bolts", element.getFirstChild().getFirstChild().getNodeValue());
        assertEquals(XML, XMLNode.FromXmlNode2String(element));

        Node document = XMLNode.FromString2XmlNode(XML);
        assertEquals("<?xml version=\"1.0\"?>" + XML, XMLNode.FromXmlNode2String(document));
        Element fromBytes = XMLNode.FromByteArray2XmlElement("<a>\u00e9</a>".getBytes("UTF8"));
        assertEquals("\u00e9", fromBytes.getFirstChild().getNodeValue());
    }

    @Test
    void malformedTextGivesNull() {
        assertNull(XMLNode.FromString2XmlElement("<order><line></order>"));
        assertNull(XMLNode.FromString2XmlNode("not xml"));
    }
}
