/*
 * Generic selector that resolves one device model on each call: the choice stored in preferences
 * if there is one, otherwise the model associated with the Android version. The active set, the
 * supported set and the support check all derive from that model, and the shielded flag is
 * ignored.
 */
package net.quaritor.mobicontrol.model.selector;

import android.app.Application;
import android.os.Build;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.device.AndroidPlatform;
import net.quaritor.mobicontrol.model.AgentConfigurationManager;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.model.mdm.MdmInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the device administration API of the device's Android version, unless a device model
 * was chosen by hand (see {@link AgentConfigurationManager}).
 */
public class DefaultMdmSelector extends MdmSelector implements MdmInfo {
    private final AgentConfigurationManager configurationManager;

    public DefaultMdmSelector(@NotNull final Application application) {
        super(Vendor.GENERIC);
        // The manager is built directly rather than injected; it opens the same preferences file
        // as the injected manager, so a stored choice is seen by both on their next read.
        configurationManager = new AgentConfigurationManager(application);
    }

    @NotNull
    @Override
    public DeviceModel getMdm() {
        return configurationManager.getDeviceModel().or(AndroidPlatform.fromSdkVersion(Build.VERSION.SDK_INT).getMdmAssociation());
    }

    @Override
    public boolean allSupported(final boolean shielded) {
        return getMdm() != DeviceModel.COMPATIBILITY;
    }

    @NotNull
    @Override
    public Set<DeviceModel> getActiveMdms(final boolean shielded) {
        // A stored ENTERPRISE_30 gives active {ENTERPRISE_30} and supported {GENERIC,
        // ENTERPRISE_22, ENTERPRISE_23, ENTERPRISE_30}.
        return EnumSet.of(getMdm());
    }

    @NotNull
    @Override
    public Set<DeviceModel> getSupportedMdms(final boolean shielded) {
        return getMdm().listSupportedMdms();
    }
}
