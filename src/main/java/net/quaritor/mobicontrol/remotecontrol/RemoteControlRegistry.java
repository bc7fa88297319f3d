/*
 * Process-wide, synchronized record of remote control types in first-registration order. Only
 * RemoteControlManager in this package registers types, and readers get copies they may change
 * freely.
 */
package net.quaritor.mobicontrol.remotecontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.model.RemoteControlType;

import org.jetbrains.annotations.NotNull;

/**
 * The remote control types this process has handlers for. {@link RemoteControlType#NONE} is always
 * supported.
 */
public final class RemoteControlRegistry {
    /**
     * Seeded with NONE and never shrunk, so the set is never empty and NONE stays first.
     */
    private static final Set<RemoteControlType> TYPES = new LinkedHashSet<RemoteControlType>(Collections.singleton(RemoteControlType.NONE));

    private RemoteControlRegistry() {
    }

    static synchronized void register(@NotNull final RemoteControlType type) {
        TYPES.add(type);
    }

    @NotNull
    public static synchronized List<RemoteControlType> getSupportedRemoteControls() {
        return new ArrayList<RemoteControlType>(TYPES);
    }

    /**
     * @return the type registered last, {@link RemoteControlType#NONE} when there is no other
     */
    @NotNull
    public static synchronized RemoteControlType getPreferredRemoteControl() {
        RemoteControlType preferred = RemoteControlType.NONE;
        // Walks to the last element. Example: registering A, B and then A again leaves the order
        // NONE, A, B, because a repeated add keeps the old position, so B is preferred.
        for (final RemoteControlType type : TYPES) {
            preferred = type;
        }
        return preferred;
    }
}
