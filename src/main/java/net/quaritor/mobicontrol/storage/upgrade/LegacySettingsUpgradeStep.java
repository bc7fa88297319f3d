/*
 * Converts settings written in legacy plain-text forms into the typed values of the settings
 * storage, serving as the 6 to 7 step bound in UpgradeModule. upgrade wraps the database handle
 * under upgrade in a SingleDatabaseConnection, builds a DatabaseSettingsStorage on it and stores
 * that in a field. It then runs each conversion in a fixed order. Each conversion reads and
 * rewrites its own keys and logs success even when it changed nothing.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.DatabaseErrorThrottle;
import net.quaritor.mobicontrol.encryption.StorageAction;
import net.quaritor.mobicontrol.geofence.GeoPoint;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.DatabaseSettingsStorage;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Upgrades legacy settings values stored in the database to their new formats.
 */
public class LegacySettingsUpgradeStep
        implements UpgradeStep {

    private static final String semicolon = ";";
    private static final String commaSeparator = ",";
    /**
     * Legacy lists were stored as semicolon-separated text.
     */
    private static final String listSeparator = semicolon;

    private static final String geofenceNamespace = "Geofencing-Agent";
    private static final String lastGeolocationName = "LastGeolocation";
    private static final StorageKey geofenceLocationKey = StorageKey.create(geofenceNamespace, lastGeolocationName);

    private static final String storageNamespace = "StEnc";
    private static final String internalCommandName = "cmd_internal";
    private static final String externalCommandName = "cmd_external";
    private static final String emptyString = "";
    private static final StorageKey internalCommandKey = StorageKey.create(storageNamespace, internalCommandName);
    private static final StorageKey externalCommandKey = StorageKey.create(storageNamespace, externalCommandName);

    private static final StorageKey launchersKey = StorageKey.create("LockdownLocal", "Launchers");

    /**
     * Passed through to the DatabaseSettingsStorage built in upgrade.
     */
    private final DatabaseErrorThrottle context;
    private final LogDispatcher logger;
    /**
     * Assigned at the start of each upgrade call; the conversion methods read it, so they only
     * work after that assignment.
     */
    private SettingsStorage storage;

    @Inject
    public LegacySettingsUpgradeStep(final DatabaseErrorThrottle context, final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // When reached from DatabaseOpenHelper, this runs inside getWritableDatabase.
        // ManagedDatabaseConnection sets its opened flag only after that call returns, so its
        // getDatabase would fail here; the wrapper reuses the handle that is already open.
        storage = new DatabaseSettingsStorage(new SingleDatabaseConnection(db), context, logger);

        // Upgrade steps
        upgradeStorageEncryptionSettings();
        upgradeGeofenceSettings();
        upgradeLockdownStorage();
        upgradeWifiSettings();
        upgradeDefinitionStorage();
        upgradeQuarantineStorage();
        upgradeScanStorage();

        logger.info("[DbUpgradeHandler6to7][onUpgrade] Completed all upgrades.");
    }

    /**
     * Re-stores the storage encryption actions as JSON values when the stored name is a known action.
     */
    private void upgradeStorageEncryptionSettings() {
        StorageValue internalCommand = storage.getValue(internalCommandKey);
        // A missing value falls back to the name of StorageAction.NONE; a name that forName does
        // not resolve leaves the stored string untouched.
        Optional<StorageAction> internalAction = StorageAction.forName(internalCommand.getString().or(StorageAction.NONE.toString()));

        if (internalAction.isPresent()) {
            // The action itself is stored as JSON, replacing the plain name.
            storage.setValue(internalCommandKey, StorageValue.ofJson(internalAction.get()));
        }

        StorageValue externalCommand = storage.getValue(externalCommandKey);
        Optional<StorageAction> externalAction = StorageAction.forName(externalCommand.getString().or(StorageAction.NONE.toString()));

        if (externalAction.isPresent()) {
            storage.setValue(externalCommandKey, StorageValue.ofJson(externalAction.get()));
        }

        logger.info("[DbUpgradeHandler6to7][upgradeStorageEncryptionSettingsStorage] Successfully upgraded.");
    }

    private void upgradeGeofenceSettings() {
        StorageValue geofenceLocation = storage.getValue(geofenceLocationKey);
        String geofenceLocationString = geofenceLocation.getString().orNull();

        if (geofenceLocationString != null) {
            // Compares the first semicolon with the first comma and keeps whichever comes later.
            // For 43,6;-79,3 the semicolon at index 4 wins over the comma at 2; for 43.6,-79.3 the
            // comma at 4 is used; text with neither leaves -1.
            int sepIndex = geofenceLocationString.indexOf(semicolon);
            if (sepIndex <= geofenceLocationString.indexOf(commaSeparator)) {
                sepIndex = geofenceLocationString.indexOf(commaSeparator);
            }

            // Without a separator, the old string is left as it is.
            if (sepIndex != -1) {
                Optional<Double> latitude =
                        SafeParsers.parseDouble(geofenceLocationString.substring(0, sepIndex).trim());
                Optional<Double> longitude =
                        SafeParsers.parseDouble(geofenceLocationString.substring(sepIndex + 1).trim());

                // Both halves must parse; otherwise the old string stays and a warning is logged.
                // On success the string is replaced with a GeoPoint stored as JSON.
                if (latitude.isPresent() && longitude.isPresent()) {
                    GeoPoint point = new GeoPoint(latitude.get(), longitude.get());
                    storage.setValue(geofenceLocationKey, StorageValue.ofJson(point));
                } else {
                    logger.warning("[DbUpgradeHandler6to7][upgradeGeofenceSettingsStorage]" +
                            "Couldn't parse old location. No DB upgrade performed. Could not parse string: " + geofenceLocationString);
                }
            }
        }

        logger.info("[DbUpgradeHandler6to7][upgradeGeofenceSettingsStorage] Successfully upgraded.");
    }

    private void upgradeLockdownStorage() {
        StorageValue packageList = storage.getValue(launchersKey);
        // A missing value is treated as the empty string, and the key is always rewritten as a
        // JSON array of the parts.
        List<String> splitUnique = StringUtils.splitUnique(packageList.getString().or(emptyString), listSeparator);
        String[] launchers = splitUnique.toArray(new String[splitUnique.size()]);
        storage.setValue(launchersKey, StorageValue.ofJson(launchers));

        logger.info("[DbUpgradeHandler6to7][upgradeLockdownStorage] Successfully upgraded.");
    }

    private void upgradeWifiSettings() {
        StorageKey savedSsidList = StorageKey.parse("WifiConfig.savedSSIDList");
        StorageValue savedSSIDString = storage.getValue(savedSsidList);
        String ssidString = savedSSIDString.getString().or(emptyString);

        // if SSID string is not blank
        if (!TextUtils.isEmpty(ssidString)) {
            List<String> split = StringUtils.split(ssidString, listSeparator);

            // if split doesn't create elements
            // then simply update empty array
            if (split.isEmpty()) {
                storage.setValue(savedSsidList, StorageValue.ofString(emptyString));
            } else { // else update array as previous
                String[] ssidList = split.toArray(new String[split.size()]);
                storage.setValue(savedSsidList, StorageValue.ofJson(ssidList));
            }
        }

        logger.info("[DbUpgradeHandler6to7][upgradeWifiSettingsStorage] Successfully upgraded.");
    }

    /**
     * The three Shield conversions share one pattern: a stored millisecond count becomes a date
     * value, a missing one becomes the epoch, and the key is always rewritten.
     */
    private void upgradeDefinitionStorage() {
        StorageKey key = StorageKey.create("Shield", "LastDefUpdate");
        Long lastUpdate = storage.getValue(key).getLong().or(0L);
        Date upgradeDate = new Date(lastUpdate);
        storage.setValue(key, StorageValue.ofDate(upgradeDate));

        logger.info("[DbUpgradeHandler6to7][upgradeDefinitionStorage] Successfully upgraded.");
    }

    /**
     * Same long-to-date conversion, for the Shield LastQuarClr key.
     */
    private void upgradeQuarantineStorage() {
        StorageKey key = StorageKey.create("Shield", "LastQuarClr");
        Long lastClr = storage.getValue(key).getLong().or(0L);
        Date upgradeDate = new Date(lastClr);
        storage.setValue(key, StorageValue.ofDate(upgradeDate));

        logger.info("[DbUpgradeHandler6to7][upgradeQuarantineStorage] Successfully upgraded.");
    }

    /**
     * Same long-to-date conversion, for the Shield LastScan key.
     */
    private void upgradeScanStorage() {
        StorageKey key = StorageKey.create("Shield", "LastScan");
        Long lastScan = storage.getValue(key).getLong().or(0L);
        Date upgradeDate = new Date(lastScan);
        storage.setValue(key, StorageValue.ofDate(upgradeDate));

        logger.info("[DbUpgradeHandler6to7][upgradeScanStorage] Successfully upgraded.");
    }
}
