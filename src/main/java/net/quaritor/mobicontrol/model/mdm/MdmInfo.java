/*
 * Single-method view of the device model in use, which DefaultMdmSelector implements.
 */
package net.quaritor.mobicontrol.model.mdm;

import net.quaritor.mobicontrol.model.DeviceModel;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the device model (MDM API) the device is handled with.
 */
public interface MdmInfo {

    @NotNull
    DeviceModel getMdm();
}
