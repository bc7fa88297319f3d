/*
 * Immutable options holder whose create and defaultOptions return the same shared instance, so
 * options can be compared by identity.
 */
package net.quaritor.mobicontrol.policyhelpers;

/**
 * Delivery options of a message. Only the default delivery exists: every receiver registered for
 * the message gets it, in registration order.
 */
public final class MessageOptions {

    /**
     * The private constructor keeps this the only instance.
     */
    private static final MessageOptions DEFAULT = new MessageOptions();

    private MessageOptions() {
    }

    public static MessageOptions create() {
        return DEFAULT;
    }

    public static MessageOptions defaultOptions() {
        return DEFAULT;
    }
}
