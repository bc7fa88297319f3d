/*
 * Stores a hand-picked device model and remote control type in a private SharedPreferences file
 * and reads them back as Optionals. Each value is kept as its enum constant name and written with
 * a synchronous commit, so a read that follows in the same process sees it.
 */
package net.quaritor.mobicontrol.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.EnumUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the device model and remote control type chosen by hand in place of the detected ones.
 * They take effect when the injector is built next.
 */
public class AgentConfigurationManager {
    static final String PREFS_NAME = "agent_configuration";
    static final String MODEL_KEY = "device_model";
    static final String REMOTE_CONTROL_KEY = "remote_control";

    private final SharedPreferences preferences;

    @Inject
    public AgentConfigurationManager(@NotNull final Context context) {
        // MODE_PRIVATE limits the file to this application, and every instance opened under
        // PREFS_NAME shares the same stored values.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Makes the primary active model of the configuration the device model to use.
     */
    public void applyConfiguration(@NotNull final DetectedConfiguration configuration) {
        // Only the configuration's primary model is kept, so when several models are active, the
        // one declared latest in DeviceModel is the one stored.
        preferences.edit().putString(MODEL_KEY, configuration.getPrimaryModel().name()).commit();
    }

    public void applyRemoteControlType(@NotNull final RemoteControlType type) {
        preferences.edit().putString(REMOTE_CONTROL_KEY, type.name()).commit();
    }

    @NotNull
    public Optional<DeviceModel> getDeviceModel() {
        return EnumUtils.parseEnum(DeviceModel.class, preferences.getString(MODEL_KEY, null));
    }

    @NotNull
    public Optional<RemoteControlType> getRemoteControlType() {
        return EnumUtils.parseEnum(RemoteControlType.class, preferences.getString(REMOTE_CONTROL_KEY, null));
    }
}
