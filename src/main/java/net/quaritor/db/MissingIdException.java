/*
 * Unchecked exception signalling an id lookup on a table whose TableInfo has no id column.
 */
package net.quaritor.db;

/**
 * Thrown when a lookup by id is asked of a table that declares no id column.
 */
public class MissingIdException extends RuntimeException {

    public MissingIdException(final String message) {
        super(message);
    }
}
