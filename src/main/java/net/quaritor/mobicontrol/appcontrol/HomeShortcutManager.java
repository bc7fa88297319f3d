/*
 * Contract for adding or removing one package's shortcut on the home screen of the given launcher
 * package, reporting success as a boolean.
 */
package net.quaritor.mobicontrol.appcontrol;

import org.jetbrains.annotations.NotNull;

/**
 * Adds and removes application shortcuts on a home screen.
 */
public interface HomeShortcutManager {

    boolean addHomeShortcut(@NotNull String packageName, @NotNull String homePackageName);

    boolean removeHomeShortcut(@NotNull String packageName, @NotNull String homePackageName);
}
