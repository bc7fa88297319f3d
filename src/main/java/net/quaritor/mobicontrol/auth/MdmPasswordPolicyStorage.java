/*
 * Reads the Mdm password policy from settings storage: the base storage fills the common fields,
 * then read() adds the Mdm-only values from the "Auth" section, each defaulting to 0 when unset.
 * Boolean options are stored as integers, and only 1 means enabled. createDefault() gives an
 * MdmPasswordPolicy with unspecified quality, and read() casts the base result to that type.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Mdm specific password policy storage.
 */
public class MdmPasswordPolicyStorage extends BasePasswordPolicyStorage {

    /**
     * API exposed setting key.
     */
    @ApiMarker
    static final StorageKey MINIMUM_NON_ALPHANUMERIC_NUMBER_KEY = StorageKey.create("Auth", "MNAN");
    @ApiMarker
    static final StorageKey CAC_AUTH_KEY = StorageKey.create("Auth", "CacAuth");

    static final StorageKey MINIMUM_CHANGE_LENGTH = StorageKey.create("Auth", "MinChangeLength");
    static final StorageKey PWD_VISIBILITY_ENABLED = StorageKey.create("Auth", "PwdVisibilityEnabled");
    static final StorageKey MAX_CHAR_SEQUENCE_LENGTH = StorageKey.create("Auth", "MaxCharSeqLength");
    static final StorageKey MAX_NUMERIC_SEQUENCE_LENGTH = StorageKey.create("Auth", "MaxNumericSeqLength");

    @Inject
    MdmPasswordPolicyStorage(final SettingsStorage settingsStorage, final PasswordQualityManager passwordQualityManager) {
        super(settingsStorage, passwordQualityManager);
    }

    @Override
    public PasswordPolicy read() {
        // The cast relies on the base read returning an MdmPasswordPolicy; any other type ends in
        // a ClassCastException.
        final MdmPasswordPolicy policy = (MdmPasswordPolicy) super.read();
        policy.setMinimumNonAlphanumericNumber(readIntValueOrDefault(MINIMUM_NON_ALPHANUMERIC_NUMBER_KEY, 0));
        // This runs after the non-alphanumeric minimum is set, so hasSpecialChars() is asked of a
        // policy that already holds that value.
        policy.setPasswordQuality(getPasswordQualityManager().adjustPasswordQuality(policy.getPasswordQuality(), policy.hasSpecialChars()));
        policy.setMaximumPasswordAge(readIntValueOrDefault(MAXIMUM_PASSWORD_AGE_KEY, 0));
        policy.setUniquePasswordsBeforeReuse(readIntValueOrDefault(UNIQUE_PASSWORDS_BEFORE_REUSE_KEY, 0));
        // Any stored value other than 1 counts as off, so a missing key (default 0) and a stored 2
        // both give false.
        policy.setCacAuthenticationEnabled(readIntValueOrDefault(CAC_AUTH_KEY, 0) == 1);

        policy.setMaximumCharSequenceLength(readIntValueOrDefault(MAX_CHAR_SEQUENCE_LENGTH, 0));
        policy.setMaximumNumericSequenceLength(readIntValueOrDefault(MAX_NUMERIC_SEQUENCE_LENGTH, 0));
        policy.setMinimumChangeLength(readIntValueOrDefault(MINIMUM_CHANGE_LENGTH, 0));
        policy.setPasswordVisibilityEnabled(readIntValueOrDefault(PWD_VISIBILITY_ENABLED, 0) == 1);

        return policy;
    }
    @Override
    public PasswordPolicy createDefault() {
        return new MdmPasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }

}
