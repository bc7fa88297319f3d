/*
 * Immutable value wrapper for a container id string, compared and hashed by that string alone.
 * of() rejects null through Preconditions, empty() builds the empty id, and isDefault() accepts
 * both the empty id and "0", so ContainerId.empty() and ContainerId.of("0") are both default yet
 * not equal to each other.
 */
package net.quaritor.mobicontrol.container;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class ContainerId {

    public static final String EMPTY_ID = "";

    private static final String DEFAULT_ID = "0";

    private final String id;

    ContainerId(@NotNull String id) {
        this.id = id;
    }

    public static ContainerId of(@NotNull String id) {
        Preconditions.checkNotNull(id, "containerId parameter can't be null.");

        return new ContainerId(id);
    }

    public static ContainerId empty() {
        return new ContainerId(EMPTY_ID);
    }

    public String getId() {
        return id;
    }

    public boolean isDefault() {
        return id.equals(EMPTY_ID) || id.equals(DEFAULT_ID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means an instance of any subclass is never equal to a plain
        // ContainerId.
        if (o == null || getClass() != o.getClass()) return false;

        ContainerId containerId = (ContainerId) o;

        return id.equals(containerId.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Container");
        sb.append("{id='").append(id).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
