/*
 * Exposes the DisableAudioRecording feature over RestrictionPolicy's audio-record permission. It
 * inverts the permission in both directions, so the feature being on means audio recording is not
 * allowed.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.recording;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Disable Audio Recording Feature.
 */
public class AudioRecordingFeature extends BaseFeature {
    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public AudioRecordingFeature(@NotNull final SettingsStorage settingsStorage,
                                 @NotNull final RestrictionPolicy restrictionPolicy,
                                 @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableAudioRecording"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Queries isAudioRecordAllowed on every call with no cached state; allowed recording reads
        // as the feature being off.
        return !restrictionPolicy.isAudioRecordAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Logged under DeviceModel.GENERIC rather than a vendor model, with the inverted flag that
        // is also passed to allowAudioRecord.
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableAudioRecording", !enabled));

        // enabled true gives allowAudioRecord(false), blocking recording; enabled false gives
        // allowAudioRecord(true).
        restrictionPolicy.allowAudioRecord(!enabled);
    }
}
