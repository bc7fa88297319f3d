package net.quaritor.mobicontrol.appcontrol;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.ParameterMap;

public class ApplicationBackupSettings {
    private static final String PACKAGE_ID = "packageId";
    private static final String PATH = "path";
    /**
     * Entries are copied in, so later changes to the caller's list do not affect these settings.
     */
    private final List<BackupEntry> applicationList = new ArrayList<>();

    /**
     *
     * @param backupEntryList the backup entry list.
     */
    ApplicationBackupSettings(List<BackupEntry> backupEntryList) {
        applicationList.addAll(backupEntryList);
    }

    /**
     * Returns list of objects to be backed up.
     * @return list which stores all the objects.
     */
    ImmutableList<BackupEntry> getBackupEntryList() {
        // Returns an immutable snapshot; callers cannot modify the stored entries.
        return ImmutableList.copyOf(applicationList);
    }

    /**
     * Create Application settings from key value string in following format entry1=val1;entry2=val2,...,entryn=valn
     *
     * packageId1=package.id.one;path1='settingsBackup1.data'
     *
     * @param keyValueString the app settings in above format
     * @return Backup Application settings instance.
     */
    public static ApplicationBackupSettings fromKetValueString(final ParameterMap keyValueString) {
        List<BackupEntry> backupEntryList = new ArrayList<>();
        // Keys are 1-based and must be consecutive: scanning stops at the first missing packageId,
        // so packageId1, packageId2 and packageId4 give two entries.
        int key = 1;

        Optional<BackupEntry> optionalBackupEntry = createBackupEntry(keyValueString, key);
        while (optionalBackupEntry.isPresent()) {
            backupEntryList.add(optionalBackupEntry.get());
            key++;
            optionalBackupEntry = createBackupEntry(keyValueString, key);
        }

        return new ApplicationBackupSettings(backupEntryList);
    }

    private static Optional<BackupEntry> createBackupEntry(final ParameterMap keyValueString, final int key) {
        String packageId = keyValueString.getStringValue(PACKAGE_ID + key);
        // Surrounding single quotes are stripped from the path, as in
        // path1='settingsBackup1.data'.
        String path = StringUtils.unquoteSingle(keyValueString.getStringValue(PATH + key));

        // Only packageId ends the scan; an entry is still created when its path is missing.
        if (TextUtils.isEmpty(packageId)) {
            return Optional.absent();
        }

        return Optional.of(new BackupEntry(packageId, path));
    }
}
