/*
 * Persists blacklist profiles in settings storage as two sections per profile. The PollBlacklist
 * section holds an enabled flag and one entry per blocked component; the PollBlacklistActivities
 * section holds allowed components. storeProfile rewrites both sections from a profile,
 * readProfileByName and getAllProfiles rebuild profiles from them, and reset and
 * removeByProfileName delete them. Entry keys come from nameToKey, while the stored value keeps
 * the original component name, which is what reading returns.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public class PollingBlacklistStorage {
    @ApiMarker
    static final String SECTION_APP_KEY = "PBL";
    @ApiMarker
    static final String ENABLED = "enabled";
    @ApiMarker
    static final String SECTION_NAME = "PollBlacklist";
    @ApiMarker
    static final String SECTION_NAME_ALLOWED_ACTIVITIES = "PollBlacklistActivities";
    static final String SECTION_NAME_PREF = SECTION_NAME + '_';

    @ApiMarker
    static final StorageKey ENABLED_KEY = StorageKey.create(SECTION_NAME, ENABLED);

    private final SettingsStorage storage;

    @Inject
    public PollingBlacklistStorage(final SettingsStorage storage) {
        this.storage = storage;
    }

    @ApiMarker
    static String nameToKey(String name) {
        // Both regexes replace every match, so "com.x/.Main" becomes "PBLcom_x__Main". The PBL
        // prefix is what readProfile uses to tell component entries apart from the enabled flag.
        return SECTION_APP_KEY + name.replaceAll("\\.", "_").replaceAll("/", "_");
    }

    public static BlackListProfile readProfile(final SettingsSection blockedApps, final SettingsSection allowedApps) {
        // The profile name comes from the blocked section's name, so that section decides the name
        // even when the allowed section is empty.
        final BlackListProfile profile = BlackListProfile.create(getProfileNameFromSectionName(blockedApps.getName()));
        for (String key : blockedApps.getKeys()) {
            if (key.equals(ENABLED)) {
                profile.setEnabled(blockedApps.getValue(key).getBoolean().or(false));
            }
            // Keys without the PBL prefix, and PBL keys with no string value, are skipped.
            if (key.startsWith(SECTION_APP_KEY) && blockedApps.getValue(key).getString().isPresent()) {
                profile.addBlockedComponent(blockedApps.getValue(key).getString().get());
            }
        }
        for (String key : allowedApps.getKeys()) {
            // Every key in the allowed section is read as a component, with no prefix check.
            profile.addAllowedComponents(allowedApps.getValue(key).getString().get());
        }
        return profile;
    }

    private static String getProfileNameFromSectionName(final String sectionName) {
        // Drops SECTION_NAME plus one separator character, so a section named
        // "PollBlacklist_manualblacklist" yields "manualblacklist".
        return sectionName.substring(SECTION_NAME.length() + 1);
    }

    private static StorageKey getBlockedSectionNameFromProfileName(final String profileName) {
        return StorageKey.create(SECTION_NAME).withSubKey(profileName);
    }

    private static StorageKey getAllowedSectionNameFromProfileName(final String profileName) {
        // The literal equals SECTION_NAME_ALLOWED_ACTIVITIES, so this key matches the one
        // readProfileByName builds.
        return StorageKey.create("PollBlacklistActivities").withSubKey(profileName);
    }

    public boolean isEnabled(String profileName) {
        final StorageKey enabled = ENABLED_KEY.withSubKey(profileName);
        return storage.getValue(enabled).getBoolean().or(false);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void removeBlockedApplication(String profileName, String packageName) {
        final StorageKey key = StorageKey.create(SECTION_NAME, nameToKey(packageName)).withSubKey(profileName);
        storage.deleteKey(key);
    }

    @NotNull
    public List<BlackListProfile> getAllProfiles() {
        final List<SettingsSection> allSections = getAllSections();
        final List<BlackListProfile> result = new ArrayList<>();
        for (SettingsSection section : allSections) {
            final String name = getProfileNameFromSectionName(section.getName());
            // Each profile pairs its blocked section with the allowed section found under the same
            // profile name.
            result.add(readProfile(section, storage.getSection(getAllowedSectionNameFromProfileName(name).toKeyString())));
        }
        return result;
    }

    /**
     * Drop all stored blacklist sections
     *
     */
    public void reset() {
        final List<SettingsSection> allSections = getAllSections();
        // The allowed section's name is derived from each blocked section found, so deletion
        // covers the allowed sections of listed blocked sections.
        for (SettingsSection s : allSections) {
            final String name = getProfileNameFromSectionName(s.getName());
            storage.deleteSection(getAllowedSectionNameFromProfileName(name).toKeyString());
            storage.deleteSection(s.getName());
        }
    }

    /**
     * Remove all profiles that match the passed name
     *
     * @param profileName name of profiles to remove
     */
    public void removeByProfileName(String profileName) {
        // Same key construction as getBlockedSectionNameFromProfileName and
        // getAllowedSectionNameFromProfileName, written out inline.
        storage.deleteSection(StorageKey.create(SECTION_NAME).withSubKey(profileName).toKeyString());
        storage.deleteSection(StorageKey.create("PollBlacklistActivities").withSubKey(profileName).toKeyString());
    }


    public void storeProfile(BlackListProfile profile) {
        // Clearing both sections first means components dropped from the profile do not survive
        // the rewrite; the profile is then written back entry by entry.
        removeByProfileName(profile.name());
        for (String component : profile.getBlockedComponents()) {
            addBlacklistedPackage(profile.name(), component);
        }

        for (String allowed : profile.getAllowedComponents()) {
            addAllowedActivity(profile.name(), allowed);
        }
        // Written after the deletes at the top of this method, so the flag written here remains
        // whatever those deletes cleared.
        setEnabled(profile.name(), profile.isEnabled());
    }

    public BlackListProfile readProfileByName(String profileName) {
        final StorageKey blockedAppPref = StorageKey.create(SECTION_NAME).withSubKey(profileName);
        final SettingsSection blockedApps = storage.getSection(blockedAppPref.toKeyString());
        final StorageKey allowedPref = StorageKey.create(SECTION_NAME_ALLOWED_ACTIVITIES).withSubKey(profileName);
        final SettingsSection allowedApps = storage.getSection(allowedPref.toKeyString());
        return readProfile(blockedApps, allowedApps);
    }

    private List<SettingsSection> getAllSections() {
        // Subsections under the PollBlacklist_ scope are treated as the blocked sections of stored
        // profiles.
        final String scope = StorageKey.create(SECTION_NAME_PREF).toKeyString();
        return storage.getSubsections(scope);
    }

    @ApiMarker
    boolean setEnabled(String profileName, boolean enabled) {
        final StorageKey key = ENABLED_KEY.withSubKey(profileName);
        return storage.setValue(key, StorageValue.ofBoolean(enabled));
    }

    @ApiMarker
    void addBlacklistedPackage(String profileName, String packageName) {
        // The component's encoded key is appended to the profile's blocked-section key, and the
        // raw name is stored as the value; for example, "com.x" is stored as "com.x" under
        // "PBLcom_x".
        final StorageKey key = getBlockedSectionNameFromProfileName(profileName).withSuffix(nameToKey(packageName));
        storage.setValue(key, StorageValue.ofString(packageName));
    }

    public void addAllowedActivity(String profileName, String packageName) {
        final StorageKey key = StorageKey.create(SECTION_NAME_ALLOWED_ACTIVITIES, nameToKey(packageName)).withSubKey(profileName);
        storage.setValue(key, StorageValue.ofString(packageName));
    }
}
