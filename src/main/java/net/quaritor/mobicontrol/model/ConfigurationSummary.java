/*
 * Immutable holder of a configuration name that is set once in the constructor and handed back
 * unchanged by getName.
 */
package net.quaritor.mobicontrol.model;

import org.jetbrains.annotations.NotNull;

/**
 * A short name for the agent's configuration, shown beside the primary device model.
 */
public final class ConfigurationSummary {
    private final String name;

    public ConfigurationSummary(@NotNull final String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
