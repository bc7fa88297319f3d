/*
 * Checks feature-control rules under Robolectric against a Guice injector that setUp assembles
 * from the agent's Android, logging, settings and storage modules plus a block of test bindings.
 * Each test marks a feature restricted by storing a true boolean under the DeviceFeature section
 * of SettingsStorage. It then builds the feature or policy from the injector and reads back the
 * device state that feature drives: secure settings, the telephony shadow, the MdmPolicyManager
 * restriction words or the Bluetooth scan mode. Work posted to the main-looper Handler runs only
 * when a test idles that looper, so several tests do this before asserting.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.multibindings.MapBinder;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.core.AndroidModule;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DiscoverableModeFeature;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.injection.BinderRegistrar;
import net.quaritor.mobicontrol.logging.LogModule;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.macro.MacroBinding;
import net.quaritor.mobicontrol.macro.MacroReplacer;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.settings.SettingsModule;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;
import net.quaritor.mobicontrol.storage.DefaultStorageModule;
import net.quaritor.mobicontrol.storage.StorageSqliteModule;
import net.quaritor.mobicontrol.storage.upgrade.UpgradeModule;
import net.quaritor.mobicontrol.storage2.DefaultFileSystem;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the feature-control jobs rest on, with the features, policies and storage as the
 * agent binds them: the settings watchdog, the roaming policies and the shared restriction words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FeatureRulesTest.ShadowSyncService.class)
public class FeatureRulesTest {
    /**
     * The host has no sync service; the roaming sync policy's listener is taken and kept.
     */
    @Implements(ContentResolver.class)
    public static class ShadowSyncService extends ShadowContentResolver {
        /**
         * Stands in for the static ContentResolver method, so registering a sync-status listener
         * succeeds without reaching a real service.
         */
        @Implementation
        protected static Object addStatusChangeListener(final int mask, final SyncStatusObserver callback) {
            return callback;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Assigned anew in setUp, so every test starts with its own injector and singletons.
     */
    private Injector injector;

    @Before
    public void setUp() {
        // The last module adds the test bindings: storage paths, the file system, and stubs for
        // the main-looper Handler, the admin component and device administration.
        injector = Guice.createInjector(new AndroidModule((Application) context), new LogModule(context, "test.log", "test"),
                new SettingsModule(), new DefaultStorageModule(context), new StorageSqliteModule(), new UpgradeModule(),
                new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(Environment2.class).to(DefaultStoragePaths.class);
                        bind(FileSystem.class).to(DefaultFileSystem.class);
                        // Declaring both map binders with no entries lets components that inject
                        // the command and macro maps receive empty maps instead of failing
                        // injection.
                        MapBinder.newMapBinder(binder(), String.class, Command.class);
                        MapBinder.newMapBinder(binder(), String.class, MacroReplacer.class, MacroBinding.class);
                        // Posted callbacks stay queued until a test calls
                        // ShadowLooper.idleMainLooper.
                        bind(Handler.class).toInstance(new Handler(Looper.getMainLooper()));
                        bind(ComponentName.class).annotatedWith(Admin.class).toInstance(new ComponentName(context, "Admin"));
                        // The stub reports an active admin on a device that is not rooted, with no
                        // admin intent and no silent activation.
                        bind(DeviceAdministrationManager.class).toInstance(new DeviceAdministrationManager() {
                            public boolean isAdminActive() {
                                return true;
                            }

                            public void disableAdmin() {
                            }

                            public boolean isDeviceRooted() {
                                return false;
                            }

                            public Intent createAdminIntent() {
                                return null;
                            }

                            public boolean shouldActivateSilently() {
                                return false;
                            }
                        });
                        // FeaturePolicy resolves to the 4.0 camera policy, while the camera test
                        // asks for the 2.3 policy class directly.
                        bind(FeaturePolicy.class).to(Enterprise40CameraPolicy.class);
                        // The roaming test reaches FeatureManager through this binding.
                        bind(DeviceRestrictions.class).to(FeatureManager.class);
                    }
                });
        // The registrar runs on the finished injector, before the pre-startup message goes out on
        // the bus.
        new BinderRegistrar().bind(injector);
        injector.getInstance(MessageBus.class).sendMessage(Message2.create(IntentActions.LIFECYCLE_PRE_STARTUP));
    }

    private void restrict(final String feature) {
        // A restricted feature is a true boolean stored under the key of section DeviceFeature and
        // the feature name.
        injector.getInstance(SettingsStorage.class).setValue(StorageKey.create("DeviceFeature", feature), StorageValue.ofBoolean(true));
    }

    @Test
    public void aRestrictedSettingTurnedBackOnIsSwitchedOffWithOneToastAndRestoredOnRollback() throws Exception {
        // The setting starts at 1, so apply has a value to turn off and rollback has one to
        // restore.
        Settings.Secure.putInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        restrict("DisableUnknownSources");
        final UnknownSourcesFeature feature = injector.getInstance(UnknownSourcesFeature.class);
        feature.apply();
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS));

        final SecureSettingsManager settings = injector.getInstance(SecureSettingsManager.class);
        // Each pass turns the setting back on through SecureSettingsManager, announces the change
        // on its URI and idles the main looper so the correction can run; both passes must end at
        // 0.
        for (int i = 0; i < 2; i++) {
            assertTrue(settings.writeSecureSetting(Settings.Secure.INSTALL_NON_MARKET_APPS, "1"));
            // Content observers registered for this URI hear of the change only through this
            // notification.
            resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS), null);
            ShadowLooper.idleMainLooper();
            assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS));
        }
        // The second correction falls within the guard's two seconds.
        assertEquals(1, ShadowToast.shownToastCount());

        // Rollback writes back the 1 the setting held before apply.
        feature.rollback();
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.INSTALL_NON_MARKET_APPS));
    }

    @Test
    public void cameraBlockedWhereItIsAlreadyOffIsReportedBlocked() throws Exception {
        // The 2.3 camera policy on a device whose camera is not accessible: there is nothing to change.
        final FeaturePolicy camera = injector.getInstance(Enterprise23CameraPolicy.class);
        // initialize is called before the feature is set, in the order the policy is used here.
        camera.initialize();
        camera.setFeatureEnabled(false);
        assertFalse(camera.isFeatureEnabled());
    }

    @Test
    public void roamingDataIsSwitchedOffWhileRoamingAndGivenBackAtHome() throws Exception {
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Settings.Secure.putInt(resolver, Settings.Secure.DATA_ROAMING, 1);
        // The network reports roaming while data roaming is allowed, the case the policy must act
        // on.
        shadowOf(telephony).setIsNetworkRoaming(true);

        // The flag is the state roaming data is to have.
        final DeviceRestrictions restrictions = injector.getInstance(DeviceRestrictions.class);
        restrictions.setRoamingDataDisabled(false);
        // Runs the work queued on the main looper before the setting and the toast are read.
        ShadowLooper.idleMainLooper();
        assertFalse(restrictions.isRoamingDataEnabled());
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.DATA_ROAMING));
        // The latest toast must be the string resource str_toast_disable_roaming_data.
        assertEquals(context.getString(StringResourceIds.str_toast_disable_roaming_data), ShadowToast.getTextOfLatestToast());

        shadowOf(telephony).setIsNetworkRoaming(false);
        // Leaving roaming is signalled through a change on the DATA_ROAMING URI, after which the
        // policy sets the value back to 1.
        resolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.DATA_ROAMING), null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.DATA_ROAMING));
    }

    @Test
    public void featuresSharingARestrictionWordChangeOnlyTheirBit() throws Exception {
        final MdmPolicyManager manager = injector.getInstance(MdmPolicyManager.class);
        final ComponentName admin = injector.getInstance(Key.get(ComponentName.class, Admin.class));
        // Bit 0x10 is set beforehand and stands for another feature sharing the same restriction
        // word.
        manager.setBluetoothRestricted(admin, 0x10);
        restrict("DisableBluetooth");
        // Built through its constructor from the manager, admin, settings storage and log
        // dispatcher, not taken from the injector.
        final DisableBluetoothFeature bluetooth = new DisableBluetoothFeature(manager, admin,
                injector.getInstance(SettingsStorage.class), injector.getInstance(net.quaritor.mobicontrol.logging.LogDispatcher.class));
        bluetooth.apply();
        // Apply adds bit 0x01 to the existing 0x10, giving 0x11.
        assertEquals(0x11, manager.getBluetoothRestricted(admin));
        bluetooth.rollback();
        // Rollback clears only 0x01, so 0x11 returns to 0x10 and the other bit survives.
        assertEquals(0x10, manager.getBluetoothRestricted(admin));
    }

    @Test
    public void limitingDiscoverabilityLeavesAConnectableAdapterUndiscoverable() throws Exception {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts connectable but not discoverable.
        adapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        restrict(DiscoverableModeFeature.DISABLE_LIMITED_DISCOVERABLE_KEY);
        final DiscoverableModeFeature feature = injector.getInstance(DiscoverableModeFeature.class);
        // Work the feature posted while it was being built runs before apply.
        ShadowLooper.idleMainLooper();
        feature.apply();
        // Apply keeps the scan mode at CONNECTABLE.
        assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE, adapter.getScanMode());
        feature.rollback();
    }
}
