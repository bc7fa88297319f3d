/*
 * Holds the configured EventConfig list and looks up a script name by alarm index.
 */
package net.quaritor.mobicontrol.outofcontact;

import java.util.List;

/**
 * The out-of-contact actions the server configured, in the order of their alarms.
 */
public class OutOfContactPolicy {
    private List<EventConfig> eventConfigs;

    public List<EventConfig> getEventConfigs() {
        return eventConfigs;
    }

    public void setEventConfigs(final List<EventConfig> eventConfigs) {
        this.eventConfigs = eventConfigs;
    }

    /**
     * @param alarm index of the action
     * @return the name of the script that the action runs
     */
    public String getScriptName(final int alarm) {
        // The list must be set first; an index outside it throws IndexOutOfBoundsException, e.g.
        // alarm 2 when two actions are set.
        return eventConfigs.get(alarm).getScriptName();
    }
}
