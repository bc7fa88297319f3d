/*
 * Scheduled task that asks PackageInstallerService to clean up temporary files each time its
 * schedule fires, passing the param string fixed at construction; removal from the schedule needs
 * no action.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.schedule.ScheduleListener;

import org.jetbrains.annotations.NotNull;

/**
 * Cleanup temporary folder.
 */
public class CleanupTemporaryFilesTask implements ScheduleListener {
    private final Context context;

    private final String param;

    CleanupTemporaryFilesTask(@NotNull final Context context, @NotNull final String param) {
        this.context = context;
        this.param = param;
    }

    @Override
    public void onSchedule() {
        Intent startIntent = new Intent(context, PackageInstallerService.class);
        startIntent.setAction("net.quaritor.mobicontrol.android.ACTION_CLEANUP_TEMPORARY_FILES");
        // Uses the same action and extra key that DefaultPackageProcessor sends with the temporary
        // path.
        startIntent.putExtra("param", param);

        context.startService(startIntent);
    }

    @Override
    public void onRemove() {
    }
}
