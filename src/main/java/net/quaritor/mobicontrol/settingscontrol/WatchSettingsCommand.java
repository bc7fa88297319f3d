/*
 * Script command watchsettings turns settings change reporting on or off. With on, it registers
 * the cached system and secure observers from SettingsObserverProvider on their content URIs,
 * including descendant URIs. With off, it unregisters those same instances. A missing or unknown
 * argument fails the command.
 */
package net.quaritor.mobicontrol.settingscontrol;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;

public class WatchSettingsCommand implements Command {

    public static final String NAME = "watchsettings";
    public static final String ON_ARGUMENT = "on";
    public static final String OFF_ARGUMENT = "off";

    private final Context context;
    private final SettingsObserverProvider observerProvider;
    private final LogDispatcher logger;

    @Inject
    public WatchSettingsCommand(final Context context, final SettingsObserverProvider observerProvider, final LogDispatcher logger) {

        this.logger = logger;
        this.context = context;
        this.observerProvider = observerProvider;
    }

    @Override
    public CommandResult execute(final String[] args) {

        // The first argument is compared without regard to case, so On and OFF both work, and any
        // further arguments are ignored.
        if ((args == null) || (args.length == 0)) {
            logger.debug("[WatchSettingsCommand] not enough parameters, expecting on or off");
            return CommandResult.failed();
        }

        if (ON_ARGUMENT.equalsIgnoreCase(args[0].toLowerCase())) {
            registerObserver(Settings.System.CONTENT_URI, observerProvider.getSettingsObserver(SettingsType.SYSTEM));
            registerObserver(Settings.Secure.CONTENT_URI, observerProvider.getSettingsObserver(SettingsType.SECURE));

        } else if (OFF_ARGUMENT.equalsIgnoreCase(args[0].toLowerCase())) {
            // Asking the provider here creates and snapshots an observer if none exists yet, so
            // off works even before any on.
            unregisterObserver(observerProvider.getSettingsObserver(SettingsType.SYSTEM));
            unregisterObserver(observerProvider.getSettingsObserver(SettingsType.SECURE));

        } else {
            logger.debug("[WatchSettingsCommand] unknown parameter, expecting 'on' or 'off'");
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }

    private void unregisterObserver(final ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private void registerObserver(final Uri uri, final SettingsObserver observer) {
        logger.debug("[WatchSettings] observer registered for System Settings");
        // Passing true also delivers changes to descendant URIs, so changes to individual setting
        // URIs under the table reach the observer.
        context.getContentResolver().registerContentObserver(uri, true, observer);
    }

}
