/*
 * Reads a PasswordPolicy from the Auth section of the settings store, where each policy field has
 * its own key, and clears that section on cleanup. read starts from the subclass default and fills
 * each field from storage, with a fallback when the key is absent. The stored lock timeout becomes
 * a system value through PasswordPolicy.settingsToSystemMaximumTimeToLock. The stored quality
 * number is turned into a PasswordQuality by the PasswordQualityManager's fromSettings.
 */
package net.quaritor.mobicontrol.auth;

import android.text.TextUtils;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public abstract class BasePasswordPolicyStorage implements PasswordPolicyStorage {

    @ApiMarker
    static final StorageKey PASSWORD_QUALITY_KEY = StorageKey.create("Auth", "PWQ");

    @ApiMarker
    static final StorageKey PASSWORD_MINIMUM_LENGTH_KEY = StorageKey.create("Auth", "PWML");

    @ApiMarker
    static final StorageKey MAXIMUM_FAILS_WIPE_KEY = StorageKey.create("Auth", "MFPWFW");

    @ApiMarker
    static final StorageKey MAXIMUM_TIME_KEY = StorageKey.create("Auth", "ITO");

    @ApiMarker
    static final StorageKey MIN_LETTER_CHARS = StorageKey.create("Auth", "MinLetterChars");

    @ApiMarker
    static final StorageKey MIN_NUMERIC_CHARS = StorageKey.create("Auth", "MinNumericChars");

    @ApiMarker
    static final StorageKey MIN_LOWERCASE = StorageKey.create("Auth", "MinLowerChars");

    @ApiMarker
    static final StorageKey MIN_UPPERCASE = StorageKey.create("Auth", "MinUpperChars");

    static final StorageKey MAXIMUM_PASSWORD_AGE_KEY = StorageKey.create("Auth", "MPA");

    static final StorageKey UNIQUE_PASSWORDS_BEFORE_REUSE_KEY = StorageKey.create("Auth", "UPBR");

    private final SettingsStorage settingsStorage;
    private final PasswordQualityManager passwordQualityManager;

    protected BasePasswordPolicyStorage(final SettingsStorage settingsStorage, final PasswordQualityManager passwordQualityManager) {
        this.settingsStorage = settingsStorage;
        this.passwordQualityManager = passwordQualityManager;
    }

    @Override
    public boolean isPolicyAvailable() {
        // A policy counts as present only when the quality key holds an integer other than -1.
        // Because -1 also stands for missing, a stored -1 (UNSPECIFIED's settings value) reads as
        // no policy.
        return settingsStorage.getValue(PASSWORD_QUALITY_KEY).getInteger().or(-1) != -1;
    }

    @Override
    public PasswordPolicy read() {
        final PasswordPolicy result = createDefault();

        // The default -1 marks absence. Only values of 0 or more replace the default policy's wipe
        // threshold, so any stored negative value leaves it unchanged.
        final int settingsMaxFailsWipe = readIntValueOrDefault(MAXIMUM_FAILS_WIPE_KEY, -1);
        if (settingsMaxFailsWipe >= 0) {
            result.setMaximumFailedPasswordsForWipe(settingsMaxFailsWipe);
        }

        // Stored as a float. When the key is missing, -1f goes to the converter unchanged, and the
        // converted result is always written, unlike the wipe threshold.
        final float settingsMaximumTimeoutToLock = readFloatValueOrDefault(MAXIMUM_TIME_KEY, -1f);
        final long systemMaximumTimeToLock = PasswordPolicy.settingsToSystemMaximumTimeToLock(settingsMaximumTimeoutToLock);
        result.setMaximumTimeToLock(systemMaximumTimeToLock);

        final int settingsPasswordMinimumLength = readIntValueOrDefault(PASSWORD_MINIMUM_LENGTH_KEY, 0);
        result.setPasswordMinimumLength(settingsPasswordMinimumLength);

        int settingsPasswordQuality = readIntValueOrDefault(PASSWORD_QUALITY_KEY, DefaultPasswordQuality.UNSPECIFIED.getSettingsQuality());
        // If the minimum length is 0, no wipe threshold is stored (or -1 is stored), and the
        // timeout converts to 0, the stored quality is dropped in favour of UNSPECIFIED. For
        // example, PWQ=0 with PWML and MFPWFW absent and a timeout converting to 0 gives
        // UNSPECIFIED, not ALPHANUMERIC.
        if (settingsPasswordMinimumLength == 0
                && settingsMaxFailsWipe == -1
                && systemMaximumTimeToLock == 0) {
            settingsPasswordQuality = DefaultPasswordQuality.UNSPECIFIED.getSettingsQuality();
        }

        result.setPasswordQuality(getPasswordQualityManager().fromSettings(settingsPasswordQuality));
        // These remaining fields default to 0 when absent and play no part in the quality override
        // above.
        result.setMinimumLetters(readIntValueOrDefault(MIN_LETTER_CHARS, 0));
        result.setMinimumNumbers(readIntValueOrDefault(MIN_NUMERIC_CHARS, 0));
        result.setMinimumLowerCase(readIntValueOrDefault(MIN_LOWERCASE, 0));
        result.setMinimumUpperCase(readIntValueOrDefault(MIN_UPPERCASE, 0));
        result.setUniquePasswordsBeforeReuse(readIntValueOrDefault(UNIQUE_PASSWORDS_BEFORE_REUSE_KEY, 0));
        result.setMaximumPasswordAge(readIntValueOrDefault(MAXIMUM_PASSWORD_AGE_KEY, 0));

        return result;
    }

    @Override
    public void cleanup() {
        // The admin password is read before the delete, because deleteSection removes every Auth
        // key, including Auth.adminpassword.
        final String adminPassword = settingsStorage.getValue(StorageKey.parse("Auth.adminpassword")).getString().or("");
        settingsStorage.deleteSection("Auth");

        // Admin.adminMode sits in the Admin section, so deleting the Auth section leaves it
        // readable. Here -1 stands for absent.
        final int adminMode = settingsStorage.getValue(StorageKey.parse("Admin.adminMode")).getInteger().or(-1);
        // Restores the admin password when an admin mode is set
        if (adminMode != -1 && !TextUtils.isEmpty(adminPassword)) {
            settingsStorage.setValue(StorageKey.parse("Auth.adminpassword"), StorageValue.ofString(adminPassword));
        }
    }

    protected int readIntValueOrDefault(final StorageKey key, final int defaultValue) {
        return settingsStorage.getValue(key).getInteger().or(defaultValue);
    }

    protected float readFloatValueOrDefault(final StorageKey key, final float defaultValue) {
        return settingsStorage.getValue(key).getFloat().or(defaultValue);
    }

    protected PasswordQualityManager getPasswordQualityManager() {
        return passwordQualityManager;
    }
}
