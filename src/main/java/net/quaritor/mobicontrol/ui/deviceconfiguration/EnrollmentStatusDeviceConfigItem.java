/*
 * Colours the enrollment-status row by comparing its displayed text with the localized "enrolled"
 * string: the good colour on a match and the bad colour otherwise. An empty or different value,
 * including any other locale's text, falls to the bad colour.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.StringResourceIds;

public class EnrollmentStatusDeviceConfigItem extends ColoredDeviceConfigItem {

    public EnrollmentStatusDeviceConfigItem(final String itemDescription, final String value,
                                            DeviceConfigClickListener clickListener, Context ctx) {
        super(itemDescription, value, clickListener, ctx);
    }

    @Override
    protected int getItemColorByItemContent() {
        final int colorId = isEnrolled(getValue()) ?
                ColorRes.details_secondary_good : ColorRes.details_secondary_bad;
        return getContext().getResources().getColor(colorId);
    }

    private boolean isEnrolled(String value) {
        // The comparison is exact string equality against the current resource text, so the value
        // must be set from the same string resource.
        return getContext().getString(StringResourceIds.str_device_enrolled).equals(value);
    }
}
