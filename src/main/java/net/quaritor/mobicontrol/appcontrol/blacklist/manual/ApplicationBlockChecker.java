/*
 * Contract for deciding, per activity component (package and class), whether it is blocked.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;

import org.jetbrains.annotations.NotNull;

/**
 * Tells whether an activity may not be shown.
 */
public interface ApplicationBlockChecker {

    boolean isBlocked(@NotNull ComponentName component);
}
