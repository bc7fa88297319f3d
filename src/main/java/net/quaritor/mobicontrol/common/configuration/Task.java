/*
 * Pairs a kickoff step type with its argument list. The fields never change, but the argument
 * array itself is shared with whoever supplied it.
 */
package net.quaritor.mobicontrol.common.configuration;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;

import org.jetbrains.annotations.NotNull;

/**
 * One kickoff configuration item: the {@link KickoffType} of the step and the arguments it is
 * applied with, in the order the server or the enrollment screen gave them.
 */
public final class Task {
    private final KickoffType kickoffType;
    private final String[] args;

    public Task(@NotNull final KickoffType kickoffType, @NotNull final String[] args) {
        this.kickoffType = kickoffType;
        // The array is stored, not copied, and getArgs returns that same array, so a change made
        // to it by either side shows on both.
        this.args = args;
    }

    /**
     * A step that takes no arguments.
     */
    public static Task of(@NotNull final KickoffType kickoffType) {
        // Each call makes its own empty array, so callers can rely on args never being null.
        return new Task(kickoffType, new String[0]);
    }

    public KickoffType getKickoffType() {
        return kickoffType;
    }

    public String[] getArgs() {
        return args;
    }
}
