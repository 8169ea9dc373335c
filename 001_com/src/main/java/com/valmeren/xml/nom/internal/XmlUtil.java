package com.valmeren.xml.nom.internal;

import com.valmeren.xml.nom.Document;

import java.io.UnsupportedEncodingException;

/**
 * Contains utility functions for XML documents.
 */
public class XmlUtil
{
    /**
     * Prevents instantiation.
     */
    private XmlUtil()
    {
        
    }
    
    /**
     * Updates read/write to parent's namespace context.
     * 
     * @param nodeHandle
     *            element's whose namespace context is to be recalculated with respect to its parent element.
     * @return true on success
     */
    public native static boolean updateToParentNSContext(int nodeHandle);
    
    /**
     * Trim the leading and trailing white-space characters from the value of a node.
     * 
     * @param nodeHandle
     *            node Handle of the element
     */
    public native static boolean trimNode(int nodeHandle);
    
    /**
     * Validates the NOM against the schema provided.
     * @param xsdHandle
     *             handle to the NOM of Xsd
     * @param xsd
     *             the Xsd to validate against
     * @param len
     *             length of the XSD
     * @return the validation result
     */
    private native static int validateXML(long xsdHandle, byte[] xsd, int len);
    
    /**
     * Validates the NOM against the schema provided.
     * @param xsdDoc
     *            the NOM Xsd to validate against
     * @param xsd
     *            the Xsd to validate against
     * @return the validation result
     */
    public static int validateXML(Document xsdDoc, byte[] xsd)
    {
        // The whole xsd array is passed, because its length is used. A null xsdDoc or xsd throws
        // NullPointerException before the native call.
        return validateXML(xsdDoc.getHandle(), xsd, xsd.length);
    }

    /**
     * Write the node to a byte-array without duplicate namespaces.
     *
     * @param node
     *            The node.
     * @param startElement
     *            The element to start writing from.
     * @param serializeOption
     *            The serialization option.
     * @return The xml representation of the node utf-8
     * @pre XML stored in the NOM document uses UTF-8 encoding.
     */
    private native static byte[] writeBytesWithoutDuplNS(int node, int startElement, int serializeOption);

    /**
     * Write the node to a string without duplicate namespaces.
     * 
     * @param node
     *            The node.
     * @param serializeOption
     *            The serialization option.
     * @return The xml representation of the node, or an empty string if nothing was written
     */
    public static String writeNodeToStringWithoutDuplNS(int node, int serializeOption)
    {
        // node is also passed as the start element, so output begins at the node itself.
        byte[] b = writeBytesWithoutDuplNS(node, node, serializeOption);
        if (b == null)
        {
            // Callers get an empty string, never null, when nothing was written.
            return "";
        }
        try
        {
            // The bytes are expected to be UTF-8. Every Java platform supports that charset, so
            // the platform-default fallback below is not reached in practice.
            return new String(b, "UTF-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            return new String(b);
        }
    }

    /**
     * true maps to serialization option 1 and false to 0.
     */
    public static String writeNodeToStringWithoutDuplNS(int node, boolean pretty)
    {
        return writeNodeToStringWithoutDuplNS(node, pretty ? 1 : 0);
    }

}
