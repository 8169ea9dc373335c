package com.valmeren.test.regression.typesafe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalMemberMetadata;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusinessDataElementImpl;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.java.james.classinfo.Parameter;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** The generated business objects on BusinessObject: members, attributes, XML through the node, metadata. */
class GeneratedBusinessObjectTest {

    @Test
    void primalMembersReadDefaultsUntilSet() {
        doublereturninoutreturn d = new doublereturninoutreturn();
        // An unset double reads 0.0 and reports itself absent.
        assertEquals(0.0, d.get_double());
        assertFalse(d.has_double());
        d.set_double(2.5);
        // A second set replaces the first, and the member counts as present.
        d.set_double(3.25);
        assertEquals(3.25, d.get_double());
        assertTrue(d.has_double());
        // Setting _double marks only that member, not the other one.
        assertFalse(d.hasDoublereturninout());

        datereturninoutreturn s = new datereturninoutreturn();
        // An unset string member reads as "", not null.
        assertEquals("", s.get_date());
        s.set_date("2001-02-03");
        assertEquals("2001-02-03", s.get_date());

        Parameter p = new Parameter();
        assertEquals(0, p.getArrayDepth());
        assertFalse(p.getComplex());
        p.setArrayDepth((short) 7);
        p.setComplex(true);
        assertEquals(7, p.getArrayDepth());
        assertTrue(p.getComplex());

        datetimereturninoutreturn t = new datetimereturninoutreturn();
        Date when = new Date(1000000000000L);
        t.set_datetime(when);
        assertEquals(when, t.get_datetime());
    }

    @Test
    void attributeAndBinaryMembersSurviveXmlThroughTheNode() throws Exception {
        xml_bin_structout bo = new xml_bin_structout();
        // One node is set both as an element member and as an attribute member.
        Node xml = XMLNode.FromString2XmlNode("<a x=\"1\"><b>text</b></a>");
        bo.setBinary01(new byte[] {1, 2, 3});
        bo.setXmlnode01(xml);
        bo.setBinary_attr01(new byte[] {9, 8});
        bo.setXmlnode_attr01(xml);

        // The object goes through XML text: it is written out from its element, parsed, and filled
        // into a new object the way the parser would fill it.
        String text = new DOMWriter(BusinessElementImpl.BusinessElementHack.getElement(bo)).toString();
        xml_bin_structout copy = new xml_bin_structout();
        fill(BusinessElementImpl.BusinessElementHack.getElement(copy), parse(text));

        assertArrayEquals(new byte[] {1, 2, 3}, copy.getBinary01());
        assertArrayEquals(new byte[] {9, 8}, copy.getBinary_attr01());
        // Nodes are compared as text, since the copy holds different node instances.
        assertEquals(XMLNode.FromXmlNode2String(xml), XMLNode.FromXmlNode2String(copy.getXmlnode01()));
        assertEquals(XMLNode.FromXmlNode2String(xml), XMLNode.FromXmlNode2String(copy.getXmlnode_attr01()));
        assertTrue(copy.hasBinary01());
        // An unset binary member reads null, unlike a string member.
        assertNull(new xml_bin_structout().getBinary01());
    }

    @Test
    void metadataReadsAndWritesMembersAndInvokesMethods() throws Exception {
        IBusinessObjectMetadata metadata = xml_bin_structout.retrieveMetadata();
        assertEquals("xml_bin_structout", metadata.getXmlDataType());
        xml_bin_structout bo = new xml_bin_structout();
        IMemberMetadata[] members = metadata.getMembers();
        ((IPrimalMemberMetadata) members[0]).setValueFromString(bo, "AQID");
        assertArrayEquals(new byte[] {1, 2, 3}, bo.getBinary01());
        assertEquals("AQID", ((IPrimalMemberMetadata) members[0]).getValueToString(bo));
        // setValue takes the Java value, here for binary_attr01 at index 2.
        members[2].setValue(bo, new byte[] {4});
        assertArrayEquals(new byte[] {4}, bo.getBinary_attr01());

        // hasBinary01 is the second method and answers true once binary01 is set.
        IMethodMetadata has = metadata.getMethods()[1];
        assertEquals("hasBinary01", has.getName());
        assertEquals(Boolean.TRUE, has.invoke(bo, new Object[0]));
        // A value of the wrong type and an object of another class are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> members[0].setValue(bo, "no bytes"));
        assertThrows(IllegalArgumentException.class, () -> has.invoke(new Parameter(), new Object[0]));
    }

    /** Parses XML text into a DOM element. */
    private static Element parse(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
    }

    /** Fills a business element from a DOM element the way the BusDoc parser does. */
    private static void fill(BusinessElement target, Element source) {
        // Attributes come first, then children in document order. Elements recurse into a new
        // child, text becomes a data leaf, and other nodes are dropped.
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            target.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                fill(target.createBusinessElement(n.getNodeName()), (Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                target.appendChild(new BusinessDataElementImpl(n.getNodeValue()));
            }
        }
    }
}
