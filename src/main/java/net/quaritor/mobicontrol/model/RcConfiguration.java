/*
 * Immutable pairing of the remote control types on offer with the one in use.
 */
package net.quaritor.mobicontrol.model;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The remote control types the device offers and the one the agent uses.
 */
public final class RcConfiguration {
    private final List<RemoteControlType> supportedTypes;
    private final RemoteControlType activeType;

    public RcConfiguration(@NotNull final List<RemoteControlType> supportedTypes, @NotNull final RemoteControlType activeType) {
        // Collections.unmodifiableList wraps the list without copying it, so changes the caller
        // later makes to the passed list still show through; this class only blocks changes made
        // through it.
        this.supportedTypes = Collections.unmodifiableList(supportedTypes);
        this.activeType = activeType;
    }

    @NotNull
    public List<RemoteControlType> getSupportedTypes() {
        return supportedTypes;
    }

    @NotNull
    public RemoteControlType getActiveType() {
        return activeType;
    }
}
