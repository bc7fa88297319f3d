/*
 * Chooses and probes remote-control support, guarding the probe with a crash counter kept in the
 * private rc_detection preferences. detectRemoteControls raises the counter before asking the
 * registry and zeroes it afterwards, so only a probe that never returns leaves it raised.
 * resetDetectionState zeroes it from outside. determineRemoteControlType picks one type from a
 * detected configuration without touching the counter.
 */
package net.quaritor.mobicontrol.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.remotecontrol.RemoteControlRegistry;

public class RemoteControlDetector {

    public static final String PREFS_NAME = "rc_detection";
    public static final String STATUS_COUNTER_KEY = "status_counter";
    public static final String EMPTY_VALUE = "";
    public static final int MAX_STATUS_COUNT = 3;
    private final Context context;

    public RemoteControlDetector(final Context context) {
        this.context = context;
    }

    public void resetDetectionState() {
        resetStatusCounter();
    }

    @NotNull
    public RemoteControlType determineRemoteControlType(@NotNull final DetectedConfiguration configuration) {

        final RemoteControlType remoteControl;

        // The ELM model check comes first, so it wins regardless of API level or signing.
        if (configuration.getDeviceModels().contains(DeviceModel.SAMSUNG_ELM)) {
            remoteControl = RemoteControlType.SAMSUNG_RC_V1;
        } else if (configuration.getApiLevel() > Build.VERSION_CODES.FROYO && (configuration.isSystemSigned() || configuration.isVendorSigned())) {
            remoteControl = RemoteControlRegistry.getPreferredRemoteControl();
        } else {
            remoteControl = RemoteControlType.NONE;
        }

        return remoteControl;
    }

    @NotNull
    public List<RemoteControlType> detectRemoteControls() {
        // If RC detection fails once the app will still try again the next time it's started.
        // After reaching max counter size it will stop trying until manual reset
        List<RemoteControlType> supportedRemoteControls;
        if (hasPendingDetection()) {
            // The raised count is stored before the probe starts, so it survives if the probe
            // kills the process. After three such starts the count is 3, 3 < 3 fails, and only
            // NONE is returned until a reset.
            incrementStatusCounter();

            supportedRemoteControls = RemoteControlRegistry.getSupportedRemoteControls();

            resetStatusCounter();

        } else {
            supportedRemoteControls = Arrays.asList(RemoteControlType.NONE);
        }

        return supportedRemoteControls;
    }

    private boolean hasPendingDetection() {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A missing key reads as 0, so a fresh install always probes.
        return preferences.getInt(STATUS_COUNTER_KEY, 0) < MAX_STATUS_COUNT;
    }

    private void incrementStatusCounter() {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int currentStatus = preferences.getInt(STATUS_COUNTER_KEY, 0);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(STATUS_COUNTER_KEY, ++currentStatus);
        // commit writes synchronously, which the crash guard relies on because the probe follows
        // at once.
        editor.commit();
    }

    private void resetStatusCounter() {
        final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(STATUS_COUNTER_KEY, 0);
        editor.commit();
    }
}
