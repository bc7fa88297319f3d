/*
 * Adds no behavior of its own: it only hands the base preference class the name under which the
 * profile names are kept.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.Context;

import net.quaritor.mobicontrol.appcontrol.BaseListedItemsPreference;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the VPN profiles the agent configured, for backends whose platform cannot list them.
 */
public class ProfileStorage extends BaseListedItemsPreference {
    private static final String PREFERENCE = "vpn_profiles";

    public ProfileStorage(@NotNull final Context context) {
        super(context, PREFERENCE);
    }
}
