package net.quaritor.mobicontrol.storage;

/**
 * The class <code>DatabaseException</code> describes in <code>Exception</code> a database operation error.
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause, so the original stack trace stays attached.
     */
    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
