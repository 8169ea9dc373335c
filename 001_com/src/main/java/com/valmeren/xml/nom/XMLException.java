package com.valmeren.xml.nom;

/**
 * Checked exception, so callers of writeToFile must handle or declare it.
 */
public class XMLException extends Exception {

    /**
     * A fixed value keeps the serialized form compatible when the class is rebuilt.
     */
    private static final long serialVersionUID = 6060778812997003228L;

    /**
     * Default constructor.
     */
    public XMLException() {
        super();
    }

    /**
     * Constructor that creates a new exception with a given message.
     * 
     * @param msg Message to be passed to {@link Exception}.
     */
    public XMLException(String msg) {
        super(msg);
    }
}
