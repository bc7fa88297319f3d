/*
 * Immutable message value. The constructor normalises a null action to "" and null extras to a new
 * Bundle, so the getters never return null. The create factories only forward to the constructor.
 * Equality and hashing use destination and action only.
 */
package net.quaritor.mobicontrol.policyhelpers;

import android.os.Bundle;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message of the {@link MessageBus}: the destination that receivers register for, an action
 * (empty when none is given) and the extras.
 */
public class Message2 {

    private final String destination;
    private final String action;
    private final Bundle extras;

    public Message2(@NotNull String destination, @Nullable String action, @Nullable Bundle extras) {
        this.destination = destination;
        // The action is never null, so matching can call action.equals without a null check. A
        // message with no action then matches only registrations that take any action or the
        // action "".
        this.action = action == null ? "" : action;
        // A non-null Bundle is kept as the same object, so later changes by the caller show up in
        // the message.
        this.extras = extras == null ? new Bundle() : extras;
    }

    public static Message2 create(@NotNull String destination) {
        return new Message2(destination, null, null);
    }

    public static Message2 create(@NotNull String destination, @Nullable String action) {
        return new Message2(destination, action, null);
    }

    public static Message2 create(@NotNull String destination, @Nullable String action, @Nullable Bundle extras) {
        return new Message2(destination, action, extras);
    }

    @NotNull
    public String getDestination() {
        return destination;
    }

    @NotNull
    public String getAction() {
        return action;
    }

    @NotNull
    public Bundle getExtras() {
        return extras;
    }

    public boolean isDestination(@Nullable String destination) {
        // A null argument gives false, because String.equals(null) is false.
        return this.destination.equals(destination);
    }

    public boolean isAction(@Nullable String action) {
        return this.action.equals(action);
    }

    /**
     * True when the message goes to the destination with one of the actions.
     */
    public boolean isDestinationAndAction(@Nullable String destination, String... actions) {
        // With no actions given the list is empty and the result is false. To match a message that
        // has no action, pass "".
        return isDestination(destination) && Arrays.asList(actions).contains(action);
    }

    /**
     * Messages are equal when destination and action are; the extras are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message2)) {
            return false;
        }
        final Message2 that = (Message2) o;
        // Two messages that differ only in extras are equal.
        return destination.equals(that.destination) && action.equals(that.action);
    }

    @Override
    public int hashCode() {
        // Extras are left out of the hash as well, which keeps it consistent with equals.
        return 31 * destination.hashCode() + action.hashCode();
    }

    @Override
    public String toString() {
        return "Message2{destination='" + destination + "', action='" + action + "', extras=" + extras + '}';
    }
}
