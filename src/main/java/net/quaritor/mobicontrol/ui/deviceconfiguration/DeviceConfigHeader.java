/*
 * The header row of the device configuration list. The device name is cached when the header is
 * built and changes only through updateDeviceName. Maker, model and OS version are read from the
 * model each time the header is inflated. So only a rename needs an explicit refresh before the
 * adapter redraws.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.models.DeviceConfigurationModel;
import net.quaritor.mobicontrol.ui.views.Item;

/**
 * The top of device details: the device's name, maker and model, and system version.
 */
public class DeviceConfigHeader extends Item {

    private final DeviceConfigurationModel model;
    private final Resources resources;
    private String deviceName;

    public DeviceConfigHeader(DeviceConfigurationModel model, Resources resources) {
        super("");
        this.model = model;
        this.resources = resources;
        // This cached copy is what inflate shows. A later rename appears only after
        // updateDeviceName and a redraw.
        this.deviceName = model.getDeviceName();
    }

    /**
     * Reads the device name again; it changes when the server renames the device.
     */
    public void updateDeviceName() {
        // Only the name is re-read here. The other header fields need no refresh call, since
        // inflate reads them from the model directly.
        deviceName = model.getDeviceName();
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // A new view is inflated on every call rather than reused, so each redraw picks up the
        // current name and model values.
        View view = inflater.inflate(Layout.device_configuration_list_header, null);
        ((TextView) view.findViewById(Id.device_name)).setText(deviceName);
        ((TextView) view.findViewById(Id.device_model)).setText(model.getManufacturer() + " " + model.getModel());
        ((TextView) view.findViewById(Id.os_version)).setText(resources.getString(StringResourceIds.app_version, model.getOsVersion()));
        return view;
    }
}
