// Stand-in for the Nano XML binding's failure (com.leansoft.nano), which no registry serves: a document
// that XmlBinder cannot read, or an object it cannot write.
package com.leansoft.nano;

public class XmlBindingException extends Exception {

    public XmlBindingException(final String message) {
        super(message);
    }

    public XmlBindingException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
