package com.valmeren.xml.nom;

/**
 * Use the SchemaFactory class to create instances of the Schema class. The schema can be used for
 * the built-in validation of {@link Document} instances.
 */
public class SchemaFactory {
    /**
     * Private constructor
     */
    private SchemaFactory() {
    }

    /**
     * Create a new schema.
     * 
     * @param schemaasbytes
     *            The xsd document as a byte array.
     * @return the new schema created, or null if it could not be created
     * @throws XMLException
     */
    public static Schema newSchema(byte[] schemaasbytes) throws XMLException {
        // When the native schema cannot be built, this returns null rather than throwing.
        return Schema.newSchema(schemaasbytes);
    }
}
