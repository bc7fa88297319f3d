/*
 * Checked exception a receiver throws from receive, wrapping the failure as its cause.
 */
package net.quaritor.mobicontrol.policyhelpers;

/**
 * Thrown by a {@link MessageReceiver} that failed to handle a message.
 */
public class MessageException extends Exception {

    public MessageException(Throwable cause) {
        super(cause);
    }
}
