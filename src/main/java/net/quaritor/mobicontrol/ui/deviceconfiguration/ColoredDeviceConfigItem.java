/*
 * Extends a plain device row with a context, which subclasses use to pick a colour. That colour is
 * applied to the value text each time the row is inflated.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;
import android.widget.TextView;

/**
 * A device details row whose value is coloured by what it says (good or bad).
 */
public abstract class ColoredDeviceConfigItem extends DeviceConfigItem {

    private final Context context;

    protected ColoredDeviceConfigItem(String title, String value, DeviceConfigClickListener clickListener, Context context) {
        super(title, value, clickListener);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * @return the colour (not its resource id) for the current value
     */
    protected abstract int getItemColorByItemContent();

    @Override
    protected void applyValueStyle(TextView valueView) {
        // DeviceConfigItem.inflate calls this after setting the text, so the colour always matches
        // the value current at that redraw.
        valueView.setTextColor(getItemColorByItemContent());
    }
}
