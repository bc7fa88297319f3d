/*
 * Immutable description of one fence action. Only the index is interpreted here, by comparison
 * with EXIT_INDEX; the fence id, periodic flag and script name pass through unchanged.
 */
package net.quaritor.mobicontrol.geofence;

import org.jetbrains.annotations.NotNull;

/**
 * One action of a fence: the rule "Geofencing/A/&lt;id&gt;" = "&lt;type&gt;|&lt;index&gt;|&lt;name&gt;" read for a
 * schedule. The fence is "Geofencing/F/&lt;id&gt;"; index {@link #EXIT_INDEX} makes the rule act when the
 * device leaves the fence, any other index when it enters; the name is the script run from the
 * scripts folder (none when empty).
 */
public class GeofenceRegion {

    public static final int EXIT_INDEX = 1;

    private final int fenceId;
    private final int index;
    private final boolean periodic;
    private final String name;

    public GeofenceRegion(final int fenceId, final int index, final boolean periodic, @NotNull final String name) {
        this.fenceId = fenceId;
        this.index = index;
        this.periodic = periodic;
        this.name = name;
    }

    public int getFenceId() {
        return fenceId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    /**
     * Index 1 gives true. Index 0, 2 or any other value gives false, and the rule is then an entry
     * action.
     */
    public boolean isOnExit() {
        return index == EXIT_INDEX;
    }

    /**
     * Gives the same result as isOnExit, which it calls.
     */
    public boolean isExit() {
        return isOnExit();
    }

    @NotNull
    public String getScriptName() {
        return name;
    }

    @Override
    public String toString() {
        // The script name is quoted, so an empty name shows as ''.
        return "GeofenceRegion{fence=" + fenceId + ", index=" + index + ", periodic=" + periodic + ", name='" + name + "'}";
    }
}
