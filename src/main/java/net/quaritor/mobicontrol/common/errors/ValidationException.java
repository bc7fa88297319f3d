/*
 * Checked exception that carries nothing but the message passed in.
 */
package net.quaritor.mobicontrol.common.errors;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

}
