/*
 * Names the three kinds of account value the password dialog can ask for, each pairing a
 * whole-string validation pattern with the string resource shown as the error when the trimmed
 * text fails it.
 */
package net.quaritor.mobicontrol.email.exchange.password;

import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.StringResourceIds;

enum FieldType {
    UserName(EasPasswordFragment.ANY_PATTERN, StringResourceIds.eas_bad_username),
    Email(EasPasswordFragment.EMAIL_PATTERN, StringResourceIds.eas_bad_email),
    Password(EasPasswordFragment.ANY_PATTERN, StringResourceIds.eas_bad_password);

    private final Pattern validator;
    private final int resourceId;

    FieldType(Pattern validator, int resourceId) {
        this.validator = validator;
        this.resourceId = resourceId;
    }

    public boolean isValid(String email) {
        return validator.matcher(email).matches();
    }

    public int getResourceId() {
        return resourceId;
    }

}
