/*
 * Shows a new enrollment state, given as a string resource id, in the enrollment row.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

/**
 * Shows the enrollment state (a string id) in the enrollment row (runs on the UI thread).
 */
class EnrollmentStateUpdater implements Runnable {

    final DeviceConfigurationFragment fragment;
    private final int stateStringId;

    EnrollmentStateUpdater(DeviceConfigurationFragment fragment, int stateStringId) {
        this.fragment = fragment;
        this.stateStringId = stateStringId;
    }

    @Override
    public void run() {
        // The id is turned into text through the fragment only when the runnable runs, not when it
        // is created.
        fragment.enrollmentStatusItem.updateValue(fragment.getResourceString(stateStringId));
        fragment.deviceConfigurationAdapter.notifyDataSetChanged();
    }
}
