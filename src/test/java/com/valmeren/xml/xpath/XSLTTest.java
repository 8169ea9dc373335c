package com.valmeren.xml.xpath;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;
import com.valmeren.xml.xpath.exception.InvalidFormatException;
import com.valmeren.xml.xpath.exception.XslException;

class XSLTTest
{
    /**
     * The prefix p is kept off the output; with the default count 1, n comes out as 2.
     */
    private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
        + " xmlns:p='urn:p' exclude-result-prefixes='p'><xsl:output method='xml' omit-xml-declaration='yes'/>"
        + "<xsl:param name='greeting' select='\"hello\"'/><xsl:param name='p:count' select='1'/>"
        + "<xsl:template match='/in'><out n='{$p:count + 1}'><xsl:value-of select='$greeting'/>, "
        + "<xsl:value-of select='name'/></out></xsl:template></xsl:stylesheet>";

    @Test
    void transformsToTreeStringAndFile(@TempDir Path dir) throws Exception
    {
        Document doc = new Document();
        int in = doc.parseString("<in><name>world</name></in>");
        XSLT fromString = XSLT.parseFromString(XSL);
        int out = fromString.xslTransform(in);
        assertEquals("<out n=\"2\">hello, world</out>", Node.writeToString(out, false));
        // The result tree belongs to the input's Document.
        assertEquals(doc, Node.getDocument(out));

        XPathMetaInfo meta = new XPathMetaInfo();
        // The namespaced parameter is set by name p:count, so p must be bound to the stylesheet's
        // URI.
        meta.addNamespaceBinding("p", "urn:p");
        meta.addVarBinding("greeting", XPathResult.getInstance("it's \"me\""));
        meta.addVarBinding("p:count", XPathResult.getInstance(41.0));
        // 41 + 1 gives 42, and a string with both quote kinds reaches the output unchanged; trim
        // drops a trailing line end.
        assertEquals("<out n=\"42\">it's \"me\", world</out>", fromString.xslTransformToString(in, meta).trim());

        Path xsl = dir.resolve("t.xsl"), result = dir.resolve("out.xml");
        Files.write(xsl, XSL.getBytes(StandardCharsets.UTF_8));
        XSLT fromFile = XSLT.parseFromFile(xsl.toString());
        fromFile.xslTransformToFile(result.toString(), in);
        assertEquals("<out n=\"2\">hello, world</out>", new String(Files.readAllBytes(result), StandardCharsets.UTF_8).trim());
        fromFile.delete();
    }

    @Test
    void rejectsInvalidStylesheetsAndReportsTransformErrors() throws Exception
    {
        assertThrows(InvalidFormatException.class, () -> XSLT.parseFromString("<xsl:stylesheet"));
        assertThrows(InvalidFormatException.class, () -> XSLT.parseFromString(
            "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:bogus/></xsl:stylesheet>"));
        // A missing file is reported like a malformed stylesheet.
        assertThrows(InvalidFormatException.class, () -> XSLT.parseFromFile("no/such.xsl"));

        XSLT failing = XSLT.parseFromString("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/'><xsl:message terminate='yes'>stop here</xsl:message></xsl:template></xsl:stylesheet>");
        int in = new Document().parseString("<in/>");
        XslException e = assertThrows(XslException.class, () -> failing.xslTransform(in));
        // A terminating message ends the transform, and its text is in the exception.
        assertTrue(e.getMessage().contains("stop here"), e.getMessage());
        // delete must return within five seconds after a failed transform.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), failing::delete, "a failed transform keeps no lock");
    }
}
