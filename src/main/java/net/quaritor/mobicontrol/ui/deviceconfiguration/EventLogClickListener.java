/*
 * The tap handler for the event log row. It hands off to the fragment, which opens the log.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Opens the event log.
 */
class EventLogClickListener extends DeviceConfigClickListener {

    final DeviceConfigurationFragment fragment;

    EventLogClickListener(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    void onClick() {
        fragment.showEventLog();
    }
}
