/*
 * Connection states of the state machine. Only DISCONNECTED is built with the starting flag, and
 * the state machine uses that flag to choose its first handler.
 */
package net.quaritor.statemachine;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;

/**
 * Connection states of the state machine.
 */
public enum ConnectionState {
    CONNECTING_TO_ENROLLMENT_SERVER,
    ENROLLING,
    CONNECTED,
    DISCONNECTED(true),  // Starting state
    CONNECTING,
    DISCONNECTING,
    WAITING,
    ENROLLED;

    /**
     * Set only by the constructors; the no-argument constructor passes false.
     */
    private boolean isStarting;

    ConnectionState(boolean isStarting) {
        this.isStarting = isStarting;
    }

    ConnectionState() {
        this(false);
    }

    @NotNull
    public static Optional<ConnectionState> forName(@Nullable String name) {
        return EnumUtils.parseEnum(ConnectionState.class, name);
    }

    /**
     * Builds a new array on each call, holding the two states' name strings rather than the
     * constants.
     */
    public static String[] disconnectingOrDisconnected() {
        return new String[]{
                DISCONNECTING.name(), DISCONNECTED.name()
        };
    }

    public boolean isStartingState() {
        return isStarting;
    }

}
