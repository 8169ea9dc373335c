package com.melvirel.xml.dom.internal;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderFactoryImpl extends DocumentBuilderFactory {

    /**
     * The super setters are called because the overrides below are final no-ops. Calling them here
     * would leave the base flags at their defaults.
     */
    public DocumentBuilderFactoryImpl() {
        // The following features are default and cannot be disabled.
        super.setNamespaceAware(true);
        super.setExpandEntityReferences(true);

        // The following are the defaults.
        super.setCoalescing(false);
        super.setValidating(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#getAttribute(java.lang.String)
     */
    @Override
    public Object getAttribute(String arg0) throws IllegalArgumentException {
        // Attributes are not supported in either direction. setAttribute throws the same way.
        throw new UnsupportedOperationException(
                "The 'getAttribute' operation is not currently supported.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#getFeature(java.lang.String)
     */
    @Override
    public boolean getFeature(String featureName) throws ParserConfigurationException {

        // A null name is rejected outright here, whereas setFeature only asserts.
        if (null == featureName) {
            throw new IllegalArgumentException("featureName cannot be null !");
        }
        if (Constants.IGNORE_COMMENTS.equals(featureName)) {
            return isIgnoringComments();
        }
        if (Constants.WHITESPACE.equals(featureName)) {
            return isIgnoringElementContentWhitespace();
        }
        if (Constants.NAMESPACE_AWARE.equals(featureName)) {
            return isNamespaceAware();
        }
        // Only the comments, whitespace and namespace names are known. Every other name throws.
        throw new ParserConfigurationException("Feature '" + featureName + "' is not supported !");
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#newDocumentBuilder()
     */
    @Override
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {

        DocumentBuilderImpl db = DocumentBuilderImpl.getNewDocumentBuilderImpl();

        // Only the comments flag is forwarded to the builder. Whitespace stays included, as set in
        // the builder constructor.
        db.ignoreComments(isIgnoringComments());

        return db;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setAttribute(java.lang.String,
     *      java.lang.Object)
     */
    @Override
    public void setAttribute(String arg0, Object arg1) throws IllegalArgumentException {
        throw new UnsupportedOperationException(
                "The 'setAttribute' operation is not currently supported.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setFeature(java.lang.String, boolean)
     */
    @Override
    public void setFeature(String featureName, boolean value) throws ParserConfigurationException {

        // With assertions off, a null name matches none of the equals checks below and reaches the
        // final throw.
        assert (null != featureName);

        if (Constants.IGNORE_COMMENTS.equals(featureName)) {
            setIgnoringComments(value);
            return;
        }
        // This always throws, even when value is true.
        if (Constants.WHITESPACE.equals(featureName)) {
            // TODO - As long as NOM cannot be guided by a schema
            throw new ParserConfigurationException("Feature \"" + Constants.WHITESPACE + "\" "
                    + "cannot be disabled as no schema support is avilable to decide the content model.");
        }
        if (Constants.NAMESPACE_AWARE.equals(featureName)) {
            // Enabling namespace awareness is accepted and does nothing, since it is always on.
            if (!value) {
                throw new ParserConfigurationException("Feature \""
                            + Constants.NAMESPACE_AWARE + "\" cannot be disabled.");
            }
            return;
        }
        throw new ParserConfigurationException("Feature \"" + featureName
                + " \" not supported.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setNamespaceAware(boolean)
     */
    @Override
    public final void setNamespaceAware(boolean awareness) {
        // intentionally left empty.
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setExpandEntityReferences(boolean)
     */
    public final void setExpandEntityReferences(boolean expandEntityRef) {
        // intentionally left empty.
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setCoalescing(boolean)
     */
    public final void setCoalescing(boolean coalescing) {
        // Do Nothing.
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.parsers.DocumentBuilderFactory#setValidating(boolean)
     */
    public final void setValidating(boolean validating) {
        // Do Nothing.
    }

}
