/*
 * Holds one flag. It starts false, and onLicenseReady sets it when either licence-ready action
 * arrives on the bus.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * Whether the device's MDM licence is activated. It is activated only once the licence service
 * reports it ready on the bus; until then the features that need it (lockdown) refuse to run.
 */
@Singleton
public class MdmLicenseState {
    /**
     * volatile, so a write made on the bus callback's thread is seen by readers on other threads.
     * Nothing here sets it back to false.
     */
    private volatile boolean licenseReady;

    public boolean isLicenseActivated() {
        return licenseReady;
    }

    /**
     * Either action is enough, and repeated deliveries are harmless because they only set true
     * again.
     */
    @Subscribe({@ActionFilter(IntentActions.SAMSUNG_LICENSE_READY), @ActionFilter(IntentActions.SAMSUNG_KLMS_LICENSE_READY)})
    public void onLicenseReady() {
        licenseReady = true;
    }
}
