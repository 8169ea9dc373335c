package com.melvirel.xml.dom.internal;

import com.valmeren.xml.nom.Document;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.DOMImplementation;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implementation of the XML DOM DocumentBuilder interface.
 */
class DocumentBuilderImpl extends DocumentBuilder {

    /** The prefix of URLs that point to a file in the local file system.  */
    private final static String FILE = "file:///";

    /** Length of FILE to ignore when parsing an URL. */
    private final static int FILE_PREFIX_LEN = FILE.length();

    /** This contains the handle to nom doc owned by this builder. */
    private final com.valmeren.xml.nom.Document nomDoc;

    /** This is the global instance of DOMImplementation. */
    private final DOMImplementationImpl domImplementation;

    /** The error handler establised for this builder ( this is used for parse errors ). */
    private ErrorHandler errorHandler;

    /** Creates a new instance of DocumentBuilderImpl */
    private DocumentBuilderImpl() {
        // A fresh builder owns a new NOM document that includes whitespace and comments when
        // parsing. Comments can later be switched off through ignoreComments.
        nomDoc = new com.valmeren.xml.nom.Document();
        // Include whitespaces by default.
        nomDoc.includeWhiteSpacesByParsing(true);
        // Include comments by default.
        nomDoc.includeCommentsByParsing(true);
        domImplementation = DOMImplementationImpl.newInstance(this);
    }

    /**
     * Private constructor.
     *
     * @param   nomDoc  The wrapped NOM document.
     */
    private DocumentBuilderImpl(com.valmeren.xml.nom.Document nomDoc) {
        // The wrapped document keeps its own parsing flags. Nothing is set on it here.
        this.nomDoc = nomDoc;
        // The DOMImplementation is created after nomDoc is assigned, because it calls back into
        // this builder for the handle.
        domImplementation = DOMImplementationImpl.newInstance(this);
    }

    /** This method handles fatal errors. */
    private void fatalError(SAXException exception) throws SAXException {
        // The handler sees only SAXParseException. Both branches rethrow, so this method always
        // throws, and the return null lines after its callers are never reached.
        if ((null != errorHandler) && (exception instanceof SAXParseException)) {
            errorHandler.fatalError((SAXParseException) exception);
            throw exception;
        } else {
            // Nobody is interested!!!
            throw exception;
        }
    }

    /**
     * Returns the handle of the NOM document owned by this builder.
     *
     * @return  The handle to the NOM document.
     */
    long getDocBuilderHandle() {
        // This handle is passed to every native parse and create call.
        return nomDoc.getHandle();
    }

    /**
     * Sets the ignore comment flag.
     *
     * @param  flag  If <code>true</code> the comments are not included while parsing.
     */
    void ignoreComments(boolean flag) {
        // The flag is inverted because NOM is told what to include, not what to ignore.
        nomDoc.includeCommentsByParsing(!flag);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.xml.parsers.DocumentBuilder#getDOMImplementation()
     */
    public DOMImplementation getDOMImplementation() {
        return domImplementation;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.xml.parsers.DocumentBuilder#isNamespaceAware()
     */
    public boolean isNamespaceAware() {
        // This is fixed to match the factory, where namespace awareness cannot be disabled.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.xml.parsers.DocumentBuilder#isValidating()
     */
    public boolean isValidating() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.xml.parsers.DocumentBuilder#newDocument()
     */
    public org.w3c.dom.Document newDocument() {
        // Null namespace and qualified name are passed to create an empty document.
        return DocumentImpl.getDocumentImpl(this, null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.xml.parsers.DocumentBuilder#parse(org.xml.sax.InputSource)
     */
    public org.w3c.dom.Document parse(InputSource arg0) throws SAXException, IOException {
        // First attempt to read characters.
        Reader charStream = arg0.getCharacterStream();
        // The input is chosen in this order: character stream, then byte stream, then system ID.
        // The system ID is still passed along for stream input.
        if (null != charStream) {
            return parseFromReader(charStream, arg0.getSystemId());
        }
        // Fall back to reading bytes.
        InputStream byteStream = arg0.getByteStream();
        if (null != byteStream) {
            return parseFromInputStream(byteStream, arg0.getSystemId());
        }

        // Otherwise parse the resource pointed by the system ID.
        String systemID = arg0.getSystemId();
        if (null != systemID)
            return parseFromURL(systemID);

        // A source with none of the three set raises IllegalArgumentException, not SAXException.
        throw new IllegalArgumentException("Invalid input source");
    }


    /**
     * @see javax.xml.parsers.DocumentBuilder#setEntityResolver(org.xml.sax.EntityResolver)
     */
    @Override
    public void setEntityResolver(EntityResolver er) {
        // This throws UnsupportedOperationException instead of ignoring the resolver.
        throw new UnsupportedOperationException(
                "The 'setEntityResolver' operation is not supported.");
    }

    /**
     * @see javax.xml.parsers.DocumentBuilder#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler eh) {
        // A null handler is allowed. Fatal errors then just propagate.
        errorHandler = eh;
    }

    /**
     * Creates a builder that owns a new NOM document.
     */
    static DocumentBuilderImpl getNewDocumentBuilderImpl() {
        return new DocumentBuilderImpl();
    }

    /**
     * Creates a builder that works on the given NOM document.
     */
    static DocumentBuilderImpl getNewDocumentBuilderImplWithNOMDoc(com.valmeren.xml.nom.Document nomDoc) {
        return new DocumentBuilderImpl(nomDoc);
    } 

    /**
     * Parses the XML document from the stream.
     */
    private org.w3c.dom.Document parseFromInputStream(InputStream in, String systemID)
                    throws SAXException, IOException
    {
        try {
            org.w3c.dom.Document parsedDoc;
            // available() counts the remaining bytes, so a partly read stream parses only what is
            // left. With no bytes left, the "Empty document" SAXException is passed on to
            // fatalError.
            if (in instanceof ByteArrayInputStream) {
                ByteArrayInputStream bas = (ByteArrayInputStream) in;
                int iLength = bas.available();
                if (iLength <= 0) {
                    throw new SAXException("Empty document");
                }
                byte[] tmpBuffer = new byte[iLength];
                // For ByteArrayInputStream this read copies every remaining byte into the buffer.
                bas.read(tmpBuffer);

                // The byte-array path passes a null system ID, while the stream path below keeps
                // systemID.
                parsedDoc = DocumentImpl.getDocumentImpl(this,
                        NOMNativeLayer.parseFromByteArray(nomDoc.getHandle(), tmpBuffer, iLength, nomDoc),
                        null, true);
            } else {
                // The stream is not closed here. The caller owns it; only parseFromURL closes the
                // stream it opened itself.
                long rootNode = NOMNativeLayer.parseFromStream(nomDoc.getHandle(), in, nomDoc);
                parsedDoc = DocumentImpl.getDocumentImpl(this, rootNode, systemID, true);
            }
            return parsedDoc;
        } catch (SAXException se) {
            fatalError(se);
            return null;
        }
    }

    /**
     * Parses the XML document pointed by the URL.
     */
    private org.w3c.dom.Document parseFromURL(String systemID) throws SAXException, IOException {
        try {
            org.w3c.dom.Document doc;
            // First check whether the URL is pointing to a file in the 
            // current file system.
            if (systemID.regionMatches(true, 0, FILE, 0, FILE_PREFIX_LEN)) {
                doc = DocumentImpl.getDocumentImpl(this,
                        NOMNativeLayer.parsefromFile(nomDoc.getHandle(), new File(URI.create(systemID)).getPath(), nomDoc),
                        systemID, true);
            } else {
                // Try to open an URL connection and parse the file.
                InputStream is = null;
                try {
                    is = (new URL(systemID)).openStream();
                    // Wrapping in BufferedInputStream means URL input never takes the
                    // ByteArrayInputStream branch.
                    doc = parseFromInputStream(new BufferedInputStream(is), systemID);
                } catch (MalformedURLException e) {
                    // A malformed URL surfaces as IllegalArgumentException. Other IOExceptions
                    // propagate unchanged.
                    throw new IllegalArgumentException("Invalid URL", e);
                } finally {
                    // The stream is closed even when parsing fails.
                    if (null != is) {
                        is.close();
                    }
                }
            }
            return doc;
        } catch (SAXException se) {
            fatalError(se);
            return null;
        }

    }

    /**
     * Parses the XML document from the provided character stream.
     */
    private org.w3c.dom.Document parseFromReader(Reader charStream, String systemID)
                    throws SAXException, IOException
    {
        // The reader is passed to the stream parser through InputReaderStream with a UTF-8
        // encoder. The system ID is kept.
        return parseFromInputStream(
                InputReaderStream.getInstance(charStream, Charset.forName("UTF-8").newEncoder()),
                systemID);
    }

}
