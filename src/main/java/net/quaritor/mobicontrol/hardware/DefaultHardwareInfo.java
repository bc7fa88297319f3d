/*
 * Answers device identity and hardware questions from Android APIs, SettingsStorage and
 * ConnectionSettings. getDeviceId reuses the id kept in ConnectionSettings; when that id isn't
 * valid, it walks a fallback chain of IMEI, serial number, Wi-Fi MAC and ANDROID_ID and stores the
 * first valid result for later calls. The IMEI is cached in memory, and the UUID is generated once
 * and then kept in SettingsStorage. An id counts as valid only when it is non-empty and not "0".
 */
package net.quaritor.mobicontrol.hardware;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.UUID;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.packager.archive.Processor;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.LuhnUtils;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.SystemProperties2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of HardwareInfo.
 */
@ApiSpec(name = Manifest.permission.READ_PHONE_STATE,
        targetClass = TelephonyManager.class)
public class DefaultHardwareInfo implements HardwareInfo {
    static final int DEVICE_ID_LENGTH = 15;
    /**
     * Platform name returned by getPlatform().
     */
    static final String PLATFORM_NAME = "Android";

    /**
     * Empty device id.
     */
    @ApiMarker
    static final String EMPTY_ID = "";

    /**
     * Settings key for the UUID returned by getUuid; it is written the first time it is read while
     * empty.
     */
    static final StorageKey UUID_KEY = StorageKey.create("Device", "UUID");

    private final Context context;
    private final SettingsStorage settingsStorage;
    private final NetworkInfoProvider deviceIdSource;
    private final LogDispatcher logger;
    private final ConnectionSettings deviceIdStore;

    /**
     * Set by getImei whenever a telephony manager is found; an empty value doesn't count as
     * cached, so the lookup repeats.
     */
    private String cachedImei;

    @Inject
    public DefaultHardwareInfo(@NotNull final Context context,
                               @NotNull final SettingsStorage settingsStorage,
                               @NotNull final NetworkInfoProvider deviceIdSource,
                               @NotNull final LogDispatcher logger,
                               @NotNull final ConnectionSettings deviceIdStore) {
        this.context = context;
        this.settingsStorage = settingsStorage;
        this.deviceIdSource = deviceIdSource;
        this.logger = logger;
        this.deviceIdStore = deviceIdStore;
    }

    @Override
    public String getPlatform() {
        return PLATFORM_NAME;
    }

    @Override
    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    @Override
    public Processor getProcessorType() {
        // Any ABI starting with "x86" is X86; every other ABI is reported as ARM.
        return Build.CPU_ABI.startsWith("x86") ? Processor.X86 : Processor.ARM;
    }

    @Override
    public int getSlotCount() {
        return 0;
    }

    /**
     * On Android, getDeviceId is an analog of getImei + fallback to serial number / mac address
     */
    @Override
    public String getDeviceId() {
        String result = deviceIdStore.getDeviceId().orNull();
        // A stored id that is null, empty or "0" is ignored, and the id is computed again.
        if (!isValidId(result)) {
            result = calculateDeviceId();
            if (isValidId(result)) {
                // Only a valid computed id is stored. When the chain ends in EMPTY_ID nothing is
                // saved, so the next call tries again.
                deviceIdStore.setDeviceId(result);
            }
        }
        return result;
    }

    @Override
    public String getImsi() {
        final Optional<TelephonyManager> manager = getTelephonyManager();
        // Returns EMPTY_ID without a telephony manager; otherwise it returns whatever
        // getSubscriberId gives.
        return manager.isPresent() ? manager.get().getSubscriberId() : EMPTY_ID;
    }

    @Override
    public String getImei() {
        // Returns the cached value only when it is non-empty, so a device reporting no IMEI is
        // queried on every call.
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        final Optional<TelephonyManager> manager = getTelephonyManager();
        if (manager.isPresent()) {
            cachedImei = StringUtils.nullToEmpty(manager.get().getDeviceId());
            cachedImei = normalizeImei(cachedImei);
        }
        // With no telephony manager and no earlier value this returns null, which isValidId treats
        // as invalid.
        return cachedImei;

    }

    @Override
    public String getUuid() {
        String uuid = settingsStorage.getValue(UUID_KEY).getString().orNull();
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID is created only when none is stored; after that first call, the stored
            // value is returned.
            uuid = UUID.randomUUID().toString();
            settingsStorage.setValue(UUID_KEY, StorageValue.ofString(uuid));
        }

        return uuid;
    }

    @Override
    public String getHardwareId() {
        // The same IMEI that getImei returns, including the added check digit when it had 14
        // digits.
        return getImei();
    }

    @Override
    public String getSerialNumber() {
        return SystemProperties2.getSystemProperty(SystemProperties2.SERIAL_NUMBER_PROPERTY);
    }

    @Override
    public boolean hasGps() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True only when the location service exists and lists the GPS provider among all its
        // providers, enabled or not.
        return locationManager != null && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isEmulator() {
        // The device counts as an emulator when the product name contains "sdk".
        return Build.PRODUCT.contains("sdk");
    }

    /**
     * method returns device identifier. First try to get it through getImei.
     * If no value would be provided through it then the serial number would be taken.
     * If it's not set as well, then the Wi-Fi MAC address would be taken through the network info provider. If all the methods fail, then
     * secure settings can be used for device identifier uniqueness. If all the methods fail then string.empty would be returned.
     */
    @NotNull
    protected String calculateDeviceId() {
        // Each later step runs only if every earlier one gave null, empty or "0"; the first valid
        // value wins.
        String deviceId = getImei();
        if (!isValidId(deviceId)) {
            deviceId = getSerialNumber();
        }
        if (!isValidId(deviceId)) {
            deviceId = deviceIdSource.getWifiMacAddress();
        }
        if (!isValidId(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (!isValidId(deviceId)) {
            logger.warning("[DefaultHardwareInfo][calculateDeviceId] - device id can not be found.");
            // Returns EMPTY_ID rather than null when no source gave a valid id, matching the
            // @NotNull contract.
            deviceId = EMPTY_ID;
        }
        return deviceId;
    }

    protected int getPhoneType2() {
        final Optional<TelephonyManager> manager = getTelephonyManager();
        // Returns PHONE_TYPE_NONE when there is no telephony manager.
        return manager.isPresent() ? manager.get().getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
    }

    protected static boolean isValidId(@Nullable String id) {
        // Examples: null, "" and "0" are invalid; "00" or any other non-empty string is valid.
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    private Optional<TelephonyManager> getTelephonyManager() {
        // Wraps a possibly null system service so callers can pick their own default.
        return Optional.fromNullable((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private static String normalizeImei(final String value) {
        //A 14 digit IMEI lacks the Luhn check digit, so it is appended
        return 14 == value.length() ? LuhnUtils.appendCheckDigit(value) : value;
    }

}
