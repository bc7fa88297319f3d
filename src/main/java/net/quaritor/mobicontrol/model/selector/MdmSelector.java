/*
 * Base for selectors that report the device models the agent uses. The vendor is fixed at
 * construction, and subclasses may answer differently for shielded and unshielded setups.
 * DefaultMdmSelector fixes the vendor to GENERIC and ignores the shielded flag.
 */
package net.quaritor.mobicontrol.model.selector;

import java.util.Set;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

/**
 * Selects the device models (MDM APIs) the agent works through on this device. The injector's
 * modules are chosen for the active ones.
 */
public abstract class MdmSelector {
    private final Vendor vendor;

    protected MdmSelector(@NotNull final Vendor vendor) {
        this.vendor = vendor;
    }

    @NotNull
    public Vendor getVendor() {
        return vendor;
    }

    /**
     * @param shielded whether the agent runs in a shielded (container) setup
     * @return true when none of the active models is {@link DeviceModel#COMPATIBILITY}
     */
    public abstract boolean allSupported(boolean shielded);

    @NotNull
    public abstract Set<DeviceModel> getActiveMdms(boolean shielded);

    @NotNull
    public abstract Set<DeviceModel> getSupportedMdms(boolean shielded);
}
