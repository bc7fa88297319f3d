/*
 * Immutable string wrapper; only classes in this package can construct one, and toString returns
 * the stored text unchanged.
 */
package net.quaritor.mobicontrol.versioning;

import org.jetbrains.annotations.NotNull;

/**
 * A version number, its parts joined with dots.
 */
public final class Version {
    private final String version;

    Version(@NotNull final String version) {
        this.version = version;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return version;
    }
}
