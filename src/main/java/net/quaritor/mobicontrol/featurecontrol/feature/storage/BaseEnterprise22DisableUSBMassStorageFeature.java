/*
 * Enforces a "disable mass storage" policy through the secure setting usb_mass_storage_enabled and
 * the storage controller. applySetting writes the setting and then switches USB share, and
 * readSettingEnabled reads the same setting back. setFeatureState registers one shared receiver
 * for media mounted/shared broadcasts while the feature is on, and unregisters it otherwise. On
 * each broadcast the receiver calls handlePolicyConflict, which clears the setting, turns USB
 * share off and sends the toast text through the guard. Subclasses extend the flow by overriding
 * setUsbShareEnabled, isMassStorageActive and setFeatureState.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.PreferenceFeature;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Declares the secure-settings write permission that applySetting and handlePolicyConflict rely on
 * when they call Settings.Secure.putInt.
 */
@ApiSpec(name = "android.permission.WRITE_SECURE_SETTINGS", targetClass = Settings.Secure.class)
public abstract class BaseEnterprise22DisableUSBMassStorageFeature extends PreferenceFeature {

    /**
     * Subclass constructors pass this value to the superclass as the feature name. The log tag
     * comes from getFeatureName instead, which uses the class name.
     */
    protected static final String featureName = "DisableMassStorage";

    /**
     * Created once in the constructor and reused for every register call, so registerActions and
     * registerFilters both feed the same onReceive.
     */
    private final BroadcastReceiver usbMediaReceiver;
    /**
     * Used by handlePolicyConflict to send the toast text after the policy has been re-enforced.
     */
    private final RepeatedCommandGuard featureSettings;
    private final Context context;
    private final StorageController sdCardManager;
    /**
     * Owns the receiver registration; unregisterReceiver removes it through this object.
     */
    private final BroadcastRegistrar receiverRegistrar;

    /**
     * 
     * @param context {@link Context}
     * @param storage {@link SettingsStorage}
     * @param featureName {@link String}
     * @param sdCardManager {@link StorageController}
     * @param featureSettings {@link RepeatedCommandGuard}
     * @param logger  {@link LogDispatcher}
     */
    public BaseEnterprise22DisableUSBMassStorageFeature(
    		@NotNull Context context, @NotNull SettingsStorage storage, @NotNull String featureName, @NotNull StorageController sdCardManager,
            @NotNull RepeatedCommandGuard featureSettings, @NotNull LogDispatcher logger) {
        super(context, storage, featureName, featureSettings, logger, true);

        // The storage controller is not passed to the superclass, so it is checked here before any
        // method can call it.
        Preconditions.checkNotNull(sdCardManager, "sdCardManager parameter can't be null.");

        this.featureSettings = featureSettings;
        this.context = context;
        this.sdCardManager = sdCardManager;

        // The receiver keeps a reference back to this feature and calls its methods, so overrides
        // in subclasses take effect on each broadcast.
        this.usbMediaReceiver = new UsbMediaReceiver(this);
        this.receiverRegistrar = new BroadcastRegistrar(context);
    }

    /**
     * Uses the runtime class, so each subclass logs under its own simple name and not under the
     * featureName constant.
     */
    protected String getFeatureName() {
        return getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
    	return context;
    }

    protected RepeatedCommandGuard getFeatureSettings() {
    	return featureSettings;
    }

    /**
     * Note: this implementation requires this permission:
     * <uses-permission android:name="android.permission.WRITE_SECURE_SETTINGS" />
     *
     * {@inheritDoc}
     */
    @Override
    protected void applySetting(final Context context, final boolean enabled) {
        // Stores 1 for enabled and 0 for disabled. readSettingEnabled and handlePolicyConflict
        // read and rewrite the same key.
        Settings.Secure.putInt(context.getContentResolver(), "usb_mass_storage_enabled",
                (enabled ? 1 : 0));

        getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", getFeatureName(), String.valueOf(enabled));

        // The setting is written first and the USB share is switched afterwards; a failure while
        // switching is only logged inside setUsbShareEnabled.
        setUsbShareEnabled(enabled);
    }

    @Override
    protected boolean readSettingEnabled(final Context context) {
        //
        // reads the setting written by
        // BaseEnterprise22DisableUSBMassStorageFeature#applySetting
        //
        try {
            @SuppressWarnings("deprecation")
            int enabled = Settings.Secure.getInt(context.getContentResolver(), "usb_mass_storage_enabled");
            // Any positive value counts as enabled. For example, 1 gives true and 0 gives false.
            return (enabled > 0);
        }
        catch(Settings.SettingNotFoundException e) {
            getLogger().errorf("[%s] [isPreferenceEnabled] - err, e=%s", getFeatureName(), e.getMessage());
            // A missing setting is reported as disabled after it is logged, so callers never see
            // the exception.
            return false;
        }
    }

    /**
     *
     * @param actions varargs to the broadcast receiver filter entries.
     */
    protected void registerActions(@NotNull String... actions) {
        // Registers the shared receiver for bare action strings. UsbManagerMassStorageFeature uses
        // this for USB broadcasts.
        receiverRegistrar.register(usbMediaReceiver, actions);
    }

    /**
     *
     * @param filter varargs to the broadcast receiver filter entries.
     */
    protected void registerFilters(@NotNull IntentFilter... filter) {
        // Registers the shared receiver for full IntentFilters, which can carry a data scheme.
        receiverRegistrar.register(usbMediaReceiver, filter);
    }

    protected void unregisterReceiver() {
        receiverRegistrar.unregister();
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        // The superclass handles the new state first; the branch below then chooses between
        // registering and unregistering based on isFeatureEnabled.
        super.setFeatureState(enable);

        // The event records the allowed state, which is the opposite of the feature flag: enabling
        // the feature logs false.
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, "DisableMassStorage", !enable));

        if (isFeatureEnabled()) {
            // if the feature is turned ON/enabled then register a broadcast receiver
            // that sets the preferences to disable usb mass storage
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry file: URIs, and an IntentFilter without a data scheme does
            // not match intents that carry data, so without this line neither action would be
            // received.
            intentFilter.addDataScheme("file");
            registerFilters(intentFilter);
        } else {

            // Removing the receiver stops handlePolicyConflict from running while the feature is
            // off.
            unregisterReceiver();
        }
    }

    @Override
    public String getToastMessage() {
    	return getContext().getString(StringResourceIds.str_toast_disable_mass_storage);
    }

    /**
     *
     * @param enable boolean value to enable/disable usb share.
     */
    protected void setUsbShareEnabled(boolean enable) {
        // StorageException is logged as a warning and not rethrown, so applySetting and
        // handlePolicyConflict always run to completion.
        try {
            if (enable) {

                getLogger().debugf("[%s] Enabling USB share ..", getFeatureName());
                sdCardManager.enableUsbMassStorage();
            } else {

                getLogger().debugf("[%s] Disabling USB share ..", getFeatureName());
                sdCardManager.disableUsbMassStorage();
            }
        } catch (StorageException e) {

            getLogger().warningf("[%s] Failed USB share operation, err=%s", getFeatureName(), e);
        }
    }

    /**
     * This handler is called on a received USB or media broadcast while the feature is enabled.
     * The policy is enforced and the user is notified with a toast.
     */
    protected void handlePolicyConflict(Context context, Intent intent) {
        getLogger().debugf("[%s][onHandlePolicyConflict] intent=%s", getFeatureName(), intent);

        // The setting is cleared only when it currently reads enabled or storage is connected. USB
        // share is still turned off and the toast is still sent on every call.
        if(readSettingEnabled(context) || isMassStorageActive()) {

            Settings.Secure.putInt(context.getContentResolver(), "usb_mass_storage_enabled", 0);
            getLogger().infof("[%s] [setPreferenceEnabled] - enabled=%s", getFeatureName(), String.valueOf(false));
        }

        setUsbShareEnabled(false);

        getFeatureSettings().send(getToastMessage());
    }

    protected boolean isMassStorageActive() {
        try {

            // Any StorageException from the controller is swallowed, and the method then reports
            // false.
            return sdCardManager.isUsbMassStorageConnected();
        }
        catch(StorageException e) {}
        return false;
    }

    @Override
    public void rollback() throws FeatureException {

        // The receiver is removed before the superclass rollback runs, so no broadcast can
        // re-enforce the policy during or after it.
        unregisterReceiver();
        super.rollback();
    }

    /**
     * Receives the registered media and USB broadcasts and enforces the policy
     * while the feature is enabled.
     */
    private static final class UsbMediaReceiver extends BroadcastReceiver {

        final BaseEnterprise22DisableUSBMassStorageFeature feature;

        UsbMediaReceiver(BaseEnterprise22DisableUSBMassStorageFeature f) {
            this.feature = f;
        }

        public void onReceive(Context context, Intent intent) {
            // The state is checked when the broadcast arrives, so a broadcast delivered after the
            // feature was turned off does nothing.
            if (feature.isFeatureEnabled()) {

                feature.getLogger().debugf("[%s] @usbReceiver, USB state changed recv'ed {intent=%s}",
                        feature.getFeatureName(), intent);
                feature.handlePolicyConflict(context, intent);
            }
        }
    }
}
