package com.valmeren.xml.nom.internal;

import com.valmeren.services.runtime.BusProperties;
import com.melvirel.util.LIFOPool;
import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.XMLException;

import java.io.UnsupportedEncodingException;

/**
 * Reduces the time taken to create new NOM documents if one is present in the pool.
 * <p>
 * The LIFO pool is created with size 5 by default.
 * <p>
 * The following property can be used to override the default pool size
 * <ul>
 * <li>com.valmeren.xml.nom.docpool.maxsize - Maximum pool size. Default is 5.</li>
 * </ul>
 * <p>
 */
public class NOMDocumentPool
{
    /**
     * The pool size is read once, when the class loads. Changing the property later does not
     * resize this shared instance.
     */
    private static final NOMDocumentPool singleton = new NOMDocumentPool(BusProperties.getInteger("com.valmeren.xml.nom.docpool.maxsize", 5));

    /**
     * LIFO stack to store the NOM documents. The most recently returned document is lent out first.
     */
    private final LIFOPool<Document> stack;

    private NOMDocumentPool(int maxCapacity)
    {
        // The creator lets the pool build a new Document on demand instead of holding pre-built
        // ones.
        stack = new LIFOPool<Document>(maxCapacity, new NOMDocumentCreator());
    }

    /**
     * Returns the singleton instance of the NOM document pool.
     * 
     * @return The global document pool.
     */
    public static NOMDocumentPool getInstance()
    {
        return singleton;
    }

    /**
     * Loads the XML contained in the byte array of the given length.
     * 
     * @param xml
     *            The xml to load.
     * @param length
     *            The number of bytes in the array.
     * @return The node handle of the root node of the xml, or <i>0</i> if no element was parsed.
     * @throws XMLException
     *             If the bytes contain invalid xml.
     * @see Document#load(byte[], int)
     */
    public int load(byte[] xml, int length) throws XMLException
    {
        // The document goes back to the pool in finally, so it is returned even when load throws.
        // Only the int handle leaves this method, never the document.
        Document nomDoc = lendDocument();
        try
        {
            return nomDoc.load(xml, length);        
        }
        finally
        {
            returnDocument(nomDoc);
        }
    }

    /**
     * Parses the XML contained in a file.
     * 
     * @param filename
     *            The filename with the xml to parse.
     * @return The node handle of the root node of the xml, or <i>0</i> if no element was parsed.
     * @throws XMLException
     *             If the file contains invalid xml.
     * @see Document#load(String)
     */
    public int parseFromFile(String filename) throws XMLException
    {
        Document nomDoc = lendDocument();
        try
        {
            return nomDoc.load(filename);        
        }
        finally
        {
            returnDocument(nomDoc);
        }
    }

    /**
     * Parses the string buffer.
     * 
     * @param xml
     *            The string containing a xml-fragment.
     * @return The root node of the parsed string.
     * @throws XMLException
     *             If the string contains invalid xml.
     * @throws UnsupportedEncodingException 
     *             If the xml string cannot be encoded.
     * @see Document#parseString(String)
     */
    public int parseString(String xml) throws XMLException, UnsupportedEncodingException
    {
        Document nomDoc = lendDocument();
        try
        {
            return nomDoc.parseString(xml);        
        }
        finally
        {
            returnDocument(nomDoc);
        }
    }

    /**
     * Creates a element with the specified tag.
     * 
     * @param name
     *            The tag of the new element.
     * @return The handle of the created node.
     * @see Document#createElement(String name)
     */
    public int createElement(String name)
    {
        Document nomDoc = lendDocument();
        try
        {
            return nomDoc.createElement(name);        
        }
        finally
        {
            returnDocument(nomDoc);
        }
    }
    
    /**
     * Returns a document that was previously returned using {@link NOMDocumentPool#returnDocument(Document)} method or creates a new 
     * NOM document if the pool is empty.
     * <p>
     * It is caller's responsibility to return the {@link Document} using {@link NOMDocumentPool#returnDocument(Document)} method
     * 
     * @return NOM document for the caller of this method, or a newly created one if the thread was interrupted.
     */
    public Document lendDocument()
    {
        Document nomDoc;
        try
        {
            // pop can be interrupted, so lending may wait on the pool.
            nomDoc = stack.pop();
        }
        catch (InterruptedException ie)
        {
            // On interrupt the caller still gets a usable fresh document. The interrupt flag is
            // set again so code further up still sees it.
            nomDoc = new Document();
            Thread.currentThread().interrupt();
        }
        return nomDoc;        
    }
    
    /**
     * Returns a document to the pool so that it can be used by other threads
     * 
     * @param nomDoc Document to return to the pool
     */
    public void returnDocument(Document nomDoc)
    {
        // Each lent document should come back here exactly once. push accepts whatever document it
        // is given.
        stack.push(nomDoc);
    }

    /**
     * {@link LIFOPool} uses this class to create new NOM documents
     */
    private static class NOMDocumentCreator implements LIFOPool.IPoolObjectCreator<Document>
    {
       
        @Override
        public Document createObject()
        {
            return new Document();
        }
    }
}
