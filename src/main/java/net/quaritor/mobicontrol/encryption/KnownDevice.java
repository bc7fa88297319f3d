/*
 * Enum meant to pair a device model with an OS version; both getters return the stored strings,
 * which the constructor takes as non-null.
 */
package net.quaritor.mobicontrol.encryption;

import org.jetbrains.annotations.NotNull;

/**
 * The devices, by model and OS version, whose storage encryption is known to the agent. None is
 * listed yet, so every device counts as unlisted.
 */
public enum KnownDevice {
    /**
     * The lone semicolon ends an empty constant list, so values() is empty and the constructor
     * never runs.
     */
    ;

    private final String model;
    private final String version;

    KnownDevice(@NotNull final String model, @NotNull final String version) {
        this.model = model;
        this.version = version;
    }

    @NotNull
    public String getModel() {
        return model;
    }

    @NotNull
    public String getVersion() {
        return version;
    }
}
