/*
 * Unchecked exception that carries a receiver's failure out of message delivery, keeping that
 * failure as the cause.
 */
package net.quaritor.mobicontrol.policyhelpers;

/**
 * Thrown by {@link MessageBus#sendMessage(Message2)} when a receiver failed to handle the message.
 */
public class MessageBusException extends RuntimeException {

    public MessageBusException(String message, Throwable cause) {
        super(message, cause);
    }
}
