/*
 * Holds the common password rules and checks candidate passwords against the quality's system
 * level. isPasswordSatisfactory and getPasswordFailedReason branch on the same quality cases: one
 * answers yes or no, and the other returns the localized message, or null when the password
 * passes. Length checks share isPasswordLengthSufficient, while the alphabetic, alphanumeric and
 * complex levels add a regular-expression test. equals and hashCode cover the wipe, lock, length,
 * character-count and quality fields.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.StringResourceIds;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the password policy.
 */
public class PasswordPolicy {


    public static final int LOCK_NONE = -1;
    /**
     * Returned by settingsToSystemMaximumTimeToLock for a zero or negative time.
     */
    public static final long LOCK_NONE_TIMEOUT = 0L;
    /**
     * 60,000 ms per minute, used to turn settings minutes into the system timeout.
     */
    public static final long FROM_MINUTES_TO_MILLISECONDS = 1000L * 60L;

    /**
     * Both lookaheads scan the whole input: one needs a non-word character, the other a letter or
     * digit. So "abc!" passes while "abcd" and "!!!!" fail; underscore counts as a word character
     * and does not satisfy the first.
     */
    protected static final Pattern COMPLEX = Pattern.compile("(?=.*\\W+)(?=.*[a-zA-Z\\d]).*$");
    /**
     * Needs at least one digit and one ASCII letter anywhere; used with lookingAt, so "abc1"
     * passes and "abcd" fails.
     */
    protected static final Pattern ALPHANUM = Pattern.compile("(?=.*\\d)(?=.*[a-zA-Z])");
    /**
     * Used with matches(), so only an all-digit password matches, e.g. "1234" but not "12a4".
     */
    protected static final Pattern NUMERIC = Pattern.compile("\\d+");

    /**
     * Length floor for the SOMETHING and UNSPECIFIED qualities, independent of
     * passwordMinimumLength.
     */
    private static final int DEFAULT_MIN_PASSWORD = 4;
    private int maximumFailedPasswordsForWipe;
    private long maximumTimeToLock;
    /**
     * Also the count shown in the length failure messages and the warning text.
     */
    private int passwordMinimumLength;
    private int minimumLetters;
    private int minimumNumbers;
    private int minimumUpperCase;
    private int minimumLowerCase;
    private PasswordQuality passwordQuality;

    /**
     * Maximum password age, applied as the password expiry of the Mdm policy.
     */
    private long maximumPasswordAge;
    /**
     * Number of distinct passwords before reuse; the Mdm managers write it as the password
     * history.
     */
    private int uniquePasswordsBeforeReuse;

    public PasswordPolicy(@NotNull final PasswordQuality passwordQuality) {
        this.passwordQuality = passwordQuality;
    }

    /**
     * Converts minutes to milliseconds, so 1.5 minutes gives 90000; the cast drops any fractional
     * millisecond.
     */
    public static long settingsToSystemMaximumTimeToLock(final float timeInMinutes) {
        if ((timeInMinutes == 0) || (timeInMinutes <= 0)) {
            return LOCK_NONE_TIMEOUT;
        }
        return (long) (timeInMinutes * FROM_MINUTES_TO_MILLISECONDS);
    }

    public int getMaximumFailedPasswordsForWipe() {
        return maximumFailedPasswordsForWipe;
    }

    /**
     * Sets maximum number of failed password attempts allowed
     *
     * @param maximumFailedPasswordsForWipe <code>-1</code> or a non-negative int.
     */
    public void setMaximumFailedPasswordsForWipe(final int maximumFailedPasswordsForWipe) {
        // -1 is allowed as a special value, so -1 and 0 pass while -2 throws.
        if (maximumFailedPasswordsForWipe < -1) {
            throw new IllegalArgumentException("maximumFailedPasswordsForWipe should be positive value.");
        }
        this.maximumFailedPasswordsForWipe = maximumFailedPasswordsForWipe;
    }

    public long getMaximumTimeToLock() {
        return maximumTimeToLock;
    }

    public void setMaximumTimeToLock(final long maximumTimeToLock) {
        this.maximumTimeToLock = maximumTimeToLock;
    }

    public int getPasswordMinimumLength() {
        return passwordMinimumLength;
    }

    public void setPasswordMinimumLength(final int passwordMinimumLength) {
        this.passwordMinimumLength = passwordMinimumLength;
    }

    public PasswordQuality getPasswordQuality() {
        return passwordQuality;
    }

    public void setPasswordQuality(final @NotNull PasswordQuality passwordQuality) {
        this.passwordQuality = passwordQuality;
    }

    public int getMinimumLetters() {
        return minimumLetters;
    }

    public void setMinimumLetters(final int minimumLetters) {
        this.minimumLetters = minimumLetters;
    }

    public int getMinimumNumbers() {
        return minimumNumbers;
    }

    public void setMinimumNumbers(final int minimumNumbers) {
        this.minimumNumbers = minimumNumbers;
    }

    public int getMinimumUpperCase() {
        return minimumUpperCase;
    }

    public void setMinimumUpperCase(final int minimumUpperCase) {
        this.minimumUpperCase = minimumUpperCase;
    }

    public int getMinimumLowerCase() {
        return minimumLowerCase;
    }

    public void setMinimumLowerCase(final int minimumLowerCase) {
        this.minimumLowerCase = minimumLowerCase;
    }

    public String getWarningText(final Context context) {
        // Pattern quality gets no length sentence; every other quality gets one built from
        // passwordMinimumLength.
        String lengthString = getPasswordQuality() == DefaultPasswordQuality.PATTERN ? "" : context.getString(
                StringResourceIds.str_passwordpolicydialog_content_length,
                passwordMinimumLength);

        String typeString = getPasswordQuality().toDisplayString(context);

        // For patterns the type text is appended bare; otherwise it is wrapped in the type
        // sentence resource.
        return lengthString
                + (getPasswordQuality() == DefaultPasswordQuality.PATTERN ? typeString : context.getString(
                StringResourceIds.str_passwordpolicydialog_content_type,
                typeString));
    }

    /**
     * The base policy reports no special characters; the Mdm storage passes this result to
     * adjustPasswordQuality.
     */
    public boolean hasSpecialChars() {
        return false;
    }

    public boolean isPasswordSatisfactory(final CharSequence password) {
        boolean result = true;
        // System qualities not listed here fall to the default branch and always pass.
        switch (getPasswordQuality().getSystemQuality()) {
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                result = isPasswordLengthSufficient(password);
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                // Rejects only passwords made wholly of digits, so "ab12" passes alphabetic while
                // "1234" fails.
                result = isPasswordLengthSufficient(password)
                        && !NUMERIC.matcher(password).matches();
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                result = isPasswordLengthSufficient(password)
                        && ALPHANUM.matcher(password).lookingAt();
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                result = isPasswordLengthSufficient(password)
                        && COMPLEX.matcher(password).lookingAt();
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
            case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
                // At least DEFAULT_MIN_PASSWORD characters are needed, so an empty password
                // and "abc" fail and "abcd" passes.
                result = password.length() >= DEFAULT_MIN_PASSWORD;
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    public String getPasswordFailedReason(final Context context, final CharSequence password) {
        // Follows the same cases as isPasswordSatisfactory: it returns null where that method
        // returns true, and otherwise the message for the level that failed.
        String result = null;
        switch (passwordQuality.getSystemQuality()) {
            case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                if (!isPasswordLengthSufficient(password)) {
                    result = context.getString(
                            StringResourceIds.password_requires_at_least_n_numbers,
                            passwordMinimumLength);
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                if (!isPasswordLengthSufficient(password)
                        || NUMERIC.matcher(password).matches()) {
                    result = context.getString(
                            StringResourceIds.password_requires_at_least_n_characters,
                            passwordMinimumLength);
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                if (!isPasswordLengthSufficient(password)
                        || !ALPHANUM.matcher(password).lookingAt()) {
                    result = context.getString(
                            StringResourceIds.password_requires_at_least_n_alnum_characters,
                            passwordMinimumLength);
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                if (!isPasswordLengthSufficient(password)
                        || !COMPLEX.matcher(password).lookingAt()) {
                    result = context.getString(
                            StringResourceIds.password_requires_at_least_n_chars_and_be_complex,
                            passwordMinimumLength);
                }
                break;
            case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
            case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
                // Empty input is checked first, so it gets its own message rather than the length
                // message.
                if (TextUtils.isEmpty(password)) {
                    result = context.getString(StringResourceIds.password_cannot_be_empty);
                } else if (password.length() < DEFAULT_MIN_PASSWORD) {
                    result = context.getString(
                            StringResourceIds.password_requires_at_least_n_symbols,
                            DEFAULT_MIN_PASSWORD);
                }
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists only wipe, lock, length and quality; the character counts, age and reuse values
        // are left out.
        final StringBuilder sb = new StringBuilder();
        sb.append("PasswordPolicy");
        sb.append("{maximumFailedPasswordsForWipe=").append(maximumFailedPasswordsForWipe);
        sb.append(", maximumTimeToLock=").append(maximumTimeToLock);
        sb.append(", passwordMinimumLength=").append(passwordMinimumLength);
        sb.append(", passwordQuality=").append(passwordQuality);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final PasswordPolicy that = (PasswordPolicy) obj;

            if (maximumFailedPasswordsForWipe != that.maximumFailedPasswordsForWipe) {
                return false;
            } else if (maximumTimeToLock != that.maximumTimeToLock) {
                return false;
            } else if (minimumLetters != that.minimumLetters) {
                return false;
            } else if (minimumLowerCase != that.minimumLowerCase) {
                return false;
            } else if (minimumNumbers != that.minimumNumbers) {
                return false;
            } else if (minimumUpperCase != that.minimumUpperCase) {
                return false;
            } else if (passwordMinimumLength != that.passwordMinimumLength) {
                return false;
            } else if (getPasswordQuality() instanceof DefaultPasswordQuality
                    && getPasswordQuality() != that.getPasswordQuality()) {
                return false;
            } else if (getPasswordQuality() instanceof AlphanumericPasswordQuality
                    && !getPasswordQuality().equals(that.getPasswordQuality())) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = maximumFailedPasswordsForWipe;
        // Folds the long's high and low halves together, the usual way to hash a 64-bit value into
        // an int.
        result = 31 * result + (int) (maximumTimeToLock ^ (maximumTimeToLock >>> 32));
        result = 31 * result + passwordMinimumLength;
        result = 31 * result + minimumLetters;
        result = 31 * result + minimumNumbers;
        result = 31 * result + minimumUpperCase;
        result = 31 * result + minimumLowerCase;
        result = 31 * result + (passwordQuality == null ? 0 : passwordQuality.hashCode());
        return result;
    }

    protected boolean isPasswordLengthSufficient(final CharSequence password) {
        // A minimum of 0 or below accepts any length; otherwise, with 6, "12345" fails and
        // "123456" passes.
        return passwordMinimumLength <= 0 || passwordMinimumLength <= password.length();
    }

    public int getUniquePasswordsBeforeReuse() {
        return uniquePasswordsBeforeReuse;
    }

    public void setUniquePasswordsBeforeReuse(final int uniquePasswordsBeforeReuse) {
        this.uniquePasswordsBeforeReuse = uniquePasswordsBeforeReuse;
    }

    public long getMaximumPasswordAge() {
        return maximumPasswordAge;
    }

    public void setMaximumPasswordAge(final long maximumPasswordAge) {
        this.maximumPasswordAge = maximumPasswordAge;
    }

}
