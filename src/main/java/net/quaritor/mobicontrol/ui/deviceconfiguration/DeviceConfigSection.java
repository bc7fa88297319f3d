/*
 * A heading row that groups device details. It carries only a title and has no value or click
 * handling.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.ui.views.Item;

/**
 * A section title between device details rows.
 */
public class DeviceConfigSection extends Item {

    public DeviceConfigSection(String title) {
        super(title);
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // The cast assumes the section layout's root view is a TextView. Any other root throws
        // here.
        TextView view = (TextView) inflater.inflate(Layout.device_configuration_list_section, null);
        view.setText(getTitle());
        return view;
    }
}
