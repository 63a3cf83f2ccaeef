// Small replacement for the dsl4xml library (served by no registry), written from its callers.
package com.sjl.dsl4xml;

/**
 * Thrown when a document cannot be read into its mapped objects.
 */
public class XmlReadingException extends RuntimeException {
    public XmlReadingException(String aMessage) {
        super(aMessage);
    }

    public XmlReadingException(Exception aCause) {
        super(aCause);
    }

    public XmlReadingException(String aMessage, Exception aCause) {
        super(aMessage, aCause);
    }
}
