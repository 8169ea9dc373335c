package com.melvirel.xml.dom.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class DocumentBuilderFactoryImplTest
{
    /**
     * Naming the implementation class keeps the JAXP lookup from picking the platform default. The
     * test class loader must be able to load it.
     */
    private static DocumentBuilderFactory factory()
    {
        return DocumentBuilderFactory.newInstance(DocumentBuilderFactoryImpl.class.getName(),
                DocumentBuilderFactoryImplTest.class.getClassLoader());
    }

    @Test
    void parsesFileStreamAndReader(@TempDir Path dir) throws Exception
    {
        DocumentBuilder builder = factory().newDocumentBuilder();
        // Latin-1 bytes for é check that the declared encoding is honoured for file and stream
        // input.
        String latin1 = "<?xml version='1.0' encoding='ISO-8859-1'?><a n='1'>caf\u00e9<!--c--></a>";
        Path file = dir.resolve("in.xml");
        Files.write(file, latin1.getBytes(StandardCharsets.ISO_8859_1));

        Document fromFile = builder.parse(file.toFile());
        assertEquals("caf\u00e9", fromFile.getDocumentElement().getTextContent());
        Document fromFileUri = builder.parse("file://" + file.toAbsolutePath());
        assertEquals("1", fromFileUri.getDocumentElement().getAttribute("n"));

        byte[] bytes = latin1.getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("caf\u00e9", builder.parse(new ByteArrayInputStream(bytes)).getDocumentElement().getTextContent());
        // Comments are kept by default, so the text plus the comment make 2 children.
        Document fromStream = builder.parse(new BufferedInputStream(new ByteArrayInputStream(bytes)));
        assertEquals(2, fromStream.getDocumentElement().getChildNodes().getLength(), "comments kept");

        // a Reader's characters are read as they are, whatever encoding the declaration names
        Document fromReader = builder.parse(new InputSource(new StringReader(latin1)));
        assertEquals("caf\u00e9", fromReader.getDocumentElement().getFirstChild().getNodeValue());
    }

    @Test
    void featuresAndParseErrors() throws Exception
    {
        DocumentBuilderFactory f = factory();
        // Only namespace-aware parsing is supported: true is accepted, false raises
        // ParserConfigurationException.
        f.setFeature("namespaceAware", true);
        assertTrue(f.getFeature("namespaceAware"));
        assertThrows(ParserConfigurationException.class, () -> f.setFeature("namespaceAware", false));
        // With ignoreComments set, the comment is dropped and b becomes the first child.
        f.setFeature("ignoreComments", true);
        DocumentBuilder builder = f.newDocumentBuilder();
        InputSource in = new InputSource(new StringReader("<a><!--c--><b/></a>"));
        assertEquals("b", builder.parse(in).getDocumentElement().getFirstChild().getNodeName());

        SAXParseException e = assertThrows(SAXParseException.class,
                () -> builder.parse(new ByteArrayInputStream("<a>\n<b></a>".getBytes())));
        assertEquals(2, e.getLineNumber());

        // A registered error handler hears the fatal error once, and parse still throws it.
        List<SAXParseException> reported = new ArrayList<SAXParseException>();
        builder.setErrorHandler(new DefaultHandler() {
            @Override
            public void fatalError(SAXParseException x)
            {
                reported.add(x);
            }
        });
        assertThrows(SAXParseException.class, () -> builder.parse(new InputSource(new StringReader("<a>"))));
        assertEquals(1, reported.size());
    }
}
