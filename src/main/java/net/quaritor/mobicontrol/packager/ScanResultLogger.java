/*
 * Schedule callback that starts PackageInstallerService with the install-on-schedule action each
 * time its schedule fires.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

/**
 * Starts the package installer service when the installation schedule fires.
 */
public class ScanResultLogger implements ScheduleListener {

    private final Context context;

    ScanResultLogger(final Context context) {
        this.context = context;
    }

    @Override
    public void onSchedule() {
        final Intent intent = new Intent(context, PackageInstallerService.class);
        intent.setAction("net.quaritor.mobicontrol.android.ACTION_INSTALL_ON_SCHEDULE");
        context.startService(intent);
    }

    @Override
    public void onRemove() {
    }
}
