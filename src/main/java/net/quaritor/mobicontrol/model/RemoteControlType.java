/*
 * Names the remote control methods, each with a display string. AgentConfigurationManager stores a
 * hand-picked type by its constant name, not by its display string.
 */
package net.quaritor.mobicontrol.model;

import org.jetbrains.annotations.NotNull;

/**
 * The ways the agent can give the server remote control of the screen.
 */
public enum RemoteControlType {
    NONE("None"),
    SAMSUNG_RC_V1("Samsung remote control v1");

    private final String displayString;

    RemoteControlType(@NotNull final String displayString) {
        this.displayString = displayString;
    }

    @NotNull
    public String getDisplayString() {
        return displayString;
    }
}
