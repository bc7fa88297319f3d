/*
 * Callback that the Wi-Fi security panels use to report to the dialog whether their input is
 * complete.
 */
package net.quaritor.mobicontrol.ui.wifi;

/**
 * Told whether a security panel's input is complete after each change.
 */
public interface ModificationListener {
    void onModification(boolean validated);
}
