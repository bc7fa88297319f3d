package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the device's MDM API may be used. A device whose API needs Samsung's enterprise licence
 * ({@link DeviceModel#SAMSUNG_ELM}) may use it once the licence is reported ready; other devices
 * need no licence.
 */
@Singleton
public class MdmLicenseState {
    private final boolean licenseRequired;
    private volatile boolean licenseReady;

    @Inject
    public MdmLicenseState(@NotNull final AgentConfiguration agentConfiguration) {
        licenseRequired = agentConfiguration.getDetectedConfiguration().contains(DeviceModel.SAMSUNG_ELM);
    }

    public boolean isLicenseActivated() {
        return !licenseRequired || licenseReady;
    }

    @Subscribe({@ActionFilter(IntentActions.SAMSUNG_LICENSE_READY), @ActionFilter(IntentActions.SAMSUNG_KLMS_LICENSE_READY)})
    public void onLicenseReady() {
        licenseReady = true;
    }
}
