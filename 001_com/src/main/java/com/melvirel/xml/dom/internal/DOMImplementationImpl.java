package com.melvirel.xml.dom.internal;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Each instance is tied to one builder. Documents it creates are built against that builder's NOM
 * document handle.
 */
public class DOMImplementationImpl implements DOMImplementation {

    private final DocumentBuilderImpl docBuilder;

    private DOMImplementationImpl(DocumentBuilderImpl docBuilder) {
        this.docBuilder = docBuilder;
    }

    static DOMImplementationImpl newInstance(DocumentBuilderImpl docBuilder) {
        assert docBuilder != null;
        return new DOMImplementationImpl(docBuilder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.DOMImplementation#createDocument(java.lang.String, java.lang.String,
     *      org.w3c.dom.DocumentType)
     */
    public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype)
                    throws DOMException {

        // Any non-null doctype is rejected with NOT_SUPPORTED_ERR, in line with createDocumentType
        // being unsupported.
        if (null != doctype) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                    "DocumentType is not supported by the implementation.");
        } 

        return DocumentImpl.getDocumentImpl(docBuilder, namespaceURI, qualifiedName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.DOMImplementation#createDocumentType(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId)
        throws DOMException {
        // This throws UnsupportedOperationException rather than DOMException.
        throw new UnsupportedOperationException(
                "The 'createDocumentType' operation is not supported.");

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.DOMImplementation#getFeature(java.lang.String, java.lang.String)
     */
    public Object getFeature(String feature, String version) {

        // For a supported feature this returns a new, empty document, not this object. It returns
        // null if native creation yields ID 0.
        if (hasFeature(feature, version)) {
            long nodeID = NOMNativeLayer.createDocument(docBuilder.getDocBuilderHandle(), null, null);
            if (nodeID != 0L) {
                return DocumentImpl.getDocumentImpl(docBuilder, nodeID, null, true);
            }
        }
        return null;
    }

    /**
     * The feature name is matched without regard to case, and the version must match exactly. For
     * example, ("XML", "2.0") is supported, but ("core", null) is not, even though a CORE constant
     * exists.
     */
    public boolean hasFeature(String feature, String version) {
        boolean featureSupported = Constants.XML.equalsIgnoreCase(feature)
                    || Constants.PLUS_XML.equalsIgnoreCase(feature);

        return featureSupported
                && (null == version || version.equals("") || version.equals("1.0")
                        || version.equals("2.0") || version.equals("3.0"));
    }

}
