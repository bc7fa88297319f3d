/*
 * Ties the base list-preference behaviour to the preference name MdmInstalledApps.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Persistent copy of the list of packages the agent installed (the managed list) of an
 * installation info manager.
 */
class MdmInstalledPreference extends BaseListedItemsPreference {

    /**
     * Package-visible so other classes here can open the same preference by name.
     */
    static final String PREFERENCE_NAME = "MdmInstalledApps";

    MdmInstalledPreference(@NotNull final ApplicationInstallationInfoManager owner, @NotNull final Context context) {
        super(context, PREFERENCE_NAME);
    }
}
