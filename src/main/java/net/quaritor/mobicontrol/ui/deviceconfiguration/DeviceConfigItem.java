/*
 * The base row of the device configuration list. It holds a title, a mutable value and an optional
 * click listener, and builds a fresh view from them on every inflate. Subclasses change only how
 * the value looks, through applyValueStyle.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.ui.views.Item;

import org.jetbrains.annotations.Nullable;

/**
 * A device details row: a title, the value below it and, when given, what a tap does.
 */
public class DeviceConfigItem extends Item {

    /**
     * Not final, because the updater runnables replace it through updateValue. The new text
     * appears only when the adapter asks for the view again.
     */
    private String value;
    @Nullable
    private final DeviceConfigClickListener clickListener;

    public DeviceConfigItem(String title, String value, @Nullable DeviceConfigClickListener clickListener) {
        super(title);
        this.value = value;
        this.clickListener = clickListener;
    }

    public String getValue() {
        return value;
    }

    /**
     * The new value shows the next time the adapter draws the row.
     */
    public void updateValue(String value) {
        this.value = value;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(Layout.device_configuration_list_item, null);
        ((TextView) view.findViewById(Id.list_item_entry_title)).setText(getTitle());
        TextView data = (TextView) view.findViewById(Id.data);
        data.setText(value);
        applyValueStyle(data);
        // A row built without a listener gets no click handler, so tapping it does nothing.
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        return view;
    }

    /**
     * Empty by default, so plain rows keep the value style from the layout.
     */
    protected void applyValueStyle(TextView valueView) {
    }
}
