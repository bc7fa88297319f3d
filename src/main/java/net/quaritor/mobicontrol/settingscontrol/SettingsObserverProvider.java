/*
 * Hands out one SettingsObserver per settings table, creating it on the first request for SYSTEM
 * or SECURE and taking its initial snapshot right away. The instance is cached because
 * WatchSettingsCommand registers observers and later unregisters them by asking for them again,
 * and a new object would not match the registered one.
 */
package net.quaritor.mobicontrol.settingscontrol;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class SettingsObserverProvider {

    private final Context context;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    private SettingsObserver systemSettingsObserver;
    private SettingsObserver secureSettingsObserver;

    @Inject
    public SettingsObserverProvider(final Context context, final MessageBus messageBus, final LogDispatcher logger) {
        this.context = context;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    /**
     * Returns null for any SettingsType other than SYSTEM and SECURE. The baseline snapshot is
     * taken at creation, so changes made before the first request are never reported.
     */
    public SettingsObserver getSettingsObserver(final SettingsType settingsType) {

        SettingsObserver observer = null;
        switch (settingsType) {
            case SYSTEM:
                if (systemSettingsObserver == null) {
                    systemSettingsObserver = new SettingsObserver(context.getContentResolver(), logger, messageBus, Settings.System.CONTENT_URI);
                    systemSettingsObserver.loadLastConfig();
                }
                observer = systemSettingsObserver;
                break;

            case SECURE:
                if (secureSettingsObserver == null) {
                    secureSettingsObserver = new SettingsObserver(context.getContentResolver(), logger, messageBus, Settings.Secure.CONTENT_URI);
                    secureSettingsObserver.loadLastConfig();
                }
                observer = secureSettingsObserver;
                break;

            default:
                break;
        }

        return observer;
    }
}
