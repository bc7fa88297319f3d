/*
 * Reads the antivirus policy from the Antivirus section of SettingsStorage and turns it into an
 * AntivirusConfig, and can also drop that section. Every flag falls back to false when absent.
 * Each whitelist is stored as a count key plus one indexed entry per position, walked from index 0
 * up to the count. Nothing is cached, so every call to get or isAntivirusEnabled reads the
 * settings again and shows whatever was last written.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.Preconditions;

public class AntivirusConfigStorage {

    static final String ANTIVIRUS_SECTION = "Antivirus";

    /**
     * These entry names are combined with an index through StorageKey.create(section, name,
     * index). A display name and a package at the same index describe one whitelisted application,
     * and a path and a hash at the same index describe one whitelisted file.
     */
    static final String WHITELIST_APPLICATION_DISPLAY_NAME = "AppName";
    static final String WHITELIST_APPLICATION_PACKAGE = "AppPkg";

    static final String WHITELIST_FILE = "FilePath";
    static final String WHITELIST_FILE_HASH = "FileChk";

    static final StorageKey FILES_MONITORING_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "FileMon");
    static final StorageKey APPLICATIONS_MONITORING_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "AppMon");

    static final StorageKey QUARANTINE_INFECTED_APPLICATION_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "QuarInfApps");
    static final StorageKey QUARANTINE_INFECTED_FILE_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "QuarInfFiles");

    static final StorageKey DELETE_INFECTED_APPLICATION_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "DelInfApps");
    static final StorageKey DELETE_INFECTED_FILE_FLAG = StorageKey.create(ANTIVIRUS_SECTION, "DelInfFiles");

    static final StorageKey QUARANTINE_LOCATION = StorageKey.create(ANTIVIRUS_SECTION, "QuarLoc");

    /**
     * Gives how many indexed whitelist entries to read. An absent count means 0, and a zero or
     * negative count gives an empty list.
     */
    static final StorageKey WHITELIST_APPLICATIONS_COUNT = StorageKey.create(ANTIVIRUS_SECTION, "AppCount");
    static final StorageKey WHITELIST_FILES_COUNT = StorageKey.create(ANTIVIRUS_SECTION, "FileCount");

    private final SettingsStorage settingsStorage;

    private final LogDispatcher logger;

    @Inject
    public AntivirusConfigStorage(
            SettingsStorage settingsStorage,
            LogDispatcher logger
    ) {
        Preconditions.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }

    /**
     * True when either monitoring flag is stored as true; the quarantine and delete flags play no
     * part. With neither key present the result is false.
     */
    public boolean isAntivirusEnabled() {
        return settingsStorage.getValue(FILES_MONITORING_FLAG).getBoolean().or(false) ||
                settingsStorage.getValue(APPLICATIONS_MONITORING_FLAG).getBoolean().or(false);
    }

    public AntivirusConfig get() {
        logger.debug("[AntivirusConfigStorage][get] - begin");

        final boolean filesMonitoringEnabled = settingsStorage.getValue(FILES_MONITORING_FLAG).getBoolean().or(false);
        final boolean applicationsMonitoringEnabled = settingsStorage.getValue(APPLICATIONS_MONITORING_FLAG).getBoolean().or(false);

        final boolean quarantineInfectedApplication = settingsStorage.getValue(QUARANTINE_INFECTED_APPLICATION_FLAG).getBoolean().or(false);
        final boolean quarantineInfectedFile = settingsStorage.getValue(QUARANTINE_INFECTED_FILE_FLAG).getBoolean().or(false);

        final boolean deleteInfectedApplication = settingsStorage.getValue(DELETE_INFECTED_APPLICATION_FLAG).getBoolean().or(false);
        final boolean deleteInfectedFile = settingsStorage.getValue(DELETE_INFECTED_FILE_FLAG).getBoolean().or(false);

        // Stays null when no location is stored, which AntivirusConfig treats as no quarantine
        // change.
        final String quarantineLocation = settingsStorage.getValue(QUARANTINE_LOCATION).getString().orNull();
        logger.debugf("[AntivirusConfigStorage][get] - quarantineLocation: %s", quarantineLocation);

        final List<MalwareApplication> applicationsWhitelist = readApplicationsWhitelist();
        final List<MalwareFile> filesWhitelist = readFilesWhitelist();

        final AntivirusConfig antivirusConfig = new AntivirusConfig(
                applicationsMonitoringEnabled,
                filesMonitoringEnabled,
                quarantineInfectedApplication,
                quarantineInfectedFile,
                deleteInfectedApplication,
                deleteInfectedFile,
                applicationsWhitelist,
                filesWhitelist,
                quarantineLocation
        );
        logger.debugf("[AntivirusConfigStorage][get] - end - antivirusConfig: %s", antivirusConfig);
        return antivirusConfig;
    }

    /**
     * Deletes the whole Antivirus section, including flags, location, counts and indexed entries,
     * so a later get returns the same values as AntivirusConfig.empty(). License data lives in its
     * own section and is not touched.
     */
    public void clean() {
        settingsStorage.deleteSection(ANTIVIRUS_SECTION);
    }


    private List<MalwareApplication> readApplicationsWhitelist() {
        // Example: AppCount is 3 and index 1 has no AppPkg entry. Indices 0 and 2 are kept, giving
        // two elements, so the list can be shorter than the count.
        final int applicationsWhitelistCount = settingsStorage.getValue(WHITELIST_APPLICATIONS_COUNT).getInteger().or(0);
        final List<MalwareApplication> applicationsWhitelist = new ArrayList<MalwareApplication>();
        for (int i = 0; i < applicationsWhitelistCount; i++) {
            // The display name is optional and may be null in the resulting MalwareApplication;
            // only the package name decides whether the entry is kept.
            final String applicationDisplayName = settingsStorage.getValue(StorageKey.create(ANTIVIRUS_SECTION, WHITELIST_APPLICATION_DISPLAY_NAME, i)).getString().orNull();
            final Optional<String> packageName = settingsStorage.getValue(StorageKey.create(ANTIVIRUS_SECTION, WHITELIST_APPLICATION_PACKAGE, i)).getString();
            if (packageName.isPresent()) {
                applicationsWhitelist.add(new MalwareApplication(applicationDisplayName, packageName.get()));
            }
        }
        return applicationsWhitelist;
    }

    private List<MalwareFile> readFilesWhitelist() {
        final int fileWhitelistCount = settingsStorage.getValue(WHITELIST_FILES_COUNT).getInteger().or(0);
        final List<MalwareFile> filesWhitelist = new ArrayList<MalwareFile>();
        for (int i = 0; i < fileWhitelistCount; i++) {
            // A missing hash becomes an empty string rather than null, while a missing path drops
            // the whole entry.
            final String fileHash = settingsStorage.getValue(StorageKey.create(ANTIVIRUS_SECTION, WHITELIST_FILE_HASH, i)).getString().or("");
            final Optional<String> filePath = settingsStorage.getValue(StorageKey.create(ANTIVIRUS_SECTION, WHITELIST_FILE, i)).getString();
            if (filePath.isPresent()) {
                filesWhitelist.add(new MalwareFile(filePath.get(), fileHash));
            }
        }
        return filesWhitelist;
    }
}
