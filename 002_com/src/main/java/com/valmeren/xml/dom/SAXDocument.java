package com.valmeren.xml.dom;

import com.valmeren.exception.BusException;
import com.valmeren.parse.GenericEventDelegator;
import com.valmeren.services.runtime.BusProperties;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * A document of the plain-Java DOM that is read from an XML stream with the
 * SAX parser the bus properties name (org.xml.sax.parser).
 */
public class SAXDocument extends DocumentImpl
{
    /**
     * Creates an empty document; load fills it.
     */
    public SAXDocument() {
    }

    /**
     * Parses the stream and appends the tree it holds to this document.
     * Text that is only whitespace is left out.
     *
     * @exception BusException if the SAX parser cannot be created
     * @exception SAXException if the stream is not well-formed XML
     */
    public void load(InputStream in) throws BusException, SAXException, IOException {
        Parser parser;
        try {
            // Any failure to create the parser named in the bus properties becomes a BusException
            // that keeps the cause.
            parser = ParserFactory.makeParser(BusProperties.getProperty(BusProperties.SAX_PARSER));
        } catch (Exception e) {
            throw new BusException("Cannot create the SAX parser: " + e, e);
        }
        GenericEventDelegator h = new GenericEventDelegator();
        parser.setDocumentHandler(h);
        parser.parse(new InputSource(in));
        // The cast relies on the delegator building its document from this package's NodeImpl
        // nodes.
        NodeImpl doc = (NodeImpl) h.getDocument();
        // Each appendChild takes the first child out of the parsed document, so the loop ends once
        // that document is empty and all children keep their order.
        while (doc.getFirstChild() != null) {
            appendChild(doc.getFirstChild());
        }
    }
}
