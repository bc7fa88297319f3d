/*
 * Maps a profile status to the display text held in a resource string array.
 */
package net.quaritor.mobicontrol.selfserve.service;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileStatus;

/**
 * The text shown for a profile status (the array profile_statuses, in the statuses' order).
 */
public class StatusMapper {
    private final Context context;

    @Inject
    public StatusMapper(final Context context) {
        this.context = context;
    }

    public String getStatusText(final ProfileStatus status) {
        // The array needs at least as many entries as ProfileStatus has constants (eight), in the
        // same order. The resources are read again on every call.
        return context.getResources().getStringArray(R.array.profile_statuses)[status.ordinal()];
    }
}
