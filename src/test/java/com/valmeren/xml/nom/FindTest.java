package com.valmeren.xml.nom;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FindTest
{
    private static final String XML = "<schema><element name='a'><type>t1</type></element>"
        + "<group><element name='b'><type>t2</type></element></group><element name='c'/></schema>";

    /**
     * Labels each node by its name attribute, falling back to the element name.
     */
    private static String names(int[] nodes)
    {
        StringBuilder sb = new StringBuilder();
        for (int n : nodes)
            sb.append(Node.getAttribute(n, "name", Node.getName(n))).append(' ');
        return sb.toString().trim();
    }

    @Test
    void findsByPath() throws Exception
    {
        int s = new Document().parseString(XML);
        // The first step matches the start node itself; each later step matches children.
        assertEquals("a c", names(Find.match(s, "<schema><element>")));
        // A leading ? matches at any depth, so b inside group is found too.
        assertEquals("a b c", names(Find.match(s, "?<element>")));
        // An empty tag matches any element name.
        assertEquals("b", names(Find.match(s, "<><group><>")));
        assertEquals("c", names(Find.match(s, "<schema><element name=\"c\">")));
        // A trailing .parent moves each match up one level.
        assertEquals("group", names(Find.match(s, "?<element name='b'>.parent")));
        assertEquals("t1", Find.firstData(s, "?<type>", null));
        assertEquals("none", Find.firstDataWithDefault(s, "<schema><nothing>", "none"));
        assertArrayEquals(new String[] { "t1", "t2" }, Find.data(s, "?<element><type>"));
        assertEquals(Node.getFirstChild(s), Find.firstMatch(s, "<schema><element>"));
        assertEquals(Find.first(s, "?<type>"), Find.firstElement(s, "<schema><element>"));
        assertEquals(0, Find.firstMatch(s, "<other>"), "the first step is the start node itself");

        int[] receiver = new int[2];
        // At most 2 matches are written into receiver; the return value is the count written.
        assertEquals(2, Find.nodes(s, "?<element>", 2, receiver));
        assertEquals("a b", names(receiver));
        int group = Find.first(s, "<schema><group>");
        // Only a and c are siblings of group, so the limit of 5 is never reached and receiver's 2
        // slots are enough.
        assertEquals(2, Find.setOfSiblingNodes(group, "<element>", 5, receiver));
        assertEquals("a c", names(receiver));
    }

    @Test
    void pathSyntax() throws Exception
    {
        int s = new Document().parseString("<a x='1'><b/></a>");
        // Malformed, empty and null paths return 0 rather than throwing.
        for (String bad : new String[] { "", "a", "<a", "<a x=1>", "<a x='1>", ".parent<a>", null })
            assertEquals(0, Find.first(s, bad), "path " + bad);
        assertEquals(Find.first(s, "<a><b>"), Find.first(s, " < a  x = '1' > \n <b> "));
        // An attribute name without a value matches on presence alone.
        assertEquals(s, Find.first(s, "<a x>"));
        assertEquals(0, Find.first(s, "<a y>"));
    }

    @Test
    void listsAndHandlerCallbacks() throws Exception
    {
        int s = new Document().parseString(XML);
        // Given a list of 0, a new list element is made with one child per match, named n0, n1 and
        // so on.
        int list = Find.matchInList(0, s, "?<element>");
        assertEquals(3, Node.getNumChildren(list));
        int b = Find.first(s, "<><group><element>");
        Node.delete(Find.first(list, "<list><n0>"));
        assertEquals(b, Find.firstInList(list, s, "?<element>"));
        assertEquals(0, Find.matchInList(list, s, "<schema><group>"));

        List<Integer> seen = new ArrayList<>();
        // Returning ABORT_SEARCH stops after the second element, so c is never seen.
        Find.match(s, "?<element>", node -> {
            seen.add(node);
            return seen.size() == 2 ? FindHandler.ABORT_SEARCH : FindHandler.CONTINUE_SEARCH;
        });
        assertEquals(List.of(Find.first(s, "?<element>"), b), seen);
        // An exception thrown in the handler propagates out of match.
        assertThrows(IllegalStateException.class, () -> Find.match(s, "?<type>", node -> {
            throw new IllegalStateException("from handler");
        }));
    }

    @Test
    void listCompare() throws Exception
    {
        Document doc = new Document();
        int l1 = doc.parseString("<l><p>1</p><q a='x'><r>2</r></q></l>");
        int l2 = doc.parseString("<l><p>1</p><q a='x'><r>2</r></q></l>");
        // l3 has extra z and y elements and a different r text; l4 has l1's children in the
        // opposite order.
        int l3 = doc.parseString("<l><z/><p>1</p><y/><q a='x'><r>3</r></q></l>");
        int l4 = doc.parseString("<l><q a='x'><r>2</r></q><p>1</p></l>");
        assertEquals(1, Find.listCompare(0, l1, 0, l2, 1, 0));
        assertEquals(0, Find.listCompare(0, l1, 0, l3, 1, 0));
        assertEquals(1, Find.listCompare(0, l1, 0, l3, 0, 1), "depth 0 does not look below q");
        assertEquals(0, Find.listCompare(0, l1, 0, l3, 1, 1));
        assertEquals(0, Node.listCompare(0, l1, 0, l4, 1, 0));
        assertEquals(1, Node.listCompare(0, l1, 0, l4, 1, -1));
        assertEquals(1, Node.listCompare(Node.getLastChild(l1), l1, Node.getFirstChild(l4), l4, 1, 1));
    }
}
