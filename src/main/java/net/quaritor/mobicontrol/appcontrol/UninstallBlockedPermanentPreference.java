package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Preference to keep packages permanently blocked from uninstallation.
 */
/* package */ class UninstallBlockedPermanentPreference extends BaseListedItemsPreference {

    /** * Preference name to store. */
    @ApiMarker
    /* package */ static final String PREFERENCE_NAME = "MdmUninstallPermanentBlocks";

    /** * Creates the preference. */
    @Inject
    /* package */ UninstallBlockedPermanentPreference(@NotNull final Context context) {
        // Stored under "MdmUninstallPermanentBlocks", a list kept apart from the regular
        // "MdmUninstallBlocks" list.
        super(context, PREFERENCE_NAME);
    }
}
