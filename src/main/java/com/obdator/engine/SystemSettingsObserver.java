package com.obdator.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Monitors changes to the system's secure settings
 */
final class SystemSettingsObserver extends ContentObserver {
    // Handle to the main application context.
    private Context context;
    // Handle to the content resolver for quick access.
    private ContentResolver resolver;

    // Cached boolean value for allowing apps from unknown sources or not
    private boolean unknownSourcesEnabled = false;

    // Cached boolean for USB debugging
    private boolean adbEnabled = false;

    /**
     * Creates a new tracker for settings changes
     *
     * @param ctx Context object
     * @param handler
     *            The Handler to run onChange() on.
     */
    public SystemSettingsObserver(Context ctx, Handler handler) {
        super(handler);
        this.context = ctx;
        this.resolver = ctx.getContentResolver();
        // Starting values are cached so the first onChange reports only real changes. If the first
        // read throws, adbEnabled is never read and both values stay false.
        try {
            this.unknownSourcesEnabled = Settings.Secure.getInt(resolver,
                    Settings.Secure.INSTALL_NON_MARKET_APPS) != 0;
            this.adbEnabled = Settings.Secure.getInt(resolver,
                    Settings.Secure.ADB_ENABLED) != 0;
        } catch (Settings.SettingNotFoundException e) {
            // Continue, if we can't read the setting, whatever
        }
    }

    /**
     * Disables asking the internal handler to deliver the notification
     */
    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    /**
     * Compares the adb and unknownSources settings before and after an
     * underlying settings change, sending a notification when one changed.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Both settings are reread on every change because the observer fires for any secure
        // setting.
        try {
            // Check to see what the state of the settings is
            boolean currentUnknownSources = Settings.Secure.getInt(
                    this.context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS) != 0;
            // If this read throws, the unknown sources result above is discarded too, and neither
            // cached value changes.
            boolean currentAdb = Settings.Secure.getInt(
                    this.context.getContentResolver(),
                    Settings.Secure.ADB_ENABLED) != 0;

            // Compare the settings before and after
            if (this.unknownSourcesEnabled != currentUnknownSources) {
                // Store new unknown enabled value
                this.unknownSourcesEnabled = currentUnknownSources;

                // Only notify when the unknown sources shield is enabled
                if (ActiveProtection.getUnknownSourcesShieldEnabled(this.context)) {
                    Logging.d("Received unk src setting change");
                    // The flag passed is true when unknown sources is now disabled.
                    MonitorIntents.sendUnknownSourceDetection(this.context, !currentUnknownSources);
                }
            }
            // The cache is updated even when the shield is off, so turning the shield on later
            // does not report a past change.
            if (this.adbEnabled != currentAdb) {
                // Store new adb enabled setting
                this.adbEnabled = currentAdb;

                // Only notify when the USB debugging shield is enabled
                if (ActiveProtection.getUsbDebugShieldEnabled(this.context)) {
                    Logging.d("Received usb dbg setting change");
                    // The flag passed is true when USB debugging is now disabled.
                    MonitorIntents.sendUsbDebugDetection(this.context, !currentAdb);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            // Continue, if we can't read the setting, whatever
        }
    }
}
