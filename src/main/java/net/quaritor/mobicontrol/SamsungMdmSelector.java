/*
 * MDM selector for the Samsung vendor. It reports one active MDM, the one MdmInfo gives, and
 * returns the supported list that this model itself declares.
 */
package net.quaritor.mobicontrol;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.model.mdm.MdmInfo;
import net.quaritor.mobicontrol.model.selector.MdmSelector;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmSelector extends MdmSelector {
    private final MdmInfo mdmInfo;

    public SamsungMdmSelector(MdmInfo mdmInfo) {
        super(Vendor.SAMSUNG);
        this.mdmInfo = mdmInfo;
    }

    @Override
    public boolean allSupported(boolean shielded) {
        // Because the set has exactly one element, this is true exactly when the device's MDM is
        // not COMPATIBILITY.
        return FluentIterable.from(getActiveMdms(shielded))
                .allMatch(new Function2<Boolean, DeviceModel>() {
                    @Override
                    public Boolean f(DeviceModel mdm) {
                        return mdm != DeviceModel.COMPATIBILITY;
                    }
                });
    }

    @Override
    @NotNull
    public Set<DeviceModel> getActiveMdms(boolean shielded) {
        // The shielded flag is ignored; each call returns a new set holding only the single MDM
        // from mdmInfo.
        Set<DeviceModel> mdms = new HashSet<>();
        mdms.add(mdmInfo.getMdm());
        return mdms;
    }

    @Override
    @NotNull
    public Set<DeviceModel> getSupportedMdms(boolean shielded) {
        return mdmInfo.getMdm().listSupportedMdms();
    }
}
