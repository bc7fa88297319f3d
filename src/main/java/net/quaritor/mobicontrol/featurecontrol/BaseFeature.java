/*
 * Base for features controlled by one boolean stored in the DeviceFeature section. Subclasses
 * supply only how to read and set the device state. apply compares that state with the stored
 * value and writes only on a difference, while alwaysApply writes unconditionally. Rollback and
 * the wipe check go through the same two abstract methods, so a subclass that reports its state
 * correctly gets consistent apply, wipe and rollback behaviour.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * A feature driven by one boolean setting, {@code DeviceFeature.<Name>}: applying it sets the
 * feature's state to the stored value when the two differ, rolling it back turns it off when it is
 * in force.
 */
public abstract class BaseFeature extends WipeRollbackFeature {
    /**
     * Section of the settings storage that holds every device feature setting.
     */
    public static final String FEATURE_SECTION = "DeviceFeature";

    private final SettingsStorage settingsStorage;
    /**
     * The single setting this feature follows; getKeys and getToastMessage are derived from it
     * too.
     */
    private final StorageKey key;
    private final LogDispatcher logger;

    protected BaseFeature(@NotNull final SettingsStorage settingsStorage,
                          @NotNull final StorageKey key,
                          @NotNull final LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.key = key;
        this.logger = logger;
    }

    /**
     * @param featureName name of the setting, e.g. "DisableBluetooth"
     * @return the key {@code DeviceFeature.<featureName>}
     */
    protected static StorageKey createKey(@NotNull final String featureName) {
        return StorageKey.create(FEATURE_SECTION, featureName);
    }

    protected SettingsStorage getSettingsStorage() {
        return settingsStorage;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    protected StorageKey getKey() {
        return key;
    }

    /**
     * @return true when the feature is in force on the device now
     * @throws FeatureException if the state cannot be read
     */
    public abstract boolean isFeatureEnabled() throws FeatureException;

    /**
     * Puts the feature in force (true) or lifts it (false).
     *
     * @throws FeatureException if the device refuses the change
     */
    protected abstract void setFeatureState(boolean enabled) throws FeatureException;

    /**
     * @return the state the stored setting asks for; a missing setting asks for none
     */
    public boolean shouldFeatureBeEnabled() {
        // A missing or non-boolean value reads as false, so an unset feature is lifted on apply.
        return settingsStorage.getValue(key).getBoolean().or(false);
    }

    /**
     * Sets the state only when the stored setting differs from the device's state.
     */
    @Override
    public void apply() throws FeatureException {
        final boolean expected = shouldFeatureBeEnabled();
        // The device state is read on every apply. Example: stored true and device false leads to
        // setFeatureState(true); stored true and device true makes no call.
        if (expected != isFeatureEnabled()) {
            // Logged before the change, so the entry appears even when setFeatureState throws; the
            // exception goes on to the caller.
            logger.debugf("[%s][apply] %s -> %s", getClass().getSimpleName(), key, expected);
            setFeatureState(expected);
        }
    }

    /**
     * Sets the state the stored setting asks for without comparing it to the device's state.
     */
    protected void alwaysApply() throws FeatureException {
        setFeatureState(shouldFeatureBeEnabled());
    }

    /**
     * @return true while the feature is in force
     */
    @Override
    protected boolean isWipeNeeded() throws FeatureException {
        // Wiping depends only on the device state, not on the stored setting.
        return isFeatureEnabled();
    }

    @Override
    protected void rollbackInternal() throws FeatureException {
        logger.debugf("[%s][rollback] %s", getClass().getSimpleName(), key);
        // Lifts the feature without first checking its current state.
        setFeatureState(false);
    }

    @Override
    public Set<String> getKeys() {
        // Only the key's suffix is reported, as a one-element immutable set.
        return ImmutableSet.of(key.getSuffix());
    }

    /**
     * @return the text shown when a change the user made is undone; the feature's key unless the
     * feature names its own message
     */
    public String getToastMessage() {
        // The key's own string form; subclasses override this to show a message of their own.
        return key.toString();
    }
}
