/*
 * Value key for handler maps, equal when the wrapped type is the same. NONE maps to one shared
 * default instance, so getDefault and forType(NONE) return the same object and find the same
 * handler.
 */
package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.mobicontrol.model.RemoteControlType;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies the remote control type a handler is registered for.
 */
public final class RemoteControlKey {
    private static final RemoteControlKey DEFAULT = new RemoteControlKey(RemoteControlType.NONE);

    private final RemoteControlType type;

    private RemoteControlKey(@NotNull final RemoteControlType type) {
        this.type = type;
    }

    /**
     * @return the key of the handler used when the active type has none of its own
     */
    @NotNull
    public static RemoteControlKey getDefault() {
        return DEFAULT;
    }

    @NotNull
    public static RemoteControlKey forType(@NotNull final RemoteControlType type) {
        return type == RemoteControlType.NONE ? DEFAULT : new RemoteControlKey(type);
    }

    @NotNull
    public RemoteControlType getType() {
        return type;
    }

    @Override
    public boolean equals(final Object o) {
        // Types are compared with ==, and hashCode uses the same single field, which keeps HashMap
        // lookups consistent with equals.
        return o instanceof RemoteControlKey && ((RemoteControlKey) o).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
