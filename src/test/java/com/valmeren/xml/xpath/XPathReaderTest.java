package com.valmeren.xml.xpath;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;
import com.valmeren.xml.xpath.exception.XPathReaderException;

class XPathReaderTest
{
    private static final String XML = "<log xmlns:e='urn:e'><e:entry n='1'><msg>a</msg></e:entry><other/>"
        + "<e:entry n='2'><msg>b</msg></e:entry></log>";

    @Test
    void streamsMatchesFromAFile(@TempDir Path dir) throws Exception
    {
        Path file = dir.resolve("log.xml");
        Files.write(file, XML.getBytes(StandardCharsets.UTF_8));
        XPathMetaInfo meta = new XPathMetaInfo();
        meta.addNamespaceBinding("x", "urn:e");
        // The path uses prefix x, bound to the same URI as the document's prefix e, so matching
        // goes by URI.
        XPathReader reader = XPathReader.getXPathReader(new XPath("/log/x:entry"), meta, new Document(), file.toString());
        assertTrue(reader.open());
        int first = reader.getNextNode();
        // A match is written with the namespace declaration it needs on its own.
        assertEquals("<e:entry xmlns:e=\"urn:e\" n=\"1\"><msg>a</msg></e:entry>", Node.writeToString(first, false));
        assertEquals("2", Node.getAttribute(reader.getNextNode(), "n"));
        // Fetching the next match frees the previous one, so a handle must not be kept past the
        // next call.
        assertFalse(Node.isValidNode(first), "the previous match is freed");
        assertEquals(0, reader.getNextNode(), "end of input");
        // The end of input keeps giving 0.
        assertEquals(0, reader.getNextNode());
        assertTrue(reader.close());
    }

    @Test
    void streamsMatchesFromAnInputStream() throws Exception
    {
        XPathReader reader = XPathReader.getXPathReaderFromStream(new XPath("//msg"), null, new Document(),
            new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        assertTrue(reader.open());
        assertEquals("a", Node.getData(reader.loadNextNode()));
        // The loaded match holds no further match inside it.
        assertEquals(0, reader.getNextMatchInLoadedNode());
        assertEquals("b", Node.getData(reader.loadNextNode()));
        assertEquals(0, reader.loadNextNode());
        assertNull(reader.getNextMatch());
        assertTrue(reader.close());
        // An expression that does not select nodes is rejected when the reader is created, before
        // any file is opened.
        assertThrows(XPathReaderException.class,
            () -> XPathReader.getXPathReader(new XPath("count(//msg)"), null, new Document(), "any.xml"));
    }
}
