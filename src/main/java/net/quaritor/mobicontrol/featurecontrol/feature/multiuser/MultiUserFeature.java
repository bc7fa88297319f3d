/*
 * Controls whether the MultiUserManager obtained from the injected Context allows multiple users;
 * the DisableMultiUser feature being on means they are not allowed. Each method fetches the
 * manager on every call. The reader turns the failures it catches into a logged warning and a
 * false result. The writer checks support, compares the current state with the request, and calls
 * allowMultipleUsers only when they differ.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.multiuser;

import android.app.enterprise.multiuser.MultiUserManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

public class MultiUserFeature extends BaseFeature {
    private static final String featureKey = "DisableMultiUser";
    private final Context context;

    @Inject
    public MultiUserFeature(@NotNull final Context context,
                            @NotNull final SettingsStorage settingsStorage,
                            @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(featureKey), logger);

        this.context = context;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Stays false if the manager cannot be reached or the call fails, so a device without
        // multi-user support reports the feature as off.
        boolean isFeatureEnabled = false;

        try {
            isFeatureEnabled = !MultiUserManager.getInstance(context).multipleUsersAllowed();
        } catch (final UnsupportedOperationException e) {
            getLogger().warningf("[DisableMultiUserFeature][isFeatureEnabled] " +
                    "Multiuser is not supported, %s", e.getMessage());
        } catch (final Exception e) {
            getLogger().warningf("[DisableMultiUserFeature][isFeatureEnabled] " +
                    "No MultiuserManager, %s", e.getMessage());
        } catch (final NoClassDefFoundError e) {
            getLogger().warningf("[DisableMultiUserFeature][isFeatureEnabled] " +
                    "Multiuser is not supported, %s", e.getMessage());
        }

        return isFeatureEnabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Registered before the try block, so the event is logged even when the device lacks
        // multi-user support or the calls below fail.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, featureKey, !enabled));

        try {
            final MultiUserManager multiUserManager = MultiUserManager.getInstance(context);
            if (multiUserManager.multipleUsersSupported()) {
                // This call and the next each read the state anew, so isFeatureEnabled runs twice
                // per write attempt.
                getLogger().debugf("[DisableMultiUserFeature][setFeatureState] Current state: %s, new state: %s",
                        isFeatureEnabled(), enabled);
                // For example, with enabled true and multiple users already disallowed, the write
                // is skipped. A failed read gives false, so enabling on such a device still
                // attempts the write.
                if (isFeatureEnabled() != enabled) {
                    getLogger().debugf("[DisableMultiUserFeature][setFeatureState] Setting new state: %s", enabled);
                    multiUserManager.allowMultipleUsers(!enabled);
                }
            } else {
                getLogger().warning("[DisableMultiUserFeature][setFeatureState] " +
                        "Multiple users are not supported");
            }
        } catch (final UnsupportedOperationException e) {
            getLogger().warningf("[DisableMultiUserFeature][setFeatureState] " +
                    "Multiuser is not supported, %s", e.getMessage());
        } catch (final FeatureException e) {
            // Re-thrown here so the general Exception catch below does not swallow a
            // FeatureException coming from isFeatureEnabled.
            throw e;
        } catch (final Exception e) {
            // Other exceptions, including any from getInstance, are only logged; the method then
            // returns without changing device state.
            getLogger().warningf("[DisableMultiUserFeature][isFeatureEnabled] " +
                    "No MultiuserManager, %s", e.getMessage());
        }
    }
}
