/*
 * DeviceManager implementation that reports itself as always supported, leaving all other behavior
 * to BaseDeviceManager, which receives the event journal and context.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link DeviceManager} that is always supported.
 */
public class ScreenLockImpl extends BaseDeviceManager {

    @Inject
    public ScreenLockImpl(@NotNull final Context context, @NotNull final EventJournal eventJournal) {
        super(eventJournal, context);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

}
