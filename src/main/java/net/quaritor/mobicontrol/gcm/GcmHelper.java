/*
 * On the post-startup lifecycle message, checks GCM support and registers the device if it isn't
 * registered already. Outcomes are recorded under FULL_MSG_SERVICE_NAME, the same key
 * GcmIntentService later overwrites with the registration id or an error code.
 */
package net.quaritor.mobicontrol.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * Helper class for registering the device with the gcm service after startup.
 */
@Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.lifecycle.post_startup"))
public class GcmHelper implements MessageReceiver {
    /**
     * Passed both to GCMRegistrar.register and to GcmIntentService's constructor, so registration
     * and the receiving service use the same sender.
     */
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Registration key for the GCM Service.
     */
    public static final StorageKey FULL_MSG_SERVICE_NAME = StorageKey.create("GCM", "RegId");

    private final Context context;
    private final LogDispatcher logger;
    private final SettingsStorage settingsStorage;

    @Inject
    public GcmHelper(final Context context, final LogDispatcher logger, final SettingsStorage settingsStorage) {

        this.context = context;
        this.logger = logger;
        this.settingsStorage = settingsStorage;
    }

    @Override
    public void receive(Message2 message) {
        try {
            // Check that the device supports GCM
            GCMRegistrar.checkDevice(context);

            // Make sure the manifest was properly set
            GCMRegistrar.checkManifest(context);

            String regId = GCMRegistrar.getRegistrationId(context);
            // When the device is already registered, the stored value is left unchanged and only
            // the current id is logged.
            if (GCMRegistrar.isRegistered(context)) {
                logger.infof("[GCM][onCreate] - gcm already registered. regId: %s", regId);
            } else {
                GCMRegistrar.register(context, GCM_SENDER_ID);
                // Registration finishes asynchronously; until GcmIntentService's onRegistered or
                // onError runs, the key holds CODE_SERVICE_NOT_AVAILABLE.
                settingsStorage.setValue(FULL_MSG_SERVICE_NAME, StorageValue.ofInt(GcmIntentService.CODE_SERVICE_NOT_AVAILABLE));
            }
        } catch (Exception e) {
            // Any failure, including checkDevice or checkManifest throwing, is recorded as
            // CODE_PHONE_NOT_SUPPORTED and is not logged.
            settingsStorage.setValue(FULL_MSG_SERVICE_NAME, StorageValue.ofInt(GcmIntentService.CODE_PHONE_NOT_SUPPORTED));
        }
    }
}
