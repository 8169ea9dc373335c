package com.valmeren.xml.xpath;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;
import com.valmeren.xml.xpath.exception.InvalidFormatException;
import com.valmeren.xml.xpath.exception.XPathException;

class XPathTest
{
    /**
     * The ids 10, 30 and 40 sum to 80, with the spare element's id included.
     */
    private static final String XML = "<servers xmlns:s='urn:s'><server id='10' s:zone='a'>alpha</server>"
        + "<server id='30'>beta</server><s:spare id='40'/></servers>";

    /** Extension function called from expressions as com.valmeren.xml.xpath.XPathTest.twice(...). */
    public static double twice(double d)
    {
        return 2 * d;
    }

    @Test
    void evaluatesResultsOfEveryType() throws Exception
    {
        int root = new Document().parseString(XML);
        // A node-set compared with a number is true if any node compares true; here 30 > 20.
        assertTrue(XPath.getXPathInstance("//server/@id > 20").evaluateBooleanResult(root));
        assertEquals("beta", XPath.getXPathInstance("/servers/server[2]").evaluateStringResult(root));
        assertEquals(80.0, XPath.getXPathInstance("sum(//@id)").evaluateNumberResult(root));
        XPathResult r = XPath.getXPathInstance("count(server)").evaluate(root);
        assertEquals(XPathResult.XPATH_NUMBER, r.getType());
        // The number 2 is printed without a fraction.
        assertEquals("2", r.toString());

        XPath servers = new XPath("server");
        // A relative path is evaluated from the given node; from the root element it selects the
        // two server children.
        NodeSet set = servers.selectNodeSet(root);
        assertEquals(2, set.size());
        long first = set.next();
        assertTrue(ResultNode.isElement(first));
        assertEquals("server", ResultNode.getName(first));
        assertEquals("alpha", ResultNode.getStringValue(first));
        int[] elements = servers.selectElementNodes(root);
        assertEquals(elements[1], ResultNode.getElementNode(set.next()));
        // next gives 0 once the set is used up.
        assertEquals(0, set.next());
        assertArrayEquals(new String[] { "10", "30", "40" }, XPath.getXPathInstance("//@id").selectAttributeValues(root));
        assertEquals(elements[0], XPath.getFirstMatch("//server", null, root));
        assertEquals("/", XPath.getXPathInstance("/").getSourceExpression());
        // A // stays with the step that follows it.
        assertEquals(List.of("servers", "server[@id='10']", "//@id"),
            XPath.getXPathInstance("/servers/server[@id='10']//@id").getLocationSteps());

        // The first server has no server children, so the set is empty and the first match is 0.
        NodeSet empty = servers.selectNodeSet(Node.getFirstChild(root));
        assertEquals(0, empty.size());
        assertFalse(empty.hasNext());
        assertEquals(0, servers.firstMatch(Node.getFirstChild(root), null));
    }

    @Test
    void usesNamespacesVariablesIdsAndJavaFunctions() throws Exception
    {
        int root = new Document().parseString(XML);
        XPathMetaInfo meta = new XPathMetaInfo();
        // The expression prefix x differs from the document's prefix s; only the URI has to match.
        meta.addNamespaceBinding("x", "urn:s");
        meta.registerIDAttribute("id");
        XPathResult limit = XPathResult.getInstance(20.0);
        // The binding holds the result object itself, so later changes to it are seen by later
        // evaluations.
        meta.addVarBinding("limit", limit);
        assertEquals("a", XPath.evaluateExpression("string(//@x:zone)", meta, root).getStringResult());
        assertEquals(1, XPath.getMatchingNodes("//x:spare", meta, root).length);
        // With 20, the ids 30 and 40 match; after the change to 35, only 40 does.
        assertEquals(2, XPath.getMatchingNodeSet("//*[@id > $limit]", meta, root).size());
        limit.setResult(35.0);
        assertEquals(1, XPath.getMatchingNodes("//*[@id > $limit]", meta, root).length, "the binding follows the result");
        // id() finds elements only through attributes registered as ID attributes.
        assertEquals("beta", XPath.evaluateExpression("string(id('30'))", meta, root).getStringResult());
        // A Java static method is called by its full name; 30 doubled is 60.
        assertEquals(60.0, XPath.evaluateExpression("com.valmeren.xml.xpath.XPathTest.twice(number(//server[2]/@id))", meta, root)
            .getNumberResult());
        XPathException e = assertThrows(XPathException.class,
            () -> XPath.evaluateExpression("com.valmeren.xml.xpath.XPathTest.missing(1)", meta, root));
        assertTrue(e.getMessage().contains("Couldn't find method 'missing'"), e.getMessage());
    }

    @Test
    void evaluatesWithAJaxpContext() throws Exception
    {
        int root = new Document().parseString(XML);
        javax.xml.xpath.XPath jaxp = XPathFactory.newInstance().newXPath();
        jaxp.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) { return "q".equals(prefix) ? "urn:s" : null; }
            public String getPrefix(String uri) { return null; }
            public java.util.Iterator<String> getPrefixes(String uri) { return null; }
        });
        // With $min 15 the first matching server is beta (id 30).
        jaxp.setXPathVariableResolver(name -> new QName("min").equals(name) ? Double.valueOf(15) : null);
        // Any function in urn:s returns its first argument in upper case.
        jaxp.setXPathFunctionResolver((name, arity) -> "urn:s".equals(name.getNamespaceURI())
            ? args -> ((String) args.get(0)).toUpperCase() : null);
        XPath x = new XPath("q:up(string(//server[@id > $min]))");
        assertEquals("BETA", x.evaluateWithContext(root, jaxp).getStringResult());
        long spare = new XPath("//q:spare").firstMatchWithCustomContext(root, jaxp);
        // The match is a long; cast to int it is the node handle, and the name keeps the
        // document's prefix.
        assertEquals("s:spare", Node.getName((int) spare));
    }

    @Test
    void rejectsInvalidExpressions() throws Exception
    {
        int root = new Document().parseString(XML);
        // A syntax error is found when the expression is built, an unknown function or variable
        // only when it is evaluated.
        assertThrows(InvalidFormatException.class, () -> new XPath("//server[@id"));
        assertThrows(XPathException.class, () -> new XPath("unknown(1)").evaluate(root));
        assertThrows(XPathException.class, () -> new XPath("$nobody").evaluateStringResult(root));
        // selectNodeSet on an expression with a number result is an error.
        assertThrows(XPathException.class, () -> new XPath("1 + 1").selectNodeSet(root));
        assertThrows(InvalidFormatException.class, () -> new XPath("1").evaluate(root).getStringResult());
        int before = XPath.getTotalXPathObjects();
        XPath x = new XPath("count(//*)");
        // Every XPath object is counted until it is deleted.
        assertEquals(before + 1, XPath.getTotalXPathObjects());
        x.delete();
        x.delete();
        assertEquals(before, XPath.getTotalXPathObjects(), "a second delete frees nothing");
    }
}
