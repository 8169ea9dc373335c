package com.valmeren.xml.nom.internal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class NOMDocumentPoolTest
{
    @Test
    void parsesWithPooledDocuments() throws Exception
    {
        NOMDocumentPool pool = NOMDocumentPool.getInstance();
        int root = pool.parseString("<a><b/></a>");
        int element = pool.createElement("c");
        Node.append(element, root);
        assertEquals("<a><b/><c/></a>", Node.writeToString(root, false));
        Document lent = pool.lendDocument();
        // Documents are lent in last-returned, first-lent order.
        assertEquals(Node.getDocument(root), lent, "the most recently returned document is lent first");
        pool.returnDocument(lent);
    }

    @Test
    void parsesWhenInterrupted() throws Exception
    {
        // A pending interrupt must not make the parse fail.
        Thread.currentThread().interrupt();
        int root = NOMDocumentPool.getInstance().parseString("<a/>");
        // Thread.interrupted also clears the flag, so later tests on this thread are unaffected.
        assertTrue(Thread.interrupted());
        assertEquals("<a/>", Node.writeToString(root, false));
    }
}
