/*
 * Colours the agent status row by comparing its text with the localized "connected" string.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * The connection row: green while connected, red otherwise.
 */
public class AgentStatusDeviceConfigItem extends ColoredDeviceConfigItem {

    public AgentStatusDeviceConfigItem(String title, String value, DeviceConfigClickListener clickListener, Context context) {
        super(title, value, clickListener, context);
    }

    @Override
    protected int getItemColorByItemContent() {
        // Only an exact match with the connected string counts as good. Any other value, including
        // null or a different wording, gets the bad colour.
        final boolean connected = getContext().getString(StringResourceIds.connected).equals(getValue());
        return getContext().getResources().getColor(connected ? ColorRes.details_secondary_good : ColorRes.details_secondary_bad);
    }
}
