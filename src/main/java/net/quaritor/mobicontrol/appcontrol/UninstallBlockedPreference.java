package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Preference to keep packages blocked from uninstallation.
 */
/* package */ class UninstallBlockedPreference extends BaseListedItemsPreference {

    /** * Preference name to store. */
    @ApiMarker
    /* package */ static final String PREFERENCE_NAME = "MdmUninstallBlocks";

    /** * Creates the preference. */
    @Inject
    /* package */ UninstallBlockedPreference(@NotNull final Context context) {
        // Stored under "MdmUninstallBlocks". Changing PREFERENCE_NAME points to a different stored
        // list.
        super(context, PREFERENCE_NAME);
    }
}
