/*
 * Password policy that adds MDM options on top of PasswordPolicy: a minimum count of special
 * characters, maximum character and numeric sequence lengths, password visibility, a minimum
 * change length and a CAC authentication flag. Only the special-character minimum takes part in
 * validation here. When the system quality is COMPLEX and that minimum is above zero, passwords
 * are also checked for that many listed punctuation characters, and the warning text mentions the
 * requirement. equals and hashCode cover the added fields together with the inherited maximum
 * password age and history length.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Password policy applied by MDM, extending {@link net.quaritor.mobicontrol.auth.PasswordPolicy}
 * with additional options.
 */
public class MdmPasswordPolicy extends PasswordPolicy {
    /**
     * Each match is one character from this list. Characters not listed, such as underscore,
     * equals, angle brackets or space, do not count.
     */
    private static final Pattern SPECIAL_CHARS = Pattern.compile("~|`|!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|-|\\+|\\{|\\}|\\[|\\]|:|;|\\'|\\\"|,|\\.|/|\\?|\\||\\\\");

    /**
     * Zero turns the special-character requirement off through hasSpecialChars.
     */
    private int minimumNonAlphanumericNumber;
    private boolean cacAuthenticationEnabled;
    private int maximumCharSequenceLength;
    private boolean passwordVisibilityEnabled;
    private int minimumChangeLength;
    private int maximumNumericSequenceLength;

    public MdmPasswordPolicy(PasswordQuality system) {
        super(system);
    }

    private static int countSpecialChars(CharSequence password) {
        // Counts every match, so "a!!b#" gives 3.
        int n = 0;
        Matcher m = SPECIAL_CHARS.matcher(password);
        while(m.find()) {
            ++n;
        }
        return n;
    }

    public int getMinimumNonAlphanumericNumber() {
        return minimumNonAlphanumericNumber;
    }

    public void setMinimumNonAlphanumericNumber(int minimumNonAlphanumericNumber) {
        this.minimumNonAlphanumericNumber = minimumNonAlphanumericNumber;
    }

    public boolean isCacAuthenticationEnabled() {
        return cacAuthenticationEnabled;
    }

    public void setCacAuthenticationEnabled(boolean cacAuthenticationEnabled) {
        this.cacAuthenticationEnabled = cacAuthenticationEnabled;
    }

    @Override
    public String getWarningText(Context context) {
        String text = super.getWarningText(context);
        // Pattern, numeric and alphabetic qualities don't add the special-character sentence, and
        // neither does a minimum of zero.
        if (getPasswordQuality() != DefaultPasswordQuality.PATTERN &&
                getPasswordQuality() != DefaultPasswordQuality.NUMERIC &&
                getPasswordQuality() != DefaultPasswordQuality.ALPHABETIC &&
                minimumNonAlphanumericNumber != 0) {
            text += context.getString(StringResourceIds.str_password_quality_complex_chars, minimumNonAlphanumericNumber);
        }
        return text;
    }

    public int getMaximumCharSequenceLength() {
        return maximumCharSequenceLength;
    }

    public void setMaximumCharSequenceLength(int maximumCharSequenceLength) {
        this.maximumCharSequenceLength = maximumCharSequenceLength;
    }

    public boolean isPasswordVisibilityEnabled() {
        return passwordVisibilityEnabled;
    }

    public void setPasswordVisibilityEnabled(boolean passwordVisibilityEnabled) {
        this.passwordVisibilityEnabled = passwordVisibilityEnabled;
    }

    public int getMinimumChangeLength() {
        return minimumChangeLength;
    }

    public void setMinimumChangeLength(int minimumChangeLength) {
        this.minimumChangeLength = minimumChangeLength;
    }

    public int getMaximumNumericSequenceLength() {
        return maximumNumericSequenceLength;
    }

    public void setMaximumNumericSequenceLength(int maximumNumericSequenceLength) {
        this.maximumNumericSequenceLength = maximumNumericSequenceLength;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (isSimpleCase(obj)) {
            // isSimpleCase has already ensured the same runtime class and an equal base policy, so
            // only the fields below remain to compare.
            MdmPasswordPolicy that = (MdmPasswordPolicy) obj;

            if (this.cacAuthenticationEnabled != that.cacAuthenticationEnabled) {
                return false;
            } else if (this.maximumCharSequenceLength != that.maximumCharSequenceLength) {
                return false;
            } else if (this.maximumNumericSequenceLength != that.maximumNumericSequenceLength) {
                return false;
            } else if (this.getMaximumPasswordAge() != that.getMaximumPasswordAge()) {
                return false;
            } else if (this.minimumChangeLength != that.minimumChangeLength) {
                return false;
            } else if (this.minimumNonAlphanumericNumber != that.minimumNonAlphanumericNumber) {
                return false;
            } else if (this.passwordVisibilityEnabled != that.passwordVisibilityEnabled) {
                return false;
            } else if (this.getUniquePasswordsBeforeReuse() != that.getUniquePasswordsBeforeReuse()) {
                return false;
            }  else {
                // Reaching this branch means every compared field matched, so this yields true.
                return this.cacAuthenticationEnabled == that.cacAuthenticationEnabled;
            }
        } else {
            return false;
        }
    }

    private boolean isSimpleCase(Object obj) {
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an MdmPasswordPolicy.
        return obj != null && this.getClass() == obj.getClass() && super.equals(obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + minimumNonAlphanumericNumber;
        // Folds the long maximum password age into an int by XORing its high and low 32 bits.
        result = 31 * result + (int) (getMaximumPasswordAge() ^ (getMaximumPasswordAge() >>> 32));
        result = 31 * result + getUniquePasswordsBeforeReuse();
        result = 31 * result + minimumChangeLength;
        result = 31 * result + (passwordVisibilityEnabled ? 1 : 0);
        result = 31 * result + maximumCharSequenceLength;
        result = 31 * result + maximumNumericSequenceLength;
        result = 31 * result + (cacAuthenticationEnabled ? 1 : 0);
        return result;
    }

    @Override
    public boolean hasSpecialChars() {
        // Zero or a negative minimum both count as no special-character requirement.
        return getMinimumNonAlphanumericNumber() > 0;
    }

    @Override
    public String getPasswordFailedReason(Context context, CharSequence pwd) {
        String failReason = null;
        if (getPasswordQuality().getSystemQuality() ==
                DevicePolicyManager.PASSWORD_QUALITY_COMPLEX && hasSpecialChars()) {
            // ALPHANUM and the length check come from the superclass; a password failing either
            // gets the message naming the minimum length.
            boolean alnum = ALPHANUM.matcher(pwd).matches() && isPasswordLengthSufficient(pwd);
            if (!alnum) {
                failReason = context.getString(StringResourceIds.password_requires_at_least_n_alnum_characters,
                        getPasswordMinimumLength());
            }
            int specialCount = countSpecialChars(pwd);
            // Checked after the alphanumeric test and overwrites its message, so when both fail
            // only the special-character reason is returned. When both pass, the result is null.
            if (specialCount < getMinimumNonAlphanumericNumber()) {
                failReason = context.getString(StringResourceIds.password_requires_at_least_n_special_characters,
                        getMinimumNonAlphanumericNumber());
            }
        } else {
            // Any other quality, or no special-character minimum, uses the base rules unchanged.
            failReason = super.getPasswordFailedReason(context, pwd);
        }
        return failReason;
    }

    @Override
    public boolean isPasswordSatisfactory(CharSequence pwd) {
        boolean satisfactory = super.isPasswordSatisfactory(pwd);
        if (getPasswordQuality().getSystemQuality() ==
                DevicePolicyManager.PASSWORD_QUALITY_COMPLEX && hasSpecialChars()) {
            int specialCount = countSpecialChars(pwd);
            // Combined with the base result, so the password must pass both. With a minimum of 2,
            // "abc1!" has one special character and fails.
            satisfactory &= specialCount >= getMinimumNonAlphanumericNumber();
        }
        return satisfactory;
    }
}
